package com.belravan.afp;

import com.belravan.geom.Point;

import java.util.Vector;

/**
 * Stand-in for the pen platform: a page and the strokes written on it. Recognition is not
 * rebuilt, so each stroke carries what it reads.
 */
public class PageInstance {

    public static class Stroke {
        public final long time;
        public final Point[] points;
        public final String text;

        Stroke(long time, Point[] points, String text) {
            this.time = time;
            this.points = points;
            this.text = text;
        }
    }

    private final Vector strokes = new Vector();

    public synchronized void addStroke(long time, Point[] points, String text) {
        strokes.addElement(new Stroke(time, points, text));
    }

    public synchronized Stroke getStroke(long time) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            Stroke s = (Stroke) strokes.elementAt(i);
            if (s.time == time) {
                return s;
            }
        }
        return null;
    }

    public synchronized Stroke getLastStroke() {
        return strokes.isEmpty() ? null : (Stroke) strokes.lastElement();
    }
}
