// Stand-in for Google Sign-In's GoogleSignInAccount: the account of the local player, who is the
// only player here.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
}
