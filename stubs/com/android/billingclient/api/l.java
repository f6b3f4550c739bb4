// Stand-in for Play Billing's SkuDetailsResponseListener (l).
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(int responseCode, List<j> details);
}
