/*
 * A change shows a confirmation dialog whose reset button reacts only to a long press. That press
 * calls persist, save(false) and load on the score board, savePreferences, resetPreferences(false)
 * and loadPreferences on settings, releases transient state, refreshes views and queues an
 * achievement upload of a new score snapshot. It then shows a result dialog and hides the
 * confirmation. One gesture listener is built per instance and reused for every dialog it opens.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

public final class ResetProgressListener extends ChangeListener {

   private final MessageOverlay dialogs;
   private final ResetLongPressListener resetListener;

   public ResetProgressListener(GameContext gameContext) {
      this.dialogs = gameContext.overlay;
      this.resetListener = new ResetLongPressListener(gameContext);
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      MessageOverlay.DialogTable view = this.dialogs.newDialog();
      I18NBundle bundle = view.language.bundle;
      view.addHeader(bundle.get("youSure"));
      view.addLabel(bundle.get("holdToReset"), "default")
      .spaceTop(ScreenWidgets.largeGap).spaceBottom(ScreenWidgets.largeGap);
      // The reused gesture listener must know which dialog to hide before its button can be
      // long-pressed.
      this.resetListener.dialog = view;
      view.addButton(bundle.get("reset"), "default", false, this.resetListener);
      view.addCancelButton();
      view.show(null, false, false);
   }

   // Resets all progress once the reset button has been held long enough.
   private static final class ResetLongPressListener extends ActorGestureListener {
      MessageOverlay.DialogTable dialog;
      GameContext game;

      ResetLongPressListener(GameContext gameContext) {
         // Half tap square 20, tap interval 0.4 s, long-press duration 3 s, max fling delay 0.15
         // s, so the button must be held about three seconds.
         super(20.0F, 0.4F, 3.0F, 0.15F);
         this.game = gameContext;
      }

      @Override
      public final boolean longPress(Actor actor, float x, float y) {
         GameContext context = this.game;
         context.scoreBoard.persist();
         context.scoreBoard.save(false);
         context.scoreBoard.load();
         context.settings.savePreferences();
         context.settings.resetPreferences(false);
         context.settings.loadPreferences();
         context.releaseTransientState();
         context.refreshViews();
         context.achievementManager.queueUpload(context.scoreBoard.createSnapshot());
         MessageOverlay.DialogTable dialog = context.overlay.newDialog();
         I18NBundle bundle = dialog.language.bundle;
         dialog.addHeader(bundle.get("progressReset"));
         dialog.addLabel(bundle.get("resetDone"), "default");
         dialog.addSpacer();
         dialog.show(null, false, false);
         // The confirmation is hidden only after the result dialog is shown, and the reference is
         // cleared so the reused listener keeps no stale dialog.
         this.dialog.hide();
         this.dialog = null;
         return false;
      }
   }
}
