// Stand-in for Play Games' LeaderboardsClient (i_2); a score is submitted with b(v).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.c;
import com.google.android.gms.tasks.f;

public final class i_2 extends c<GoogleSignInAccount> {
    i_2(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /** The task has the intent of the leaderboard screen. */
    public f<Intent> a(u request) {
        return b(request);
    }
}
