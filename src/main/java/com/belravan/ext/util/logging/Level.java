package com.belravan.ext.util.logging;

/**
 * The logging levels, as int values: a higher value is more severe.
 * ALL lets every record through and OFF none, as in Handler.
 */
public final class Level {

    /**
     * OFF and ALL sit at the int extremes, so no level lies above OFF or below ALL.
     */
    public static final int OFF = Integer.MAX_VALUE;
    public static final int SEVERE = 1000;
    public static final int WARNING = 900;
    public static final int INFO = 800;
    public static final int CONFIG = 700;
    public static final int FINE = 500;
    public static final int FINER = 400;
    public static final int FINEST = 300;
    public static final int ALL = Integer.MIN_VALUE;

    private Level() {
    }

    /**
     * Returns the name of a level, or its number for a value that is no level.
     */
    public static String toString(int level) {
        // Every case is a distinct constant, so each known value has exactly one name.
        switch (level) {
            case OFF: return "OFF";
            case SEVERE: return "SEVERE";
            case WARNING: return "WARNING";
            case INFO: return "INFO";
            case CONFIG: return "CONFIG";
            case FINE: return "FINE";
            case FINER: return "FINER";
            case FINEST: return "FINEST";
            case ALL: return "ALL";
            // A value that is no level, such as 1200, comes back as "1200".
            default: return Integer.toString(level);
        }
    }
}
