/*
 * Builds the options panel of the settings screen: music and sound sliders, a column of round link
 * buttons, language, advanced and privacy buttons, and an advanced-settings table that is never
 * added to the panel and only appears inside a dialog. Most actions go to shared listeners fetched
 * from the context by numeric id, while the nested ChangeListener classes open dialogs through the
 * message overlay. Labels are created empty and get their text in onBundleLoaded. Sign-in state
 * drives the game-services row, the cloud sync checkbox and the delete-cloud-save button through
 * refreshGameServices, which runs on bundle load, on two stage events and on one settings change.
 */
package com.telvaria.circlevsspikes.settings;

import static com.telvaria.circlevsspikes.ui.LanguageManager.LANGUAGES;

import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.DialogTable;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.PooledButton;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.PooledLabel;
import com.telvaria.circlevsspikes.ui.LanguageManager.Language;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.achievements.LocalAchievement;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;

/**
 * Receives achievement and settings callbacks so the sign-in dependent widgets can be refreshed
 * while the panel exists.
 */
final class OptionsPanel extends ScreenWidgets implements AchievementManager.AchievementObserver, GameSettings.SettingsObserver {

	Slider musicSlider;
	private Label musicLabel;
	Slider soundsSlider;
	private Label soundsLabel;
	private Label howToPlayLabel;
	private RoundImageButton gameServicesButton;
	private Label gameServicesLabel;
	private Label rateLabel;
	private Label aboutUsLabel;
	private Label supportLabel;
	private Label languageLabel;
	private Label advancedLabel;
	private Label privacyLabel;
	ImageButton lowDetailCheckbox;
	private UnderlinedLabel lowDetailText;
	ImageButton autoRestartCheckbox;
	private Label autoRestartLabel;
	ImageButton notificationsCheckbox;
	private Label notificationsLabel;
	private Label restorePurchasesLabel;
	/**
	 * Kept as a field because refreshGameServices sets its checked state from outside the
	 * constructor.
	 */
	private ImageButton cloudSyncCheckbox;
	private UnderlinedLabel cloudSyncText;
	/**
	 * Its visibility follows sign-in state in refreshGameServices.
	 */
	private Button deleteCloudSaveButton;
	private UnderlinedLabel deleteCloudSaveText;
	private Label resetProgressLabel;

