package com.belravan.icr;

import com.belravan.afp.PageInstance;
import com.belravan.event.HWRListener;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.i18n.Locale;
import com.belravan.penlet.PenletContext;

/**
 * Stand-in for the pen platform: the handwriting recognizer. Recognition itself is not rebuilt:
 * each stroke carries what it reads. It reports the text read so far after each stroke, and a
 * pause when no stroke comes for the pause time, on the context's event thread.
 */
public class ICRContext {

    private static final String[] SUPPORTED = { "en_US", "en_GB", "fr_FR", "de_DE" };

    private final PenletContext context;
    private final int pauseMillis;
    private final HWRListener listener;

    private String text = "";
    private Rectangle box;
    /** Counts strokes and clears, so a pause is reported only after the latest stroke. */
    private int generation;
    private boolean disposed;

    public ICRContext(PenletContext context, int pauseMillis, HWRListener listener) {
        this.context = context;
        this.pauseMillis = pauseMillis;
        this.listener = listener;
    }

    public static boolean isLocaleSupported(Locale locale) {
        for (int i = 0; i < SUPPORTED.length; i++) {
            if (SUPPORTED[i].equals(locale.toString())) {
                return true;
            }
        }
        return false;
    }

    public Resource getDefaultAlphabetKnowledgeResource() {
        return new Resource();
    }

    /**
     * Fails when the penlet holds no resource at that path.
     */
    public Resource createAppResource(String path) {
        if (ICRContext.class.getResourceAsStream(path) == null) {
            throw new IllegalArgumentException("No resource " + path);
        }
        return new Resource();
    }

    public void addResourceSet(Resource[] resources) {
    }

    public void addStroke(PageInstance page, final long time) {
        final String result;
        final int strokeGeneration;
        synchronized (this) {
            if (disposed) {
                return;
            }
            PageInstance.Stroke stroke = page.getStroke(time);
            for (int i = 0; i < stroke.points.length; i++) {
                Point p = stroke.points[i];
                if (box == null) {
                    box = new Rectangle(p.getX(), p.getY(), 0, 0);
                } else {
                    int x = Math.min(box.getX(), p.getX());
                    int y = Math.min(box.getY(), p.getY());
                    int right = Math.max(box.getX() + box.getWidth(), p.getX());
                    int bottom = Math.max(box.getY() + box.getHeight(), p.getY());
                    box = new Rectangle(x, y, right - x, bottom - y);
                }
            }
            text = text + stroke.text;
            result = text;
            strokeGeneration = ++generation;
        }
        listener.hwrResult(time, result);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(pauseMillis);
                } catch (InterruptedException e) {
                    return;
                }
                context.invokeLater(new Runnable() {
                    public void run() {
                        synchronized (ICRContext.this) {
                            if (disposed || strokeGeneration != generation) {
                                return;
                            }
                        }
                        listener.hwrUserPause(time, result);
                    }
                });
            }
        }).start();
    }

    /**
     * The box of the strokes read so far, or null with none.
     */
    public synchronized Rectangle getTextBoundingBox() {
        return box;
    }

    public synchronized void clearStrokes() {
        text = "";
        box = null;
        generation++;
    }

    public synchronized void dispose() {
        disposed = true;
    }
}
