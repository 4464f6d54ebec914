package com.belravan.ext.util;

/**
 * Thrown by AsyncWorker.get when the background work threw; the cause is what it threw.
 */
public class ExecutionException extends Exception {

  /**
   * Creates a new instance of <code>ExecutionException</code> wrapping the
   * task's Throwable.
   * @param cause what the background work threw
   */
  public ExecutionException(final Throwable cause) {
    // getCause returns this same object, so callers can compare what the work threw by identity.
    super(cause);
  }
}
