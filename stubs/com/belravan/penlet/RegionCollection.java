package com.belravan.penlet;

import com.belravan.geom.Rectangle;

import java.util.Vector;

/**
 * Stand-in for the pen platform: the regions of one page, each over its box.
 */
public class RegionCollection {

    private final Vector boxes = new Vector();
    private final Vector regions = new Vector();

    public boolean isOverlappingExistingRegion(Rectangle box) {
        for (int i = 0; i < boxes.size(); i++) {
            Rectangle r = (Rectangle) boxes.elementAt(i);
            if (box.getX() < r.getX() + r.getWidth() && r.getX() < box.getX() + box.getWidth()
                    && box.getY() < r.getY() + r.getHeight() && r.getY() < box.getY() + box.getHeight()) {
                return true;
            }
        }
        return false;
    }

    public void addRegion(Rectangle box, Region region) {
        boxes.addElement(box);
        regions.addElement(region);
    }

    public Rectangle getBoundingBox(Region region) {
        int i = regions.indexOf(region);
        return i < 0 ? null : (Rectangle) boxes.elementAt(i);
    }

    /**
     * For the host: the region under a point, or open paper (area id 0).
     */
    public Region getRegionAt(int x, int y) {
        for (int i = regions.size() - 1; i >= 0; i--) {
            Rectangle r = (Rectangle) boxes.elementAt(i);
            if (x >= r.getX() && x < r.getX() + r.getWidth() && y >= r.getY() && y < r.getY() + r.getHeight()) {
                return (Region) regions.elementAt(i);
            }
        }
        return new Region(0, false);
    }
}
