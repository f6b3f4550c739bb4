/*
 * A touch clears focus and hides the keyboard but returns false, so the touch still reaches other
 * listeners. Enter acts, and consumes the key, only when some actor currently holds focus.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

// Drops the stage focus and hides the on-screen keyboard.
public final class DismissListener extends InputListener {

   private Stage stage;

   public DismissListener(Stage stage) {
      this.stage = stage;
   }

   @Override
   public final boolean touchDown(InputEvent event, float x,
         float y, int pointer, int button) {
      this.stage.setKeyboardFocus(null);
      com.badlogic.gdx.Gdx.input.setOnscreenKeyboardVisible(false);
      // Returning false leaves the touch unhandled so buttons and fields under it still get it.
      return false;
   }

   @Override
   public final boolean keyDown(InputEvent event, int keycode) {
      // 66 is the Enter key
      if (keycode == Input.Keys.ENTER && this.stage.getKeyboardFocus() != null) {
         this.stage.setKeyboardFocus(null);
         com.badlogic.gdx.Gdx.input.setOnscreenKeyboardVisible(false);
         return true;
      } else {
         // Other keys, or Enter with nothing focused, pass through unhandled.
         return false;
      }
   }
}
