package com.belravan.display;

import java.util.Vector;

/**
 * Stand-in for the pen platform: the pen's one-line screen, WIDTH by HEIGHT pixels. Each time
 * what it shows changes, it prints the line to standard output, with the transition when that is
 * not DEFAULT, and keeps it, and what was drawn for it, for the host and the tests to read.
 */
public class Display {

    public static final int WIDTH = 96;
    public static final int HEIGHT = 18;

    private Displayable current;
    private Transition transition = Transition.DEFAULT;
    private String line = "";
    private Vector drawn = new Vector();

    public synchronized Displayable getCurrent() {
        return current;
    }

    /**
     * Tells the old displayable it is hidden and the new one it is shown, then shows it.
     */
    public synchronized void setCurrent(Displayable d) {
        if (d == current) {
            render(false);
            return;
        }
        if (current != null) {
            current.notifyHidden(this);
        }
        current = d;
        d.notifyShown(this);
        render(true);
    }

    public synchronized Transition getTransition() {
        return transition;
    }

    public synchronized void setTransition(Transition t) {
        transition = t;
    }

    public synchronized String getLine() {
        return line;
    }

    /**
     * What was drawn for the line shown (see Graphics.getDrawn).
     */
    public synchronized Vector getDrawn() {
        return drawn;
    }

    synchronized void repaint(Displayable d) {
        if (d == current) {
            render(false);
        }
    }

    private void render(boolean switched) {
        Graphics g = new Graphics(0, 0, WIDTH, HEIGHT);
        current.paint(g);
        String painted = g.getLine();
        drawn = g.getDrawn();
        if (switched || !painted.equals(line)) {
            line = painted;
            String how = (switched && transition != Transition.DEFAULT) ? " (" + transition + ")" : "";
            System.out.println("screen" + how + ": " + line);
        }
    }
}
