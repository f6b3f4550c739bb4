// Stand-in for Play Billing's BillingFlowParams (e): the product to buy and its type.
package com.android.billingclient.api;

public final class e {
    public String a;
    public String b;

    /** Its builder. */
    public static final class a_2 {
        public final e a = new e();

        /** The byte is unused. */
        public a_2(byte unused) {
        }
    }
}
