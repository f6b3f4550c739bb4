/*
 * Routes store callbacks to Crashlytics: errors are logged as non-fatal exceptions, and each
 * success records its int value under the given key.
 */
package com.telvaria.circlevsspikes.services;

import com.crashlytics.android.Crashlytics;
import com.telvaria.circlevsspikes.store.StoreCallback;

public final class CrashReporter implements StoreCallback {
    @Override
    public final void onError(Exception e) {
        Crashlytics.logException(e);
    }

    @Override
    public final void onSuccess(String key, int value) {
        Crashlytics.setInt(key, value);
    }
}
