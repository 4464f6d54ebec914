package com.belravan.ext.util.logging;

/**
 * A <tt>Handler</tt> publishes log records to a mechanism for
 * saving log records(e.g., to a file, a socket, Error Console, etc.).
 * There are a variety of mechanisms which can be used. You can implement new
 * mechanisms by extending this class.
 * Typically each handler has an associated <tt>Formatter</tt> to
 * format its own message.</p>
 *
 * @see     Formatter
 */
public abstract class Handler {

    private Formatter formatter;
    /**
     * Starting at Level.ALL lets every record level through until setLevel is called.
     */
    private int level = Level.ALL;

    /**
     * Empty constructor for subclasses to call.
     */
    protected Handler() {
    }

    /**
     * Publish a <tt>LogRecord</tt>.
     *
     * The logging request was made initially to a <tt>Logger</tt> object,
     * which initialized the <tt>LogRecord</tt> and forwarded it here.
     * <p>
     * The <tt>Handler</tt>  is responsible for formatting and save using
     * the <tt>Formatter</tt> associated with this handler object.
     * <p>
     *
     * @param record description of the log event.
     */
    public abstract void publish(LogRecord record);

    /**
     * Flush any buffered output
     */
    public abstract void flush();

    /**
     * Close the <tt>Handler</tt> and free all associated resources.
     * <p>
     * The close method will perform a flush and then close the
     * <tt>Handler</tt>. After close has been called this
     * <tt>Handler</tt>  should no longer be used. Method calls for this
     * Handler may have no effect.
     */
    public abstract void close();

    /**
     * Set the new log record formatter which will be used by this handler
     * to format out log records.
     * <p>
     * @param f - a Formatter object.
     * @throws NullPointerException - if the passed in <tt>Formatter</tt>  is null.
     * @see Formatter
     */
    public void setFormatter(Formatter f) {
        // A null formatter is rejected here, so getFormatter returns null only while no formatter
        // has ever been set.
        if (f == null) {
            throw new NullPointerException();
        }
        this.formatter = f;
    }

    /**
     * Return the <tt>Formatter</tt> for this <tt>Handler</tt>.
     *
     * @return the Formatter (may be null).
     */
    public Formatter getFormatter() {
        return formatter;
    }

    /**
     * Set the log level specifying which message levels will be
     * logged by this <tt>Handler</tt>. Message levels lower than this
     * value will be discarded.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Return the log level specifying which message levels will be
     * logged by this <tt>Handler</tt>. Message levels lower than this
     * level will be discarded.
     * @return  the level of this <tt>Handler</tt>.
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Check if a <tt>LogRecord</tt> will be logged by this <tt>Handler</tt>.
     * A handler level of <tt>Level.OFF</tt> turns logging off.
     *
     * @param record  a LogRecord
     * @return true if the LogRecord meets desired log level and false otherwise.
     */
    public boolean isLoggable(LogRecord record) {
        // The level field is read once, so both tests in the condition below use the same value.
        int levelValue = level;
        // A record whose level equals the handler level is logged; Level.OFF is checked
        // separately so even a record at that level is dropped.
        if (record.getLevel() < levelValue || levelValue == Level.OFF) {
            return false;
        }
        return true;
    }
}
