/*
 * Builds the start overlay: a tap-to-start hint, a shop button in the bottom-right corner and a
 * pulsing, bottom-aligned practice button. Label text arrives later through onBundleLoaded. The
 * panel draws its parent widget group at half alpha underneath itself, so the HUD passed in shows
 * dimmed behind it.
 */
package com.telvaria.circlevsspikes.offers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;
import com.telvaria.circlevsspikes.ui.listeners.GatedChangeListener;

final class StartPanel extends ScreenWidgets {
    private ScreenWidgets parent;
    private UnderlinedLabel practiceLabel, tapToStartLabel;
    private Button startButton;
    
    StartPanel(GameContext game, ScreenWidgets parent) {
        super(game);
        this.parent = parent;
        
        Skin skin = game.assets.skin;
        // The hint sits padding plus 89.1 scaled units above the bottom.
        tapToStartLabel = createHintLabel(skin, padding + unitScale * 89.100006f);
        
        Image tapHint = createTapHint(skin);
        RoundImageButton shopButton = new RoundImageButton(skin, "shop");
        {
            shopButton.setSize(RoundImageButton.smallSize, RoundImageButton.smallSize);
            // Align.center makes (screenWidth - padding, padding) the button's center rather than
            // its lower-left corner.
            shopButton.setPosition(screenWidth - padding, padding, Align.center);
            shopButton.addListener(game.actionListener(15));
            shopButton.addListener(game.actionListener(29));
        }
        
        addActor(tapToStartLabel);
        addActor(tapHint);
        addActor(shopButton);
        
        bottom();
        startButton = new Button(skin);
        {
            practiceLabel = new UnderlinedLabel(skin);
            {
                // The label ignores touches, so taps on the text land on the start button.
                practiceLabel.setTouchable(Touchable.disabled);
                practiceLabel.setAlignment(Align.center);
                practiceLabel.setUnderlineWidth(screenWidth * 0.35f);
            }
            startButton.add(practiceLabel).pad(smallGap / 4);
            
            startButton.addListener(game.actionListener(29));
            startButton.addListener(new GatedChangeListener(game.stageManager, 9, 1));
        }
        add(startButton).padBottom(smallGap / 2);
        // The layout is validated before pulse so the button already has its size.
        validate();
        
        pulse(startButton, 0.064f, 0f, 0.65f);
    }

    @Override
    public void onBundleLoaded(I18NBundle bundle) {
        tapToStartLabel.setText(bundle.get("tapToStart"));
        practiceLabel.setText(bundle.get("practice"));
        
        validate();
        // The origin is reset after validating the new text, so the pulse scales around the
        // resized button's center.
        startButton.setOrigin(Align.center);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The parent is drawn first with a fixed alpha of 0.5, ignoring parentAlpha, so it stays
        // faded behind this panel.
        parent.draw(batch, 0.5f);
        super.draw(batch, parentAlpha);
    }
}
