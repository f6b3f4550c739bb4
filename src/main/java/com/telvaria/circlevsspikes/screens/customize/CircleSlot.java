/*
 * Holds one circle skin in a square group that does not transform its children. The group has a
 * single content actor. It is either a wiggling placeholder wired to an unlock or purchase prompt,
 * or the circle's icon group, wired to a tap listener that attaches the circle to the hero. The
 * tap listener finds the slot as the tapped actor's parent, so content must be added directly to
 * the slot, which ShopPanel.placeActor does.
 */
package com.telvaria.circlevsspikes.screens.customize;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.effects3.CircleNode;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

final class CircleSlot extends Group {
	SlotContent content;
	CircleNode circle;

	CircleSlot(CircleNode circle, float size) {
		setTransform(false);
		setSize(size, size);
		this.circle = circle;
	}

	static final class CircleTapListener extends ChangeListener {
		private Hero state;

		CircleTapListener(GameContext context) {
			state = context.hero;
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			CircleSlot slot = (CircleSlot)actor.getParent();
			state.attach(slot.circle);
		}
	}

	abstract static class SlotContent {
		Actor actor;

		static final class CirclePlaceholderContent extends SlotContent {
			CirclePlaceholderContent(GameContext context, CircleSlot slot, EventListener unlockListener) {
				actor = slot.circle.buildActor(context);
				ShopPanel.placeActor(slot, this.actor, context, unlockListener);
				ScreenWidgets.wiggle(this.actor);
			}
		}

		static final class CircleIconContent extends SlotContent {
			CircleIconContent(GameContext context, CircleSlot slot, CircleNode circle, CircleTapListener circleTapListener) {
				actor = circle.buildGroup(context, true);
				ShopPanel.placeActor(slot, this.actor, context, circleTapListener);
			}
		}
	}

	final void setContent(GameContext context, ShopPanel shopPanel) {
		// Acts only when the icon is not already shown, so repeated calls do nothing. Otherwise
		// any old placeholder actor is removed before the icon replaces it, and the slot becomes
		// selectable in the grid.
		if (!(content instanceof SlotContent.CircleIconContent)) {
			if (content != null) {
				removeActor(content.actor);
			}
			content = new SlotContent.CircleIconContent(context, this, circle, shopPanel.circleTapListener);
			shopPanel.circleGrid.setSelectable(this, true);
		}
	}
}
