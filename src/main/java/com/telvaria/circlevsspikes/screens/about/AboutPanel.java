/*
 * Builds the about screen's panel as a scene2d table, laid out from top to bottom: a brand button,
 * two social buttons side by side, a composer row, a scrolling numbered list of the music tracks,
 * a thanks label and a libgdx button. Its four labels start with no text; onBundleLoaded fills
 * them from the translation bundle, so it must run after the constructor and again whenever the
 * language changes. Every button gets the same click listener plus its own ChangeListener, which
 * opens a web page through Gdx.net.openURI.
 */
package com.telvaria.circlevsspikes.screens.about;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StringBuilder;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;
import com.telvaria.circlevsspikes.scroll.ScrollGrid.FixedScrollGrid;

/** Information panel. Contains links to social media profiles,
 *  the composer, the music track list and the libgdx website. */
public final class AboutPanel extends ScreenWidgets {

  //<editor-fold desc="Instance fields" >

  /** Translatable label referencing to the developer. */
  private Label developedByLabel;

  /** Translatable label referencing to composer music by. */
  private Label musicLabel;

  /** Translatable label referencing to special thanks people. */
  private Label thanksLabel;

  /** Translatable label referencing to libgdx powering the game. */
  private Label poweredByLabel;

  /** Button holding the developer label. */
  private com.badlogic.gdx.scenes.scene2d.ui.Button brandButton;

  //</editor-fold>

  /** Create information panel for about screen. */
  AboutPanel(GameContext context) {
    // The layout values used below, such as padding, the gap sizes and the screen sizes, are
    // inherited rather than declared here, so the superclass must be set up first.
    super(context);

    final Skin skin;

    skin = context.assets.skin;

    top();
    padTop(padding * 2.2f);
    // Rows default to spanning two columns, so a single widget fills the row's width; only the
    // social buttons override this with colspan(1) to share their row.
    defaults().colspan(2).spaceBottom(mediumGap);

    final EventListener click;

    // One listener instance is shared by every button in the panel.
    click = context.createClickListener(29);

    // The label is created empty and gets its text only in onBundleLoaded.
    developedByLabel = ScreenWidgets.createLabel(skin, 1, null);

    brandButton = new com.badlogic.gdx.scenes.scene2d.ui.Button(skin);
    brandButton.addListener(click);
    brandButton.addListener(new WebsiteListener());
    brandButton.add(developedByLabel).pad(smallGap);
    add(brandButton);

    row();

    final float socialSize;

    socialSize = 0.61f * RoundImageButton.smallSize;

    com.badlogic.gdx.scenes.scene2d.ui.Button facebookButton;

    facebookButton = new com.badlogic.gdx.scenes.scene2d.ui.Button(skin, "facebook");
    facebookButton.addListener(click);
    facebookButton.addListener(new FacebookListener());

    com.badlogic.gdx.scenes.scene2d.ui.Button twitterButton;

    twitterButton = new com.badlogic.gdx.scenes.scene2d.ui.Button(skin, "twitter");
    twitterButton.addListener(click);
    twitterButton.addListener(new TwitterListener());

    add(facebookButton).colspan(1).size(socialSize);
    add(twitterButton).colspan(1).size(socialSize);

    row();

    musicLabel = ScreenWidgets.createLabel(skin, 1, null);

    com.badlogic.gdx.scenes.scene2d.ui.Button soundcloudButton;

    soundcloudButton = new com.badlogic.gdx.scenes.scene2d.ui.Button(skin);
    soundcloudButton.addListener(click);
    soundcloudButton.addListener(new SoundCloudListener());

    final Image soundcloudImage;
    final float soundcloudWidth, soundcloudHeight;

    // The height keeps the logo's aspect ratio; for a screenWidth of 1000 the logo is 420 by 86.1.
    soundcloudWidth   = 0.42f * screenWidth;
    soundcloudHeight  = 0.205f * soundcloudWidth;
    soundcloudImage   = new Image(skin, "ui/composerLogo");
    // Touches on the image are disabled so they fall through to the button that holds it.
    soundcloudImage.setTouchable(Touchable.disabled);
    soundcloudButton
        .add(soundcloudImage)
        .size(soundcloudWidth, soundcloudHeight);

    final Table composerTable;

    composerTable = new Table();
    composerTable
        .add(musicLabel)
        .spaceRight(smallGap);
    composerTable.add(soundcloudButton);
    add(composerTable)
        .spaceTop(largeGap * 2.40f)
        .spaceBottom(mediumGap * 0.25f);

    row();

    final FixedScrollGrid scroll;

    scroll = new FixedScrollGrid(4);

    final float scrollWidth, scrollHeight;
    final float itemWidth, itemHeight;

    // For a 1000 by 2000 screen the grid is 940 by 560 and each entry is 827.2 wide.
    scrollWidth   = 0.94f * screenWidth;
    scrollHeight  = 0.28f * screenHeight;
    itemWidth     = 0.88f * scrollWidth;
    itemHeight    = buttonSmall;
    scroll.setCellSize(itemWidth, itemHeight);
    scroll.setSize(scrollWidth, scrollHeight);
    scroll.setBackground(skin.getDrawable("grayBig_u1"), com.badlogic.gdx.graphics.Color.WHITE);

    final ObjectMap<com.badlogic.gdx.audio.Music, String> trackNames;
    // The raw Array type is why each element is cast to Music in the loop.
    final Array tracks;
    final int nTracks;

    tracks    = context.audioManager.tracks;
    nTracks   = tracks.size;
    trackNames = context.audioManager.trackNames;

    com.badlogic.gdx.audio.Music currentTrack;

    for(int i = 0; i < nTracks;) {

      currentTrack = (com.badlogic.gdx.audio.Music) tracks.get(i);

      UnderlinedLabel underlinedLabel;

      underlinedLabel = new UnderlinedLabel(skin);

      underlinedLabel.setSize(itemWidth, itemHeight);
      underlinedLabel.setUnderlineWidth(itemWidth);
      // left
      underlinedLabel.setAlignment(8);

      // The name is looked up by the Music instance itself, so it only resolves if the audio
      // manager registered that same object in trackNames.
      final String trackName = trackNames.get(currentTrack);

      // Numbered entry with the track name highlighted
      final StringBuilder text = underlinedLabel.getText();
      // The label's own text builder is edited in place instead of calling setText, so it has to
      // be cleared first.
      text.setLength(0);
      text.append(++i);
      // Colour markup tags wrap only the name, and the closing [] restores the previous colour for
      // anything drawn after it.
      text.append(". [LIGHT_GREEN]");
      text.append(trackName);
      text.append("[]");
      // The layout is invalidated by hand because changing the builder directly does not tell the
      // label that its text changed.
      underlinedLabel.invalidateHierarchy();
      scroll.addActor(underlinedLabel);
    }

    add(scroll);

    row();

    thanksLabel = ScreenWidgets.createLabel(skin, 1, null);
    // expandY makes this row take the spare vertical space, which pushes the libgdx button to the
    // bottom.
    add(thanksLabel).expandY().center();

    row();

    poweredByLabel = ScreenWidgets.createLabel(skin, 1, null);

    com.badlogic.gdx.scenes.scene2d.ui.Button libgdxButton;

    libgdxButton = new com.badlogic.gdx.scenes.scene2d.ui.Button(skin);
    libgdxButton.add(poweredByLabel).spaceBottom(mediumGap);
    libgdxButton.row();

    final Image libgdxImage;

    libgdxImage = new Image(skin, "ui/libGdx");
    libgdxImage.setTouchable(Touchable.disabled);
    // maxSize caps the logo so it stays within a fraction of the screen in each direction.
    libgdxButton
        .add(libgdxImage)
        .maxSize(0.31f * screenWidth, 0.031f * screenHeight);
    libgdxButton.addListener(new LibgdxListener());
    libgdxButton.addListener(click);
    add(libgdxButton).expandY().bottom();

    row();

    // Validating here computes the sizes before the pulse effects are attached.
    validate();

    pulse(brandButton, 0.064f, 1.10f, 0.1f);
    pulse(soundcloudButton, 0.064f, 1.10f, 0.1f);
  }

