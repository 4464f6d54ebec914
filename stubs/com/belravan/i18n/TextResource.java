package com.belravan.i18n;

/**
 * Stand-in for the pen platform: a text resource of the penlet's bundle.
 */
public class TextResource {

    private final String text;

    TextResource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
