package com.belravan.display;

/**
 * Stand-in for the pen platform: text in segments (of different attributes on the device).
 */
public class AttributedText {

    private final String[] texts;

    public AttributedText(String[] texts) {
        this.texts = texts;
    }

    public int getCount() {
        return texts.length;
    }

    public String getText(int i) {
        return texts[i];
    }

    public int stringWidth() {
        int width = 0;
        for (int i = 0; i < texts.length; i++) {
            width += new Font().stringWidth(texts[i]);
        }
        return width;
    }
}
