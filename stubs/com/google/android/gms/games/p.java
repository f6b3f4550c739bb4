// Stand-in for the Play Games request (p) for the achievements screen: a plain intent that lists
// the unlocked achievement ids.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class p implements Callable<Intent> {
    @Override
    public Intent call() {
        ArrayList<String> ids;
        synchronized (d_2.unlocked) {
            ids = new ArrayList<String>(d_2.unlocked);
        }
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putStringArrayListExtra("unlocked", ids);
    }
}
