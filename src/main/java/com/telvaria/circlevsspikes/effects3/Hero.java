/*
 * Drives the player circle: it orbits the center of an OrbitObstacle at distance margin, turning
 * by angularSpeed degrees per second, and draws a stack of glows plus the selected skin's layers
 * at that point. The constructor builds 24 skins as CircleNode trees of sprite effects. After
 * that, update advances the angle, updatePosition turns it into posX, posY and a vertical extent,
 * and render draws the result. setLevel must supply a LevelData and setSkin a skin before an
 * unpaused update or render, since both read them directly. Charges picked up from a ChargeSpike
 * raise the level's startFrame counter, and each consumeCharge spends one to reverse the spin.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.achievements.LocalAchievement;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.hazards.ChargeSpike;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.state.StateListener;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.Easing;
import com.telvaria.circlevsspikes.effects2.ActionPool;

public final class Hero extends ObstacleBase {

  /**
   * World position of the hero's center, recomputed by updatePosition from angle and the orbit;
   * both stay 0 until the first updatePosition or reset.
   */
  public float posX;
  public float posY;
  /**
   * When true, update still ticks particles but skips movement and the finish check, render still
   * draws particles but not the glows or skin, and consumeCharge stays silent when no charge is
   * left.
   */
  public boolean paused;
  /**
   * Degrees around the orbit center; 90 puts the hero straight above it.
   */
  public float angle;
  /**
   * Degrees per second added to angle; reset sets it negative and reverse flips its sign.
   */
  public float angularSpeed;
  public CircleNode skin;
  public boolean spent;
  private boolean warned;
  public final Array<CircleNode> skinRegistry;
  /**
   * skinSlots keeps the 24 skins in build order; skinRegistry holds the same nodes sorted with
   * CircleNode.IndexComparator.
   */
  public final Array<CircleNode> skinSlots;
  public GameContext context;
  /**
   * Its x, y and margin are the center and radius of the hero's circular path.
   */
  private OrbitObstacle orbit;
  /**
   * Radius of the hero, used for its vertical extent and the debug circle.
   */
  public float halfHeight;
  /**
   * 39.69 is 6.3 squared, the square of halfHeight.
   */
  public float radiusSquared;
  public Sprite linkGlow;
  public Sprite centerGlow;
  public Sprite circleGlow;
  /**
   * Live charge-pickup effects obtained from particlePool; render frees finished ones and reset
   * frees all of them.
   */
  private Array<com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect> particles;
  private com.badlogic.gdx.graphics.g2d.ParticleEffectPool particlePool;
  public GlowPulse pulse;

  /**
   * Requires context.achievementManager to list at least 11 achievements and
   * context.scoreBoard.entries to hold at least 19 entries, because the skin table below reads
   * indices up to 10 and 18, and Array.get throws past its size.
   */
  public Hero(final OrbitObstacle lastObstacle, GameContext context) {
    super();
    this.skinRegistry = new Array(32);
    this.skinSlots = new Array(32);
    this.context = context;

    Assets assets = context.assets;
    this.orbit = lastObstacle;
    this.halfHeight = 6.3000007F;
    this.radiusSquared = 39.69001F;

    Sprite linkGlow = assets.createImage("w/cmn/linkCenterGlow");
    // The link is a bar from the orbit center to the hero: its height equals the radius, it starts
    // centered half a radius above the center, and an origin at its bottom middle makes rotations
    // pivot on the orbit center. At angle 90 its free end sits on the hero, which matches the
    // rotation of angle minus 90 in updatePosition.
    linkGlow.rotate90(true);
    linkGlow.setSize(7.4655004F, orbit.margin);
    linkGlow.setCenter(orbit.x, orbit.y + orbit.margin * 0.50F);
    linkGlow.setOrigin(linkGlow.getWidth() * 0.50F, 0.0F);
    this.linkGlow = linkGlow;

    Sprite centerGlow = assets.createImage("w/cmn/centerGlow");
    centerGlow.setSize(28.350002F, 28.350002F);
    // posX and posY are still 0 here; the first updatePosition moves both glows into place.
    centerGlow.setCenter(this.posX, this.posY);
    this.centerGlow = centerGlow;

    Sprite circleGlow = assets.createImage("w/cmn/circle");
    circleGlow.setSize(12.600001F, 12.600001F);
    circleGlow.setCenter(this.posX, this.posY);
    circleGlow.setOriginCenter();
    this.circleGlow = circleGlow;

    this.particles = new Array(4);
    com.badlogic.gdx.graphics.g2d.ParticleEffect chargeEffect =
        assets.assetManager.get("pEffects/chargePickUp.p", com.badlogic.gdx.graphics.g2d.ParticleEffect.class);
    // ActionPool serves as the ParticleEffectPool for charge pickups; collectCharge obtains its
    // bursts from it.
    this.particlePool = new ActionPool(chargeEffect);

    this.pulse = new GlowPulse(this);

    Array<LocalAchievement> achievements = context.achievementManager.getAchievements();
    Array<VirtualIapReward> iapRewards = context.scoreBoard.entries;
    com.badlogic.gdx.assets.AssetManager assetManager = assets.assetManager;
    CircleNode e;
    SpriteEffect se;
    SpriteEffect se2;
    SpinEffect spin;
    ShakeEffect shake;
    PulseEffect pulse;

    // Each CircleNode takes two ints and a third argument drawn from the achievements or
    // scoreboard entries (null for this first one), then gets its child layers in order; across
    // the table the second int runs from 0 to 23 in build order.
    e = new CircleNode(0, 0, null);
    e.addChild(new SpriteEffect("ui/hs/s0A", "s0A_h1"));
    e.addChild(new SpriteEffect("ui/hs/s0B", "ui/hs/s0B"));
    skinSlots.add(e);
    e = new CircleNode(1, 1, achievements.get(0));
    e.addChild(new SpriteEffect("ui/hs/s1A", "s1A_h1"));
    e.addChild(new SpriteEffect("ui/hs/s1B", "ui/hs/s1B"));
    skinSlots.add(e);
    e = new CircleNode(2, 2, iapRewards.get(2));
    se = new SpriteEffect("ui/hs/s2", "s2_h1");
    se.addEffect(new ShakeEffect());
    e.addChild(se);
    skinSlots.add(e);
    e = new CircleNode(5, 3, iapRewards.get(5));
    se = new SpriteEffect("ui/hs/s5A", "s5A_h1");
    se.addEffect(new ShakeEffect());
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s5B", "s5B_h2", 8.2215F);
    se.addEffect(new SpinEffect(1.2F));
    e.addChild(se);
    skinSlots.add(e);
    e = new CircleNode(6, 4, achievements.get(3));
    e.addChild(new SpriteEffect("ui/hs/s6A", "s6A_h1"));
    se = new SpriteEffect("ui/hs/s6B", "s6B_h2");
    se.addEffect(new SpinEffect(2.0f, false));
    e.addChild(se);
    skinSlots.add(e);
    e = new CircleNode(3, 5, iapRewards.get(6));
    se = new SpriteEffect("ui/hs/s3", "s3_h1");
    se.addEffect(new ShakeEffect());
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(12, 6, achievements.get(5));
    se = new SpriteEffect("ui/hs/s12A", "s12A_h2", 4.3190284F);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s12B", "s12B_h1");
    se.addEffect(new ShakeEffect());
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(7, 7, iapRewards.get(7));
    se = new SpriteEffect("ui/hs/s7", "s7_h1");
    se.addEffect(new ShakeEffect());
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(9, 8, achievements.get(6));
    se = new SpriteEffect("ui/hs/s9A", "s9A_h1");
    spin = new SpinEffect(0.4f);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s9B", "s9B_h2", 5.4810004F);
    spin = new SpinEffect(0.4f);
    se.addEffect(spin);
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.linear, 0.50F, 2.0f);
    se.addEffect(pulse);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(14, 9, iapRewards.get(8));
    e.addChild(new SpriteEffect("ui/hs/s14A", "s14A_h2"));
    se = new SpriteEffect("ui/hs/s14B", "s14B_h1");
    spin = new SpinEffect(0.25f);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s14C", "ui/hs/s14C", 5.4810004F);
    spin = new SpinEffect(0.25f);
    se.addEffect(spin);
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.linear, 0.5f, 1.0f);
    se.addEffect(pulse);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(8, 10, iapRewards.get(9));
    se = new SpriteEffect("ui/hs/s8A", "s8A_h2", 6.8293266F);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s8B", "s8B_h1");
    spin = new SpinEffect(1.2f);
    se.addEffect(spin);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(11, 11, achievements.get(7));
    se = new SpriteEffect("ui/hs/s11A", "s11A_h2", 3.8257384F);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s11B", "s11B_h1");
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(4, 12, iapRewards.get(10));
    se = new SpriteEffect("ui/hs/s4A", "s4A_h1", 8.2215F);
    spin = new SpinEffect(0.5f, false);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s4B", "s4B_h2");
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(13, 13, iapRewards.get(11));
    e.addChild(new SpriteEffect("ui/hs/s13A", "s13A_h1"));
    se = new SpriteEffect("ui/hs/s13B", "s13B_h2", 8.2215F);
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.fade, -0.40f, 2.4f);
    se.addEffect(pulse);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s13C", "ui/hs/s13C");
    spin = new SpinEffect(0.25f, Easing.ease, 360.0F);
    se.addEffect(spin);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(10, 14, achievements.get(8));
    se = new SpriteEffect("ui/hs/s10A", "s10A_h1");
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s10B", "s10B_h2");
    spin = new SpinEffect(2, false);
    se.addEffect(spin);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(15, 15, iapRewards.get(12));
    e.addChild(new SpriteEffect("ui/hs/s15A", "s15A_h1"));
    se = new SpriteEffect("ui/hs/s15B", "s15B_h2", 9.4711685F);
    spin = new SpinEffect(1.12f, true);
    se.addEffect(spin);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(17, 16, iapRewards.get(13));
    se = new SpriteEffect("ui/cmn/circle", "circle_h2");
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.linear, -0.14f, 1f);
    se.addEffect(pulse);
    e.addChild(se);
    e.addChild(new SpriteEffect("ui/cmn/centerGlow", "ui/cmn/centerGlow"));
    se2 = new SpriteEffect("ui/hs/s17B", "s17B_h1", 13.033819f);
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.linear, -0.14f, 1f);
    se2.addEffect(pulse);
    e.addChild(se2);
    skinSlots.add(e);

    e = new CircleNode(18, 17, achievements.get(9));
    se = new SpriteEffect(false, "ui/hs/s18A", "s18A_h1", 20.790003F);
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.linear, -0.25F, 2f);
    se.addEffect(pulse);
    spin = new SpinEffect(0.5f, false);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s18A", "s18A_h2");
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s18B", "s18B_h1");
    spin = new SpinEffect(0.25f);
    se.addEffect(spin);
    e.addChild(se);
    e.addChild(new SpriteEffect("ui/hs/s18C", "ui/hs/s18C"));
    skinSlots.add(e);

    e = new CircleNode(16, 18, iapRewards.get(14));
    se = new SpriteEffect(false, "ui/hs/s16A", "s16A_h3", 14.616001F);
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s16B", "s16B_h1");
    spin = new SpinEffect(0.5f);
    se.addEffect(spin);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(19, 19, iapRewards.get(15));
    se = new SpriteEffect(false, "ui/hs/s19A", "ui/hs/s19A", 13.209211F);
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s19B", "s19B_h1");
    spin = new SpinEffect(1, com.badlogic.gdx.math.Interpolation.exp10, 360.0F);
    se.addEffect(spin);
    e.addChild(se);
    e.addChild(new SpriteEffect("ui/hs/s19C", "s19C_h2"));
    skinSlots.add(e);

    e = new CircleNode(20, 20, iapRewards.get(16));
    se = new SpriteEffect("ui/hs/s20A", "ui/hs/s20A");
    ColorCycleEffect cycle = new ColorCycleEffect(2.0f, com.badlogic.gdx.graphics.Color.BLUE,
        com.badlogic.gdx.graphics.Color.CYAN, com.badlogic.gdx.graphics.Color.GREEN, com.badlogic.gdx.graphics.Color.YELLOW,
        com.badlogic.gdx.graphics.Color.ORANGE, com.badlogic.gdx.graphics.Color.RED, com.badlogic.gdx.graphics.Color.PURPLE);
    se.addEffect(cycle);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s20B", "s20B_h1");
    shake = new ShakeEffect();
    se.addEffect(shake);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(21, 21, achievements.get(10));
    se = new SpriteEffect(false, "ui/hs/s21A", "s21A_h3", 14.616001F);
    spin = new SpinEffect(0.64f, Easing.step, 15.0F);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s21B", "ui/hs/s21B");
    spin = new SpinEffect(0.24f);
    se.addEffect(spin);
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.linear, -0.42f, 4.0f);
    se.addEffect(pulse);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s21C", "s21C_h1");
    spin = new SpinEffect(0.24f);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s21D", "ui/hs/s21D");
    pulse = new PulseEffect(com.badlogic.gdx.math.Interpolation.circle, -0.42f, 2.0f);
    se.addEffect(pulse);
    e.addChild(se);
    skinSlots.add(e);

    e = new CircleNode(22, 22, iapRewards.get(17));
    // The same three colors are written into emitters 0, 1 and 2 of the hs22 effect and also drive
    // the color cycle on s22D, so the particles and that sprite share one palette.
    final com.badlogic.gdx.graphics.Color[] extraColors = {com.badlogic.gdx.graphics.Colors.get("AZURE"),
        com.badlogic.gdx.graphics.Color.PURPLE, com.badlogic.gdx.graphics.Color.PINK};
    com.badlogic.gdx.graphics.g2d.ParticleEffect effectSet =
        assetManager.get("pEffects/hs22.p", com.badlogic.gdx.graphics.g2d.ParticleEffect.class);
    ColorSwatch.writeRgbToVertices(effectSet.getEmitters().get(0), extraColors[0]);
    ColorSwatch.writeRgbToVertices(effectSet.getEmitters().get(1), extraColors[1]);
    ColorSwatch.writeRgbToVertices(effectSet.getEmitters().get(2), extraColors[2]);
    e.addChild(new TintEffect(effectSet));
    se = new SpriteEffect("ui/hs/s22A", "s22A_h3");
    spin = new SpinEffect(0.12F, false);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s22B", "s22B_h1");
    spin = new SpinEffect(0.12F);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s22C", "s22C_h2");
    spin = new SpinEffect(0.12F);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s22D", "ui/hs/s22D", 5.80986F);
    cycle = new ColorCycleEffect(2.0f, extraColors);
    se.addEffect(cycle);
    e.addChild(se);
    e.addChild(new SpriteEffect("ui/hs/s22E", "ui/hs/s22E", 5.80986F));
    skinSlots.add(e);

    e = new CircleNode(23, 23, iapRewards.get(18));
    se = new SpriteEffect(false, "ui/hs/s23A", "s23A_h3", 15.116598F);
    spin = new SpinEffect(7.5F, com.badlogic.gdx.math.Interpolation.circle, -7200);
    se.addEffect(spin);
    e.addChild(se);
    e.addChild(new SpriteEffect("ui/hs/s23B", "ui/hs/s23B", 1.9183501F));
    e.addChild(new SpriteEffect("ui/hs/s23C", "s23C_h1"));
    se = new SpriteEffect("ui/hs/s23D", "s23D_h2");
    spin = new SpinEffect(7.5F, com.badlogic.gdx.math.Interpolation.circle, -3600);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s23E", "s23E_h1");
    spin = new SpinEffect(7.5F, com.badlogic.gdx.math.Interpolation.circle, 7200);
    se.addEffect(spin);
    e.addChild(se);
    se = new SpriteEffect("ui/hs/s23F", "ui/hs/s23F", 18.854641F);
    // The cycle lasts half the duration that SpinEffect.computeDuration gives for the 7.5 and 7200
    // spin used above.
    cycle = new ColorCycleEffect(SpinEffect.computeDuration(7.5F, 7200) * 0.5F,
        com.badlogic.gdx.graphics.Colors.get("T_WHITE_0"), com.badlogic.gdx.graphics.Color.WHITE);
    se.addEffect(cycle);
    e.addChild(se);
    skinSlots.add(e);

    // The copy is made before sorting, so skinSlots keeps its build order.
    skinRegistry.addAll(skinSlots);
    Sort.instance().sort(skinRegistry, new CircleNode.IndexComparator());
  }

  /** Same as {@link #setSkin}. */
  public final void attach(CircleNode skin) {
    setSkin(skin);
  }

  /**
   * Selecting the current skin does nothing, and skin must be non-null. A skin whose parent state
   * is inactive is only logged, not refused. Children whose isUnlocked is false get load(assets)
   * first. The node then takes the selected swatch and lays itself out on this hero, and its order
   * is stored in scoreBoard.persistence.bestCount.
   */
  public final void setSkin(CircleNode skin) {
    if (this.skin == skin) {
      return;
    }
    StateListener state = skin.getParent();
    if (state != null && !state.isActive()) {
      com.badlogic.gdx.Gdx.app.log("Hero", "Hero.setSkin() with locked skin " + skin.order);
    }
    this.skin = skin;
    Assets assets = context.assets;
    for (HeroSkin child : skin.children) {
      if (!child.isUnlocked()) {
        child.load(assets);
      }
    }
    skin.applyState(context.selectedSwatch);
    skin.applyLayout(this);
    context.scoreBoard.persistence.bestCount = skin.order;
  }

  /**
   * Binds the level that receives events and charge counts, re-arms the finish-line event and
   * unpauses; angle and position are left for reset.
   */
  public final void setLevel(LevelData parent) {
    this.parent = parent;
    this.warned = false;
    this.paused = false;
  }

  /** Same as {@link #attach}. */
  public final void applyColors(ColorSwatch swatch) {
    attach(swatch);
  }

  /**
   * skin may still be null before the first setSkin, so in that case only the glows are colored.
   * setPackedColor returns the swatch, which lets the calls chain: extraColorH goes to centerGlow
   * and extraColorI to linkGlow.
   */
  @Override public final void attach(ColorSwatch swatch) {
    if (skin != null) {
      skin.applyState(swatch);
    }
    swatch.setPackedColor(swatch.extraColorH).applyToSprite(centerGlow)
        .setPackedColor(swatch.extraColorI).applyToSprite(linkGlow);
  }

  /**
   * true paints centerGlow and circleGlow scarlet. false returns circleGlow to white and restores
   * centerGlow to the swatch's extraColorH, as attach does, but leaves centerGlow unchanged when
   * no swatch is selected.
   */
  public final void setGlowActive(boolean newState) {
    if (newState) {
      centerGlow.setColor(com.badlogic.gdx.graphics.Color.SCARLET);
      circleGlow.setColor(com.badlogic.gdx.graphics.Color.SCARLET);
    } else {
      ColorSwatch swatch = context.selectedSwatch;
      if (swatch != null) {
        swatch.setPackedColor(swatch.extraColorH).applyToSprite(centerGlow);
      }
      circleGlow.setColor(com.badlogic.gdx.graphics.Color.WHITE);
    }
  }

  public final void update(float dt) {
    // Particles keep running while paused so pickup bursts can finish.
    for (com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect effect : particles) {
      effect.update(dt);
    }
    if (paused) {
      return;
    }

    // Event 10 fires once per level, the first time right passes finishLineY. setLevel and reset
    // re-arm it.
    if (!warned && right > parent.finishLineY) {
      warned = true;
      parent.fireEvent(10);
    }
    // At the reset speed of -95.2381 and a dt of 1/60, angle drops about 1.59 degrees per frame,
    // which makes a full turn in about 3.78 s.
    angle += (angularSpeed * dt);
    updatePosition();
    // The position is refreshed before the skin and pulse use it this frame.
    skin.updatePosition(dt, posX, posY, angle);
    pulse.update(dt);
  }

  /**
   * Places the hero on a circle of radius margin around the orbit center: at angle 90, cos 0 and
   * sin 1 give (orbit.x, orbit.y + margin). left and right then hold the lower and upper y of the
   * hero's extent, so posY 100 gives 93.7 and 106.3.
   */
  public final void updatePosition() {
    float cos = com.badlogic.gdx.math.MathUtils.cosDeg(angle);
    float sin = com.badlogic.gdx.math.MathUtils.sinDeg(angle);
    float margin = orbit.margin;
    this.posX = orbit.x + cos * margin;
    this.posY = orbit.y + margin * sin;

    this.left = this.posY - this.halfHeight;
    this.right = this.posY + this.halfHeight;
    // Keeps the link's bottom on the orbit center while its x stays where the constructor set it;
    // a rotation of angle - 90 points the bar straight up at angle 90.
    this.linkGlow.setY(orbit.y);
    this.linkGlow.setRotation(angle - 90.0f);
    this.centerGlow.setCenter(posX, posY);
    this.circleGlow.setCenter(posX, posY);
  }

  @Override public final void render(SpriteBatch batch, boolean active) {
    // Pooled effects whose emitters have all completed go back to the pool
    for (int i = 0; i < particles.size;) {
      com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect next = particles.get(i);
      int emitterCount = next.getEmitters().size;
      boolean complete = true;
      for (int k = 0; k < emitterCount; k++) {
        com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter = next.getEmitters().get(k);
        if (!emitter.isComplete()) {
          complete = false;
          break;
        }
      }
      // i advances only when the effect is kept, because removeIndex shifts the next effect into
      // slot i.
      if (complete) {
        next.free();
        particles.removeIndex(i);
      } else {
        next.draw(batch);
        ++i;
      }
    }
    if (paused) {
      return;
    }
    // Layers stack as centerGlow, the skin's back layers, circleGlow, then the skin's front
    // layers.
    centerGlow.draw(batch);
    skin.drawBack(batch);
    circleGlow.draw(batch);
    skin.drawFront(batch);
  }

  /**
   * Debug view: a 20-unit cross at the center and a circle of radius halfHeight.
   */
  @Override public final void drawShapes(ShapeRenderer shapes) {
    shapes.line(posX - 10.0f, posY, posX + 10.0f, posY);
    shapes.line(posX, posY - 10.0f, posX, posY + 10.0f);
    shapes.circle(posX, posY, halfHeight);
  }

  /**
   * Flips the direction of travel and calls reset on every layer of the current skin.
   */
  public final void reverse() {
    angularSpeed = (0 - angularSpeed);
    for (HeroSkin skin : skin.children) {
      skin.reset();
    }
  }

  /**
   * startFrame acts as the level's charge count here. With a charge left, one is spent, event 0
   * fires and the hero reverses. With none, event 9 fires unless paused, and nothing reverses. For
   * example, startFrame 1 becomes 0 with a reversal, and the next call only fires event 9. The
   * method does nothing before setLevel.
   */
  public final void consumeCharge() {
    if (this.parent == null) {
      return;
    }

    LevelData parent = this.parent;
    boolean consume;
    if (parent.startFrame <= 0) {
      consume = false;
    } else {
      consume = true;
      parent.startFrame--;
      parent.fireEvent(0);
    }
    if (consume) {
      reverse();
    } else if (!paused) {
      parent.fireEvent(9);
    }
  }

  /**
   * Each pickup adds 3 charges, fires event 1 and starts a pooled burst at the spike's center,
   * which render draws until it completes. setLevel must come first, since parent is read
   * directly.
   */
  public final void collectCharge(ChargeSpike charge) {
    LevelData parent = this.parent;
    parent.startFrame += 3;
    parent.fireEvent(1);

    com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect lightning = particlePool.obtain();
    lightning.setPosition(charge.centerX, charge.centerY);
    particles.add(lightning);
  }

  /**
   * Shared by GlowPulse and reset: progress becomes the alpha of circleGlow and linkGlow
   * (centerGlow is untouched) and is passed to update on each unlocked skin layer.
   */
  final void animate(float progress) {
    circleGlow.setAlpha(progress);
    linkGlow.setAlpha(progress);
    for (HeroSkin skin : skin.children) {
      if (skin.isUnlocked()) {
        skin.update(progress);
      }
    }
  }

  /**
   * Puts the hero at the top of the orbit with angular speed -95.2381, re-arms the finish event,
   * unpauses, and lays the skin out at the new position.
   */
  public final void reset() {
    this.angle = 90.0F;
    this.angularSpeed = -95.2381F;
    this.warned = false;
    this.paused = false;
    updatePosition();
    skin.applyLayout(this);
    // Unlike render, this frees every effect whether it has finished or not, then empties the list
    // so none is freed twice.
    for (com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect effect : particles) {
      effect.free();
    }
    particles.clear();
    spent = false;
    // Glow color, the pulse flag and alphas return to idle; setProgress(1) applies only to a pulse
    // that is not stopped, while animate(1) restores full alpha either way.
    setGlowActive(false);
    pulse.glowing = false;
    if (!pulse.stopped) {
      pulse.setProgress(1.0f);
    }
    animate(1.0f);
  }

  /**
   * A one-shot action of 2.8 s that drives animate: start marks glowing, apply flickers the alpha,
   * and onComplete restores full alpha.
   */
  public static final class GlowPulse extends InterpolatedAction {

    Hero hero;
    public boolean glowing;

    GlowPulse(Hero hero) {
      setDuration(2.8F);
      looping = false;
      setInterpolation(com.badlogic.gdx.math.Interpolation.linear);
      this.hero = hero;
    }

    @Override public void start() {
      super.start();
      this.glowing = true;
    }

    @Override protected void apply(float oldProgress, float newProgress) {
      // Maps progress into [0, 1) four times over the pulse: 0.1 gives 0.4, 0.25 gives 0, and
      // 1.0 gives 0.
      final float cycle = 4.0f * (newProgress % 0.25f);
      hero.animate(cycle);
    }

    @Override protected void onComplete() {
      this.glowing = false;
      hero.animate(1.0f);
    }
  }
}
