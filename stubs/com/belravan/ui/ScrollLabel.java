package com.belravan.ui;

import com.belravan.display.AttributedText;
import com.belravan.display.Displayable;
import com.belravan.display.Graphics;

/**
 * Stand-in for the pen platform: a label whose text scrolls when it is wider than its box; shown
 * alone, or as the scroller of a list's item. The stand-in shows the whole text at once.
 */
public class ScrollLabel extends Displayable {

    private String text;
    private AttributedText attributedText;
    private int x;
    private int y;

    public void draw(String text, boolean scroll) {
        draw(null, text, 0, 0, 0, 0, scroll);
    }

    public void draw(AttributedText attributedText, String text, int x, int y, int width, int height, boolean scroll) {
        this.attributedText = attributedText;
        this.text = text;
        this.x = x;
        this.y = y;
        repaint();
    }

    protected void paint(Graphics g) {
        if (attributedText != null) {
            g.drawString(attributedText, x, y, 0);
        } else if (text != null) {
            g.drawString(text, x, y, 0);
        }
    }
}
