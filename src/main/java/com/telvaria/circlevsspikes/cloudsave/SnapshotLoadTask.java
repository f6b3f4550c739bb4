/*
 * Applies a loaded cloud save on the libGDX render thread. handleSnapshotResult posts it only
 * after checking that the snapshot and its contents are non-null, and run hands two metadata
 * values and contents.d() to manager.onCloudLoaded.
 */
package com.telvaria.circlevsspikes.cloudsave;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.games.g.b;
import com.google.android.gms.games.g.d;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.effects2.PageListener;

import java.io.IOException;

final class SnapshotLoadTask implements Runnable {
    final CloudSaveManager manager;
    final com.google.android.gms.games.g.a_2 snapshot;
    final b contents;
    final PageListener listener;

    SnapshotLoadTask(CloudSaveManager manager, com.google.android.gms.games.g.a_2 snapshot, b contents, PageListener listener) {
        this.manager = manager;
        this.snapshot = snapshot;
        this.contents = contents;
        this.listener = listener;
    }

    @Override
    public void run() {
        d metadata = snapshot.b();
        // onSuccess follows only a load that throws no IOException. On IOException the error goes
        // to Crashlytics and reportResult runs with postRunnable false, since this already runs on
        // the render thread, and the listener gets code -1.
        try {
            manager.onCloudLoaded(metadata.n(), metadata.j(), contents.d());
            if (listener != null) listener.onSuccess();
        } catch (IOException e) {
            Crashlytics.logException(e);
            int errorCode = -1;
            String errorMsg = "Error reading [CHARTREUSE]cloud[] data.";
            manager.reportResult(listener, errorCode, errorMsg, false);
            GameContext context = manager.activity.game;
        }
    }
}
