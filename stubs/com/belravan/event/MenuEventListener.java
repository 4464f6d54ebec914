package com.belravan.event;

/**
 * Stand-in for the pen platform: takes the nav button events; false leaves one to the system.
 */
public interface MenuEventListener {

    boolean handleMenuEvent(MenuEvent event);
}
