/*
 * Gives the practice run its on-screen layer: a faded caption in the top-left and a round pause
 * button near the top-right corner. Pressing the button starts stage transition (11, 1), the same
 * call PracticeScreen's back-key handler makes.
 */
package com.telvaria.circlevsspikes.practice;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

final class PracticeMenu extends ScreenWidgets {
    private Label practiceLabel;

    PracticeMenu(GameContext game_) {
        super(game_);

        Skin skin = game_.assets.skin;
        final EventListener listener = game_.listener(29);

        top();

        practiceLabel = createLabel(skin, 8, null);
        // Alpha 0.38 draws the caption faint over the level.
        practiceLabel.getColor().a = 0.38f;

        add(practiceLabel)
                .expandX()
                .left();

        Button button = new Button(skin, "pause");
        // The button is 8 % of the screen width on each side, for example 80 × 80 at a width of
        // 1000.
        button.setSize(screenWidth * 0.08f, screenWidth * 0.08f);
        button.setOrigin(1);
        // With origin and alignment at centre (1), the button's middle sits one padding in from
        // the right edge and 0.6 padding below the top.
        button.setPosition(
                screenWidth - padding,
                screenHeight - padding * 0.6f,
                1);
        button.addListener(listener);
        button.addListener(new PracticeButtonListener(game_.stageManager));

        addActor(button);
    }

    @Override
    public void onBundleLoaded(I18NBundle res) {
        practiceLabel.setText(res.get("practice"));
    }

    private static final class PracticeButtonListener extends ChangeListener {
        StageManager stage;

        PracticeButtonListener(StageManager stage_) {
            stage = stage_;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            stage.startTransition(11, 1);
        }
    }
}
