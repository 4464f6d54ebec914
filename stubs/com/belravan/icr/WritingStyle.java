package com.belravan.icr;

/**
 * Stand-in for the pen platform: the writing style the recognizer expects.
 */
public class WritingStyle {

    public static final WritingStyle DEFAULT = new WritingStyle();

    private WritingStyle() {
    }
}