	OptionsPanel(GameContext context) {
		super(context);

		MessageOverlay overlay = context.overlay;
		Skin skin = context.assets.skin;
		// shared listeners from the context, by id
		EventListener soundListener = context.listener(29);
		EventListener hapticListener = context.listener(19);

		top();
		padTop(padding * 1.9f);
		defaults().expandX();

		// Each slider gets its own listener by id; the label above it is filled in later by
		// onBundleLoaded.
		musicSlider = createSlider(skin);
		musicSlider.addListener(context.listener(11));
		musicLabel = createLabel(skin, Align.bottom, null);

		soundsSlider = createSlider(skin);
		soundsSlider.addListener(context.listener(12));
		soundsLabel = createLabel(skin, Align.bottom, null);

		// The music slider's preferred size is reused for both label and slider cells, so the two
		// columns line up at the same width.
		float sliderWidth = musicSlider.getWidth();
		float sliderHeight = musicSlider.getHeight();
		add(musicLabel).width(sliderWidth);
		add(soundsLabel).width(sliderWidth);
		row().padTop(mediumGap);
		add(musicSlider).size(sliderWidth, sliderHeight);
		add(soundsSlider).size(sliderWidth, sliderHeight);
		row();

		RoundImageButton howToPlayButton = new RoundImageButton(skin, "questionMark");
		howToPlayButton.addListener(context.listener(7));
		howToPlayButton.addListener(soundListener);
		howToPlayButton.addListener(hapticListener);
		howToPlayLabel = createLabel(skin, Align.left, null);

		Table linksTable = new Table();
		// The padding is negative, so rows in the links table are pulled closer than their natural
		// height; with largeGap 20 each row gets -30 and the outer cell -15.
		float linksPadBottom = largeGap * -1.5f;
		add(linksTable).fillX().padTop(mediumGap).colspan(2).padBottom(linksPadBottom / 2f);
		row();
		linksTable.defaults().padBottom(linksPadBottom);
		// Column 0 holds the round icon buttons at a fixed size, and column 1 holds their labels,
		// left-aligned after a small gap.
		linksTable.columnDefaults(0).expand(false, false).size(RoundImageButton.smallSize);
		linksTable.columnDefaults(1).expandX().left().spaceLeft(smallGap);
		linksTable.add(howToPlayButton);
		linksTable.add(howToPlayLabel);
		linksTable.row();

		gameServicesButton = new RoundImageButton(skin, "gameServices");
		gameServicesButton.setColor(Colors.get("PLAY_GAMES"));
		gameServicesButton.addListener(context.listener(0));
		gameServicesButton.addListener(soundListener);
		// Without this, the setChecked calls in refreshGameServices would fire listener 0 as if
		// the user had tapped the button.
		gameServicesButton.setProgrammaticChangeEvents(false);
		gameServicesLabel = createLabel(skin, Align.left, null);

		linksTable.add(gameServicesButton);
		linksTable.add(gameServicesLabel);
		linksTable.row();

		RoundImageButton rateButton = new RoundImageButton(skin, "rate");
		rateButton.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
		rateButton.addListener(context.listener(2));
		rateButton.addListener(soundListener);
		rateLabel = createLabel(skin, Align.left, null);

		linksTable.add(rateButton);
		linksTable.add(rateLabel);
		linksTable.row();

		RoundImageButton aboutUsButton = new RoundImageButton(skin, "infoBig");
		aboutUsButton.addListener(context.listener(32));
		aboutUsButton.addListener(soundListener);
		aboutUsLabel = createLabel(skin, Align.left, null);

		linksTable.add(aboutUsButton);
		linksTable.add(aboutUsLabel);
		linksTable.row();

		RoundImageButton supportButton = new RoundImageButton(skin, "email");
		supportButton.setColor(Colors.get("AZURE"));
		supportButton.addListener(soundListener);
		supportButton.addListener(context.listener(31));
		supportLabel = createLabel(skin, Align.left, null);

		// The last link row drops the negative padding so the table does not overlap the language
		// button below it.
		linksTable.add(supportButton).padBottom(0f);
		linksTable.add(supportLabel).padBottom(0f);

		Button languageButton = new Button(skin);
		languageButton.addListener(new LanguageListener(context));
		languageButton.addListener(soundListener);
		languageButton.addListener(hapticListener);
		languageButton.add(new Image(skin, "ui/languageIcon")).maxSize(buttonInner * 0.6f).spaceRight(smallGap * 1.8f);
		languageLabel = createLabel(skin, Align.center, null);
		languageButton.add(languageLabel);
		// This default applies to every cell added to the panel after this point, which covers the
		// language, advanced and privacy buttons; with screenWidth 1000 each is at least 640 wide.
		defaults().minWidth(screenWidth * 0.64f);
		add(languageButton).colspan(2).expandY();
		row();

		Button advancedButton = new Button(skin);
		advancedButton.addListener(soundListener);
		advancedButton.addListener(hapticListener);
		// The table is filled below but never added to the panel; AdvancedListener holds this same
		// instance and places it inside a new dialog on each click.
		Table advancedTable = new Table();
		advancedButton.addListener(new AdvancedListener(advancedTable, overlay));
		advancedLabel = createLabel(skin, Align.center, null);
		advancedButton.add(advancedLabel);
		add(advancedButton).colspan(2).expandY();
		row();

		Button privacyButton = new Button(skin);
		privacyButton.addListener(soundListener);
		privacyButton.addListener(new PrivacyListener(overlay));
		privacyLabel = createLabel(skin, Align.center, null);
		privacyButton.add(privacyLabel);
		add(privacyButton).colspan(2).expandY();

		// Used as the underline width of the three UnderlinedLabels, so their underlines match
		// whatever the screen width is.
		float advancedTableWidth = screenWidth * 0.56f;
		advancedTable.defaults().padBottom(largeGap);
		// Column 0 holds the info buttons, column 1 the checkboxes or the start of wider buttons,
		// and column 2 the text, which stretches and aligns left.
		advancedTable.columnDefaults(0).size(buttonInner * 0.6f).spaceRight(smallGap * 1.5f);
		advancedTable.columnDefaults(1).spaceRight(smallGap);
		advancedTable.columnDefaults(2).expandX().left();

		Button lowDetailInfoButton = new Button(skin, "info");
		lowDetailInfoButton.setOrigin(Align.center);
		lowDetailInfoButton.addListener(new LowDetailListener(overlay));
		lowDetailInfoButton.addListener(soundListener);
		lowDetailInfoButton.addListener(hapticListener);
		lowDetailCheckbox = createCheckBox(skin);
		lowDetailCheckbox.addListener(context.listener(13));
		// Turning off programmatic events keeps code-driven changes to this checkbox from reaching
		// listener 13.
		lowDetailCheckbox.setProgrammaticChangeEvents(false);
		lowDetailText = new UnderlinedLabel(skin);
		lowDetailText.setAlignment(Align.left);
		lowDetailText.setUnderlineWidth(advancedTableWidth);

		advancedTable.add(lowDetailInfoButton);
		advancedTable.add(lowDetailCheckbox).size(buttonSmall);
		advancedTable.add(lowDetailText);
		advancedTable.row();

		// On desktop no auto-restart row is built and both of its fields stay null, which
		// onBundleLoaded has to check for.
		if (!context.deviceInfo.isDesktop()) {
			autoRestartCheckbox = createCheckBox(skin);
			autoRestartCheckbox.addListener(context.listener(30));
			autoRestartLabel = createLabel(skin, Align.left, null);

			// An empty cell fills the info-button column so the checkbox still lands in column 1.
			advancedTable.add();
			advancedTable.add(autoRestartCheckbox).size(buttonSmall);
			advancedTable.add(autoRestartLabel);
			advancedTable.row();
		}

		notificationsCheckbox = createCheckBox(skin);
		notificationsCheckbox.addListener(context.listener(34));
		notificationsLabel = createLabel(skin, Align.left, null);

		advancedTable.add();
		advancedTable.add(notificationsCheckbox).size(buttonSmall);
		advancedTable.add(notificationsLabel);
		advancedTable.row();

		Button restorePurchasesInfoButton = new Button(skin, "info");
		restorePurchasesInfoButton.addListener(soundListener);
		restorePurchasesInfoButton.addListener(hapticListener);
		restorePurchasesInfoButton.addListener(new RestorePurchasesListener(overlay));
		Button restorePurchasesButton = new Button(skin);
		restorePurchasesLabel = createLabel(skin, Align.center, null);
		restorePurchasesButton.add(restorePurchasesLabel);
		restorePurchasesButton.addListener(soundListener);
		restorePurchasesButton.addListener(context.listener(28));
		advancedTable.add(restorePurchasesInfoButton);
		// Spanning columns 1 and 2 lets the button fill the width that the checkbox and text use
		// in other rows.
		advancedTable.add(restorePurchasesButton).colspan(2).fillX();
		advancedTable.row();

		Button cloudSyncInfoButton = new Button(skin, "info");
		cloudSyncInfoButton.addListener(soundListener);
		cloudSyncInfoButton.addListener(hapticListener);
		cloudSyncInfoButton.addListener(new CloudSyncListener(overlay));
		cloudSyncCheckbox = createCheckBox(skin);
		cloudSyncCheckbox.addListener(context.listener(26));
		// refreshGameServices calls setChecked on this box; with programmatic events off, that
		// does not trigger listener 26.
		cloudSyncCheckbox.setProgrammaticChangeEvents(false);
		cloudSyncText = new UnderlinedLabel(skin);
		cloudSyncText.setAlignment(Align.left);
		cloudSyncText.setUnderlineWidth(advancedTableWidth);
		advancedTable.add(cloudSyncInfoButton);
		advancedTable.add(cloudSyncCheckbox).size(buttonSmall);
		advancedTable.add(cloudSyncText);
		advancedTable.row();

		deleteCloudSaveButton = new Button(skin);
		deleteCloudSaveText = new UnderlinedLabel(skin);
		deleteCloudSaveText.setAlignment(Align.center);
		deleteCloudSaveText.setUnderlineWidth(advancedTableWidth);
		deleteCloudSaveButton.add(deleteCloudSaveText);
		deleteCloudSaveButton.addListener(soundListener);
		deleteCloudSaveButton.addListener(context.listener(27));
		// No info button in this row, so an empty cell keeps the delete button under the restore
		// button.
		advancedTable.add();
		advancedTable.add(deleteCloudSaveButton).colspan(2).fillX();
		advancedTable.row();

		Button resetProgressInfoButton = new Button(skin, "info");
		resetProgressInfoButton.addListener(soundListener);
		resetProgressInfoButton.addListener(hapticListener);
		resetProgressInfoButton.addListener(new ResetProgressListener(overlay));
		Button resetProgressButton = new Button(skin);
		resetProgressLabel = createLabel(skin, Align.center, com.badlogic.gdx.graphics.Color.RED);
		resetProgressButton.add(resetProgressLabel);
		resetProgressButton.addListener(soundListener);
		resetProgressButton.addListener(context.listener(33));
		advancedTable.add(resetProgressInfoButton);
		advancedTable.add(resetProgressButton).colspan(2).fillX();
		// Clears bottom padding on the last row so the dialog spacer controls the gap below the
		// table.
		advancedTable.row().padBottom(0f);
	}

