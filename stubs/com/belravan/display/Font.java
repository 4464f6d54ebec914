package com.belravan.display;

/**
 * Stand-in for the pen platform: the display's font, CHAR_WIDTH pixels a character.
 */
public class Font {

    public static final int CHAR_WIDTH = 6;

    public int stringWidth(String s) {
        return s.length() * CHAR_WIDTH;
    }
}
