/*
 * Connects the game's store layer to a billing client: it writes prices into the catalog, restores
 * owned items, passes purchase payloads to the client and checks purchase signatures. Each public
 * operation goes through runWhenConnected. That method runs the operation at once when the manager
 * is marked connected. Otherwise it posts the operation to the libGDX render thread after a zero
 * connection response. Callbacks that touch products or catalog listeners post to that thread with
 * Gdx.app.postRunnable first. The restore path and the purchase-update callback both fill the
 * shared purchaseCache with signature-verified purchases, hand it to StoreManager, then clear it.
 */
package com.telvaria.circlevsspikes.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.crashlytics.android.Crashlytics;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.iap.SkuDetails;
import com.telvaria.circlevsspikes.store.StoreManager;
import com.telvaria.circlevsspikes.effects2.XorDecoder;

import java.io.IOException;
import java.util.List;

public final class PlayStoreBilling
    extends StoreManager
    implements i {
    /**
     * Scratch map from product id to receipt, shared by showRestore and the purchase-update
     * callback. Each use clears it before filling and after handing it on, so it carries nothing
     * between calls. A later purchase with the same product id overwrites an earlier one.
     */
    private final ObjectMap<String, String> purchaseCache = new ObjectMap<>(4);
    public com.android.billingclient.api.b billingClient;
    /**
     * Set true only after a zero response to a connection listener, and set false when that
     * listener's no-argument callback fires. runWhenConnected reads it to decide whether to run an
     * action right away.
     */
    private boolean connected;
    private AndroidApp app;

    /**
     * This object is set as the builder's listener, so the client built below reports purchase
     * updates to a(int, List) in this class. A null context or listener throws
     * IllegalArgumentException before any client exists.
     */
    public PlayStoreBilling(AndroidApp app) {
        this.app = app;
        Context applicationContext = app.getApplicationContext();
        com.android.billingclient.api.b.a_2 builder = new com.android.billingclient.api.b.a_2(applicationContext, (byte) 0);
        builder.b = this;
        if (builder.a == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.b == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = new com.android.billingclient.api.c(builder.a, builder.b);
    }

    @Override
    public final void showCatalog(CatalogListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public final void run() {
                k.a_2 builder = new k.a_2((byte) 0);
                List<String> list = productIds;

                builder.a.b = list;
                builder.a.a = "";
                // Result code 0 with a non-null list counts as success. Any other result falls
                // through to the onCatalogReady branch.
                billingClient.a(builder.a, new l() {
                    @Override
                    public final void a(int resultCode, List<j> list) {
                        if (resultCode == 0 && list != null) {
                            // Products are only changed inside this posted runnable, so price
                            // writes and the listener call both happen on the render thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public final void run() {
                                    for (j skuDetails : list) {
                                        String sku = skuDetails.a.optString("productId");
                                        // Ids with the crystals prefix are looked up in the
                                        // products map and are never added to it. Example: if the
                                        // client returns crystals_x and products has no such key,
                                        // get returns null and nothing changes.
                                        if (sku.startsWith("crystals")) {
                                            SkuDetails.PurchaseDetails product = (SkuDetails.PurchaseDetails) products.get(sku);
                                            if (product != null) {
                                                product.setPrice(skuDetails.a());
                                                product.setPriceAmountMicros(skuDetails.b());
                                            }

                                        } else if (sku.equals("")) {
                                            noAdsProduct.setPrice(skuDetails.a());
                                            noAdsProduct.setPriceAmountMicros(skuDetails.b());
                                        } else if (sku.equals("no_ads_special")) {
                                            specialProduct.setPrice(skuDetails.a());
                                            specialProduct.setPriceAmountMicros(skuDetails.b());
                                        }
                                    }
                                    // Runs once after the loop, so it sees every price written
                                    // above.
                                    computeDiscounts();
                                    if (listener != null)
                                        listener.onCatalogLoaded(noAdsProduct, products);

                                }
                            });
                            return;
                        }
                        // On failure the listener gets onCatalogReady instead of onCatalogLoaded,
                        // and no products are passed; this call is also posted to the render
                        // thread.
                        if (listener != null)
                            Gdx.app.postRunnable(new Runnable() {
                                public final void run() {
                                    listener.onCatalogReady();
                                }
                            });
                    }
                });
            }
        });
    }

    @Override
    public final void showRestore(RestoreListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public final void run() {
                h.a_2 result = billingClient.a("inapp");

                int responseCode = result.b;
                List<h> purchases = result.a;
                // Success needs a zero response code and a non-null list. Otherwise the listener
                // gets the localized smthWentWrong text with -1.
                if (billingClient != null && responseCode == 0 && purchases != null) {
                    // Cleared first so entries from an earlier use cannot leak into this restore.
                    // Only purchases whose signature verifies are added.
                    purchaseCache.clear();
                    for (h purchase : purchases)
                        if (verifyPurchase(purchase.a, purchase.b)) {
                            String productId = purchase.c.optString("productId");
                            String receipt = purchase.a();
                            purchaseCache.put(productId, receipt);
                        }

                    // restoreOwned receives the verified map, and the cache is emptied right after
                    // so the next user starts empty.
                    restoreOwned(purchaseCache);
                    purchaseCache.clear();
                    if (listener != null) {
                        // The choice rests on the returned list, not on how many entries passed
                        // verification.
                        if (purchases.isEmpty())
                            listener.onNoPurchases();
                        else
                            listener.onChanged();
                    }
                    return;
                }

                // Unlike the catalog path, these listener calls are made directly on the thread
                // the action runs on, not posted.
                if (listener != null) {
                    com.badlogic.gdx.utils.I18NBundle bundle = getBundle().getBundle();
                    listener.onLoad(bundle.get("smthWentWrong"), -1);
                }
            }
        });
    }

    @Override
    public final void showMessage(String message) {
        runWhenConnected(new Runnable() {
            @Override
            public final void run() {
                // The message is set on the builder's params, which are passed to the client
                // together with the app once connected.
                com.android.billingclient.api.e.a_2 builder = new com.android.billingclient.api.e.a_2((byte) 0);
                builder.a.b = "";
                builder.a.a = message;

                billingClient.a(app, builder.a);
            }
        });
    }

    /**
     * Purchase-update callback registered in the constructor. Only a zero result with a non-null
     * list is handled; any other result is dropped without notifying anyone. Verified purchases go
     * to restoreAll, whereas showRestore uses restoreOwned.
     */
    @Override
    public final void a(int resultCode, final List<h> purchases) {
        if (resultCode == 0 && purchases != null) {
            Gdx.app.postRunnable(new Runnable() {
                public final void run() {
                    purchaseCache.clear();
                    for (h purchase : purchases) {
                        if (verifyPurchase(purchase.a, purchase.b)) {
                            String productId = purchase.c.optString("productId");
                            String receipt = purchase.a();
                            purchaseCache.put(productId, receipt);
                        }
                    }
                    restoreAll(purchaseCache);
                    purchaseCache.clear();
                }
            });
        }
    }

    /**
     * Returns false when the signed data, the signature or the decoded key is empty. It also
     * returns false when decodePublicKey throws IOException for a bad key spec, which is logged to
     * Crashlytics. Otherwise SignatureVerifier.verifySignature decides.
     */
    private static boolean verifyPurchase(String signedData, String signature) {
        try {
            String publicKey = XorDecoder.decode("");
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
                return false;
            } else {
                return SignatureVerifier.verifySignature(SignatureVerifier.decodePublicKey(publicKey), signedData, signature);
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    @Override
    public final void purchase(final String productId, final String payload, final ProductListener listener) {
        // The callback releases the token on the render thread whatever the response code.
        // onPurchased fires only for code 0, with the productId captured here.
        final com.android.billingclient.api.f consumeListener = new com.android.billingclient.api.f() {
            @Override
            public final void a(int responseCode, String token) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public final void run() {
                        releaseProduct(token);
                        if (responseCode == 0 && listener != null)
                            listener.onPurchased(productId);

                    }
                });
            }
        };
        // productId is not passed to the client; only the payload and the callback are.
        runWhenConnected(new Runnable() {
            @Override
            public final void run() {
                billingClient.a(payload, consumeListener);
            }
        });
    }

    /**
     * When connected is already true, the action runs synchronously on the caller's thread.
     * Otherwise the client gets a new listener whose zero response marks the manager connected and
     * posts the action to the render thread. A non-zero response drops the action silently. Each
     * call made while disconnected hands the client another listener.
     */
    private void runWhenConnected(final Runnable action) {
        boolean connectInProgress = connected;
        if (connectInProgress) {
            action.run();
            return;
        }
        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public final void a(int responseCode) {
                if (responseCode == 0) {
                    connected = true;
                    if (action != null)
                        Gdx.app.postRunnable(action);
                }
            }

            @Override
            public final void a() {
                // Only the flag is cleared, so the next request goes through the client's listener
                // path again.
                connected = false;
            }
        });
    }
}
