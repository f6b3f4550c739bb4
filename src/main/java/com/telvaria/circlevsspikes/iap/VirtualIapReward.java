package com.telvaria.circlevsspikes.iap;

import com.telvaria.circlevsspikes.state.StateEvent;
import com.telvaria.circlevsspikes.state.StateListener;

/**
 * A virtual in-app purchase item whose reward can be set only once.
 */
public final class VirtualIapReward implements StateListener {
    public final int rewardType;
    
    public final int rewardAmount;
    
    public int purchaseState;
    public StateEvent reward;

    public VirtualIapReward(int rewardType, int rewardAmount) {
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
    }
    
    /**
     * Only the first event is kept. Any later call throws IllegalStateException, so a stored
     * reward is never replaced.
     */
    @Override
    public final void onStateChanged(StateEvent event) {
        if (reward != null)
            throw new IllegalStateException("VirtualIap: Reward is already set!");
        reward = event;
    }
    
    /** Returns true if the purchase state is the active one (3420). */
    @Override
    public final boolean isActive() {
        return purchaseState == 3420;
    }
}
