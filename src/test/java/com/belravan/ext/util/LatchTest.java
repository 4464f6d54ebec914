/*
 * Tests Latch: setLatch releases a waiter on another thread and the latch stays set until
 * resetLatch, setIfNotSet reports whether it did the setting, a timed wait returns false after its
 * time-out, a negative time-out is refused, and interrupt makes every later wait throw.
 */
package com.belravan.ext.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LatchTest {

    private final Latch latch = new Latch();

    @Test
    public void setReleasesWaitersUntilReset() throws Exception {
        Thread setter = new Thread(new Runnable() {
            public void run() {
                latch.setLatch();
            }
        });
        setter.start();
        // Returns whether the setter thread runs before or during the wait.
        latch.waitLatch();
        assertTrue(latch.isSet());
        // setIfNotSet returns false on a set latch and true when it sets it.
        assertFalse(latch.setIfNotSet());
        latch.resetLatch();
        assertFalse(latch.isSet());
        assertTrue(latch.setIfNotSet());
        assertTrue(latch.waitLatch(10));
    }

    @Test
    public void aTimedWaitEndsFalseAndAnInterruptReachesEveryLaterWait() throws Exception {
        long start = System.currentTimeMillis();
        assertFalse(latch.waitLatch(50));
        // The wait lasts at least the full 50 ms.
        assertTrue(System.currentTimeMillis() - start >= 50);
        try {
            latch.waitLatch(-1);
            fail("negative time-out taken");
        } catch (IllegalArgumentException e) {
            // as documented
        }
        latch.interrupt();
        try {
            latch.waitLatch();
            fail("not interrupted");
        } catch (InterruptedException e) {
            // the latch's interrupt
        }
        try {
            // The latch's interrupt is not used up by the first wait, so this one throws as well.
            latch.waitLatch(5000);
            fail("not interrupted");
        } catch (InterruptedException e) {
            // it stays
        }
    }
}
