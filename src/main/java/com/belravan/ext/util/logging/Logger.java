/*
 * Keeps one logger per name in a shared table and turns each request that clears the logger's
 * level into a LogRecord, which goes to every handler attached at that moment. getLogger is
 * synchronized on the class, so two threads asking for the same new name get the same instance.
 * Adding, removing and listing handlers lock the logger itself, while log publishes from a copied
 * array, so a handler added or removed during publishing does not disturb the loop.
 */
package com.belravan.ext.util.logging;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A named logger: it makes a <tt>LogRecord</tt> of each loggable request
 * and publishes it to its handlers. getLogger gives the same logger for the
 * same name.
 */
public class Logger {

    /**
     * Maps name to Logger; nothing here removes an entry, so a logger, with its handlers and
     * level, lives as long as the class.
     */
    private static final Hashtable loggers = new Hashtable();

    private final String name;
    private int level = Level.ALL;
    private final Vector handlers = new Vector();

    private Logger(String name) {
        this.name = name;
    }

    public static synchronized Logger getLogger(String name) {
        Logger logger = (Logger) loggers.get(name);
        if (logger == null) {
            logger = new Logger(name);
            loggers.put(name, logger);
        }
        return logger;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * As in Handler: a level below the logger's is dropped, and OFF drops every level.
     */
    public boolean isLoggable(int level) {
        // The second test matters only at OFF: with this.level at Integer.MAX_VALUE a request at
        // OFF would pass the first test, so only the second drops it.
        return level >= this.level && this.level != Level.OFF;
    }

    public synchronized void addHandler(Handler handler) {
        handlers.addElement(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.removeElement(handler);
    }

    public synchronized Handler[] getHandlers() {
        Handler[] result = new Handler[handlers.size()];
        handlers.copyInto(result);
        return result;
    }

    public void finer(String msg) {
        log(Level.FINER, null, null, msg);
    }

    public void info(String msg) {
        log(Level.INFO, null, null, msg);
    }

    public void warning(String msg) {
        log(Level.WARNING, null, null, msg);
    }

    public void severe(String msg) {
        log(Level.SEVERE, null, null, msg);
    }

    public void log(int level, String sourceClass, String sourceMethod, String msg) {
        if (!isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, name, sourceClass, sourceMethod, msg);
        // A snapshot taken under the lock; the handlers' publish calls then run outside it.
        Handler[] hdlrs = getHandlers();
        for (int i = 0; i < hdlrs.length; i++) {
            hdlrs[i].publish(record);
        }
    }
}
