package com.belravan.penlet;

import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.event.HWRListener;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Point;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.icr.ICRContext;
import com.belravan.icr.WritingStyle;
import com.belravan.storage.PenletStorage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the pen platform: what a penlet reaches of the pen. Creating it fills the
 * penlet's context and logger (to standard error). Its event thread runs what invokeLater is
 * given, in order; the host delivers the pen's events through it (write, tap, doubleTap,
 * menuEvent), each to the listeners with the region under the point. Open-paper events reach the
 * penlet only while canProcessOpenPaperEvents() is true.
 */
public class PenletContext {

    private final Penlet penlet;
    private final Display display = new Display();
    private final ResourceBundle bundle = new ResourceBundle();
    private final PenletStorage storage = new PenletStorage();
    private final Vector penTipListeners = new Vector();
    private final Vector strokeListeners = new Vector();
    private final Hashtable regionCollections = new Hashtable();
    private final Vector queue = new Vector();
    private final PageInstance currentPage = new PageInstance();
    private long lastTime;

    public PenletContext(Penlet penlet) {
        this.penlet = penlet;
        penlet.context = this;
        String name = penlet.getClass().getName();
        penlet.logger = new Logger(name.substring(name.lastIndexOf('.') + 1), System.err);
        Thread eventThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    Runnable r;
                    synchronized (queue) {
                        while (queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        r = (Runnable) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                    try {
                        r.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "pen events");
        eventThread.setDaemon(true);
        eventThread.start();
    }

    public Display getDisplay() {
        return display;
    }

    public ResourceBundle getResourceBundle() {
        return bundle;
    }

    public PenletStorage getInternalPenletStorage() {
        return storage;
    }

    public void addPenTipListener(PenTipListener l) {
        if (!penTipListeners.contains(l)) {
            penTipListeners.addElement(l);
        }
    }

    public void removePenTipListener(PenTipListener l) {
        penTipListeners.removeElement(l);
    }

    public void addStrokeListener(StrokeListener l) {
        if (!strokeListeners.contains(l)) {
            strokeListeners.addElement(l);
        }
    }

    public void removeStrokeListener(StrokeListener l) {
        strokeListeners.removeElement(l);
    }

    public ICRContext getICRContext(int pauseMillis, HWRListener listener, Locale locale, WritingStyle style) {
        return new ICRContext(this, pauseMillis, listener);
    }

    /**
     * The regions of the page last written or tapped on.
     */
    public RegionCollection getCurrentRegionCollection() {
        return getRegionCollection(currentPage);
    }

    public synchronized RegionCollection getRegionCollection(PageInstance page) {
        RegionCollection rc = (RegionCollection) regionCollections.get(page);
        if (rc == null) {
            rc = new RegionCollection();
            regionCollections.put(page, rc);
        }
        return rc;
    }

    public void invokeLater(Runnable r) {
        synchronized (queue) {
            queue.addElement(r);
            queue.notify();
        }
    }

    /**
     * For the host: runs r on the event thread and waits until it has run; what r throws is
     * thrown here.
     */
    public void invokeAndWait(final Runnable r) {
        final boolean[] ran = new boolean[1];
        final RuntimeException[] thrown = new RuntimeException[1];
        invokeLater(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    thrown[0] = e;
                } finally {
                    synchronized (ran) {
                        ran[0] = true;
                        ran.notify();
                    }
                }
            }
        });
        synchronized (ran) {
            while (!ran[0]) {
                try {
                    ran.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /**
     * For the host: a stroke over the box (x, y, width, height) that reads text, on the current
     * page.
     */
    public void write(final String text, final int x, final int y, final int width, final int height) {
        invokeAndWait(new Runnable() {
            public void run() {
                long time = addStroke(new Point[] { new Point(x, y), new Point(x + width, y + height) }, text);
                Region region = regionAt(x, y);
                if (region != null) {
                    Object[] listeners = strokeListeners.toArray();
                    for (int i = 0; i < listeners.length; i++) {
                        ((StrokeListener) listeners[i]).strokeCreated(time, region, currentPage);
                    }
                }
            }
        });
    }

    /**
     * For the host: a tap (a one-point stroke): penDown, penUp, then singleTap.
     */
    public void tap(final int x, final int y) {
        invokeAndWait(new Runnable() {
            public void run() {
                long time = addStroke(new Point[] { new Point(x, y) }, "");
                Region region = regionAt(x, y);
                if (region != null) {
                    Object[] listeners = penTipListeners.toArray();
                    for (int i = 0; i < listeners.length; i++) {
                        ((PenTipListener) listeners[i]).penDown(time, region, currentPage);
                        ((PenTipListener) listeners[i]).penUp(time, region, currentPage);
                        ((PenTipListener) listeners[i]).singleTap(time, x, y);
                    }
                }
            }
        });
    }

    /**
     * For the host: a double-tap.
     */
    public void doubleTap(final int x, final int y) {
        invokeAndWait(new Runnable() {
            public void run() {
                long time = addStroke(new Point[] { new Point(x, y) }, "");
                if (regionAt(x, y) != null) {
                    Object[] listeners = penTipListeners.toArray();
                    for (int i = 0; i < listeners.length; i++) {
                        ((PenTipListener) listeners[i]).doubleTap(time, x, y);
                    }
                }
            }
        });
    }

    /**
     * For the host: a nav button event to the penlet; returns false when the penlet leaves it to
     * the system.
     */
    public boolean menuEvent(final int id) {
        final boolean[] handled = new boolean[1];
        invokeAndWait(new Runnable() {
            public void run() {
                handled[0] = (penlet instanceof MenuEventListener)
                             && ((MenuEventListener) penlet).handleMenuEvent(new MenuEvent(id));
            }
        });
        return handled[0];
    }

    /**
     * Stores a stroke on the current page; its time stamp is its key there, so each is new.
     */
    private long addStroke(Point[] points, String text) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        currentPage.addStroke(lastTime, points, text);
        return lastTime;
    }

    /**
     * The region under a point of the current page, or null for open paper that the penlet does
     * not take now.
     */
    private Region regionAt(int x, int y) {
        Region region = getCurrentRegionCollection().getRegionAt(x, y);
        if (region.getAreaId() == 0 && !penlet.canProcessOpenPaperEvents()) {
            return null;
        }
        return region;
    }
}
