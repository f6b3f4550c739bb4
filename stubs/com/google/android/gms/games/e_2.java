// Stand-in for Play Games' GamesClient (e_2): its requests (bb, bc) run through b().
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.c;

public final class e_2 extends c<GoogleSignInAccount> {
    e_2(Context context, GoogleSignInAccount account) {
        super(context, account);
    }
}
