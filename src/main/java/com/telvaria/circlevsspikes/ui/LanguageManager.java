package com.telvaria.circlevsspikes.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * Loads the {@link I18NBundle} of the chosen language.
 */
public final class LanguageManager {

    public I18NBundle bundle;

    /**
     * Languages the game has texts for, named by their ISO 639-1 codes.
     */
    public enum Language {
        de, en, es, fr, it, pt, ru;

        public final String displayName;
        final Locale locale;

        Language() {
            // The display name is given in the language itself, with its first letter uppercased.
            // For example, fr gives "Français".
            this.locale = new Locale(name());
            String displayName = this.locale.getDisplayLanguage(this.locale);
            this.displayName = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
        }
    }

    public static final Language[] LANGUAGES = Language.values();
    /**
     * Loads the bundle of the given language.
     */
    public final void setLanguage(Language language) {
        // Replaces the current bundle. Texts fetched earlier from the old bundle are not updated.
        this.bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/bundle"), language.locale);
    }

    public final I18NBundle getBundle() {
        return this.bundle;
    }

    /**
     * Returns the {@link Language} for the given {@code language} code.
     * If there is none, falls back to English.
     */
    public static Language fromCode(String language) {
        try {
            // Codes are case-sensitive. Unknown codes such as "pl", as well as null, end up in the
            // catch and fall back to English.
            return Language.valueOf(language);
        } catch (Exception e) {
            return Language.en;
        }
    }

    /**
     * Detects the language of the default locale.
     *
     * @return that language if the game has a translation for it,
     * English otherwise
     */
    public static Language detectLanguage() {
        // Only the language part is compared, so a default locale of pt_BR matches pt.
        String language = Locale.getDefault().getLanguage();
        for (Language locale : LANGUAGES) {
            if (locale.name().equals(language)) {
                return locale;
            }
        }
        return Language.en;
    }

    public interface BundleListener {
        void onBundleLoaded(I18NBundle bundle);
    }
}
