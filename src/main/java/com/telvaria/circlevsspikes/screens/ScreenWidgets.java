/*
 * Shared base for screen layouts, plus static helpers for labels, widgets and looping scene2d
 * actions. A static block fixes a virtual 90 by 160 layout scaled to the device once, when the
 * class loads, so Gdx.graphics must already exist. Every size here derives from that layout.
 * Instances are Tables sized to it, and the helpers build labels, sliders, checkboxes, HUD cells
 * and hints, or attach forever-repeating scale, alpha or rotation actions. Text helpers overwrite
 * a label's own StringBuilder in place and then invalidate the layout.
 */
package com.telvaria.circlevsspikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.StringBuilder;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.actions.TimedAction;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;

public abstract class ScreenWidgets extends Table implements LanguageManager.BundleListener {
  public static final int screenWidth, screenHeight;
  protected static final float labelPad;
  public static final float padding, smallGap, mediumGap, largeGap;
  public static final float unitScale;
  public static final float buttonSize, buttonInner, buttonSmall;

  static {
    float screenW = Gdx.graphics.getWidth();
    float screenH = Gdx.graphics.getHeight();
    float base = 160f;
    // fit a 90x160 layout into the screen
    float scale = screenH / screenW > 16/9f ? screenW / 90f
                                            : screenH / base;

    // Scale fits the width when the screen is taller than 16:9 and the height otherwise. For
    // example, 1080x2400 has ratio 2.22, so scale is 1080/90 = 12 and the layout is 1080x1920;
    // 1200x1920 has ratio 1.6, so scale is 1920/160 = 12, again 1080x1920.
    screenWidth = com.badlogic.gdx.math.MathUtils.roundPositive(90f * scale);
    screenHeight = com.badlogic.gdx.math.MathUtils.roundPositive(base * scale);
    // Pixels per layout unit, 12 in the example above.
    unitScale = screenWidth / 90f;

    // With screenWidth 1080: padding 129.6, smallGap about 16.85, mediumGap 22.91, largeGap 42.62;
    // buttonSize 135, buttonInner 133.65, buttonSmall about 109.59.
    padding = screenWidth * 0.12f;
    smallGap = padding * 0.13f;
    mediumGap = smallGap * 1.36f;
    largeGap = mediumGap * 1.86f;

    labelPad = padding + RoundImageButton.smallSize * 0.38f;
    buttonSize = screenWidth / 8f;
    buttonInner = buttonSize * 0.99f;
    buttonSmall = buttonInner * 0.82f;
  }

  protected final GameContext game;

  protected ScreenWidgets(GameContext gc) {
    game = gc;

    // Transform stays off so the table draws without a matrix change; pulse turns it on when it
    // must scale a Group.
    setTransform(false);
    setSize(screenWidth, screenHeight);
    setPosition(0, 0);

    // Subtracting a negative adds, so the pad on all four sides is padding minus 0.4 of smallSize.
    pad(padding - RoundImageButton.smallSize * -0.1f - RoundImageButton.smallSize / 2f);
  }

  public static Label createLabel(Skin skin, int position, com.badlogic.gdx.graphics.Color color) { return createNamedLabel(skin, "default", position, color); }
  public static Label createNamedLabel(Skin skin, String style, int position, com.badlogic.gdx.graphics.Color color) {
    Label label = new Label(null, skin, style);
    // Labels ignore touches so input reaches what lies under them; a null color keeps the style's
    // color.
    label.setTouchable(Touchable.disabled);
    label.setAlignment(position);
    if (color != null) label.setColor(color);
    return label;
  }

  public static MessageOverlay.ItemCell createChargeBubble(MessageOverlay moverlay, Skin skin) {
    MessageOverlay.ItemCell cell = moverlay.createItemCell();

    cell.icon.setup(skin.getDrawable("ui/charge"), com.badlogic.gdx.graphics.Colors.get("LIGHT_PURPLE"), screenWidth * 0.041f, 2.5f);
    // Align 2 is top, so the cell's top centre sits 0.32 padding below the layout top.
    cell.setPosition(ScreenWidgets.screenWidth / 2, ScreenWidgets.screenHeight - ScreenWidgets.padding * 0.32f, 2);

    Label l = createLabel(skin, 1, null);
    // The 3 is appended as text, giving "+3"; alpha 0 keeps the label hidden until an alpha action
    // raises it.
    setLabelText(l, "+", 3);
    l.setColor(0.8f, 0.77f, 1f, 0);

    cell.top();
    cell.row();
    // After row, the label starts a new row, spanning three columns and expanding horizontally.
    cell.defaults().colspan(3).expandX();
    cell.add(l);

    return cell;
  }

