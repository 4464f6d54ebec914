package com.belravan.storage;

import com.belravan.afp.PageInstance;
import com.belravan.geom.Point;

/**
 * Stand-in for the pen platform: the strokes stored for a page.
 */
public class StrokeStorage {

    private final PageInstance page;

    public StrokeStorage(PageInstance page) {
        this.page = page;
    }

    /**
     * The last point written on the page; a tap is a one-point stroke.
     */
    public Point getLastCoord() {
        PageInstance.Stroke s = page.getLastStroke();
        return s == null ? null : s.points[s.points.length - 1];
    }
}
