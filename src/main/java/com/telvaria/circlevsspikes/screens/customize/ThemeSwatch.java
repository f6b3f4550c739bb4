package com.telvaria.circlevsspikes.screens.customize;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;

/**
 * Element of a swatch grid which can be either selected or locked.
 * Depending on value of {@link #state}, different sprites and listeners will be placed.
 */
final class ThemeSwatch extends Group {

  ThemeSwatch(ColorSwatch item, float size) {
    // Children are drawn without this group's transform, so scaling or rotating the swatch itself
    // does not affect how they render.
    setTransform(false);
    setSize(size, size);
    this.item = item;
  }

  /**
   * Current shown {@code SwatchState} member.
   */
  SwatchState state;

  /**
   * Swatch item which this grid holds.
   */
  ColorSwatch item;

  /**
   * Does nothing when the swatch is already active; otherwise it swaps the state actor and marks
   * the swatch selectable in the grid.
   */
  final void select(GameContext context, ShopPanel panel) {
    // Check whether or not this swatch is already selected.
    // A selected swatch should not be selected any further.
    if (state instanceof SwatchState.ActiveSwatch) {
      return;
    }

    // Remove the actor of the previous state
    if (state != null) {
      // Removes the previous state's actor so it does not stay among the swatch's children next to
      // the new one.
      removeActor(state.actor);
    }

    // Now swatch is selected
    state = new SwatchState.ActiveSwatch(context, this, item, panel.spikeTapListener);

    // Now select the item from corresponding grid
    panel.spikeGrid.setSelectable(this, true);
  }

  /**
   * Listener applied to swatch buttons.
   */
  static final class SelectListener extends ChangeListener {

    /**
     * Reference to {@code GameContext}.
     */
    private GameContext context;

    SelectListener(GameContext context) {
      this.context = context;
    }

    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      // The actor that fired the change must be a direct child of a ThemeSwatch, otherwise the
      // cast throws ClassCastException.
      context.selectTheme(((ThemeSwatch) actor.getParent()).item);
    }
  }

  /**
   * Base class which defines behaviour of swatch button depending on state.
   */
  abstract static class SwatchState {
    /**
     * Reference to added button.
     */
    Actor actor;

    /**
     * Swatch is locked, user cannot apply it yet.
     */
    static final class LockedSwatch extends SwatchState {

      LockedSwatch(GameContext context, ThemeSwatch swatch, EventListener selectListener) {
        // Star badge or lock sprite
        ColorSwatch item;
        Group menuButton;

        item = swatch.item;

        MessageOverlay overlay;

        overlay = context.overlay;

        Skin skin;

        skin = context.assets.skin;

        // Reward-owned items keep their own button with a star badge; all others get a gray button
        // with a lock.
        if (item.owner instanceof VirtualIapReward) {
          menuButton = (Group) item.createButton(context);

          MessageOverlay.StarIcon starIcon;

          starIcon = overlay.createStarIcon();
          starIcon.applySkin(skin);
          // bottom right
          starIcon.setPosition(menuButton.getWidth(), 0.0f, 20);
          menuButton.addActor(starIcon);
        } else {
          menuButton = new ColorSwatch.GraySmallButton(skin);

          final float globalCenterX, globalCenterY;
          final float miniSize, lockWidth, lockHeight;

          // Setup miniature
          globalCenterX = globalCenterY = ColorSwatch.size / 2.0f;
          miniSize = 0.792f * ColorSwatch.size;
          lockWidth = lockHeight = 0.75f * miniSize;

          Image image;

          // Origin and position are centered
          image = new Image(skin, "ui/cmn/square");
          image.setTouchable(Touchable.disabled);
          image.setSize(miniSize, miniSize);
          image.setOrigin(1);
          image.setPosition(globalCenterX, globalCenterY, 1);
          // The square is added before the lock image, so the lock is drawn on top of it.
          menuButton.addActor(image);

          image = new Image(skin, "colorThemeLock_h1");
          image.setTouchable(Touchable.disabled);
          image.setSize(lockWidth, lockHeight);
          image.setOrigin(1);
          image.setPosition(globalCenterX, globalCenterY, 1);
          menuButton.addActor(image);
          // Only the gray locked button gets the click sound listener here.
          menuButton.addListener(context.createClickListener(29));
        }
        actor = menuButton;

        ShopPanel.placeActor(swatch, actor, context, selectListener);
        ScreenWidgets.wiggle(actor);
      }
    }

    /**
     * Swatch is selected. User can easily choose the theme corresponding
     * to applied color.
     */
    static final class ActiveSwatch extends SwatchState {

      ActiveSwatch(
          GameContext context,
          ThemeSwatch swatch,
          ColorSwatch item,
          SelectListener tapListener) {

        Actor pot = item.createButton(context);
        actor = pot;
        ShopPanel.placeActor(swatch, actor, context, tapListener);
      }
    }
  }
}
