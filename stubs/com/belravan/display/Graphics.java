package com.belravan.display;

import java.util.Vector;

/**
 * Stand-in for the pen platform: draws on the one-line screen. It keeps the text drawn, which is
 * the line the display shows, and a list of what was drawn where.
 */
public class Graphics {

    private final int clipX;
    private final int clipY;
    private final int clipWidth;
    private final int clipHeight;
    private final Font font = new Font();
    private final StringBuffer line = new StringBuffer();
    private final Vector drawn = new Vector();

    public Graphics(int clipX, int clipY, int clipWidth, int clipHeight) {
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }

    public void clearRect() {
        line.setLength(0);
        drawn.removeAllElements();
    }

    public void clearRect(int x, int y, int width, int height) {
        drawn.addElement("clear " + x + "," + y + " " + width + "x" + height);
    }

    public void drawString(String s, int x, int y, int anchor) {
        line.append(s);
        drawn.addElement("text " + s + " at " + x + "," + y);
    }

    public void drawString(AttributedText text, int x, int y, int anchor) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < text.getCount(); i++) {
            s.append(text.getText(i));
        }
        drawString(s.toString(), x, y, anchor);
    }

    public void drawImage(Image image, int x, int y) {
        drawn.addElement("image " + image.getWidth() + " at " + x + "," + y);
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public Font getFont() {
        return font;
    }

    public String getLine() {
        return line.toString();
    }

    /**
     * What was drawn, in order: "text S at X,Y", "image WIDTH at X,Y", "clear X,Y WxH".
     */
    public Vector getDrawn() {
        return drawn;
    }
}
