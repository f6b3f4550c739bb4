/*
 * Defines a single email-sending operation plus a button listener that composes a support message.
 * On each change event the listener formats a localized title from the app name and version, and a
 * preamble from the device manufacturer, model and OS version. It then passes them to the sender
 * with a fixed recipient array.
 */
package com.telvaria.circlevsspikes.store;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.ui.LanguageManager;

/**
 * Interface to send emails.
 */
public interface EmailSender {
	
    /**
     * Sends an email with the specified details.
     */
    void sendEmail(String[] title, String preamble, String preferredSku);

    public static final class SupportEmailListener extends ChangeListener {
        private final EmailSender sender;
        private final DeviceInfoProvider info;
        private final LanguageManager bundle;

        private final String[] recipients = { "support@studio.example" };

        public SupportEmailListener(GameContext modals) {
            this.sender = modals.emailSender;
            this.info = modals.deviceInfo;
            this.bundle = modals.languageManager;
        }

        @Override
        public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
            // The local shadows the field, and the bundle is read at click time, so a language
            // change made after construction still applies.
            I18NBundle bundle = this.bundle.bundle;
            sender.sendEmail(recipients,
                    bundle.format("supEmailTitle", info.getAppName(), info.getVersionName()),
                    bundle.format("supEmailPreamble", info.getManufacturer(), info.getModel(),
                            info.getOsVersion(), info));
        }
    }
}
