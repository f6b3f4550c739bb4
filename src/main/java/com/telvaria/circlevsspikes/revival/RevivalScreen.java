/*
 * Renders the moment after the hero dies behind RevivalDialog, which is this screen's content.
 * When shown, it captures the level and the hero position, refreshes the dialog, and starts a
 * grayscale transition, random-direction camera motions and explosion particles. updateScene
 * advances all of them each frame. When the level cannot revive, it also keeps the level running
 * while ExplosionFader slows both obstacles to a stop. onEnter draws the level, particles and a
 * one-shot explosion sprite through the grayscale shader. hide() stops the dialog's offer,
 * detaches its tap listener, finishes any running camera motion and drops the level reference.
 */
package com.telvaria.circlevsspikes.revival;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.AudioManager.Handle;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.animation.MotionTween;
import com.telvaria.circlevsspikes.effects.GrayscaleTransition;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.effects3.Hero;

public final class RevivalScreen extends BaseScreen<RevivalDialog> implements Handle {
  
  /**
   * Set in show() and cleared in hide(); updateScene and onEnter need it non-null in between.
   */
  private LevelData hero;
  /**
   * Holds canRevive() from show(); when false, the level keeps advancing and the obstacles wind
   * down.
   */
  private boolean heroGone;
  private RevivalScreen.ExplosionFader fader;
  private GrayscaleTransition progressShader;
  private MotionTween.MotionSet effects;
  private ParticleEffect explosionParticles;
  private Animation<TextureAtlas.AtlasRegion> explosionAnimation;
  private float elapsed, heroX, heroY;
  /**
   * Packed color used to tint the rotated explosion frame; heroSize and halfSize place the
   * explosion on the hero.
   */
  private float heroSize, halfSize, tint;
  
  // Slows the obstacles down to a stop over the fader's duration.
  private static final class ExplosionFader extends InterpolatedAction {
    
    SpikeCorridor target;
    OrbitObstacle targetState;
    float startValue, startOther;
    
    @Override
    protected void apply(float p, float t) {
      // With t running from 0 to 1, both speeds scale by 1 - t. For example, at t = 0.4
      // a starting speed of 10 becomes 6, and both values reach 0 at the end.
      float remaining = 1 - t;
      target.speed = startValue * remaining;
      targetState.speed = remaining * startOther;
    }
    
    /**
     * Captures the current speeds as the starting point, so each fade begins from the obstacles'
     * speeds at the moment of death.
     */
    void startFading(SpikeCorridor t, OrbitObstacle s) {
      target = t;
      targetState = s;
      startValue = t.speed;
      startOther = s.speed;
      super.start();
    }
    
  }
  
  public RevivalScreen(GameContext context) {
    super(context, null, false, 4);
    content = new RevivalDialog(context);
    layout = context.layout;
    fader = new ExplosionFader();
    // A 2.5-second linear fade, so at 1.25 seconds both obstacle speeds are at half.
    fader.setDuration(2.5f);
    fader.looping = false;
    fader.setInterpolation(Interpolation.linear);
    progressShader = new GrayscaleTransition(context.assets);
    effects = new MotionTween.MotionSet(camera);
    Assets assets = context.assets;
    explosionParticles = assets.assetManager.get("pEffects/heroExplosionFastParticles.p", ParticleEffect.class);
    explosionAnimation = assets.getAnimation("heroExplosion");
    heroSize = 31.5f;
    // 31.5 * 0.5 = 15.75, the offset that centers the untinted explosion frame on the hero.
    halfSize = heroSize * 0.5f;
  }
  
