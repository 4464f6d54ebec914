package com.belravan.ext.util;

/**
 * A latch is a boolean condition which begins with a value of false, and once
 * set to true, remains true until it is reset.<br/> A single latch can be a
 * one-shot latch (runs once) or a semaphore for multiple threads.<br/> <br/>
 * This is a fundamental synchronization class.
 */
public class Latch {

  /**
   * Read and written only while holding lock.
   */
  private boolean state;
  /**
   * Volatile because interrupt sets it outside the lock; it is never cleared once set.
   */
  private volatile boolean interrupted;
  private final Object lock;

  /**
   * Construct a latch with its own internal lock. An external lock may be used
   * with the alternate Latch(Object) constructor.
   */
  public Latch() {
    // Synchronizing on the latch itself lets callers such as AsyncWorker hold the same monitor
    // around several latch calls.
    lock = this;
  }

  /**
   * Constructs a latch using an external lock. This allows multiple latches
   * to share a common lock.
   * @param lock external lock to be used for synchronizing latchces
   */
  public Latch(final Object lock) {
    if (lock == null) {
      throw new NullPointerException();
    }
    this.lock = lock;
  }

  /**
   * Sets the latch.
   * If threads are waiting on this latch, notifyAll()
   * is given on the lock so all waiting threads are released.
   */
  public void setLatch() {
    synchronized (lock) {
      if (!state) {
        state = true;
        // Wakes every waiter, not just one; setting the latch again does nothing.
        lock.notifyAll();
      }
    }
  }

  /**
   * This method will wait until the latch is set. If the latch is already
   * set it returns immediately; use isSet() to check the state without
   * waiting.
   * @throws java.lang.InterruptedException if the current thread is interrupted
   * while waiting
   */
  public void waitLatch() throws InterruptedException {
    synchronized (lock) {
      while (!state) {
        // A pending latch interrupt re-interrupts this thread, so the wait that follows throws
        // InterruptedException at once.
        if (interrupted) {
          Thread.currentThread().interrupt();
        }
        // Loops on state because wait can return without a notify.
        lock.wait();
      }
    }
  }

  /**
   * Wait for the latch with a time-out.  A time-out of 0 waits without a
   * time limit.  If the latch has been interrupted (see
   * {@link #interrupt()}), the waiting thread is interrupted.
   * <br/>
   * If a time-out is reached, true will be returned if the latch is set at
   * that time, else false.
   *
   * @param timeout The number of milliseconds to wait for the latch to be
   * set before returning false.
   * @return Will return true if the latch is set, or false if
   * the time-out was reached first.
   * @throws java.lang.InterruptedException if the waitLatch(long) thread is
   * interrupted while waiting for the latch to be set
   * @throws java.lang.IllegalArgumentException if the time-out is negative
   */
  public boolean waitLatch(final long timeout) throws InterruptedException {
    synchronized (lock) {
      // Checked inside the lock, but a negative timeout never waits.
      if (timeout < 0) {
        throw new IllegalArgumentException("Negative timeout: " + timeout);
      } else if (timeout == 0) {
        waitLatch();
        return true;
      } else {
        long delay = timeout;
        // The deadline is fixed once so that early wakeups only wait for the remaining time, for
        // example 100 ms asked and woken after 30 leaves 70.
        long end = System.currentTimeMillis() + delay;
        while (!state) {
          if (interrupted) {
            Thread.currentThread().interrupt();
            // A zero delay turns the wait into an untimed one, but the interrupt flag set on the
            // line above makes it throw straight away.
            delay = 0;
          } else {
            delay = end - System.currentTimeMillis();
            if (delay <= 0) {
              break;
            }
          }
          lock.wait(delay);
        }
        // Returns the state at exit, so a latch set just as the time runs out still counts as
        // true.
        return state;
      }
    }
  }

  /**
   * Indicates whether this latch has been set.
   * @return true if setLatch() was previously called, else false
   */
  public boolean isSet() {
    synchronized (lock) {
      return state;
    }
  }

  /**
   * Safely set the latch only if it is not already set.  This is useful
   * when an given action should only occur once, but it cannot be a one
   * shot latch.
   *
   * Because it is within the latch synchronized lock, it has 'atomic'
   * behavior and makes certain actions safe that otherwise would not be.
   * <pre>
   * public class DestroyMe {
   *   public Latch latch = new Latch();
   *   private Object someHardResource;
   *   public acquireHardResource() {
   * 	 // here this method uses the setIfNotSet() to safely
   * 	 // set the hard resouce to null, thus allowing it to be
   * 	 // cleaned up by the Java garbage collection.
   *   	synchronized (latch) {
   * 	 if (latch.setIfNotSet()) {
   * 	   someHardResource = theSystemCall();
   * 	 }
   * 	 }
   * 	 return someHardResource;
   *   }
   *   public void releaseHardResource() {
   * 	 latch.setIfNotSet();
   * 	 someHardResrouce = null;
   *   }
   * }
   * </pre>
   * @return true if the latch was set successfully, otherwise false
   */
  public boolean setIfNotSet() {
    synchronized (lock) {
      if (!state) {
        state = true;
        lock.notifyAll();
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Resets the latch so it can be used as a reusable latch.
   */
  public void resetLatch() {
    synchronized (lock) {
      // Waiters are not notified; only later setLatch calls wake them.
      state = false;
    }
  }

  /**
   * Interrupts any currently pending (or future) waitLatchs. This interrupt
   * action is saved by the latch and applied to threads which wait
   * for the latch to be set.  A thread calling waitLatch() is resumed
   * as if its thread.interrupt() method was called.
   *
   * Calling the latch.intterupt() does not necessarily mean the current
   * thread is interrupted.  In order for the interrupt to be noticed, the
   * interrupted thread must call latch.waitLatch() to receive the interrupt
   * via an InterruptedException.<br/>
   * <br/>
   * If a waitLatch method is currently in progress, it is woken up and
   * receives an InterruptedException; if the latch is not being waited on
   * currently, the interrupt state remains set on the latch and the
   * InterruptedException is thrown as soon as a waitLatch call is made on an
   * unset latch, without another thread needing to call setLatch().
   */
  public void interrupt() {
    // Set before taking the lock so the flag is visible to any waiter that wakes on notifyAll.
    interrupted = true;
    synchronized (lock) {
      lock.notifyAll();
    }
  }
}
