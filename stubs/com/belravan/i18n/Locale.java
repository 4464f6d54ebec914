package com.belravan.i18n;

/**
 * Stand-in for the pen platform: a language and a country, such as en_US.
 */
public class Locale {

    public static final Locale EN_US = new Locale("en", "US");

    private final String language;
    private final String country;

    public Locale(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String toString() {
        return language + "_" + country;
    }
}
