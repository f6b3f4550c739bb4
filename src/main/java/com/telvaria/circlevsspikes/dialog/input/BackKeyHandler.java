/*
 * Filters input for a libGDX input chain: while any observer is registered it consumes every key,
 * touch, mouse and scroll event, and otherwise it claims only the back and escape keys. A back
 * press first asks the most recently added blocker, then hides the top dialog in
 * game.activeDialogs, and runs backAction only when no dialog is open. The backReady flag makes
 * one press act once: keyDown clears it, and only a keyUp of back or escape sets it again.
 */
package com.telvaria.circlevsspikes.dialog.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.StageManager;

/**
 * Intercepts back key and optionally executes an action
 */
public final class BackKeyHandler extends InputAdapter implements Disposable {
    private MessageOverlay game;
    /**
     * Run only when game.activeDialogs is empty; when it is null, a back press is still consumed
     * but does nothing.
     */
    public Callback backAction;
    private boolean backReady = true;
    /**
     * Compared by identity. While this list is non-empty, every input method here returns true.
     */
    private Array<Observer> observers = new Array<Observer>(4);
    // a blocker reporting true swallows the back key
    public Array<Condition> blockers = new Array<Condition>(4);

    public BackKeyHandler(MessageOverlay game) {
        this.game = game;
    }

    @Override
    public final boolean keyDown(int keycode) {
        // This check comes before the back key test, so while observers exist even back and escape
        // are swallowed without acting.
        if (hasObservers()) return true;

        // 4 and 131 are the back and escape keys
        if (backReady && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
            backReady = false;
            // Only the last blocker added is asked. backReady is already false here, so a blocked
            // press still needs its keyUp before the next press can act.
            if (blockers.size != 0 && blockers.peek().check()) return true;
            // The top open dialog (game.activeDialogs) takes the press and closes, and backAction is
            // skipped. Either way the key is consumed.
            if (game.activeDialogs.size > 0) {
                // give current screen a chance to process the event
                game.activeDialogs.peek().hide();
            } else if (backAction != null) {
                // run action
                backAction.onBackPressed();
            }
            return true;
        }
        // Any other key goes on to later processors in the chain.
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
        // Back and escape releases are always consumed and re-arm keyDown, whether or not
        // observers exist.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            backReady = true;
            return true;
        } else {
            return hasObservers();
        }
    }

    @Override
    public final boolean keyTyped(char character) {
        return hasObservers();
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        return hasObservers();
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        return hasObservers();
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        return hasObservers();
    }

    @Override
    public final boolean mouseMoved(int x, int y) {
        return hasObservers();
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return hasObservers();
    }

    public final void addObserver(Observer observer) {
        // Duplicate adds are ignored, so one removeObserver call detaches an observer.
        if (!observers.contains(observer, true)) {
            observers.add(observer);
        }
    }

    public final void removeObserver(Observer observer) {
        observers.removeValue(observer, true);
    }

    private boolean hasObservers() {
        return observers.size > 0;
    }

    @Override
    public final void dispose() {
        // Only the two lists are emptied; backAction and game are left as they are.
        observers.clear();
        blockers.clear();
    }

    public interface Callback {
        void onBackPressed();
    }

    /**
     * Back action that passes its fixed delay to StageManager.popTo on each press.
     */
    public static final class DelayedAction implements Callback {
        protected StageManager action;
        protected int delay;

        public DelayedAction(StageManager action) {
            this.action = action;
            // Fixed at 2 here. onBackPressed hands it unchanged to popTo.
            delay = 2;
        }

        @Override
        public final void onBackPressed() {
            action.popTo(delay);
        }
    }

    public interface Observer {
    }

    public interface Condition {
        boolean check();
    }
}
