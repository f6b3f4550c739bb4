/*
 * Handles one press at a time: touchDown captures the target group and grows it, exit and enter
 * shrink and regrow it while the press lasts, and touchUp restores it and forgets the group. The
 * scaled flag pairs scaleUp with scaleDown so the 0.1 step is never added or removed twice. The
 * group's own transform setting is saved and put back.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

// Enlarges the pressed group slightly while the pointer stays over it.
public final class ScaleOnPressListener extends InputListener {

   private Group actor = null;
   private boolean pressed = false;
   private boolean scaled = false;
   private boolean wasTransform = false;

   @Override
   public final boolean touchDown(InputEvent event, float x,
         float y, int pointer, int button) {
      if (this.pressed) {
         // A second pointer is ignored while a press is active.
         return false;
      } else {
         Actor target = event.getTarget();
         if (!(target instanceof Group)) {
            // Returning false means this listener gets no touchUp for this press.
            return false;
         } else {
            this.actor = (Group)target;
            this.pressed = true;
            this.scaleUp();
            return true;
         }
      }
   }

   @Override
   public final void exit(InputEvent event, float x, float y,
         int pointer, Actor fromActor) {
      // Comparing with the stored group ignores enter and exit events whose target is a child.
      if (this.pressed && event.getTarget() == this.actor) {
         this.scaleDown();
      }

   }

   @Override
   public final void enter(InputEvent event, float x, float y,
         int pointer, Actor fromActor) {
      if (this.pressed && event.getTarget() == this.actor) {
         this.scaleUp();
      }

   }

   @Override
   public final void touchUp(InputEvent event, float x, float y,
         int pointer, int button) {
      if (this.pressed) {
         this.scaleDown();
         this.pressed = false;
         this.actor = null;
      }
   }

   private void scaleUp() {
      if (!this.scaled) {
         this.wasTransform = this.actor.isTransform();
         // Scale is only rendered with transform on, so the prior setting is kept for scaleDown.
         this.actor.setTransform(true);
         // Origin 1 is Align.center, so the group grows evenly about its centre.
         this.actor.setOrigin(1);
         // e.g. scale 1.0 becomes 1.1, and scaleDown brings it back to 1.0.
         this.actor.scaleBy(0.1F);
         this.scaled = true;
      }
   }

   private void scaleDown() {
      if (this.scaled) {
         this.actor.scaleBy(-0.1F);
         this.actor.setTransform(this.wasTransform);
         this.scaled = false;
      }
   }
}
