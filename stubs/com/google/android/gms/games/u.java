// Stand-in for the Play Games request (u) for a leaderboard screen: a plain intent that names the
// leaderboard and holds the player's best score on it, if any.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.concurrent.Callable;

public final class u implements Callable<Intent> {
    private final String leaderboardId;

    public u(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    @Override
    public Intent call() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        synchronized (d_2.scores) {
            Long best = d_2.scores.get(leaderboardId);
            if (best != null) intent.putExtra("score", best.longValue());
        }
        return intent;
    }
}
