/*
 * Turns each touch-down into one call to consumeCharge on the given Hero and returns true, so
 * processors after it in the chain never see the tap.
 */
package com.telvaria.circlevsspikes.dialog.input;

import com.badlogic.gdx.InputAdapter;
import com.telvaria.circlevsspikes.effects3.Hero;

/**
 * Handle screen taps
 */
public final class ScreenTapHandler extends InputAdapter {
    private Hero screen;

    public ScreenTapHandler(Hero screen) {
        this.screen = screen;
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        this.screen.consumeCharge();
        return true;
    }
}
