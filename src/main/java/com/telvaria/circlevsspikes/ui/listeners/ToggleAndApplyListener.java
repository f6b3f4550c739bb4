/*
 * Mirrors a button's checked state into the settings' tutorialSeen flag, then passes that same
 * value to the settings' analytics onToggle hook.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.game.settings.GameSettings;

public final class ToggleAndApplyListener extends ChangeListener {

   private GameSettings settings;

   public ToggleAndApplyListener(GameSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      GameSettings settings = this.settings;
      boolean newValue = ((Button)actor).isChecked();
      settings.tutorialSeen = newValue;
      // Runs after the flag is stored, so both hold the same value.
      settings.analytics.onToggle(newValue);
   }
}
