/*
 * Switches between numbered screens of GameContext and keeps a back-history stack of screen
 * indices. startTransition accepts requests: a busy flag refuses overlapping ones, and an optional
 * LockChecker can veto leaving the current screen. The mode then picks an immediate switch, a
 * deferred one that only sets finished, or an overlay fade-in. The fade-in's completion sets
 * finished and chains into a fade-out. finishTransition does the switch between the two calls of a
 * one-shot TransitionListener. It pushes the old screen onto history unless queueing is off, then
 * resets the flags that let the next request in. popTo walks that history backwards through
 * startTransition.
 */
package com.telvaria.circlevsspikes.dialog;

import com.badlogic.gdx.utils.IntArray;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;

public final class StageManager
        implements BackKeyHandler.Observer {
    /**
     * -999 matches no screen, and pushLevel ignores negative indices, so the first switch pushes
     * nothing onto history.
     */
    public int currentIndex = -999;
    public boolean finished;
    public IntArray history = new IntArray();
    /**
     * When false, finishTransition does not push the screen being left. popTo and a failed level
     * load clear it, and resetState sets it back.
     */
    boolean queueEnabled;
    BaseTransition.ReverseTransition reverseTransition;
    public BaseTransition activeTransition;
    public LockChecker lockChecker;
    public int nextStage;
    public TransitionListener transitionListener;
    private BaseTransition.ForwardTransition forwardTransition;
    /**
     * Set by an accepted startTransition and cleared only in resetState, which runs in
     * finishTransition and on a lock veto. With modes 1 and 2, later requests are refused until
     * finishTransition runs.
     */
    private boolean busy;
    private GameContext game;

    public StageManager(GameContext game) {
        this.game = game;
        forwardTransition = new BaseTransition.ForwardTransition(game.backKeyHandler, game.overlay, this);
        reverseTransition = new BaseTransition.ReverseTransition(game.backKeyHandler, game.overlay, this);
        activeTransition = forwardTransition;
        lockChecker = null;
        resetState();
    }

    private void resetState() {
        nextStage = -1;
        finished = false;
        queueEnabled = true;
        busy = false;
    }

    public final void popTo(int mode) {
        if (history.size == 0)
            return;
        // Cleared first so the screen being left is not pushed back onto the history being walked.
        // It stays false until the next resetState, even if the request is refused.
        queueEnabled = false;
        int topIndex = history.peek();
        // An entry equal to the current screen is dropped and the search repeats. Example: history
        // [3, 5] while on 5 pops 5, then requests 3 and, if accepted, pops it too.
        if (topIndex == currentIndex) {
            history.pop();
            popTo(mode);
            return;
        }
        // Popped only when the request is accepted, so a refused back step keeps its target.
        if (startTransition(topIndex, mode))
            history.pop();

    }

    public final boolean startTransition(int targetStage, int mode) {
        if (busy)
            return false;
        busy = true;
        // A fade-out still running is finished at once before anything else, even if the request
        // is then vetoed.
        if (!reverseTransition.stopped) {
            reverseTransition.skipToEnd();
        }
        // The veto is asked about currentIndex, the screen being left, not the target. A veto
        // resets the flags so later requests are not blocked.
        if (lockChecker != null && lockChecker.isLocked(currentIndex)) {
            resetState();
            return false;
        }
        nextStage = targetStage;
        // Mode 0 switches now, mode 1 only sets finished, and mode 2 starts the overlay fade-in.
        // Other values record nextStage and nothing more.
        switch (mode) {
            case 0:
                finishTransition();
                break;
            case 1:
                finished = true;
                break;
            case 2:
                activeTransition = forwardTransition;
                forwardTransition.start();
                break;
        }

        return true;
    }

    public final void finishTransition() {
        // The listener is taken and cleared before use, so it fires for this one switch. Its
        // onStart runs before the screen changes and may rewrite nextStage or queueEnabled, as
        // LevelLoadListener does on failure.
        TransitionListener listener = transitionListener;
        transitionListener = null;
        if (listener != null)
            listener.onStart(game);
        // Reloading the screen already shown pushes nothing.
        if (queueEnabled && currentIndex != nextStage) {
            pushLevel(currentIndex);
        }
        game.setScreen(game.getScreen(nextStage));
        currentIndex = nextStage;
        resetState();
        if (listener != null)
            listener.onEnd(game);
    }

    // Records a screen in the back history; an older copy of it is dropped when its rank is not below the current top.
    public final void pushLevel(int levelIndex) {
        if (levelIndex < 0)
            return;
        BaseScreen screen = game.getScreen(levelIndex);
        // Screens whose showBack is false are never recorded.
        if (!screen.showBack) {
            return;
        }
        int size = history.size;
        if (size == 0) {
            history.add(levelIndex);
            return;
        }
        int topIndex = history.peek();
        if (topIndex == levelIndex) {
            return;
        }
        // Example: history [2, 5, 2, 7], pushing 5 with a rank not below 7's. Removing the older 5
        // gives [2, 2, 7], dropping the equal neighbour gives [2, 7], and the append gives [2, 7,
        // 5]. With a lower rank, the result would be [2, 5, 2, 7, 5].
        if (screen.levelIndex >= game.getScreen(topIndex).levelIndex) {
            for (int i = size - 2; i >= 0; --i) {
                if (levelIndex == history.get(i)) {
                    history.removeIndex(i);
                    if (i > 0 && history.get(i) == history.get(i - 1))
                        history.removeIndex(i);
                    break;
                }
            }
        }
        history.add(levelIndex);
    }

    public interface TransitionListener {
        void onStart(GameContext gameContext);

        void onEnd(GameContext gameContext);
    }

    public interface LockChecker {
        boolean isLocked(int levelIndex);
    }

    public static abstract class BaseTransition extends InterpolatedAction {
        MessageOverlay overlay;
        BackKeyHandler backKeys;
        StageManager stages;
        BaseTransition(BackKeyHandler backKeys, MessageOverlay overlay, StageManager stages) {
            this.backKeys = backKeys;
            this.overlay = overlay;
            this.stages = stages;
            // Every transition is a linear, non-looping 0.25 second action, and apply forwards its
            // values to applyProgress.
            setInterpolation(com.badlogic.gdx.math.Interpolation.linear);
            looping = false;
            setDuration(0.25f);
        }

        abstract void applyProgress(float start, float end);

        @Override
        protected final void apply(float start, float end) {
            applyProgress(start, end);
        }

        static final class ForwardTransition extends BaseTransition {
            ForwardTransition(BackKeyHandler backKeys, MessageOverlay overlay, StageManager stages) {
                super(backKeys, overlay, stages);
            }

            @Override
            protected final void applyProgress(float start, float end) {
                // Alpha is set to the end value; ReverseTransition uses one minus it, so the two
                // run in opposite directions over the same range.
                overlay.setAlpha(end);
            }

            @Override
            public final void start() {
                // The manager is a back-key observer while the overlay is up; ReverseTransition's
                // completion removes it.
                backKeys.addObserver(stages);
                overlay.show();
                super.start();
            }

            @Override
            protected final void onComplete() {
                // Completing the fade-in marks the manager finished and chains straight into the
                // fade-out, making it the active transition.
                stages.finished = true;
                stages.activeTransition = stages.reverseTransition;
                stages.reverseTransition.start();
            }
        }

        static final class ReverseTransition extends BaseTransition {

            ReverseTransition(BackKeyHandler backKeys, MessageOverlay overlay, StageManager stages) {
                super(backKeys, overlay, stages);
            }

            @Override
            protected final void applyProgress(float start, float end) {
                overlay.setAlpha(1f - end);
            }

            @Override
            protected final void onComplete() {
                // Ends the cycle by removing the overlay's dim image and the back-key observer
                // added in ForwardTransition.start.
                overlay.dimImage.remove();
                backKeys.removeObserver(stages);
            }

            /**
             * Used by startTransition to end a fade-out early: it stops the action, forces alpha 0
             * and runs the same cleanup as normal completion.
             */
            final void skipToEnd() {
                stop();
                overlay.setAlpha(0f);
                onComplete();
            }
        }

    }

    public static final class MenuTransitionListener
            implements TransitionListener {
        @Override
        public final void onStart(GameContext game) {
            // Runs before the new screen is set, so the level tick and stage refresh happen first.
            game.level.tick();
            game.refreshStage();
        }

        @Override
        public final void onEnd(GameContext gameContext) {
            // Nothing to do
        }
    }

    public static final class LevelLoadListener
            implements TransitionListener {
        private int levelIndex;

        public LevelLoadListener(int levelIndex) {
            this.levelIndex = levelIndex;
        }

        @Override
        public final void onStart(GameContext game) {
            try {
                int index = levelIndex;
                game.resetStage();
                // A star count of exactly 8 is refused with IllegalStateException, which the catch
                // below handles like any other load failure.
                if (game.scoreBoard.getStars(index) == 8) {
                    throw new IllegalStateException("Level is locked!");
                }
                game.level = LevelData.loadLevel(index);
                game.level.initFrom(game);
                game.refreshStage();
                game.level.fireEvent(4);
            } catch (Exception e) {
                // Any failure, the locked case included, is reported with "Level index" and the
                // index, then the exception, and the stage is reset. onStart runs inside
                // finishTransition before setScreen. Writing nextStage 4 therefore redirects the
                // switch to screen 4, and queueEnabled false keeps the screen being left out of
                // history.
                game.storeCallback.onSuccess("Level index", levelIndex);
                game.storeCallback.onError(e);
                game.resetStage();
                game.stageManager.nextStage = 4;
                game.stageManager.queueEnabled = false;
            }
        }

        @Override
        public final void onEnd(GameContext gameContext) {
            // Nothing to do
        }
    }

}
