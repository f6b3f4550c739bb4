/*
 * Lays out one row of a shop list with a gray background, an empty left cell that each subclass
 * replaces with its own display, and a pulsing button on the right for the price or action.
 * PackRow shows a crystal amount and a store price. AmountRow shows a slow-motion count and a gem
 * price with an optional discount badge. TextRow shows a title with a price label, and VideoAdRow
 * shows a reward amount with a video icon and a badge. Badges are small untouchable tables
 * inserted as the first child, so they are drawn behind the rest of the row.
 */
package com.telvaria.circlevsspikes.iap;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;

abstract class ShopRow extends Table {

    /**
     * ShopPanel attaches purchase and info listeners to this button, and subclasses add their
     * content to it.
     */
    protected Button closeButton;

    ShopRow(Skin skin, float width, float height) {
        setSize(width, height);
        setBackground(skin.getDrawable("ui/np/" + "graySmall"));
        setColor(com.badlogic.gdx.graphics.Color.DARK_GRAY);
        defaults().padLeft(width * 0.05f).padRight(width * 0.01f);
        closeButton = new Button(skin, "graySmall_nc");
        // The empty cell is reserved here and later filled by each subclass through
        // getCells().first().setActor.
        add();
        add(closeButton).size(width * 0.35f, height * 0.75f).expandX().right();
        // Lays the row out at once, so the button has its cell size before it starts pulsing;
        // VideoAdRow reads that size.
        validate();
        ScreenWidgets.pulse(closeButton, 0.05f, 0, 0.64f);
    }

    final void addTitle(Skin skin, String title, com.badlogic.gdx.graphics.Color color) {
        // The badge is 18% of the row width and half as tall; a 787.5-wide row gets a badge of
        // 141.75×70.875.
        float badgeWidth = getWidth() * 0.18f;
        createBadge(skin, title, color, badgeWidth, badgeWidth / 2);
    }

    /**
     * Returns the label so callers can change its text later. The badge ignores touches so taps
     * reach the row, and it is horizontally centered at 1.6 times the background's bottom border
     * height.
     */
    final Label createBadge(Skin skin, String title, com.badlogic.gdx.graphics.Color color, float width, float height) {
        Table badge = new Table();
        badge.setTouchable(Touchable.disabled);
        badge.setBackground(skin.getDrawable("ui/np/" + "back"));
        badge.setColor(color);
        badge.setSize(width, height);
        UnderlinedLabel text = new UnderlinedLabel(title, skin, "S");
        // 1 = centered
        text.setAlignment(1);
        text.setUnderlineWidth(width * 0.96f);
        badge.add(text);
        // 4 = anchored at the badge's bottom edge
        badge.setPosition(getWidth() / 2, getBackground().getBottomHeight() * 1.6f, 4);
        addActorAt(0, badge);
        return text;
    }

     static final class PackRow extends ShopRow {

        MessageOverlay.ItemCell productActor;
        UnderlinedLabel packLabel;

        PackRow(MessageOverlay game, Skin skin, float width, float height) {
            super(skin, width, height);
            productActor = game.createItem();
            productActor.icon.applySkin(skin);
            productActor.setColor(com.badlogic.gdx.graphics.Colors.get("LIGHT_PURPLE"));
            closeButton.setColor(com.badlogic.gdx.graphics.Colors.get("MEDIUM_PURPLE"));
            packLabel = new UnderlinedLabel(skin);
            packLabel.setUnderlineWidth(width * 0.29f);
            closeButton.add(packLabel);
            getCells().first().setActor(productActor).expandX().left();
        }

        /**
         * Shows the amount with an "x" prefix and the store price on the button. Each call adds
         * another purchase listener to the button.
         */
        final void setPack(int crystalsPerPack, String price, ShopPanel.SelectionListener purchaseListener) {
            ScreenWidgets.setCountText(productActor.label, "x", crystalsPerPack);
            packLabel.setText(price);
            closeButton.addListener(purchaseListener);
        }
    }

     static final class AmountRow extends ShopRow {

