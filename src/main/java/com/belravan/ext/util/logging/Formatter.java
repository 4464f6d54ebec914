package com.belravan.ext.util.logging;

/**
 * A <tt>Formatter</tt> turns a <tt>LogRecord</tt> into the text that a
 * <tt>Handler</tt> writes.
 */
public abstract class Formatter {

    /**
     * The result is written as is, so it must carry its own line end.
     */
    public abstract String format(LogRecord record);
}
