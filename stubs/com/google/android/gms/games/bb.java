// Stand-in for the Play Games request (bb) that the game makes once its games client exists;
// there is nothing to prepare here, so it completes at once.
package com.google.android.gms.games;

import java.util.concurrent.Callable;

public final class bb implements Callable<Void> {
    @Override
    public Void call() {
        return null;
    }
}