  public static Slider createSlider(Skin skin) {
    Slider slider = new Slider(0f, 1f, 0.01f, false, skin);
    // Drawable positions are not rounded to whole pixels; the height follows the knob's minimum
    // height.
    slider.setRound(false);
    slider.setSize(screenWidth * 0.4f, slider.getStyle().knob.getMinHeight());
    return slider;
  }

  public final ImageButton createCheckBox(Skin skin) {
    ImageButton cb = new ImageButton(skin, "checkBox");
    cb.addListener(game.listener(29));
    // The inner image is untouchable so taps reach the button and its listener.
    cb.getImage().setTouchable(Touchable.disabled);
    return cb;
  }

  // actions
  public static void bounceIn(com.badlogic.gdx.scenes.scene2d.Actor actor) { pulse(actor, 0.1f, 0.75f, 0.15f); }
  public static void shake(com.badlogic.gdx.scenes.scene2d.Actor actor) { pulse(actor, 0.032f, 0f, 0.75f); }
  public static void wobble(com.badlogic.gdx.scenes.scene2d.Actor actor) { pulse(actor, 0.120000005F, 0f, 0.5f); }

  public static void pulse(com.badlogic.gdx.scenes.scene2d.Actor actor, float power, float delay, float speed) {
    // A Group only renders scaling with transform on; origin align 1 centres the scale.
    if (actor instanceof Group) ((Group) actor).setTransform(true);
    actor.setOrigin(1);

    // A zero delay drops the delay action. Each cycle scales up by power over speed seconds and
    // back by the same amount, so the actor returns to its starting scale. For example, bounceIn
    // waits 0.75 s, grows by 0.1 in 0.15 s and shrinks in 0.15 s, a 1.05 s cycle.
    if (com.badlogic.gdx.math.MathUtils.isZero(delay)) {
      ScaleByAction sa = Actions.scaleBy(power, power, speed, null); ScaleByAction sb = Actions.scaleBy(-power, -power, speed, null);
      actor.addAction(Actions.forever(Actions.sequence(sa, sb)));

    } else {
      DelayAction sp = Actions.delay(delay); ScaleByAction sa = Actions.scaleBy(power, power, speed, null); ScaleByAction sb = Actions.scaleBy(-power, -power, speed, null);
      actor.addAction(Actions.forever(Actions.sequence(sp, sa, sb)));

    }
  }

