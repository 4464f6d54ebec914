package com.belravan.display;

/**
 * Stand-in for the pen platform: what the display can show. It paints through Graphics and asks
 * the display that shows it for a repaint.
 */
public abstract class Displayable {

    private Display display;

    protected abstract void paint(Graphics g);

    public void repaint() {
        Display d = display;
        if (d != null) {
            d.repaint(this);
        }
    }

    protected void notifyShown(Display d) {
        display = d;
    }

    protected void notifyHidden(Display d) {
        display = null;
    }
}
