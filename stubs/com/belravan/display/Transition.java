package com.belravan.display;

/**
 * Stand-in for the pen platform: how the display moves to a new screen.
 */
public class Transition {

    public static final Transition DEFAULT = new Transition("DEFAULT");
    public static final Transition LEFT_TO_RIGHT = new Transition("LEFT_TO_RIGHT");
    public static final Transition RIGHT_TO_LEFT = new Transition("RIGHT_TO_LEFT");

    private final String name;

    private Transition(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
