package com.telvaria.circlevsspikes.screens;

import com.badlogic.gdx.f;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.glutils.r;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.o;
import com.badlogic.gdx.scenes.scene2d.e;
import com.badlogic.gdx.scenes.scene2d.h;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.k;
import com.badlogic.gdx.utils.x;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.level.LevelData;

/**
 * Screen that draws its own scene through the shared sprite batch, then acts and draws the HUD
 * overlay on top. Subclasses supply content, updateScene and onEnter.
 */
public abstract class BaseScreen<T extends ScreenWidgets> extends o {
  protected final GameContext game;
  public final String title;
  public final boolean showBack;
  public final int levelIndex;
  protected final m spriteBatch;
  protected final j camera;
  protected final MessageOverlay hud;
  protected final StageManager settings;
  protected T content;
  protected BackKeyHandler.Callback layout;

  public abstract void updateScene(float dt);
  public abstract void onEnter();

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

  @Override public void a() {
    hud.uiGroup.addActor(content);
    content.validate();

    Skin s = hud.game.assets.skin;
    k TL = hud.game.language.bundle;
    StageManager st = hud.game.stageManager;
    int stage = st.nextStage;
    // The last history entry, or -1 when the history is empty. A previous stage of 0 gives the
    // back button the "home" style instead of "exit".
    int previous = st.history.b > 0 ? st.history.b() : -1;

    String hint = hud.game.getScreen(stage).title;
    if (hint != null) {
      hud.titleLabel.setText(TL.a(hint));
      hud.uiGroup.addActor(hud.titleLabel);
    }

    // Only stages 7, 10, 12 and 13 show the level badge, and only when a level is loaded.
    switch (stage) {
      case 7:
      case 10:
      case 12:
      case 13:
        LevelData lvl = hud.game.currentLevel;
        if (lvl != null) {
          hud.levelLabel.setText(TL.a("level", Integer.valueOf(lvl.levelNumber)));
          // Badge width is the label's preferred width plus a quarter of buttonInner. Align 16
          // pins its right edge at 96% of the screen width.
          hud.levelBadge.setWidth(hud.levelLabel.getPrefWidth() + ScreenWidgets.buttonInner / 4f);
          hud.levelBadge.setX(ScreenWidgets.screenWidth * 0.96f, 16);
          hud.levelLabel.setX(hud.levelBadge.getWidth() / 2f, 1);
          hud.uiGroup.addActor(hud.levelBadge);
        }
        break;
    }

    // Stages 0, 8 and 9 get no back button.
    if (stage != 0 && stage != 8 && stage != 9) {
      hud.backButton.setStyle(s.get(previous == 0 ? "home" : "exit", ImageButton.ImageButtonStyle.class));
      hud.uiGroup.addActor(hud.backButton);
    }

    if (hud.needsRefresh) hud.j();
    game.backKeyHandler.callback = layout;

    AudioManager au = game.audio;
    // Stages 0-6 loop the menu track and 7-13 resume the current track. Any other stage leaves the
    // music as it is.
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

  /**
   * The HUD group is emptied so the next screen's show step can rebuild it from scratch.
   */
  @Override public void b() {
    hud.a();
    hud.uiGroup.clearChildren();
  }

  /**
   * Only the HUD viewport recentres its camera on resize.
   */
  @Override public void a(int w, int h) {
    game.viewport.a(w, h, false);
    hud.b_3.a(w, h, true);
  }

  /**
   * On a frame where the transition has finished, only finishTransition runs and nothing is drawn.
   */
  @Override public final void a(float dt) {
    if (settings.finished) {
      settings.finishTransition();
    } else {
      com.badlogic.gdx.graphics.b c = game.backgroundColor;
      f.g.glClearColor(c.I, c.J, c.K, c.L);
      // 16384 is GL_COLOR_BUFFER_BIT, so only colour is cleared.
      f.g.glClear(16384);

      updateScene(dt);

      // scene sprite batch.
      spriteBatch.a(camera.d);
      spriteBatch.b(camera.e);
      // Runs every frame after the batch matrices are set.
      onEnter();

      // act the HUD stage, first refreshing the actors under each pointer
      h stage = hud;
      // A pointer no longer down that still has an over-actor gets an exit event, and its slot is
      // cleared. Pointers that are down get their over-actor recomputed.
      int length = stage.f_3.length;
      for (int pointer = 0; pointer < length; pointer++) {
        com.badlogic.gdx.scenes.scene2d.b_2 overLast = stage.f_3[pointer];
        if (!stage.g[pointer]) {
          if (overLast != null) {
            stage.f_3[pointer] = null;
            stage.a(stage.e_3.a(stage.h_3[pointer], stage.i_3[pointer]));
            com.badlogic.gdx.scenes.scene2d.f event = x.b(com.badlogic.gdx.scenes.scene2d.f.class);
            event.i = com.badlogic.gdx.scenes.scene2d.f.a_2.exit;
            event.a = stage;
            event.j = stage.e_3.d;
            event.k = stage.e_3.e;
            event.q = overLast;
            event.l = pointer;
            overLast.fire(event);
            x.a(event);
          }
        } else {
          stage.f_3[pointer] = stage.a(overLast, stage.h_3[pointer], stage.i_3[pointer], pointer);
        }
      }
      int type = f.a.c();
      if (type == com.badlogic.gdx.a_2.a_3.b || type == com.badlogic.gdx.a_2.a_3.d || type == com.badlogic.gdx.a_2.a_3.e) {
        // For these application types the mouse is tracked too, passed as pointer -1.
        stage.l = stage.a(stage.l, stage.j, stage.k_2, -1);
      }
      stage.d.act(dt);

      // The transition advances after the HUD has acted and before it is drawn.
      settings.transition.update(dt);

      // draw the HUD stage and its debug outlines
      com.badlogic.gdx.graphics.a_2 stageCamera = stage.b_3.a;
      stageCamera.a();
      if (stage.d.isVisible()) {
        com.badlogic.gdx.graphics.g2d.b batch = stage.c_3;
        batch.a(stageCamera.f);
        batch.a();
        stage.d.draw(batch, 1.0f);
        batch.b();
        if (h.a) {
          if (stage.q == null) {
            stage.q = new r();
            stage.q.e = true;
          }
          if (!stage.s && !stage.t_2 && stage.u == Table.Debug.none) {
            if (stage.r) {
              stage.d.debugAll();
            }
          } else {
            stage.a(stage.e_3.a(f.d.a(), f.d.b()));
            com.badlogic.gdx.scenes.scene2d.b_2 actor = stage.a(stage.e_3.d, stage.e_3.e);
            if (actor == null) {
              // With no actor under the cursor, the rest of this frame's debug drawing is skipped.
              return;
            }
            if (stage.t_2 && actor.parent != null) {
              actor = actor.parent;
            }
            if (stage.u == Table.Debug.none) {
              actor.setDebug(true);
            } else {
              for (; actor != null && !(actor instanceof Table); actor = actor.parent) {}
              if (actor == null) {
                return;
              }
              ((Table) actor).debug(stage.u);
            }
            if (stage.r && actor instanceof e) {
              ((e) actor).debugAll();
            }
            stage.a(stage.d, actor);
          }
          // 3042 is GL_BLEND, so debug lines can be translucent.
          f.g.glEnable(3042);
          stage.q.a(stage.b_3.a.f);
          r shapes = stage.q;
          if (!shapes.e) {
            throw new IllegalStateException("autoShapeType must be true to use this method.");
          }
          shapes.a(r.a_2.Line);
          stage.d.drawDebug(stage.q);
          stage.q.a();
        }
      }
    }
  }

  @Override public void e() { content.clear(); }

  public T getContent() { return content; }
}
