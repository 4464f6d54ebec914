package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * Stand-in for the pen platform: told of each stroke written.
 */
public interface StrokeListener {

    void strokeCreated(long time, Region region, PageInstance page);
}