  @Override
  public void show() {
    super.show();
    game.audioManager.addHandle(this);
    LevelData t = hero = game.level;
    // The level's idle time is marked as the moment the screen appears.
    t.idleTime = t.elapsed;
    heroGone = t.canRevive();
    // The dialog is refreshed each show, restarting its offer panel.
    content.refresh();
    if (!heroGone)
      fader.startFading(t.physics, t.board);
    progressShader.start();
    Hero hero2 = t.hud;
    hero2.paused = true;
    MotionTween.MotionSet e = effects;
    // Each axis reverses independently at random, so the camera motion differs between deaths.
    if (MathUtils.randomBoolean())
      e.xMotion.reverse();
    if (MathUtils.randomBoolean())
      e.rotationMotion.reverse();
    e.xMotion.start();
    e.yMotion.start();
    e.rotationMotion.start();
    heroX = hero2.posX;
    heroY = hero2.posY;
    // The particles and both explosion frames are anchored at the hero's position captured here.
    explosionParticles.setPosition(heroX, heroY);
    explosionParticles.start();
    // packed ABGR color with the lowest alpha bit cleared
    tint = Float.intBitsToFloat(game.selectedSwatch.extraColorH & 0xfeffffff);
    // Resetting elapsed restarts the explosion animation from its first frame.
    elapsed = 0;
  }
  
  @Override
  public void hide() {
    super.hide();
    game.audioManager.removeHandle(this);
    RevivalDialog d = content;
    // The offer and its countdown stop, and the tap listener is detached, so no restart fires
    // after leaving.
    d.offerPanel.stop();
    d.setActive(false);
    d.removeActor(d.noConnectionLabel);
    d.noConnectionLabel.clearActions();
    MotionTween.MotionSet e = effects;
    // Motions still running jump to their end, so the camera is not left offset.
    if (!e.xMotion.stopped) e.xMotion.setProgress(1);
    if (!e.yMotion.stopped) e.yMotion.setProgress(1);
    if (!e.rotationMotion.stopped) e.rotationMotion.setProgress(1);
    // The level is not kept after the screen closes; show() sets it again.
    hero = null;
  }
  
  @Override
  protected void updateScene(float deltaTime) {
    // Only a level that cannot revive keeps simulating, with its obstacles slowing under the
    // fader.
    if (!heroGone) {
      hero.advance(deltaTime);
      fader.update(deltaTime);
    }
    MotionTween.MotionSet e = effects;
    e.xMotion.update(deltaTime);
    e.yMotion.update(deltaTime);
    e.rotationMotion.update(deltaTime);
    progressShader.update(deltaTime);
    explosionParticles.update(deltaTime);
    elapsed += deltaTime;
  }
  
  @Override
  protected void onEnter() {
    boolean isOnSimulator = game.deviceInfo.isSimulator();
    // The shader is installed on the batch except on a simulator and reset to the default after
    // drawing.
    if (!isOnSimulator)
      spriteBatch.setShader(progressShader.grayscaleShader);
    spriteBatch.begin();
    ShaderProgram s = progressShader.grayscaleShader;
    s.bind();
    // The uniform is set after begin() on each frame, so the grayscale amount follows the
    // transition's current progress.
    Gdx.gl20.glUniform1f(s.getUniformLocation("progress"), progressShader.getProgress());
    hero.draw(spriteBatch);
    explosionParticles.draw(spriteBatch);
    Animation<TextureAtlas.AtlasRegion> anim = explosionAnimation;
    // the explosion sprite is drawn only until its animation has played once
    if (!(elapsed > anim.getAnimationDuration())) {
      TextureAtlas.AtlasRegion frame = anim.getKeyFrame(elapsed);
      spriteBatch.setPackedColor(tint);
      // The tinted frame is 31.5 * 1.25 = 39.375 wide and is rotated 90 degrees around its center
      // (half = 19.6875) so it sits centered on the hero.
      float size = heroSize * 1.25f, half = size * 0.5f;
      spriteBatch.draw(frame, heroX - half, heroY - half, half, half, size, size, 1, 1, 90);
      spriteBatch.setColor(Color.WHITE);
      // A second, untinted frame at the hero's size is drawn on top, centered with halfSize.
      spriteBatch.draw(frame, heroX - halfSize, heroY - halfSize, heroSize, heroSize);
    }
    spriteBatch.end();
    if (!isOnSimulator)
      spriteBatch.setShader((ShaderProgram) null);
  }
  
}
