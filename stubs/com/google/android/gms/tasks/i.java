// Stand-in for the Play services Tasks helper (i): makes completed tasks.
package com.google.android.gms.tasks;

public final class i {
    /** A task that succeeded with the result. */
    public static <T> f<T> a(T result) {
        return new f<T>(result, null);
    }

    /** A task that failed with the exception. */
    public static <T> f<T> a(Exception failure) {
        return new f<T>(null, failure);
    }
}
