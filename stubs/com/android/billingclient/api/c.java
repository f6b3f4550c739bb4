// Stand-in for Play Billing's client (c). It connects at once (setup finished OK). Its store holds
// no products and no purchases unless a test adds them (addProduct, addPurchase); asked about
// products of which it holds none, it answers item-unavailable with no details; a purchase flow
// is never paid: it answers user-cancelled, or item-unavailable for a product the store lacks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class c extends b {
    private static final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** Owned purchases, with their product type. */
    private static final Map<h, String> purchases = new LinkedHashMap<h, String>();

    private final i purchasesListener;
    private boolean ready;

    public c(Context context, i listener) {
        purchasesListener = listener;
    }

    /** For tests: puts a product in the store. */
    public static synchronized void addProduct(String type, String productId, String price, long priceAmountMicros)
            throws JSONException {
        products.put(productId, new JSONObject().put("productId", productId).put("type", type)
                .put("price", price).put("price_amount_micros", priceAmountMicros));
    }

    /** For tests: gives the player a purchase of a product. */
    public static synchronized void addPurchase(String type, String productId, String purchaseToken, String signature)
            throws JSONException {
        String json = new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString();
        purchases.put(new h(json, signature), type);
    }

    /** For tests: empties the store. */
    public static synchronized void clearStore() {
        products.clear();
        purchases.clear();
    }

    @Override
    public boolean a() {
        return ready;
    }

    @Override
    public void b() {
        ready = false;
    }

    @Override
    public void a(d listener) {
        ready = true;
        listener.a(0);
    }

    @Override
    public void a(k params, l listener) {
        if (!ready) {
            listener.a(-1, null);
            return;
        }
        List<j> details = new ArrayList<j>();
        synchronized (c.class) {
            for (String productId : params.b) {
                JSONObject product = products.get(productId);
                if (product != null && product.optString("type").equals(params.a)) details.add(new j(product));
            }
        }
        // A store that holds none of the products asked about does not answer them: item unavailable.
        if (details.isEmpty()) {
            listener.a(4, null);
            return;
        }
        listener.a(0, details);
    }

    @Override
    public h.a_2 a(String type) {
        if (!ready) return new h.a_2(-1, null);
        List<h> owned = new ArrayList<h>();
        synchronized (c.class) {
            for (Map.Entry<h, String> purchase : purchases.entrySet()) {
                if (purchase.getValue().equals(type)) owned.add(purchase.getKey());
            }
        }
        return new h.a_2(0, owned);
    }

    @Override
    public int a(Activity activity, e params) {
        int response;
        if (!ready) {
            response = -1;
        } else {
            synchronized (c.class) {
                JSONObject product = products.get(params.a);
                response = product != null && product.optString("type").equals(params.b) ? 1 : 4;
            }
        }
        purchasesListener.a(response, null);
        return response;
    }

    @Override
    public void a(String purchaseToken, f listener) {
        int response = ready ? 8 : -1;
        if (ready) {
            synchronized (c.class) {
                for (h purchase : purchases.keySet()) {
                    if (purchase.a().equals(purchaseToken)) {
                        purchases.remove(purchase);
                        response = 0;
                        break;
                    }
                }
            }
        }
        listener.a(response, purchaseToken);
    }
}