  public static void fadeInOut(com.badlogic.gdx.scenes.scene2d.Actor actor, float speed, float pause) {
    // One cycle lasts 2 x speed + pause; the tap hint uses 0.5 and 1, a 2 s cycle that ends
    // invisible.
    actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, speed, null), Actions.alpha(0f, speed, null), Actions.delay(pause))));
  }

  public static void wiggle(com.badlogic.gdx.scenes.scene2d.Actor actor) {
    float x = RoundImageButton.smallSize * 0.06f;
    // The delay is drawn once per call, so each actor keeps its own fixed pause of 3 to 8 s
    // between rotations to plus and minus 0.06 of smallSize degrees.
    float r = com.badlogic.gdx.math.MathUtils.random(3f, 8f);

    DelayAction sp = Actions.delay(r);

    actor.addAction(Actions.forever(Actions.sequence(sp, Actions.rotateTo(x, 0.1f, null), Actions.rotateTo(-x, 0.1f, null))));

  }

  // labels
  public static UnderlinedLabel createHintLabel(Skin skin, float y) {
    UnderlinedLabel ulabel = new UnderlinedLabel(null, skin, "L");
    ulabel.setAlignment(1);
    ulabel.setLineWidth(screenWidth * 0.9f);
    // Align 1 centres the label on x and y; it blinks with 0.5 s fades and no pause.
    ulabel.setPosition(screenWidth / 2, y, 1);

    ulabel.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, 0.5f, null), Actions.alpha(0f, 0.5f, null))));
    return ulabel;
  }

  public static Image createTapHint(Skin skin) {
    Image img = new Image(skin, "ui/tap");
    img.setTouchable(Touchable.disabled);
    float w = screenWidth * 0.093f;
    // Height is 1.86 times width, and the centre sits at 75% across and 34% up.
    img.setSize(w, w * 1.86f);
    img.setPosition(screenWidth * 0.75f, screenHeight * 0.34f, 1);

    fadeInOut(img, 0.5f, 1f);
    return img;
  }

  /**
   * Relative to the font's own scale: a font with scaleY 0.5 and scale 2 gives font scale 1.
   */
  public static void setLabelScale(Label label, float scale) { label.setFontScale(label.getStyle().font.getData().scaleY * scale); }

  // message overlay cells.
  public static void popCell(MessageOverlay.ItemCell cell, int gain) {
    // The label dips to alpha 0.2 and back over 0.28 s while the value updates.
    cell.label.addAction(Actions.sequence(Actions.alpha(0.2f, 0.14f, null), Actions.alpha(1.0f, 0.14f, null)));
    cell.setValue(gain);
  }

  public static void popCellWithLabel(MessageOverlay.ItemCell cell, Label label, int gain) {
    cell.label.addAction(Actions.sequence(Actions.alpha(.5f, 0.2f, null), Actions.alpha(1.0f, 0.2f, null)));
    cell.setValue(gain);

    // Clearing first restarts the fade on repeated gains instead of stacking sequences.
    label.clearActions();
    label.addAction(Actions.sequence(Actions.alpha(1f, 0.2f, null), Actions.alpha(0f, 0.8f, null)));
  }

  public static void setLabelText(Label label, CharSequence text, int alignment) {
    StringBuilder s = label.getText();
    // The int is appended as decimal text, so ("+", 3) gives "+3". Editing the builder directly
    // does not relayout the label, hence invalidateHierarchy.
    s.setLength(0); s.append(text); s.append(alignment);
    label.invalidateHierarchy();
  }

  /** Same as setLabelAlignment. */
  public static void setNumberText(Label label, int number) { setLabelAlignment(label, number); }
  /** Same as setLabelText. */
  public static void setDeltaText(Label label, CharSequence text, int number) { setLabelText(label, text, number); }
  /** Same as setLabelScale. */
  public static void scaleText(Label label, float scale) { setLabelScale(label, scale); }
  /** Same as fadeInOut. */
  public static void pulse(com.badlogic.gdx.scenes.scene2d.Actor actor, float speed, float pause) { fadeInOut(actor, speed, pause); }
  /** Same as fadeInOut. */
  public static void blink(com.badlogic.gdx.scenes.scene2d.Actor actor, float speed, float pause) { fadeInOut(actor, speed, pause); }

  /** Same as setLabelText. */
  public static void setCountText(Label label, CharSequence text, int number) { setLabelText(label, text, number); }
  /** Same as setLabelText. */
  public static void insertIcons(Label label, CharSequence text, int number) { setLabelText(label, text, number); }
  /** Same as setLabelAlignment. */
  public static void setLevelText(Label label, int number) { setLabelAlignment(label, number); }
  /** Same as setLabelAlignment. */
  public static void setNumber(Label label, int number) { setLabelAlignment(label, number); }

  public static void setLabelAlignment(Label label, int alignment) {
    StringBuilder s = label.getText();
    // Replaces the text with the int alone, so 42 gives "42".
    s.setLength(0); s.append(alignment);
    label.invalidateHierarchy();
  }

  public static Label createLabel(Skin skin) { return createLabel(skin, 1, null); }
  /** Same as createLabel. */
  public static Label createButtonLabel(Skin skin) { return createLabel(skin); }

  /**
   * Same as onBundleLoaded.
   */
  public final void setBundle(com.badlogic.gdx.utils.I18NBundle bundle) { onBundleLoaded(bundle); }

  /**
   * Turns off the transform that pulse turns on for a Group.
   */
  public static final class DisableTransformTask implements Runnable {
    private Group group; public DisableTransformTask(Group group) { this.group = group; }
    @Override public final void run() { group.setTransform(false); }
  }

  public static class ActorToggle<T extends ScreenWidgets> extends TimedAction {
    protected T owner;
    public ActorToggle(T t) { super(0.75f, false); owner = t; }
    /**
     * Hides owner when started; onComplete shows it again.
     */
    @Override public final void start() { super.start(); owner.setVisible(false); }
    @Override public void onComplete() { owner.setVisible(true); }
  }
}
