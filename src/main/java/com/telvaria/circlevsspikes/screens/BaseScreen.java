/*
 * Base for game screens: a subclass supplies content, the back-key callback in layout, and two
 * per-frame hooks. On show it adds content to the HUD backdrop, then adds the title, level banner,
 * exit button and music chosen for the stage manager's nextStage. Each frame draws the scene first
 * and the HUD over it, except in a frame where settings.finished is set, which only completes the
 * transition. Hiding clears the backdrop so the next show starts empty.
 */
package com.telvaria.circlevsspikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.level.LevelData;

public abstract class BaseScreen<T extends ScreenWidgets> extends ScreenAdapter {
  protected final GameContext game;
  /**
   * Bundle key for the HUD title, read by onShow through getScreen; null means no title label.
   */
  public final String title;
  public final boolean showBack;
  public final int levelIndex;
  protected final SpriteBatch spriteBatch;
  protected final OrthographicCamera camera;
  protected final MessageOverlay hud;
  protected final StageManager settings;
  protected T content;
  protected BackKeyHandler.Callback layout;

  protected abstract void updateScene(float dt);
  protected abstract void onEnter();

  public BaseScreen(GameContext context, String title, boolean showBack, int levelIndex) {
    game = context;
    this.title = title;
    this.showBack = showBack;
    this.levelIndex = levelIndex;
    spriteBatch = context.spriteBatch;
    camera = context.camera;
    hud = context.overlay;
    settings = context.stageManager;
  }

  public void onShow() {
    hud.backdropGroup.addActor(content);
    content.validate();

    Skin s = hud.game.assets.skin;
    I18NBundle bundle = hud.game.languageManager.bundle;
    StageManager st = hud.game.stageManager;
    int stage = st.nextStage;
    // -1 when history is empty; it only picks the exit button style, where 0 selects home.
    int previous = st.history.size > 0 ? st.history.peek() : -1;

    String hint = hud.game.getScreen(stage).title;
    if (hint != null) {
      hud.titleLabel.setText(bundle.get(hint));
      hud.backdropGroup.addActor(hud.titleLabel);
    }

    switch (stage) {
      case 7:
      case 10:
      case 12:
      case 13:
        LevelData lvl = hud.game.level;
        if (lvl != null) {
          hud.bannerLabel.setText(bundle.format("level", Integer.valueOf(lvl.levelNumber)));
          hud.banner.setWidth(hud.bannerLabel.getPrefWidth() + ScreenWidgets.buttonInner / 4f);
          // Align 16 is right, so the banner's right edge sits at 96% of the layout width. Its
          // width is the text width plus a quarter of buttonInner, and align 1 centres the label
          // in it.
          hud.banner.setX(ScreenWidgets.screenWidth * 0.96f, 16);
          hud.bannerLabel.setX(hud.banner.getWidth() / 2f, 1);
          hud.backdropGroup.addActor(hud.banner);
        }
        break;
    }

    if (stage != 0 && stage != 8 && stage != 9) {
      hud.exitButton.setStyle(s.get(previous == 0 ? "home" : "exit", ImageButton.ImageButtonStyle.class));
      hud.backdropGroup.addActor(hud.exitButton);
    }

    if (hud.syncPending) hud.checkSync();
    game.backKeyHandler.backAction = layout;

    AudioManager au = game.audioManager;
    // Stages 0 to 6 play loopTrack with true, 7 to 13 resume the current track, and any other
    // value leaves the audio as it is.
    switch (settings.nextStage) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        au.playTrack(au.loopTrack, true);
        break;

      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
        au.playCurrentTrack();
        break;
    }
  }

  public void onHide() {
    hud.unfocusAll();
    // Removing the title, banner and exit button too lets the next onShow add them fresh.
    hud.backdropGroup.clearChildren();
  }

  @Override public void resize(int w, int h) {
    // The game camera keeps its position; the HUD viewport recentres its camera on the new size.
    game.viewport.update(w, h, false);
    hud.getViewport().update(w, h, true);
  }

  @Override public final void render(float dt) {
    if (settings.finished) {
      settings.finishTransition();
    } else {
      com.badlogic.gdx.graphics.Color c = game.clearColor;
      Gdx.gl.glClearColor(c.r, c.g, c.b, c.a);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

      updateScene(dt);

      // scene sprite batch.
      spriteBatch.setProjectionMatrix(camera.projection);
      // Projection and view are set separately, so the batch applies the camera view as its
      // transform while onEnter draws the scene.
      spriteBatch.setTransformMatrix(camera.view);
      onEnter();

      // act the HUD stage, first refreshing the actors under each pointer
      hud.act(dt);

      settings.activeTransition.update(dt);

      // draw the HUD stage and its debug outlines
      hud.draw();
    }
  }

  @Override public void dispose() { content.clear(); }

  public T getView() { return content; }

  /**
   * The Screen callbacks run the on* hooks, so a subclass may override either the callback or the
   * hook; the base work runs in the hooks.
   */
  @Override public void show() { onShow(); }
  @Override public void hide() { onHide(); }
  @Override public void pause() { onPause(); }
  @Override public void resume() { onResume(); }
  public void onPause() {}
  public void onResume() {}
}
