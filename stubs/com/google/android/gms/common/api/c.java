// Stand-in for the Play services GoogleApi (c), the base of every service client: it holds the
// context and the options it was made with, and runs each request at once into a completed task.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.tasks.f;
import com.google.android.gms.tasks.i;

import java.util.concurrent.Callable;

public class c<O> {
    public final Context a;
    public final O c_3;
    /** The connection that requests go through: the client itself here. */
    public final c<O> g_3;

    public c(Context context, O options) {
        a = context;
        c_3 = options;
        g_3 = this;
    }

    /** Runs the request; the task has its result, or the exception it threw. */
    public <T> f<T> b(Callable<T> request) {
        try {
            return i.a(request.call());
        } catch (Exception e) {
            return i.a(e);
        }
    }
}
