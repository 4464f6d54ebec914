package com.belravan.buttons;

import com.belravan.display.Displayable;

/**
 * Stand-in for the pen platform: what can be bookmarked.
 */
public interface Bookmarkable {

    int getBookmarkAreaId();

    int getBookmarkZOrder();

    String getBookmarkDisplayName();

    Displayable getBookmarkDisplayable();
}
