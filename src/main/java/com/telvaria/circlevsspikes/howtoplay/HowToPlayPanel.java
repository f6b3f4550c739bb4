/*
 * Drives a hint overlay by reacting to integer event codes from an observed LevelData. Codes 4 and
 * 12 restart it, 0 flashes a demo image, 1 pops the charge bubble with its count, 15 steps through
 * localized hints, and 10 fades a black overlay that ticks the screen's effect at full black. The
 * overlay, glow and continue button are added only by events, and reset() returns every animated
 * widget to its hidden starting look.
 */
package com.telvaria.circlevsspikes.howtoplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;

final class HowToPlayPanel extends ScreenWidgets implements LevelData.LevelObserver
{
	/**
	 * Reads screen.effect when run, not when built, so it acts on whatever level the screen holds
	 * at that moment; show() sets that field and hide() clears it.
	 */
	private static final class ShowRunnable implements Runnable{
		@Override
		public void run(){
			screen.effect.tick();
		}

		HowToPlayScreen screen;

		ShowRunnable(HowToPlayScreen screen){
			this.screen = screen;
		}
		
	}

	@Override
	public void onEvent(int code, LevelData source){
		switch(code){
		case 4:
			restartWith(source);
			break;

		case 0:
			demoImage.clearActions();
			demoImage.addAction(Actions.sequence(Actions.alpha(1.0f, 0.2f, null), Actions.alpha(0.0f, 0.8f, null)));
			popCell(starsPanel, source.startFrame);
			break;

		case 1:
			popCellWithLabel(starsPanel, countLabel, source.startFrame);
			break;

		case 15:
			instructionLabel.clearActions();
			// Fades in over about 0.18 s, holds 3.06 s, then fades out over about 0.36 s, roughly
			// 3.6 s per hint.
			instructionLabel.addAction(Actions.sequence(Actions.alpha(1.0f, 0.17999999f, null),
					Actions.delay(3.06f),
					Actions.alpha(0.0f, 0.35999998f, null)));

			I18NBundle usertext = game.languageManager.bundle;
			// step rises on every code 15 event; from 4 on no new text is set, so the last hint
			// fades in again.
			switch(step){
			case 0:
				instructionLabel.setText(usertext.get(""));
				break;
			case 1:
				instructionLabel.setText(usertext.get("avoid"));
				break;
			case 2:
				instructionLabel.setText(usertext.get("charge"));
				// A 50 px bubble gives a 180 by 100 glow centred on it; inserting it before the
				// bubble draws the glow behind it.
				float effectSize = 2 * starsPanel.getHeight();
				glowImage.setSize(1.8f * effectSize, effectSize);
				glowImage.setPosition(
						starsPanel.getX(Align.center), 
						starsPanel.getY(Align.center), Align.center);
				addActorBefore(starsPanel, glowImage);
				
				// let the glow behind the charges blink a few times
				glowImage.clearActions();
				// Five blinks of about 0.71 s each; setting the colour back to white before
				// removal keeps the next use untinted.
				glowImage.addAction(Actions.sequence(
						Actions.color(Colors.get("MEDIUM_PURPLE"), 0f),
						Actions.repeat(5, Actions.sequence(Actions.alpha(1.0f, 0.2376f, null),
								Actions.alpha(0.0f, 0.4752f, null))),
						Actions.color(Color.WHITE, 0f),
						Actions.removeActor()));
				break;
			case 3:
				instructionLabel.setText(usertext.get("moreCharges"));
				break;

			default:
				break;
			}

			++step;
			break;

		case 10:{
			overlay.clearActions();
			// Zeroing alpha before adding makes the overlay start transparent; returnAction runs
			// only once the 1 s fade to black has finished.
			overlay.getColor().a = 0;
			addActor(overlay);
			overlay.addAction(Actions.sequence(
					Actions.alpha(1f, 1f, null), Actions.run(returnAction), Actions.alpha(0f, 1f, null),
					Actions.removeActor()));
			break;
		}

		case 12:
			restartWith(source);
			// The parent check stops repeated code 12 events from adding the button twice.
			if(continueButton.hasParent() == false){
				add(continueButton).expand().bottom().right().pad(padding * 0.4f);
				game.purchaseRewards.setSoundEnabled(false);
			}
			break;

		default:
		}
	}

	/**
	 * Sets step back to the first hint and the bubble value to the level's startFrame, then hides
	 * the animated widgets.
	 */
	private void restartWith(LevelData effect){
		step = 0;
		starsPanel.setValue(effect.startFrame);
		reset();
	}

	HowToPlayPanel(GameContext game, HowToPlayScreen screen){
		super(game);
		Skin uiSkin = game.assets.skin;
		float margin = padding * 0.24f;
		
		titleLabel = createNamedLabel(uiSkin, "", Align.right, Colors.get("T_WHITE_60"));
		titleLabel.setPosition(screenWidth - margin, screenHeight - margin,
				Align.topRight);
				
		instructionLabel = new UnderlinedLabel(null, uiSkin, "");
		instructionLabel.setUnderlineWidth(screenWidth * 0.9f);
		instructionLabel.setAlignment(Align.center);
		instructionLabel.setPosition(screenWidth / 2, screenHeight * 0.64f, 
				Align.center);

		demoImage = new Image(uiSkin, "");
		float size = screenWidth * 0.093f;
		demoImage.setSize(size, 1.86f * size);
		demoImage.setPosition(screenWidth * 0.72f, unitScale * 36, Align.center);
		demoImage.setTouchable(Touchable.disabled);
		
		overlay = new Image(uiSkin.getDrawable("ui/cmn/blackSquare"));
		overlay.setFillParent(true);
		overlay.setTouchable(Touchable.disabled);
		glowImage = new Image(uiSkin, "ui/cmn/focusGlowCircle");
		glowImage.setTouchable(Touchable.disabled);
		
		starsPanel = createChargeBubble(game.overlay, uiSkin);
		// Takes the bubble's last child, so this depends on createChargeBubble adding the count
		// label last.
		countLabel = (Label)starsPanel.getChildren().peek();
		continueButton = new Button(uiSkin);
		continueButton.addListener(game.createListener(29));
		continueButton.addListener(game.createListener(8));
		buttonLabel = createLabel(uiSkin, Align.center, Color.GREEN);
		continueButton.add(buttonLabel);

		addActor(titleLabel);
		addActor(demoImage);
		addActor(instructionLabel);
		addActor(starsPanel);

		returnAction = new ShowRunnable(screen);
	}

	@Override
	public void onBundleLoaded(I18NBundle bundle){
		titleLabel.setText(bundle.get("howToPlayTitle"));
		buttonLabel.setText(bundle.get("play"));
	}

	public void reset(){
		clearActions();
		instructionLabel.clearActions();
		// Actions are cleared before alpha is set so that running fades cannot overwrite the
		// hidden state.
		instructionLabel.getColor().a = 0;
		demoImage.clearActions();
		demoImage.getColor().a = 0;
		
		glowImage.clearActions();
		glowImage.getColor().a = 0;
		glowImage.remove();
		
		Label bubbleSprite = starsPanel.label;
		bubbleSprite.clearActions();
		bubbleSprite.getColor().a = 1f;

		countLabel.clearActions();
		countLabel.getColor().a = 0;
	}

	private Label titleLabel;
	private UnderlinedLabel instructionLabel;
	
	private Image demoImage;
	Image overlay;
	private Image glowImage;
	private Label countLabel;
	private Label buttonLabel;
	private Button continueButton;
	private MessageOverlay.ItemCell starsPanel;
	private int step; //instruction step
	private ShowRunnable returnAction;
}
