// Stand-in for Play Billing's SkuDetailsParams (k): the product type and ids to ask about.
package com.android.billingclient.api;

import java.util.List;

public final class k {
    public String a;
    public List<String> b;

    /** Its builder. */
    public static final class a_2 {
        public final k a = new k();

        /** The byte is unused. */
        public a_2(byte unused) {
        }
    }
}