	/**
	 * Fills every label from the given bundle, including the game-services label, which
	 * refreshGameServices takes from the language manager's current bundle rather than from this
	 * parameter.
	 */
	@Override
	public final void onBundleLoaded(I18NBundle bundle) {

		musicLabel.setText(bundle.get("music"));
		soundsLabel.setText(bundle.get("sounds"));
		howToPlayLabel.setText(bundle.get("howToPlay"));
		refreshGameServices();
		rateLabel.setText(bundle.get("rate"));
		aboutUsLabel.setText(bundle.get("aboutUs"));
		supportLabel.setText(bundle.get("support"));
		languageLabel.setText(bundle.get("language"));
		advancedLabel.setText(bundle.get("advanced"));
		privacyLabel.setText(bundle.get("privacy"));
		lowDetailText.setText(bundle.get("lowDetail"));

		// Null on desktop, where the auto-restart row is never created.
		if (autoRestartLabel != null)
			autoRestartLabel.setText(bundle.get("autoRestart"));

		notificationsLabel.setText(bundle.get("notifications"));
		restorePurchasesLabel.setText(bundle.get("restorePurchases"));
		cloudSyncText.setText(bundle.get("cloudSync"));
		deleteCloudSaveText.setText(bundle.get("deleteCloudSave"));
		resetProgressLabel.setText(bundle.get("resetProgress"));
	}

