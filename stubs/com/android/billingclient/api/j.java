// Stand-in for Play Billing's SkuDetails (j): a product's details as JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class j {
    public final JSONObject a;

    public j(JSONObject json) {
        a = json;
    }

    /** The price, as shown. */
    public String a() {
        return a.optString("price");
    }

    /** The price in millionths of the currency unit. */
    public long b() {
        return a.optLong("price_amount_micros");
    }
}
