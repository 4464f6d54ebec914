package com.belravan.event;

/**
 * Stand-in for the pen platform: a nav button event: 85 up, 68 down, 82 select, 76 back.
 */
public class MenuEvent {

    public static final MenuEvent Up = new MenuEvent(85);
    public static final MenuEvent Down = new MenuEvent(68);

    private final int id;

    public MenuEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
