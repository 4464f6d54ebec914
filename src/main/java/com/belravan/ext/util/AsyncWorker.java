package com.belravan.ext.util;

import com.belravan.penlet.PenletContext;

import java.util.Hashtable;

/**
 * This class provides a simple interface for building worker threads which
 * take a complicated task and then give it back the current thread<hr
 * /> Lifecycle:
 * <ol>
 * <li>A new instance should be created by client and then passed to the
 * execute method</li>
 * <li>The execute method should be called which will simply call the
 * background thread to start execution</li>
 * <li>The closures callback should most likely call get to either get the
 * return value of the background work or an exception</li>
 * <ul>
 * <li>IllegalStateException means the background work was cancelled</li>
 * <li>all other errors can be logged or create an IFrame and shown to the
 * user</li>
 * </ul>
 *
 */
public abstract class AsyncWorker
implements Runnable {

  /**
   * Holds the value from doInBackground or set; it is read by get only after the latch is
   * released.
   */
  private Object result;
  private Throwable exception;
  private Thread workerThread;
  private static final int INIT = 0;
  private static final int RUNNING = 1;
  private static final int RAN = 2;
  private static final int CANCELLED = 3;
  /**
   * Moves only forward: INIT to RUNNING to RAN, or from any earlier state to CANCELLED, always
   * through compareAndSet.
   */
  private AtomicInt state = new AtomicInt(INIT);
  /**
   * Released once the task completes or is cancelled, so every get caller waking on it sees the
   * final state.
   */
  private final Latch latch = new Latch();
  private PenletContext context;

  private final Hashtable props = new Hashtable();

  /**
   * Creates a new instance of AsyncWorker
   * @param context the penlet context
   */
  public AsyncWorker(final PenletContext context) {

    this.context = context;

  }

  /**
   * This schedules this object for execution on a worker thread.
   */
  public void execute() {

    // create a new thread to call the doInBackground implementation of this
    new Thread(this).start();

  }

  /**
   * This method should be overridden to perform a background computation.
   * @return the results of the background work
   * @throws java.lang.Exception if the background thread has an exception
   */
  protected abstract Object doInBackground() throws Exception;

  /**
   * Executed on the Event Dispatch Thread after the doBackground method is
   * finished or the task is cancelled. The default implementation does
   * nothing. Subclasses may override this to perform completion actions on
   * the UI elements in this method.
   */
  protected void done() {

  }

  /**
   * make a call to the done method on the EDT thread
   */
  private void callDoneOnEDT() {

    // if the context is null then call the done method on this thread
    if (context == null) {
      // With no context there is no event thread, so done runs on whatever thread finished or
      // cancelled the task.
      done();
    } else {

      // post the done callback to the event thread
      context.invokeLater(new Runnable() {
        public void run() {
          done();
        }
      });
    }

  }

  /**
   * Waits until the task has finished unless it is already done.
   * @throws InterruptedException the call was interrupted durin wait
   */
  private void acquireShared() throws InterruptedException {

    // try if done does not release shared
    if (!isDone()) {

      // wait for the shared lock to leave
      latch.waitLatch();

    }

  }

  /**
   * This method will wait for the latch until the timeout amount of time. If
   * the timeout is 0 or less and the latch is not yet set, it waits without
   * a time limit.
   * @param timeout the amount of time to vait for the latch
   * @return return true if the latch is released or false if still waiting for
   * the latch to be released
   * @throws java.lang.InterruptedException the calling thread was interrupted
   * during the wait
   */
  private boolean acquireShared(final long timeout) throws InterruptedException {
    // check if it is done or if we have nothing to wait for
    if (isDone()) {
      // Already finished, so there is nothing to wait for whatever the timeout.
      return true;
    } else if (timeout <= 0) {
      // A zero or negative timeout waits with no limit, and a set latch returns true; holding the
      // latch's lock keeps the set check and the wait together.
      synchronized (latch) {
        return latch.isSet() || latch.waitLatch(0);
      }
    } else {
      // isDone is checked again because the task may have finished after the first check.
      return isDone() || latch.waitLatch(timeout);
    }

  }

  /**
   * Releases the lock and notifies ensuing waiters.
   */
  private void releaseShared() {

    // release the reference to the running thread
    workerThread = null;
    // release the latch waiting for the result to come back
    latch.setLatch();

  }

  /**
   * Create a background thread to run and execute the doBackGround methods
   */
  public final void run() {

    // check if it was already ran
    if (!state.compareAndSet(INIT, RUNNING)) {
      // The compare-and-set makes run happen once; a second run call, or a run after cancel,
      // returns at once.
      return;
    }

    // this is running in a thread
    workerThread = Thread.currentThread();

    try {

      // make sure it was not cancelled
      if (state.get() == RUNNING) {
        set(doInBackground());
      } else {
        // Cancelled between the state switch and this check, so only waiters are released and done
        // is not called here.
        releaseShared();
      }
    } catch (final Throwable ex) {
      // Any Throwable, Errors included, is stored and rethrown to get callers wrapped in an
      // ExecutionException.
      setException(ex);
    }

  }

  /**
   * Attempts to cancel execution of this task. This method has no effect if
   * the task is already completed or cancelled.  Otherwise, this task will
   * eventually be cancelled, and doInBackground will not be called. If
   * mayInterruptIfRunning is true, then other threads currently working on
   * this task will be interrupted.
   *
   * @param mayInterruptIfRunning -
   *   true if the thread executing this task should be interrupted, otherwise,

   * in-progress tasks are allowed to complete
   * @return false if the task could not be cancelled, typically because it has
   * already completed normally; true otherwise;
   */
  public final boolean cancel(final boolean mayInterruptIfRunning) {

    // Retry until the state moves to CANCELLED or turns out to be final already, in case a
    // competing thread changed it between the read and the swap.
    for (;;) {

      final int s = state.get();

      if ((s == RAN) || (s == CANCELLED)) {
        return false;
      }

      if (state.compareAndSet(s, CANCELLED)) {
        break;
      }
    }

    if (mayInterruptIfRunning) {

      // Copied into a local because releaseShared on the worker thread may null the field at any
      // moment.
      final Thread r = workerThread;

      if (r != null) {
        r.interrupt();
      }
    }

    // Waiters wake even while doInBackground is still running; they then see CANCELLED and throw
    // IllegalStateException.
    releaseShared();
    callDoneOnEDT();

    return true;
  }

  /**
   * Returns true if this task was cancelled before it completed normally.
   *
   * @return true if task was cancelled before it completed
   */
  public final boolean isCancelled() {
    return (state.get() == CANCELLED);
  }

  /**
   * Returns true if this task completed. Completion may be due to normal
   * termination, an exception, or cancellation -- in all of these cases, this
   * method will return true.
   *
   * @return true if this task completed.
   */
  public final boolean isDone() {

    final int s = state.get();

    // A finished state alone is not enough: workerThread must also have been cleared by
    // releaseShared.
    return ((s == RAN) || (s == CANCELLED)) && (workerThread == null);
  }

  /**
   * Causes the result to be val of this. This task must not already completed in
   *  any way such as normally, cancelled or this method had already been
   *  called.
   *
   * @param val - the value to set the result to
   */
  public void set(final Object val) {

    for (;;) {

      final int s = state.get();

      if (RAN == s) {
        return;
      }

      // A cancelled task keeps CANCELLED and discards the value, so a late result cannot override
      // the cancel.
      if (CANCELLED == s) {

        // unconditionally clear
        releaseShared();
        return;
      }

      if (state.compareAndSet(s, RAN)) {
        break;
      }
    }

    // Written after the state becomes RAN but before the latch is released, so get never returns a
    // stale result.
    result = val;
    releaseShared();
    callDoneOnEDT();

  }

  /**
   * Causes the state of this to be exception. This task must not already
   *  completed in any way such as normally, cancelled or this method had
   *  already been called.
   *
   * @param t - the exception to set this task to
   */
  private void setException(final Throwable t) {

    for (;;) {

      final int s = state.get();

      if (RAN == s) {
        return;
      }

      if (CANCELLED == s) {

        // unconditionally clear
        releaseShared();
        return;
      }

      if (state.compareAndSet(s, RAN)) {
        break;
      }
    }

    exception = t;
    // Clears any earlier result so get reports only the exception.
    result = null;
    releaseShared();
    callDoneOnEDT();

  }

  /**
   * Waits if necessary for the computation to complete, and then retrieves its
   * result. Waits if necessary for this task to complete, and then retrieves
   * its result.
   *
   * @return the computed result
   * @throws ExecutionException
   *  - if the computation threw an exception
   * @throws java.lang.InterruptedException if the current thread was
   * interrupted while waiting
   * @throws java.lang.IllegalStateException if the task was cancelled
   */
  public Object get()
  throws InterruptedException, ExecutionException {

    // Only the task's end releases the latch, so an interrupted get leaves the next one waiting.
    acquireShared();

    // if cancelled
    if (state.get() == CANCELLED) {
      // Cancellation takes priority over a stored exception or result.
      throw new IllegalStateException("Cancelled");
    }

    if (exception != null) {
      throw new ExecutionException(exception);
    }

    return result;

  }

  /**
   * Waits if necessary for at most the given time for the computation to
   * complete, and then retrieves its result.  Waits if necessary for this
   * task to complete, and then retrieves its result.
   *
   * @param timeout - the maximum time to wait
   * @return Object - the computed result
   * @throws ExecutionException
   *  if the computation threw an exception
   * @throws java.lang.InterruptedException if the current thread was
   * interrupted while waiting
   * @throws TimeoutException if the wait timed out
   * @throws java.lang.IllegalStateException if the task was cancelled
   */
  public Object get(final long timeout)
  throws InterruptedException, ExecutionException, TimeoutException {

    // A false return means the latch was still unset when the timeout ran out.
    if (!acquireShared(timeout)) {
      throw new TimeoutException();
    }

    // if cancelled
    if (state.get() == CANCELLED) {
      throw new IllegalStateException("Cancelled");
    }

    if (exception != null) {
      throw new ExecutionException(exception);
    }

    return result;

  }

  /**
   * Binds the specified value to the specified key in this AsyncWorker.
   * If value is null the key value entry is removed.
   *
   * @param key the Object to bind the value with.
   * Must not be <code>null</code>.
   * @param value the value to bind to the key, or <code>null</code> to
   * remove the entry.
   * @throws java.lang.NullPointerException if key is null.
   */
  public void setProperty(final Object key, Object value) {
    synchronized (props) {
      if (value == null) {
        // A null value removes the key; Hashtable rejects null values, so put is used only for
        // non-null ones.
        value = props.get(key);
        if (value != null) {
          props.remove(key);
        }
      } else {
        props.put(key, value);
      }
    }
  }

  /**
   * Finds the value associated with the key.
   *
   * @param key the Object to find the value for.
   * Must not be <code>null</code>.
   * @return the Object bound to the key or <code>null</code> if no
   * value has been bound for this key.
   * @throws java.lang.NullPointerException if key is null.
   */
  public Object getProperty(final Object key) {
    synchronized (props) {
      return props.get(key);
    }
  }

  /**
   * Simple equivalent of java.util.concurrent.atomic.AtomicInteger
   */
  private static final class AtomicInt {

    /**
     * Constructor
     * @param initialValue initial state of the object
     */
    public AtomicInt(final int initialValue) {

      value = initialValue;

    }
    private int value;

    /**
     * get the value
     * @return the value of value
     */
    public synchronized int get() {

      return value;

    }

    /**
     * set the value
     * @param newValue the value to set the state to
     */
    public synchronized void set(final int newValue) {

      value = newValue;

    }

    /**
     * compare the expected with value and if it matches set to update.
     * @param expect the expected state
     * @param update the update state
     * @return true if the update ws completed successfully
     */
    public synchronized boolean compareAndSet(final int expect, final int update) {

      // The value changes only when it still equals expect, so two racing callers cannot both
      // succeed.
      if (expect != value) {
        return false;
      }

      value = update;

      return true;

    }
  }

  public String toString() {
    return "AsyncWorker[thread=" + workerThread + " props=" + props + "]";
  }
}