  @Override
  public final void onBundleLoaded(I18NBundle bundle) {

    // Each label is looked up by key, so a key missing from the bundle shows up as missing text.
    developedByLabel.setText(bundle.get("developedByDev"));
    musicLabel.setText(bundle.get("musicBy"));
    thanksLabel.setText(bundle.get("specialThanks"));
    poweredByLabel.setText(bundle.get("poweredBy"));
    // Validating again after the text changes gives the brand button its final size, and the
    // centered origin set next depends on that size.
    validate();

    // Now that everything is in place
    // It's safe to set the origin (center)
    brandButton.setOrigin(1);
  }

  // <editor-fold desc="Internal clicked listeners">

  /** Open brand website. */
  private static final class WebsiteListener
      extends ChangeListener {

    /**
     * ChangeListener fires when the button reports a change, which happens on a completed click,
     * so the page opens in the system browser at that moment.
     */
    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      Gdx.net.openURI("https://studio.example");
    }
  }

  /** Open brand official facebook page. */
  private static final class FacebookListener
      extends ChangeListener {

    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      Gdx.net.openURI(
          "https://www.facebook.com/examplestudio");
    }
  }

  /** Open brand official twitter page. */
  private static final class TwitterListener
      extends ChangeListener {

    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      Gdx.net.openURI("https://twitter.com/examplestudio");
    }
  }

  /** Open music composer soundcloud page. */
  private static final class SoundCloudListener
      extends ChangeListener {

    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      Gdx.net.openURI("https://soundcloud.com/examplecomposer");
    }
  }

  /** Open the official libgdx website. */
  private static final class LibgdxListener
      extends ChangeListener {

    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      Gdx.net
          .openURI("https://libgdx.badlogicgames.com/");
    }
  }

  // </editor-fold>
}
