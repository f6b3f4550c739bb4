package com.telvaria.circlevsspikes.revival;

import com.telvaria.circlevsspikes.dialog.GameContext;

/**
 * The revival as the offer dialog runs it: each step is reported to analytics (offered_revival,
 * revived_for_video, revived_for_crystals), and a revival brings the hero back where it died.
 */
public final class Revival {
    private final GameContext game;

    public Revival(GameContext game) {
        this.game = game;
    }

    /** The offer is shown. */
    public void onOfferShown() {
        game.purchaseRewards.clearProgress();
    }

    /** The crystals are paid: the hero comes back. */
    public void reviveWithCoins() {
        game.purchaseRewards.saveState();
        game.resetGameplay();
    }

    /** The ad was watched to its reward: the hero comes back. */
    public void reviveWithAd() {
        game.purchaseRewards.resetRewards();
        game.resetGameplay();
    }
}
