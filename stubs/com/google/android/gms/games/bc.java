// Stand-in for the Play Games request (bc) that names the view over which Play Games shows its
// popups. No popup is shown here, so it only completes.
package com.google.android.gms.games;

import android.view.View;

import java.util.concurrent.Callable;

public final class bc implements Callable<Void> {
    public bc(View view) {
    }

    @Override
    public Void call() {
        return null;
    }
}
