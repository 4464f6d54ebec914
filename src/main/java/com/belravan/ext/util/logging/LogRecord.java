package com.belravan.ext.util.logging;

/**
 * A <tt>LogRecord</tt> carries one logging request from a <tt>Logger</tt>
 * to its <tt>Handler</tt>s.
 */
public class LogRecord {

    /**
     * All fields are final, so a record does not change after it is made.
     */
    private final int level;
    private final String loggerName;
    private final String sourceClassName;
    private final String sourceMethodName;
    private final String message;

    /**
     * Any of the strings may be null; the constructor does not check them.
     */
    public LogRecord(int level, String loggerName, String sourceClassName,
                     String sourceMethodName, String message) {
        this.level = level;
        this.loggerName = loggerName;
        this.sourceClassName = sourceClassName;
        this.sourceMethodName = sourceMethodName;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public String getSourceClassName() {
        return sourceClassName;
    }

    public String getSourceMethodName() {
        return sourceMethodName;
    }

    public String getMessage() {
        return message;
    }

    /**
     * No Logger call takes a Throwable, so a record never holds one.
     */
    public Throwable getThrown() {
        return null;
    }
}
