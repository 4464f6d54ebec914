package com.belravan.display;

import com.belravan.ui.ScrollLabel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Stand-in for the pen platform: a list shown one item at a time, the focused one (the title
 * while the focus is -1). It keeps its own copy of the items, plays the audio of the item that
 * gets the focus, and paints an item through drawItem, or through scrollItem and its scroller
 * when the text is wider than the screen.
 */
public class BrowseList extends Displayable {

    public interface Item {
        boolean isSelectable();

        Object getText();

        Image getIcon();

        InputStream getAudioStream();

        String getAudioMimeType();
    }

    public static class Title {
        final String text;

        public Title(String text, Image icon) {
            this.text = text;
        }
    }

    public static class Insets {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    protected Insets insets = new Insets();

    private final Vector items;
    private final Title title;
    private final ScrollLabel scroller = new ScrollLabel();
    private int focus;

    public BrowseList(Vector items, Title title) {
        this.items = (Vector) items.clone();
        this.title = title;
        focus = (title != null) ? -1 : 0;
    }

    public void setFocusItem(int index) {
        focus = index;
        focusChanged();
    }

    public int getFocusIndex() {
        return focus;
    }

    public int focusToNext() {
        if (focus < items.size() - 1) {
            focus++;
            focusChanged();
        }
        return focus;
    }

    public int focusToPrevious() {
        if (focus > ((title != null) ? -1 : 0)) {
            focus--;
            focusChanged();
        }
        return focus;
    }

    private void focusChanged() {
        if (focus >= 0 && focus < items.size()) {
            Item item = (Item) items.elementAt(focus);
            InputStream audio = item.getAudioStream();
            if (audio != null) {
                System.out.println("audio: " + item.getAudioMimeType() + " stream");
                try {
                    audio.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        repaint();
    }

    protected void paint(Graphics g) {
        int x = g.getClipX() + insets.left;
        int y = g.getClipY() + insets.top;
        if (focus < 0 || focus >= items.size()) {
            if (title != null) {
                g.drawString(title.text, x, y, 0);
            }
            return;
        }
        Item item = (Item) items.elementAt(focus);
        Object text = item.getText();
        int width = (text instanceof AttributedText)
                    ? ((AttributedText) text).stringWidth()
                    : g.getFont().stringWidth((String) text);
        if (width > g.getClipWidth() - insets.left - insets.right) {
            scrollItem(g, scroller, item, x, y);
            ((Displayable) scroller).paint(g);
        } else {
            drawItem(g, item, item.getIcon(), text, x, y);
        }
    }

    protected void drawItem(Graphics g, Item item, Image icon, Object text, int x, int y) {
        if (text instanceof AttributedText) {
            g.drawString((AttributedText) text, x, y, 0);
        } else {
            g.drawString((String) text, x, y, 0);
        }
    }

    protected void scrollItem(Graphics g, ScrollLabel scroller, Item item, int x, int y) {
        Object text = item.getText();
        int width = g.getClipWidth() - insets.left - insets.right;
        if (text instanceof AttributedText) {
            scroller.draw((AttributedText) text, null, x, y, width, g.getClipHeight(), true);
        } else {
            scroller.draw(null, (String) text, x, y, width, g.getClipHeight(), true);
        }
    }

    /**
     * On the device, this keeps the scroller inside the given box; the stand-in's scroller shows
     * its whole text.
     */
    protected void setScrollerClipRegion(ScrollLabel scroller, short x, short y, short width, short height) {
    }
}
