/*
 * On a change event, calls the overridable accepts check and, if it passes, asks the stage manager
 * to start a transition with this listener's value and mode, where mode defaults to 2. The nested
 * gated subclasses use accepts to install a transition listener on the manager just before that
 * call, and fix value 7 and mode 2. IndexedChangeListener feeds the indexed variant the current
 * level number plus one. SimpleChangeListener is only nested here and instead pops the manager to
 * mode 2.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;

public class GatedChangeListener extends ChangeListener {
   protected final StageManager game;
   protected final int value;
   private final int mode;

   public GatedChangeListener(StageManager game, int value) {
      this(game, value, 2);
   }

   public GatedChangeListener(StageManager game, int value, int mode) {
      this.game = game;
      this.value = value;
      this.mode = mode;
   }

   @Override
   public void changed(ChangeListener.ChangeEvent event, Actor actor) {
      // accepts runs first, so any transitionListener a subclass assigns there is already set when
      // startTransition is called.
      if (this.accepts(actor)) {
         this.game.startTransition(this.value, this.mode);
      }

   }

   /**
    * Subclass hook; returning false drops the event with no transition.
    */
   protected boolean accepts(Actor actor) {
      return true;
   }

   public abstract static class IndexedStateListener extends GatedChangeListener {
      public IndexedStateListener(StageManager stageManager) {
         super(stageManager, 7, 2);
      }

      @Override
      protected final boolean accepts(Actor actor) {
         int index = this.getIndex(actor);
         // A negative index cancels the transition.
         if (index < 0) {
            return false;
         } else {
            // Set before returning true, so changed() starts the transition with this listener in
            // place.
            this.game.transitionListener = new StageManager.LevelLoadListener(index);
            return true;
         }
      }

      public abstract int getIndex(Actor actor);
   }

   public static final class StateResetListener extends GatedChangeListener {
      public StateResetListener(StageManager game) {
         super(game, 7, 2);
      }

      @Override
      protected final boolean accepts(Actor actor) {
         // Always accepts, so every change installs a menu listener and starts the value-7
         // transition.
         this.game.transitionListener = new StageManager.MenuTransitionListener();
         return true;
      }
   }

   /**
    * Not a GatedChangeListener: it calls popTo(2) rather than starting a transition.
    */
   public static final class SimpleChangeListener extends ChangeListener {
      protected final StageManager target;
      private final int mode;

      public SimpleChangeListener(StageManager target) {
         this.target = target;
         this.mode = 2;
      }

      @Override
      public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
         this.target.popTo(this.mode);
      }
   }

   public static final class IndexedChangeListener extends IndexedStateListener {
      private GameContext source;

      public IndexedChangeListener(GameContext source) {
         super(source.stageManager);
         this.source = source;
      }

      @Override
      public final int getIndex(Actor actor) {
         // One past the current level number, e.g. levelNumber 3 gives index 4; only a levelNumber
         // below -1 makes it negative and cancels.
         return this.source.level.levelNumber + 1;
      }
   }
}
