package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.k;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

/**
 * Opens a confirmation dialog whose reset button acts only on a long press.
 */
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
      k bundle = view.context.bundle;
      view.addMessage(bundle.a("youSure"));
      view.addLabel(bundle.a("holdToReset"), "default")
      .spaceTop(ScreenWidgets.largeGap).spaceBottom(ScreenWidgets.largeGap);
      // The press listener needs this dialog to hide it afterwards; one listener instance serves
      // every dialog opened here.
      this.resetListener.dialog = view;
      view.addButton(bundle.a("reset"), "default", false, this.resetListener);
      view.finishRow();
      view.show(null, false, false);
   }

   // Resets all progress once the reset button has been held long enough.
   private static final class ResetLongPressListener extends ActorGestureListener {
      MessageOverlay.DialogTable dialog;
      GameContext game;

      ResetLongPressListener(GameContext gameContext) {
         // With these arguments a long press requires holding for 3 seconds.
         super(20.0F, 0.4F, 3.0F, 0.15F);
         this.game = gameContext;
      }

      @Override
      public final boolean longPress(Actor actor, float x, float y) {
         // Score board and settings are each saved, reset, then reloaded before the session and
         // views are refreshed.
         GameContext context = this.game;
         context.scoreBoard.persist();
         context.scoreBoard.save(false);
         context.scoreBoard.load();
         context.settings.savePreferences();
         context.settings.resetPreferences(false);
         context.settings.loadPreferences();
         context.resetSession();
         context.refreshViews();
         // The snapshot is taken after the reset, so it records the cleared scores.
         context.recordStore.save(context.scoreBoard.createSnapshot());
         MessageOverlay.DialogTable dialog = context.overlay.newDialog();
         k bundle = dialog.context.bundle;
         dialog.addMessage(bundle.a("progressReset"));
         dialog.addLabel(bundle.a("resetDone"), "default");
         dialog.addSpacer();
         dialog.show(null, false, false);
         // The confirmation dialog closes only after the result dialog is shown; the field is
         // cleared until changed sets it again.
         this.dialog.hide();
         this.dialog = null;
         return false;
      }
   }
}
