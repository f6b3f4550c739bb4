/*
 * Supplies ad, gift and revival tuning values from Firebase Remote Config. The constructor
 * registers local defaults, starts a fetch, and activates the fetched values once the fetch
 * succeeds. Each getter then reads one fixed key from the same "configns:firebase" namespace.
 */
package com.telvaria.circlevsspikes.services;

import com.google.android.gms.internal.config.bc;
import com.telvaria.circlevsspikes.platform.MainThreadExecutor;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;

import java.util.HashMap;

public final class RemoteConfigProvider implements ProgressSnapshot {
    com.google.firebase.remoteconfig.a_2 remoteConfig;

    public RemoteConfigProvider() {
        remoteConfig = com.google.firebase.remoteconfig.a_2.a();

        HashMap<String, Object> defaults = new HashMap<String, Object>();
        // These are the keys the getters read, though the getter names differ from them: for
        // example, getElapsedTime reads adsThreshold and getCoins reads firstAdShowCountThreshold.
        defaults.put("adsThreshold", 115L);
        defaults.put("adsCounterWinF", 1.3);
        defaults.put("adsCounterLossF", 1.3);
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours. The L suffix makes the product a
        // long.
        defaults.put("giftInterval", 6 * 60 * 60 * 1000L);
        defaults.put("revivalAllowed", true);
        defaults.put("firstAdShowCountThreshold", 1);

        remoteConfig.a(defaults, "configns:firebase");

        // Fetch remote settings, cache them in the local device and mark as activated
        remoteConfig.a(new bc(remoteConfig.d)).a(MainThreadExecutor.getInstance(), new com.google.android.gms.tasks.e() {
            @Override
            public final void a(Object result) {
                // Once the config is successfully fetched it must be activated before newly fetched
                // values are returned.
                RemoteConfigProvider.this.remoteConfig.b();
            }
        });
    }

    @Override
    public final long getElapsedTime() {
        return remoteConfig.a("adsThreshold", "configns:firebase");
    }

    @Override
    public final double getProgress() {
        return remoteConfig.c("adsCounterWinF", "configns:firebase");
    }

    @Override
    public final double getRatio() {
        return remoteConfig.c("adsCounterLossF", "configns:firebase");
    }

    @Override
    public final long getBestTime() {
        return remoteConfig.a("giftInterval", "configns:firebase");
    }

    @Override
    public final boolean isComplete() {
        return remoteConfig.b("revivalAllowed", "configns:firebase");
    }

    @Override
    public final long getCoins() {
        return remoteConfig.a("firstAdShowCountThreshold", "configns:firebase");
    }
}
