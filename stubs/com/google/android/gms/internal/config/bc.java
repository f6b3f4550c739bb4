// Stand-in for the Remote Config fetch request (bc): how long (s) fetched values stay fresh.
package com.google.android.gms.internal.config;

public final class bc {
    private final long cacheExpirationSeconds;

    public bc(long cacheExpirationSeconds) {
        this.cacheExpirationSeconds = cacheExpirationSeconds;
    }
}
