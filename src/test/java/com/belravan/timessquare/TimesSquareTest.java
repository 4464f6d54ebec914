/*
 * Drives the TimesSquare penlet end to end through a PenletContext that plays writing, taps and
 * menu buttons, with a local quote service reached through the HTTP proxy properties and storage
 * in a temporary folder. Each test starts a fresh service and penlet and stops both afterwards.
 * Lookups finish in the background, so tests poll the display line and the penlet's input state
 * instead of asserting at once. Servers from answering give failing or unexpected replies in place
 * of the quote service.
 */
package com.belravan.timessquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belravan.StandardOutput;
import com.belravan.display.Display;
import com.belravan.display.Graphics;
import com.belravan.penlet.PenletContext;
import com.belravan.storage.PenletStorage;
import com.belravan.ui.ScrollLabel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quotes.QuoteService;

/**
 * The penlet, driven through the pen stand-in's context with the quote service stand-in
 * behind the proxy settings.
 */
public class TimesSquareTest {

    static final String WRITE = "Write a stock symbol";
    static final String AAPL_NAME = "Apple Inc. (NasdaqNM)";
    static final String AAPL_PRICE = "174.55 +1.23 (+0.71%) 12/11/2026 4:00pm ET";
    static final String MSFT_PRICE = "374.23 +3.41 (+0.92%) 12/11/2026 4:00pm ET";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer quotes;
    private TimesSquare penlet;
    private PenletContext context;

