/*
 * Stores the slider's current value as the settings' effects volume on each change; unlike the
 * music slider listener, it notifies no observers.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.game.settings.GameSettings;

public final class SliderValueListener extends ChangeListener {
   GameSettings settings;

   public SliderValueListener(GameSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      Slider slider = (Slider)actor;
      this.settings.effectsVolume = slider.getValue();
   }
}