	/**
	 * Sets the game-services label, the button's checked state, the cloud sync checkbox and the
	 * delete button's visibility from the achievement manager's sign-in state. The three checkable
	 * widgets with programmatic events turned off do not fire their listeners here.
	 */
	final void refreshGameServices() {

		I18NBundle bundle = game.languageManager.bundle;

		if (game.achievementManager.isSignedIn()) {
			gameServicesLabel.setText(bundle.get("signOutGames"));
			gameServicesButton.setChecked(true);
			// While signed in, the checkbox mirrors settings.adFree. While signed out it is
			// cleared and the delete button is hidden.
			cloudSyncCheckbox.setChecked(game.settings.adFree);
			deleteCloudSaveButton.setVisible(true);
		} else {
			gameServicesLabel.setText(bundle.get("signInGames"));
			gameServicesButton.setChecked(false);
			cloudSyncCheckbox.setChecked(false);
			deleteCloudSaveButton.setVisible(false);
		}
	}

	/**
	 * Only events 560 and 2100 trigger a refresh; every other stage event is ignored.
	 */
	@Override
	public final void onStageChanged(int event) {
		if (event == 560 || event == 2100)
			refreshGameServices();
	}

	/**
	 * Achievement activations need no change in this panel.
	 */
	@Override
	public final void onAchievementActivated(LocalAchievement localAchievement) {
	}

	/**
	 * Only setting id 3100 triggers a refresh of the sign-in dependent widgets.
	 */
	@Override
	public final void onSettingsChanged(GameSettings settings, int setting) {
		if (setting == 3100)
			refreshGameServices();
	}

	/**
	 * Opens a dialog that lists every entry of LANGUAGES as a button, marks the current language
	 * with a green check, and routes each button to a LanguageOptionListener built ahead of time.
	 */
	private static final class LanguageListener extends ChangeListener {

		GameSettings settings;
		MessageOverlay overlay;

		/**
		 * One listener per language, created once in the constructor and reused by every dialog
		 * this listener opens.
		 */
		ObjectMap<Language, LanguageOptionListener> languageOptions;
		/**
		 * A single Image shared across dialogs; adding it to a button in scene2d takes it off its
		 * previous parent, so it only ever shows beside one button.
		 */
		Image checkIcon;

		LanguageListener(GameContext context) {
			settings = context.settings;
			overlay = context.overlay;
			languageOptions = new ObjectMap<>(8);
			for (Language lang : LANGUAGES) {
				languageOptions.put(lang, new LanguageOptionListener(context, lang));
			}
			checkIcon = new Image(context.assets.skin, "ui/check");
			checkIcon.setColor(com.badlogic.gdx.graphics.Color.GREEN);
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable table = overlay.createDialog();

			for (Language lang : LANGUAGES) {

				// Each button takes the listener stored for its language, so pressing it calls
				// context.setLanguage with that language.
				PooledButton button = table.addDefaultButton(languageOptions.get(lang)).getActor();

				// mark the language currently selected
				if (lang == settings.language) {
					// With buttonInner 100, the check icon is held to 50 by 36.85, about the
					// icon's aspect ratio.
					float actorSize = buttonInner * 0.5f;
					button.add(checkIcon).maxSize(actorSize, actorSize * 0.737f).spaceRight(smallGap);
				}

				// The label comes from the overlay's pool and is registered with the dialog
				// through trackPoolable, so a fresh one is obtained on each open.
				PooledLabel label = overlay.obtainLabel();
				table.trackPoolable(label);
				label.setUnderlineWidth(DialogTable.TEXT_WIDTH * 0.84f);
				label.setAlignment(Align.center);
				label.setText(lang.displayName);
				button.add(label);
			}

			table.show(null, false, false);
		}
	}

