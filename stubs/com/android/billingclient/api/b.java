// Stand-in for Play Billing's BillingClient (b); c is the client. Response codes as in Play
// Billing: 0 OK, 1 user cancelled, 4 item unavailable, 8 item not owned, -1 disconnected.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class b {
    /** Whether the client is connected. */
    public abstract boolean a();

    /** Ends the connection. */
    public abstract void b();

    /** Connects; the listener is told the outcome. */
    public abstract void a(d listener);

    /** Asks for the details of products. */
    public abstract void a(k params, l listener);

    /** The purchases owned, of a product type. */
    public abstract h.a_2 a(String type);

    /** Starts a purchase flow; answers its response code. */
    public abstract int a(Activity activity, e params);

    /** Consumes the purchase of that token. */
    public abstract void a(String purchaseToken, f listener);

    /** The client's builder: the context and the purchases listener. */
    public static final class a_2 {
        public final Context a;
        public i b;

        /** The byte is unused. */
        public a_2(Context context, byte unused) {
            a = context;
        }
    }
}
