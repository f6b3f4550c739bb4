// Stand-in for the Play services Task (f). Every task here is made already complete, with the
// result or the failure its stand-in service computed, so listeners run on the executor given,
// or at once.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class f<T> {
    private final T result;
    private final Exception failure;

    f(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Adds a completion listener, called on the executor. */
    public f<T> a(Executor executor, final c<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(f.this);
            }
        });
        return this;
    }

    /** Adds a completion listener, called at once. */
    public f<T> a(c<T> listener) {
        listener.a(this);
        return this;
    }

    /** Adds a completion listener tied to an activity, called at once. */
    public f<T> a(Activity activity, c<T> listener) {
        listener.a(this);
        return this;
    }

    /** Adds a success listener, called on the executor if the task succeeded. */
    public f<T> a(Executor executor, final e<? super T> listener) {
        if (b()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        }
        return this;
    }

    /** Adds a success listener, called at once if the task succeeded. */
    public f<T> a(e<? super T> listener) {
        if (b()) listener.a(result);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean b() {
        return failure == null;
    }

    /** The result; a failed task throws. */
    public T d() {
        if (failure != null) throw new IllegalStateException(failure);
        return result;
    }

    /** The failure, or null. */
    public Exception e() {
        return failure;
    }

    /** The result; a failure of the given type is thrown as it is, any other as in d(). */
    public <X extends Throwable> T a(Class<X> type) throws X {
        if (type.isInstance(failure)) throw type.cast(failure);
        return d();
    }
}
