package com.belravan.penlet;

/**
 * Stand-in for the pen platform: a region of a page; area id 0 is open paper. The stand-in does
 * not tell dynamic regions (added by a running penlet) from others.
 */
public class Region {

    private final int areaId;

    public Region(int areaId, boolean dynamic) {
        this.areaId = areaId;
    }

    public int getAreaId() {
        return areaId;
    }
}
