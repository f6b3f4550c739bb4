// Stand-in for Play Billing's BillingClientStateListener (d).
package com.android.billingclient.api;

public interface d {
    /** Setup finished with this response code. */
    void a(int responseCode);

    /** The service disconnected. */
    void a();
}
