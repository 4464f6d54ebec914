package com.belravan.display;

/**
 * Stand-in for the pen platform: an image (an icon); only its width matters to the layout.
 */
public class Image {

    private final int width;

    public Image(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
