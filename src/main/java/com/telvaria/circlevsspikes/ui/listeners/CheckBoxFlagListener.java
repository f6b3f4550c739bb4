/*
 * Mirrors a button's checked state into the shared settings' sound flag on each change event.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.game.settings.GameSettings;

public final class CheckBoxFlagListener extends ChangeListener {

   private GameSettings settings;

   public CheckBoxFlagListener(GameSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      // The cast assumes the listener sits on a Button or subclass such as CheckBox; any other
      // actor throws ClassCastException.
      this.settings.soundEnabled = ((Button)actor).isChecked();
   }
}
