package com.belravan.ext.util;

/**
 * ANSI contains constants for ANSI color codes and escape sequences.
 * These codes are only applicable to fully ANSI compliant terminals.
 * This class allows applications to adjust output
 * colors to create the desired user experience.<br/>
 * <br/>
 * Coding examples:<br/>
 * <br/>
 * Print a bold yellow message on the current line:<br/>
 * penletContext.printMsg(YELLOW + "Example Message." + ANSI.RESET);<br/>
 * <br/>
 * Build a yellow string for latter output:<br/>
 * String yellowMsg = YELLOW + "Example Message." + ANSI.RESET;<br/>
 * System.out.println(yellowMsg);<br/>
 * <br/>
 * Do something cool:<br/>
 * penletContext.printMsg(UNDERLINE_ON +
 *   LIME + BACKGROUND_YELLOW +
 *   "This message is LIME on yellow and underlined." +
 *   ANSI.RESET);<br/>
 */
public final class ANSI {

    private ANSI() {
    }

    /**
     * Escape character; every sequence below starts with it followed by '[' as the control
     * sequence introducer.
     */
    private static final int ESC = 27;
    /**
     * Single-byte control sequence introducer; no constant in this class is built from it.
     */
    private static final int CSI = 155;

    /**
     * Two-character prefix ESC '[' shared by every constant; a code number and 'm' follow it to
     * form a select-graphic-rendition sequence.
     */
    private static final String PREFIX = "" + (char) ESC + '[';

    /**
     * Foreground colors: a leading 0 selects normal intensity and a leading 1 selects bold, so
     * 0;31m is maroon and 1;31m is red.
     */
    public static final String BLACK       = PREFIX + "0;30m";
    public static final String MAROON      = PREFIX + "0;31m";
    public static final String GREEN       = PREFIX + "0;32m";
    public static final String BROWN       = PREFIX + "0;33m";
    public static final String NAVY        = PREFIX + "0;34m";
    public static final String PURPLE      = PREFIX + "0;35m";
    public static final String TEAL        = PREFIX + "0;36m";
    public static final String SILVER      = PREFIX + "0;37m";
    public static final String GRAY        = PREFIX + "1;30m";
    public static final String RED         = PREFIX + "1;31m";
    public static final String LIME        = PREFIX + "1;32m";
    public static final String YELLOW      = PREFIX + "1;33m";
    public static final String BLUE        = PREFIX + "1;34m";
    public static final String MAGENTA     = PREFIX + "1;35m";
    public static final String CYAN        = PREFIX + "1;36m";
    public static final String WHITE       = PREFIX + "1;37m";
    /**
     * Restores the terminal's default foreground only, leaving background and attributes as they
     * are.
     */
    public static final String DEFAULT_TEXT = PREFIX + "39m";

    /**
     * Background colors use codes 40 to 47 with the same 0 or 1 intensity prefix, and the prefix
     * also changes the text weight.
     */
    public static final String DEFAULT_BACKGROUND = PREFIX + "49m";
    public static final String BACKGROUND_BLACK   = PREFIX + "0;40m";
    public static final String BACKGROUND_MAROON  = PREFIX + "0;41m";
    public static final String BACKGROUND_GREEN   = PREFIX + "0;42m";
    public static final String BACKGROUND_BROWN   = PREFIX + "0;43m";
    public static final String BACKGROUND_NAVY    = PREFIX + "0;44m";
    public static final String BACKGROUND_PURPLE  = PREFIX + "0;45m";
    public static final String BACKGROUND_TEAL    = PREFIX + "0;46m";
    public static final String BACKGROUND_SILVER  = PREFIX + "0;47m";
    public static final String BACKGROUND_GRAY    = PREFIX + "1;40m";
    public static final String BACKGROUND_RED     = PREFIX + "1;41m";
    public static final String BACKGROUND_LIME    = PREFIX + "1;42m";
    public static final String BACKGROUND_YELLOW  = PREFIX + "1;43m";
    public static final String BACKGROUND_BLUE    = PREFIX + "1;44m";
    public static final String BACKGROUND_MAGENTA = PREFIX + "1;45m";
    public static final String BACKGROUND_CYAN    = PREFIX + "1;46m";
    public static final String BACKGROUND_WHITE   = PREFIX + "1;47m";

    /**
     * Char concatenation after a String gives the same text as "0m"; this turns off every
     * attribute and color together.
     */
    public static final String RESET        = PREFIX + '0'    + 'm';
    public static final String UNDERLINE_ON = PREFIX + '4'    + 'm';
    public static final String UNDERLINE_OFF= PREFIX + "24m";
    public static final String INVERSE_ON   = PREFIX + '7'    + 'm';
    public static final String INVERSE_OFF  = PREFIX + "27m";

}
