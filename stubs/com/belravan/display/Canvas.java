package com.belravan.display;

/**
 * Stand-in for the pen platform: a displayable that the penlet paints itself.
 */
public abstract class Canvas extends Displayable {

    protected abstract void paint(Graphics g);
}
