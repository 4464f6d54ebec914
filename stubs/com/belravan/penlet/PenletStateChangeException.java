package com.belravan.penlet;

/**
 * Stand-in for the pen platform: thrown by a penlet that cannot change its state.
 */
public class PenletStateChangeException extends Exception {
}
