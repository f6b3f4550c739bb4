package com.telvaria.circlevsspikes.screens.about;

import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;

/** Screen where user can read information about authors, music tracks
 *  and open source libraries. */
public final class AboutScreen extends BaseScreen<AboutPanel> {

  private SpikeCorridor backdrop;

  /** Creates the information panel and picks the shared scene elements.
   *
   *  @param context reference to global {@code GameContext} */
  public AboutScreen(GameContext context) {
    super(context, "aboutUsTitle", true, 2);
    content   = new AboutPanel(context);
    layout    = context.layout;
    backdrop  = context.spikeCorridor;
  }

  @Override
  public final void show() {

    super.show();

    game.resetInput();
    // The spike corridor comes from GameContext and is also used by the customize screen, so it is
    // reset here instead of carrying on from whatever that screen left.
    backdrop.reset();
  }

  @Override
  protected final void updateScene(float delta) {
    // Only the backdrop moves on this screen; the panel itself has no per-frame state.
    backdrop.updateSpikes(delta);
  }

  @Override
  protected final void onEnter() {

    spriteBatch.begin();
    backdrop.renderForeground(spriteBatch, game.settings.vibrationEnabled);
    spriteBatch.end();
  }
}
