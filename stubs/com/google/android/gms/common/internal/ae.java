// Stand-in for the Play services Preconditions (ae): argument and state checks.
package com.google.android.gms.common.internal;

public final class ae {
    /** Checks that the reference is not null, and returns it. */
    public static <T> T a(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }

    /** Checks a state. */
    public static void a(boolean state, Object message) {
        if (!state) throw new IllegalStateException(String.valueOf(message));
    }

    /** Checks an argument. */
    public static void b(boolean argument, Object message) {
        if (!argument) throw new IllegalArgumentException(String.valueOf(message));
    }
}
