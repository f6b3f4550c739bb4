/*
 * Writes the slider's value into the settings' music volume, then notifies settings observers with
 * code 120.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.game.settings.GameSettings;

public final class SettingSliderListener extends ChangeListener {

   private GameSettings settings;

   public SettingSliderListener(GameSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      float newValue = ((Slider)actor).getValue();
      this.settings.musicVolume = newValue;
      // Notify after the assignment so observers read the new volume.
      this.settings.notifyObservers(120);
   }
}
