/*
 * Sets the settings' vibration flag from the button's checked state on each change event.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.game.settings.GameSettings;

public final class ToggleFlagListener extends ChangeListener {

   private GameSettings settings;

   public ToggleFlagListener(GameSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      // Throws ClassCastException if attached to an actor that is not a Button.
      this.settings.vibrationEnabled = ((Button)actor).isChecked();
   }
}
