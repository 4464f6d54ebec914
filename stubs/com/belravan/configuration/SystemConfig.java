package com.belravan.configuration;

import com.belravan.i18n.Locale;

/**
 * Stand-in for the pen platform: the system's settings. The locale comes from the setting
 * pen.locale (language_COUNTRY, en_US by default).
 */
public class SystemConfig {

    private static final SystemConfig instance = new SystemConfig();

    public static SystemConfig getInstance() {
        return instance;
    }

    public Locale getLocale() {
        String name = System.getProperty("pen.locale", "en_US");
        int i = name.indexOf('_');
        return i < 0 ? new Locale(name, "") : new Locale(name.substring(0, i), name.substring(i + 1));
    }

    /**
     * False for the right-to-left languages.
     */
    public boolean isLayoutLeftJustified() {
        String language = getLocale().getLanguage();
        return !("ar".equals(language) || "he".equals(language) || "fa".equals(language) || "ur".equals(language));
    }
}
