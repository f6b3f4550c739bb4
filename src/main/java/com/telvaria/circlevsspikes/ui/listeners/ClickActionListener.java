/*
 * Adds exactly one coin to the given score board each time the actor it listens to fires a change
 * event.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;

public final class ClickActionListener extends ChangeListener {
   private ScoreBoard target;

   public ClickActionListener(ScoreBoard target) {
      this.target = target;
   }

   @Override
   public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      this.target.addCoins(1);
   }
}
