package com.belravan.ext.util;

/**
 * Thrown by AsyncWorker.get(long) when the result is not ready before the timeout.
 */
public class TimeoutException extends Exception {

  /**
   * Constructs a TimeoutException with no detailed message
   * Creates a new instance of <code>TimeoutException</code> without detail
   * message.
   */
  public TimeoutException() {

  }

  /**
   * Constructs a TimeoutException with the specified detailed message.
   * Creates a new instance of <code>TimeoutException</code> with the specified
   * detail message.
   * @param msg the detail message
   */
  public TimeoutException(final String msg) {
    super(msg);
  }
}