    @Before
    public void setUp() throws Exception {
        // A port of 0 asks for any free port; the port actually bound is read back and made the
        // proxy port, so the penlet's HTTP requests reach this service.
        quotes = QuoteService.start(0, QuoteService.DATA_FILE);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(quotes.getAddress().getPort()));
        // Storage goes to the per-test folder, so a cached quote never carries over into another
        // test.
        System.setProperty("pen.storage", folder.getRoot().getPath());
        penlet = new TimesSquare();
        context = new PenletContext(penlet);
        penlet.initApp();
    }

    @After
    public void tearDown() {
        penlet.deactivateApp(0);
        quotes.stop(0);
        // One test sets pen.locale, so it is cleared after each test.
        System.clearProperty("pen.locale");
    }

    private String screen() {
        return context.getDisplay().getLine();
    }

    private void waitFor(String line) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 seconds and fails with the line actually shown if it never
        // matches.
        while (!line.equals(screen())) {
            if (System.currentTimeMillis() > end) {
                fail("the screen shows \"" + screen() + "\", not \"" + line + "\"");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the lookup has closed input, its last step. */
    private void waitForInputClosed() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // canProcessOpenPaperEvents stays true while input is open.
        while (penlet.canProcessOpenPaperEvents()) {
            if (System.currentTimeMillis() > end) {
                fail("input is still open");
            }
            Thread.sleep(20);
        }
    }

    /** Opens input, writes the code over (x, y, 60, 30), double-taps and waits for the quote. */
    private void lookUp(String code, int x, int y, String shown) throws InterruptedException {
        penlet.activateApp(1, null);
        context.write(code, x, y, 60, 30);
        // The double tap ends the writing and starts the lookup.
        context.doubleTap(0, 0);
        waitFor(shown);
        // Waiting for input to close too keeps the next lookUp from reopening input before this
        // lookup has finished.
        waitForInputClosed();
    }

    private int areaAt(int x, int y) {
        // Gives 0 at a point that no symbol's region covers.
        return context.getCurrentRegionCollection().getRegionAt(x, y).getAreaId();
    }

    @Test
    public void activateWithReasonOneOpensInputAndAnotherReasonDoesNot() {
        // A reason other than 1 shows nothing and leaves input closed.
        penlet.activateApp(2, null);
        assertEquals("", screen());
        assertFalse(penlet.canProcessOpenPaperEvents());

        penlet.activateApp(1, null);
        assertEquals(WRITE, screen());
        assertTrue(penlet.canProcessOpenPaperEvents());
    }

    @Test
    public void recognizerLocaleIsTheSystemsWhenSupportedElseUsEnglish() throws Exception {
        // The locale field is private, so it is read by reflection.
        Field locale = TimesSquare.class.getDeclaredField("locale");
        locale.setAccessible(true);
        System.setProperty("pen.locale", "fr_FR");
        penlet.initICR();
        // fr_FR is used as given, while ja_JP, not taken, falls back to en_US.
        assertEquals("fr_FR", locale.get(penlet).toString());
        System.setProperty("pen.locale", "ja_JP");
        penlet.initICR();
        assertEquals("en_US", locale.get(penlet).toString());
    }

    @Test
    public void eachStrokeShowsTheTextReadSoFar() {
        penlet.activateApp(1, null);
        // Each write shows the whole text read so far, not only its own strokes.
        context.write("AA", 10, 100, 30, 30);
        assertEquals("AA", screen());
        context.write("PL", 40, 100, 30, 30);
        assertEquals("AAPL", screen());
    }

    @Test
    public void doubleTapLooksTheQuoteUpCachesItAndShowsItsMenu() throws Exception {
        StandardOutput out = new StandardOutput();
        try {
            lookUp("AAPL", 10, 100, AAPL_PRICE);
        } finally {
            // The penlet prints the "AAPL - updating" line while it fetches the quote.
            assertTrue(out.close().indexOf("AAPL - updating") >= 0);
        }
        assertFalse(penlet.canProcessOpenPaperEvents());
        // The quote is cached in storage under CACHE_DIR followed by the code.
        assertTrue(new PenletStorage().exists(Cache.CACHE_DIR + "AAPL"));

        String[] lines = { AAPL_NAME, AAPL_PRICE, "Open 173.40", "Day's Range 172.95 - 175.10",
                           "Bid 174.50", "Ask 174.60", "Volume 52164500", "Market Cap 2.71T" };
        // 85 and 68 are the codes MenuTest calls UP and DOWN: UP goes from the price to the name
        // on the first line, and each DOWN steps to the next field in the order listed.
        context.menuEvent(85);
        for (int i = 0; i < lines.length; i++) {
            assertEquals(lines[i], screen());
            context.menuEvent(68);
        }
    }

    @Test
    public void aBlinkingLabelShownAgainRepaintsFromOneThreadOnly() throws Exception {
        // Collects each distinct thread that calls paint.
        final Vector painters = new Vector();
        BlinkingLabel label = new BlinkingLabel() {
            protected void paint(Graphics g) {
                super.paint(g);
                if (!painters.contains(Thread.currentThread())) {
                    painters.addElement(Thread.currentThread());
                }
            }
        };
        label.setCode("AAPL");
        Display display = context.getDisplay();
        display.setCurrent(label);
        display.setCurrent(new ScrollLabel());
        display.setCurrent(label);
        // the first repaint thread wakes from its sleep; then only the second may repaint
        Thread.sleep(2 * BlinkingLabel.SHOW_TIME);
        // Threads seen so far are dropped, so only paints during one full show-and-hide cycle are
        // counted.
        painters.removeAllElements();
        Thread.sleep(BlinkingLabel.SHOW_TIME + BlinkingLabel.HIDDEN_TIME);
        display.setCurrent(new ScrollLabel());
        assertEquals(1, painters.size());
    }

    @Test
    public void offlineShowsTheCachedQuoteOrOfflineWithNone() throws Exception {
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        quotes.stop(0);
        // The service is stopped, so AAPL comes from the cache, while GOOG, never cached, shows as
        // GOOG - Offline.
        lookUp("AAPL", 10, 300, AAPL_PRICE);
        lookUp("GOOG", 10, 400, "GOOG - Offline");
    }

    /** A server on a free port that answers every request with this status and body. */
    static HttpServer answering(final int status, final String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes();
                // A length of -1 tells HttpServer that no body follows, while 0 would mean a
                // chunked body.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void anAnswerOtherThan200ShowsTheCachedQuoteAndOneThatIsNoQuoteKeepsIt() throws Exception {
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        quotes.stop(0);
        HttpServer failing = answering(503, "");
        HttpServer noQuote = answering(200, "Missing Symbols List.\r\n");
        try {
            System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
            // A 503 reply shows the cached quote.
            lookUp("AAPL", 10, 300, AAPL_PRICE);
            System.setProperty("http.proxyPort", String.valueOf(noQuote.getAddress().getPort()));
            // A 200 reply that holds no quote shows Offline instead of the cached quote.
            lookUp("AAPL", 10, 400, "AAPL - Offline");
        } finally {
            failing.stop(0);
            noQuote.stop(0);
        }
        // Both servers are now stopped, so this comes from the cache, which still holds the first
        // quote: the reply without a quote did not overwrite it.
        lookUp("AAPL", 10, 500, AAPL_PRICE);
    }

    private int openFiles() {
        // Counts the entries of the process's file-descriptor directory, which exists on Linux.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void lookupsAndTheCacheLeaveNoConnectionOrFileOpen() throws Exception {
        HttpServer failing = answering(503, "Service Unavailable");
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        Cache cache = new Cache(penlet);
        int open = openFiles();
        try {
            for (int i = 0; i < 30; i++) {
                // A 503 reply makes get return null.
                assertNull(new HttpClient().get("http://finance.yahoo.com/d/quotes.csv?s=AAPL"));
                cache.saveData("AAPL", "quote");
                assertEquals("quote", cache.getData("AAPL"));
            }
        } finally {
            failing.stop(0);
        }
        // Thirty rounds of a request and a cache write and read may leave fewer than 10 more
        // descriptors open than before, so each round must close what it opens.
        assertTrue(openFiles() < open + 10);
    }

    // Through a pause in writing
    @Test
    public void theWrittenBoxGrownBecomesTheSymbolsRegion() throws Exception {
        penlet.activateApp(1, null);
        context.write("AAPL", 10, 100, 60, 30);
        waitFor(AAPL_PRICE);
        waitForInputClosed();
        // The region is the written box, y 100 to 130, grown by 20 above and below: y 80 to 149 is
        // area 1, while 79 and 150 are outside it.
        assertEquals(1, areaAt(40, 80));
        assertEquals(1, areaAt(40, 149));
        assertEquals(0, areaAt(40, 79));
        assertEquals(0, areaAt(40, 150));
    }

    @Test
    public void aRegionOverlappingAnotherOrOfNoSymbolIsNotAdded() throws Exception {
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        lookUp("MSFT", 40, 140, MSFT_PRICE);
        // MSFT written at 40,140 overlaps AAPL's region, so no region is added for it: 40,140
        // stays area 1 and 90,175 has no area.
        assertEquals(1, areaAt(40, 140));
        assertEquals(0, areaAt(90, 175));

        // XYZ gets a quote of N/A fields, and no region is made for it.
        lookUp("XYZ", 10, 300, "N/A N/A (N/A) N/A N/A ET");
        assertEquals(0, areaAt(40, 310));
    }

    @Test
    public void tappingASymbolLooksItUpAndTappingTheShownOneMovesTheFocus() throws Exception {
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        lookUp("MSFT", 10, 200, MSFT_PRICE);
        // A tap in AAPL's region while MSFT is shown looks AAPL up again.
        context.tap(40, 110);
        waitFor(AAPL_PRICE);
        // With AAPL already shown, a tap only moves the focus: y 90, near the region's top, gives
        // the name line and y 140 the price.
        context.tap(40, 90);
        assertEquals(AAPL_NAME, screen());
        context.tap(40, 140);
        assertEquals(AAPL_PRICE, screen());
    }

    @Test
    public void navButtonsMoveTheFocusAndBringTheRootMenuBack() throws Exception {
        // With no quote shown, the button is not handled.
        assertFalse(context.menuEvent(68));
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        assertTrue(context.menuEvent(68));
        assertEquals("Open 173.40", screen());
        assertTrue(context.menuEvent(85));
        assertEquals(AAPL_PRICE, screen());
        // 76, the code MenuTest calls BACK, is not handled at the root menu.
        assertFalse(context.menuEvent(76));

        penlet.activateApp(1, null);
        StandardOutput out = new StandardOutput();
        try {
            // After input reopens, 82 brings the quote menu back on the price line it was left on,
            // and prints it with its layout.
            assertTrue(context.menuEvent(82));
        } finally {
            assertEquals("screen (RIGHT_TO_LEFT): " + AAPL_PRICE, out.close().trim());
        }
        assertTrue(context.menuEvent(68));
        assertEquals("Open 173.40", screen());
    }

    @Test
    public void aDoubleTapRightAfterReopeningInputLooksNothingUp() throws Exception {
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        penlet.activateApp(1, null);
        // Nothing has been written since input reopened, so the double tap starts no lookup and
        // the prompt stays.
        context.doubleTap(0, 0);
        assertEquals(WRITE, screen());
    }

    @Test
    public void deactivateClosesInputAndStopsListeningToThePenTip() throws Exception {
        lookUp("AAPL", 10, 100, AAPL_PRICE);
        penlet.activateApp(1, null);
        penlet.deactivateApp(0);
        // After deactivate, writing and tapping a symbol's region change nothing on the screen.
        assertFalse(penlet.canProcessOpenPaperEvents());
        context.write("MSFT", 10, 200, 60, 30);
        context.tap(40, 110);
        assertEquals(WRITE, screen());
    }
}
