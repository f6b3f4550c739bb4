// Stand-in for the Play Games request (v) that submits a score: the leaderboard keeps the best.
package com.google.android.gms.games;

import java.util.concurrent.Callable;

public final class v implements Callable<Void> {
    private final String leaderboardId;
    private final long score;

    public v(String leaderboardId, int score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    @Override
    public Void call() {
        synchronized (d_2.scores) {
            Long best = d_2.scores.get(leaderboardId);
            if (best == null || score > best) d_2.scores.put(leaderboardId, score);
        }
        return null;
    }
}
