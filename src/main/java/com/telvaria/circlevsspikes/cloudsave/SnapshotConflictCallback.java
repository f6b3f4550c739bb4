/*
 * Carries the manager, listener and round number across one asynchronous conflict resolve, then
 * feeds the resolve's result back into CloudSaveManager.handleSnapshotResult with the round raised
 * by one; that count is what lets handleSnapshotResult stop after SNAPSHOT_MAX_TIMES rounds.
 */
package com.telvaria.circlevsspikes.cloudsave;

import com.google.android.gms.games.SnapshotsClient;
import com.telvaria.circlevsspikes.effects2.PageListener;

final class SnapshotConflictCallback implements com.google.android.gms.tasks.c<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>> {
    final CloudSaveManager manager;
    final PageListener listener;
    final int attempt;

    SnapshotConflictCallback(CloudSaveManager manager, PageListener listener, int attempt) {
        this.manager = manager;
        this.listener = listener;
        this.attempt = attempt;
    }

    @Override
    public void a(com.google.android.gms.tasks.f<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>> task) {
        CloudSaveManager.handleSnapshotResult(manager, listener, task, attempt + 1);
    }
}
