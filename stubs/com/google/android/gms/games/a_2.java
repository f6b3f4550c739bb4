// Stand-in for Play Games' AchievementsClient (a_2).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.c;
import com.google.android.gms.tasks.f;

public final class a_2 extends c<GoogleSignInAccount> {
    a_2(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /** The task has the intent of the achievements screen. */
    public f<Intent> a(p request) {
        return b(request);
    }
}