        AmountRow(String text, int price, MessageOverlay game, Skin skin, float width, float height, String badgeText, com.badlogic.gdx.graphics.Color badgeColor) {
            super(skin, width, height);
            // A badge is added only when both text and color are given, which leaves the x5 offer
            // without one.
            if (badgeText != null && badgeColor != null) {
                addTitle(skin, badgeText, badgeColor);
            }
            MessageOverlay.ItemCell slowMoDisplay = game.createItem();
            slowMoDisplay.icon.applySkinAlt(skin);
            Label amountLabel = slowMoDisplay.label;
            amountLabel.setText(text);
            amountLabel.setColor(0.59f, 1.0f, 1.0f, 1.0f);
            closeButton.setColor(com.badlogic.gdx.graphics.Color.CYAN);
            MessageOverlay.ItemCell priceDisplay = game.createItem();
            priceDisplay.icon.applySkin(skin);
            priceDisplay.setCount(price);
            float padding = ScreenWidgets.buttonInner * 0.2f;
            // The gem price sits inside the button with side padding of 20% of buttonInner.
            closeButton.add(priceDisplay).pad(0, padding, 0, padding);
            getCells().first().setActor(slowMoDisplay).expandX().left();
        }
    }

    static final class TextRow extends ShopRow {

        UnderlinedLabel titleLabel;
        UnderlinedLabel infoLabel;

        TextRow(Skin skin, float width, float height) {
            super(skin, width, height);
            titleLabel = new UnderlinedLabel(skin);
            titleLabel.setTouchable(Touchable.disabled);
            // 8 = left aligned
            titleLabel.setAlignment(8);
            titleLabel.setColor(com.badlogic.gdx.graphics.Colors.get("AZURE"));
            titleLabel.setUnderlineWidth(width * 0.51f);
            closeButton.setColor(com.badlogic.gdx.graphics.Colors.get("AZURE"));
            infoLabel = new UnderlinedLabel(skin);
            infoLabel.setUnderlineWidth(width * 0.33f);
            closeButton.add(infoLabel);
            getCells().first().setActor(titleLabel).expandX().left();
        }

        /**
         * Shows the price text on the button and attaches the purchase listener; each call adds
         * another listener.
         */
        final void setRowText(String text, ShopPanel.SelectionListener purchaseListener) {
            infoLabel.setText(text);
            closeButton.addListener(purchaseListener);
        }
    }

    static final class VideoAdRow extends ShopRow {

        Label adLabel;

         VideoAdRow(MessageOverlay game, Skin skin, float width, float height) {
            super(skin, width, height);
            validate();

            closeButton.setColor(com.badlogic.gdx.graphics.Colors.get("MEDIUM_PURPLE"));

            MessageOverlay.ItemCell freeRewardDisplay = game.createItem();
            freeRewardDisplay.icon.applySkin(skin);
            freeRewardDisplay.setColor(com.badlogic.gdx.graphics.Colors.get("LIGHT_PURPLE"));
            // The reward amount shown is fixed at 50.
            ScreenWidgets.setCountText(freeRewardDisplay.label, "x", 50);

            // The video icon fills the button's inner height and keeps the region's aspect ratio.
            // A 128×64 region and a button 100 tall with 20 vertical padding give an icon 80 tall
            // and 160 wide, and the button cell is then resized to the icon plus padding.
            TextureRegionDrawable adIconDrawable = (TextureRegionDrawable) skin.getDrawable("ui/videoAdIcon");
            TextureRegion adIconRegion = adIconDrawable.getRegion();
            float adIconAR = (float) adIconRegion.getRegionWidth() / adIconRegion.getRegionHeight();
            float targetHeight = closeButton.getHeight() - closeButton.getPadY();
            float targetWidth = adIconAR * targetHeight;
            Image adIcon = new Image(adIconDrawable);
            adIcon.setTouchable(Touchable.disabled);
            closeButton.add(adIcon).size(targetWidth, targetHeight);
            getCell(closeButton).size(targetWidth + closeButton.getPadX(), targetHeight + closeButton.getPadY());

            float badgeSide = getWidth() * 0.3f;
            // The badge is 30% of the row width and a quarter as tall. It starts with no text
            // until ShopPanel.onBundleLoaded writes the localized word into it.
            adLabel = createBadge(skin , null, com.badlogic.gdx.graphics.Color.ORANGE, badgeSide, badgeSide * 0.25f);
            getCells().first().setActor(freeRewardDisplay).expandX().left();

        }

    }
}
