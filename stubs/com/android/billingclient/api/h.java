// Stand-in for Play Billing's Purchase (h): its JSON, signature and token.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class h {
    public final String a;
    public final String b;
    public final JSONObject c;

    public h(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** Owned purchases and the response code. */
    public static final class a_2 {
        public final List<h> a;
        public final int b;

        public a_2(int responseCode, List<h> purchases) {
            b = responseCode;
            a = purchases;
        }
    }
}