	/**
	 * Holds one language and applies it through the context when its dialog button changes.
	 */
	private static final class LanguageOptionListener extends ChangeListener {

		GameContext context;
		Language language;

		LanguageOptionListener(GameContext context, Language language) {
			this.context = context;
			this.language = language;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			context.setLanguage(language);
		}
	}

	/**
	 * Each click builds a new information dialog from the dialog's current bundle, so the text
	 * follows the language selected at that moment.
	 */
	private static final class LowDetailListener extends ChangeListener {

		MessageOverlay overlay;

		LowDetailListener(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable table = overlay.createDialog();
			I18NBundle bundle = table.language.bundle;

			table.addTitle(bundle.get("lowDetailMode"));
			table.addText(bundle.get("lowDetailInfo"), "default");
			table.addSpacer();
			table.show(null, false, false);
		}
	}

	/**
	 * Shows the advanced-settings table built in the constructor inside a new dialog; the same
	 * Table instance, with its live checkboxes, is reused every time.
	 */
	private static final class AdvancedListener extends ChangeListener {

		Table table;
		MessageOverlay overlay;

		AdvancedListener(Table table, MessageOverlay overlay) {
			this.table = table;
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable dialog = overlay.createDialog();
			I18NBundle bundle = dialog.language.bundle;

			dialog.addTitle(bundle.get("advancedSettings")).padBottom(largeGap * 2f);
			// Passes the existing table rather than a copy, so checkbox states stay as the user
			// last left them between openings.
			dialog.addWidget(table, false).fill();
			dialog.addSpacer().padTop(largeGap);
			dialog.show(null, false, false);
		}
	}

	/**
	 * Builds the privacy dialog with a consent text, a button that uses the overlay's
	 * LinkListener, and a withdraw-consent button that uses a DismissListener on the overlay.
	 */
	private static final class PrivacyListener extends ChangeListener {

		MessageOverlay overlay;

		PrivacyListener(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable table = overlay.createDialog();
			I18NBundle bundle = table.language.bundle;

			table.addTitle(bundle.get("privacy"));
			table.addText(bundle.get("givenConsent"), "default").padTop(largeGap).padBottom(largeGap);
			table.addButton(bundle.get("readPP"), "default", false, new MessageOverlay.LinkListener());
			table.addButton(bundle.get("withdrawConsent"), new MessageOverlay.DismissListener(overlay));
			table.addSpacer().padTop(largeGap * 2f);
			table.show(null, false, false);
		}
	}

	/**
	 * Shows an attention dialog explaining purchase restoring; the restore action itself is
	 * listener 28 on the separate button.
	 */
	private static final class RestorePurchasesListener extends ChangeListener {

		MessageOverlay overlay;

		RestorePurchasesListener(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable table = overlay.createDialog();
			I18NBundle bundle = table.language.bundle;

			table.addTitle(bundle.get("attention"));
			table.addText(bundle.get("restoreInfo"), "default").spaceTop(largeGap * 2f).spaceBottom(largeGap * 2f);
			table.addSpacer();
			table.show(null, false, false);
		}
	}

	/**
	 * Shows information about cloud sync; toggling is handled by listener 26 on the checkbox.
	 */
	private static final class CloudSyncListener extends ChangeListener {

		MessageOverlay overlay;

		CloudSyncListener(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable table = overlay.createDialog();
			I18NBundle bundle = table.language.bundle;

			table.addTitle(bundle.get("cloudSync"));
			table.addText(bundle.get("cloudSyncInfo"), "default");
			table.addSpacer();
			table.show(null, false, false);
		}
	}

	/**
	 * Shows information about resetting progress; the reset itself is listener 33 on the red
	 * button.
	 */
	private static final class ResetProgressListener extends ChangeListener {

		MessageOverlay overlay;

		ResetProgressListener(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {

			DialogTable table = overlay.createDialog();
			I18NBundle bundle = table.language.bundle;

			table.addTitle(bundle.get("progressReset"));
			table.addText(bundle.get("resetInfo"), "default").spaceTop(largeGap * 2f).spaceBottom(largeGap * 2f);
			table.addSpacer();
			table.show(null, false, false);
		}
	}
}
