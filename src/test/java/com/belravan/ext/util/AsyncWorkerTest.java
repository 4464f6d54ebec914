/*
 * Tests AsyncWorker with background work that blocks on a Latch until the test sets it: timed and
 * untimed get, the thread done runs on, properties, a get that is interrupted, cancel, and an
 * exception thrown by the work. Every worker from waitingWorker is started at once, so a get made
 * before go is set must still be waiting.
 */
package com.belravan.ext.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belravan.penlet.PenletContext;
import com.belravan.timessquare.TimesSquare;

import java.io.IOException;

import org.junit.Test;

public class AsyncWorkerTest {

    /** Released by the test to let the background work end. */
    private final Latch go = new Latch();

    /**
     * Starts a worker whose work waits on go and then returns "quote", and whose done appends the
     * name of the thread it runs on.
     */
    private AsyncWorker waitingWorker(PenletContext context, final StringBuffer done) {
        AsyncWorker worker = new AsyncWorker(context) {
            protected Object doInBackground() throws Exception {
                go.waitLatch();
                return "quote";
            }

            protected void done() {
                done.append(Thread.currentThread().getName());
            }
        };
        worker.execute();
        return worker;
    }

    @Test
    public void getWaitsForTheResultAndDoneRunsOnTheEventThread() throws Exception {
        StringBuffer done = new StringBuffer();
        // With a PenletContext, done is expected to run on the thread named "pen events"; the
        // other tests pass null and do not check done.
        AsyncWorker worker = waitingWorker(new PenletContext(new TimesSquare()), done);
        try {
            // go is not set yet, so a 50 ms get must time out.
            worker.get(50);
            fail("no time-out");
        } catch (TimeoutException e) {
            // still running
        }
        go.setLatch();
        // Once finished, the worker gives the same result to a timed and to an untimed get.
        assertEquals("quote", worker.get(5000));
        assertEquals("quote", worker.get());
        // done can run after get has returned, so the test polls for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (done.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("pen events", done.toString());

        worker.setProperty("symbol", "AAPL");
        assertEquals("AAPL", worker.getProperty("symbol"));
        worker.setProperty("symbol", null);
        assertNull(worker.getProperty("symbol"));
    }

    @Test
    public void aGetThatTimedOutOrWasInterruptedLeavesTheNextGetWaiting() throws Exception {
        final AsyncWorker worker = waitingWorker(null, new StringBuffer());
        try {
            worker.get(20);
            fail("no time-out");
        } catch (TimeoutException e) {
            // still running
        }
        // With the thread's interrupt flag set, get throws InterruptedException; neither this nor
        // the time-out may leave the worker looking finished.
        Thread.currentThread().interrupt();
        try {
            worker.get();
            fail("not interrupted");
        } catch (InterruptedException e) {
            // as asked
        }
        final Object[] got = new Object[1];
        // A get on another thread must still be blocked after 100 ms, and return the result once
        // go is set.
        Thread getter = new Thread(new Runnable() {
            public void run() {
                try {
                    got[0] = worker.get();
                } catch (Exception e) {
                    got[0] = e;
                }
            }
        });
        getter.start();
        getter.join(100);
        assertTrue("get returned " + got[0] + " while the task runs", getter.isAlive());
        go.setLatch();
        getter.join(5000);
        assertEquals("quote", got[0]);
    }

    @Test
    public void cancelAndAnExceptionEndTheTaskForGet() throws Exception {
        AsyncWorker cancelled = waitingWorker(null, new StringBuffer());
        // Cancelling the blocked work succeeds, and a later get throws IllegalStateException
        // instead of waiting.
        assertTrue(cancelled.cancel(true));
        assertTrue(cancelled.isCancelled());
        try {
            cancelled.get();
            fail("no exception");
        } catch (IllegalStateException e) {
            // cancelled
        }

        final IOException offline = new IOException("offline");
        AsyncWorker failing = new AsyncWorker(null) {
            protected Object doInBackground() throws Exception {
                // get must report this exception as the cause of an ExecutionException, the very
                // same object.
                throw offline;
            }
        };
        failing.execute();
        try {
            failing.get(5000);
            fail("no exception");
        } catch (ExecutionException e) {
            assertSame(offline, e.getCause());
        }
    }
}
