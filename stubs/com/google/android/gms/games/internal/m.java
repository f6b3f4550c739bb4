// Stand-in for the Play Games helper (m) that turns a pending result into a task of another
// result, through a converter.
package com.google.android.gms.games.internal;

import com.google.android.gms.tasks.f;
import com.google.android.gms.tasks.i;

import java.util.function.Function;

public final class m {
    public static <A, B> f<B> a(f<A> pending, Function<? super A, ? extends B> converter) {
        if (!pending.b()) return i.a(pending.e());
        return i.<B>a(converter.apply(pending.d()));
    }
}
