// Stand-in for the Play services helper (ad) that turns a pending status into a task with no
// result: it succeeds if the status is a success, else fails with an ApiException.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.f;
import com.google.android.gms.tasks.i;

public final class ad {
    public static f<Void> a(f<Status> pending) {
        if (!pending.b()) return i.a(pending.e());
        Status status = pending.d();
        return status.b() ? i.a((Void) null) : i.<Void>a(new ApiException(status));
    }
}
