// Stand-in for the Play services ObjectWrapper (dynamic.b): wraps an object to hand it over.
package com.google.android.gms.dynamic;

public final class b {
    private final Object wrapped;

    private b(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static b a(Object object) {
        return new b(object);
    }
}
