/*
 * Tests the Log facade over a penlet Logger that writes into a byte stream, the text
 * PenletLogFormatter makes for each level, and the level filter of a StreamHandler. The expected
 * text is built from ANSI colour codes: each level has one colour for its name and message and
 * another for the source. tearDown clears the central logger so the next test starts without one.
 */
package com.belravan.ext.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belravan.StandardOutput;
import com.belravan.ext.util.logging.Handler;
import com.belravan.ext.util.logging.Level;
import com.belravan.ext.util.logging.LogRecord;
import com.belravan.ext.util.logging.StreamHandler;
import com.belravan.penlet.Logger;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;

public class LogTest {

    /**
     * Formatted lines end with the platform's line separator; the TEST line below ends in "\n"
     * instead.
     */
    static final String NL = System.getProperty("line.separator");

    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    private final Log.PenletLogFormatter formatter = new Log.PenletLogFormatter();

    @After
    public void tearDown() {
        Log.setLogger(null);
    }

    @Test
    public void theCentralLoggerWritesColouredLinesAtItsLevelToThePenletLogger() {
        Log.setLogger(new Logger("Pen", stream));
        // A source class given as a string is used as is; a Class, as below, gives its simple
        // name, LogTest.
        Log.info("HttpClient", "get", "returnCode = 200");
        Log.setLevel(Level.WARNING);
        // INFO is below WARNING, so nothing is written for this call.
        Log.info(LogTest.class, "dropped", "below the level");
        Log.warn(LogTest.class, "check", "slow");
        // The TEST line has no colours and no logger name, and is written even with the level at
        // WARNING.
        Log.test(LogTest.class, "check", "passed");
        assertEquals(ANSI.CYAN + "[Pen] " + ANSI.LIME + "INFO:" + ANSI.GREEN + "HttpClient.get" + ANSI.LIME
                     + ": returnCode = 200" + ANSI.RESET + NL
                     + ANSI.CYAN + "[Pen] " + ANSI.YELLOW + "WARN:" + ANSI.BROWN + "LogTest.check" + ANSI.YELLOW
                     + ": slow" + ANSI.RESET + NL
                     + "TEST LogTest.check: passed\n", stream.toString());

        stream.reset();
        Log.setLogger("Other", stream);
        // error without a source writes ERROR with no colon after it and no source part.
        Log.error("failed");
        assertEquals(ANSI.CYAN + "[Other] " + ANSI.RED + "ERROR" + ANSI.RED + ": failed" + ANSI.RESET + NL,
                     stream.toString());

        StandardOutput out = new StandardOutput();
        // Log.out writes to standard output, without colours or the logger's name.
        Log.out("TimesSquare", "doSearch", "AAPL");
        assertEquals("TimesSquare.doSearch: AAPL" + NL, out.close());
    }

    @Test
    public void theFormatterNamesAndColoursEachLevelAndTheSource() {
        // A record with a method but no class shows the method name alone.
        assertEquals(ANSI.BLUE + "CONFIG:" + ANSI.NAVY + "show" + ANSI.BLUE + ": x" + ANSI.RESET + NL,
                     formatter.format(new LogRecord(Level.CONFIG, null, null, "show", "x")));
        // FINER is named DEBUG; with no method or message only the class follows, with no colon
        // after it.
        assertEquals(ANSI.MAGENTA + "DEBUG:" + ANSI.PURPLE + "Menu" + ANSI.RESET + NL,
                     formatter.format(new LogRecord(Level.FINER, null, "Menu", null, null)));
        // With neither source nor message, the level name stands alone, without a colon.
        assertEquals(ANSI.WHITE + "FINEST" + ANSI.RESET + NL,
                     formatter.format(new LogRecord(Level.FINEST, null, null, null, null)));
        // 1200 is no named level, so it is written as its number, in red.
        assertEquals(ANSI.RED + "1200" + ANSI.RESET + NL,
                     formatter.format(new LogRecord(1200, null, null, null, null)));
    }

    @Test
    public void aHandlerTakesLevelsFromItsOwnUpAndNoneWhenOff() {
        // The handler's own level decides here; no Logger is involved.
        Handler handler = new StreamHandler(stream, formatter);
        handler.setLevel(Level.INFO);
        assertTrue(handler.isLoggable(new LogRecord(Level.INFO, null, null, null, null)));
        assertFalse(handler.isLoggable(new LogRecord(Level.INFO - 1, null, null, null, null)));
        handler.setLevel(Level.OFF);
        // At OFF even a record at OFF is refused, and publish writes nothing to the stream.
        assertFalse(handler.isLoggable(new LogRecord(Level.OFF, null, null, null, null)));
        handler.publish(new LogRecord(Level.SEVERE, null, null, null, "lost"));
        assertEquals("", stream.toString());
    }
}
