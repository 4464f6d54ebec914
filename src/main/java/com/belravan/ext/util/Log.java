package com.belravan.ext.util;

import com.belravan.ext.util.logging.Formatter;
import com.belravan.ext.util.logging.Handler;
import com.belravan.ext.util.logging.Level;
import com.belravan.ext.util.logging.LogRecord;
import com.belravan.ext.util.logging.Logger;
import com.belravan.ext.util.logging.StreamHandler;

import java.io.OutputStream;

/**
 * <p>Provides static access to a central logger for the penlet.</p>
 * <p>The central logger is a static class, therefore the log component can be
 * pulled into any class in the penlet and immediately used.</p>
 *
 * <p>Per penlet the logging level should be set appropriately to control the
 * amount of data written to the penlet log.  The logging level can
 * be changed by calling Log.setLevel with a logging level value.  This can
 * be used to turn off logging from within a penlet.</p>
 *
 * <p>The individual log methods (debug, info, warn, error) only write when
 * a logger with an output stream has been set.</p>
 *
 * <p>IsLoggable can be used to perform a test of whether a given level
 * will log data.  This allows the caller to construct a string message only
 * if the message has actually been logged (or logging is on) This can be
 * used to produce more sophisticated output messages than normally available
 * by debug, info, warn and error methods.</p>
 *
 * Most of the Log methods have one of three signature styles:
 * <ul>
 * <li>Simple reporting of the message.<br/>
 * debug(String), info(String), warn(String), error(String)</li>
 * <li>The class and method are passed as Class and String arguments, and are
 * converted to a class name and class.method prefix of the log message.<br/>
 * debug(Class,String,String), info(Class,String,String),
 * warn(Class,String,String), error(Class,String,String)</li>
 * <li>The class and method are passed as String arguments, and are inserted
 * into the class.method prefix of the log message.<br/>
 * debug(String,String,String), info(String,String,String),
 * warn(String,String,String), error(String,String,String)</li>
 * </ul>
 */

public final class Log {

  private Log() {
  }

  /**
   * The level init uses to let every message through.
   */
  public static final int DEFAULT_LEVEL = Level.ALL;

  private static boolean doLog;
  private static Logger logger;
  private static com.belravan.penlet.Logger penletLogger;

  /*
   * Configures the central logger with the given name and output stream.
   * Logging is turned off if no output stream is given.
   */
  private static synchronized void init(final String name,
  final OutputStream out) {

    // set the name of the logger if null then default to the base logger name
    final String loggerName = (name == null ? "" : name);

    logger = Logger.getLogger(loggerName);
    // Both logger and handler start at the lowest level; setLevel afterwards narrows only the
    // logger.
    logger.setLevel(Level.ALL);

    // clear all the existing handlers
    final Handler[] hdlrs = logger.getHandlers();

    // Removes handlers from a snapshot array, so removing while iterating is not an issue.
    int i = hdlrs.length;
    while (--i >= 0) {
      logger.removeHandler(hdlrs[i]);
    }
    if (out != null) { // if outputstream is provided set it
      final Handler h = new StreamHandler(out, new PenletLogFormatter());
      h.setLevel(Level.ALL);
      logger.addHandler(h);

      // doLog is true only when a stream exists; every log method checks it before touching
      // logger.
      doLog = true;
    } else {
      doLog = false;
    }
  }

  /**
   * Sets the output stream of the Logger to the given OutputStream. If the
   * logger has not yet been set nothing happens. Else, the logger is
   * reinitialized with its name and the given OutputStream.
   * @param out  the OutputStream to be used for logging
   */
  public static synchronized void setOutputStream(final OutputStream out) {
    // Before any setLogger call there is no name to reuse, so the stream is ignored.
    if (logger != null) {
      // a logger already exists so use its name to create another
      // one and set its output stream
      init(logger.getName(), out);
    }
  }

  /**
   * Initializes the logger with the name and output stream of the given
   * penlet logger. If the penlet logger is null, logging is turned off.
   * @param penlogger penletLogger instance used by the line manager
   */
  public static synchronized void setLogger(
  final com.belravan.penlet.Logger penlogger) {
    penletLogger = penlogger;
    if (penletLogger == null) {
      // A null penlet logger turns logging off, and test messages are dropped as well.
      init(null, null);
    } else {
      // now set the log and get the output stream
      init(penletLogger.getName(), penletLogger.getOutputStream());
    }
  }

  /**
   * Alternative method to set the logger.  The output stream will be built
   * using a PenletLogFormatter logger instance.
   * @param name the name of the logger
   * @param out the OutputStream to write the logger messages to
   */
  public static synchronized void setLogger(final String name,
  final OutputStream out) {
    init(name, out);
  }

  /**
   * Sets the minimum logging level.  Has no effect while logging is off.
   * @param level the logging level value
   */
  public static synchronized void setLevel(final int level) {
    if (doLog) {
      // While logging is off the level is not stored, so it has to be set again after logging is
      // turned on.
      logger.setLevel(level);
    }
  }

  /**
   * Retrieves the current log level value.
   * @return the log level value, or Level.ALL if logging is off
   */
  public static synchronized int getLevel() {
    if (doLog) {
      return logger.getLevel();
    } else {
      return Level.ALL;
    }
  }

  /**
   * Returns true if the given level would
   * result in a logged message.  This is used to defered or pre-empt the
   * calling of the log methods if the log will not impact anything.
   * @param level the level to test
   * @return true if the level is loggable
   */
  public static synchronized boolean isLoggable(final int level) {
    return doLog && logger.isLoggable(level);
  }

  /**
   * Writes the given message to the log as a debugging message.
   * @param msg the message to be displayed
   */
  public static synchronized void debug(final String msg) {
    if (doLog) {
      logger.finer(msg);
    }
  }

  /**
   * Writes the given message to the log as an info message.
   * @param msg the message to be displayed
   */
  public static synchronized void info(final String msg) {
    if (doLog) {
      logger.info(msg);
    }
  }

  /**
   * Writes the given message to the log as a warning message.
   * @param msg the message to be displayed
   */
  public static synchronized void warn(final String msg) {
    if (doLog) {
      logger.warning(msg);
    }
  }

  /**
   * Writes the given message to the log as an error message.
   * @param msg the message to be displayed
   */
  public static synchronized void error(final String msg) {
    if (doLog) {
      logger.severe(msg);
    }
  }

  /**
   * Writes the given message to the penlet logger as a test message.
   * @param msg the message to be displayed
   */
  public static synchronized void test(final String msg) {
    if (penletLogger != null) {
      penletLogger.test(msg);
    }
  }

  /*
   * Outputs data to System.out.
   * @param msg the message to be sent to system.out
   */
  public static void out(final String classname, final String method,
  final String msg) {
    // Not synchronized and not gated by doLog; it always prints.
    System.out.println(buildMsg(classname, method, msg));
  }

  /**
   * build a message from the class, method, and msg and return a single
   * string with the message.
   * @param clss the class prefix for this message
   * @param method the method prefix for the message
   * @param msg the actual message being logged
   * @return a single string with all the data
   */
  private static String buildMsg(final Class clss, final String method,
  final String msg) {
    return buildMsg(clss != null ? clss.getName() : null, method, msg);
  }

  /**
   * build a message from the class, method, and msg and return a single
   * string with the message.
   * @param className the name of the class prefix for this message
   * @param method the method prefix for the message
   * @param msg the actual message being logged
   * @return a single string with all the data
   */
  private static String buildMsg(final String className, final String method,
  final String msg) {
    // With neither class nor method the message goes out unchanged, even when it is null.
    if ((className == null) && (method == null)) {
      return msg;
    }
    StringBuffer buf = new StringBuffer();
    if (className == null) {
      buf.append(method);
    } else {
      String name = className;
      final int dotIndex = name.lastIndexOf('.');
      if (dotIndex >= 0) {
        // Keeps only the text after the last dot, for example "a.b.Foo" becomes "Foo".
        name = name.substring(dotIndex+1);
      }
      buf.append(name);
      if (method != null) {
        buf.append('.').append(method);
      }
    }
    if (msg != null) {
      buf.append(": ").append(msg);
    }
    return buf.toString();
  }

  /**
   * returns the class name without the parent naming.  class.getName() will
   * get the entire name including the parent names that were used to create
   * the class hierarchy.  This will strip out the parent data returning only
   * the simplier form of the name.<br/>
   * For example:<br/>
   * 'java.lang.String' will just return 'String'.<br/>
   * '(Class) null' will return null
   * @param clazz the class to discover the simple name from
   * @return the simple name of the class
   */
  private static String getSimpleName(final Class clazz) {
    if (clazz == null) {
      return null;
    }
    final String name = clazz.getName();
    final int index = name.lastIndexOf('.');
    return index < 0 ? name : name.substring(index+1);
  }

  /**
   * Logs a class, method, and string as DEBUG logging information.
   * Class uses the simple name of the class.
   * @param clss the clss object used for simple name
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void debug(final Class clss,
  final String method, final String msg) {
    if (doLog) {
      // FINER, INFO, WARNING and SEVERE are the levels that PenletLogFormatter prints as DEBUG,
      // INFO, WARN and ERROR.
      logger.log(Level.FINER, getSimpleName(clss), method, msg);
    }
  }

  /**
   * Logs a class, method, and string as DEBUG logging information.
   * @param className the simple name of the class as a string
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void debug(final String className,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.FINER, className, method, msg);
    }
  }

  /**
   * Logs a class, method, and string as INFO logging information.
   * Class uses the simple name of the class.
   * @param clss the clss object used for simple name
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void info(final Class clss,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.INFO, getSimpleName(clss), method, msg);
    }
  }

  /**
   * Logs a class, method, and string as INFO logging information.
   * @param className the simple name of the class as a string
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void info(final String className,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.INFO, className, method, msg);
    }
  }

  /**
   * Logs a class, method, and string as WARN logging information.
   * Class uses the simple name of the class.
   * @param clss the clss object used for simple name
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void warn(final Class clss,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.WARNING, getSimpleName(clss), method, msg);
    }
  }

  /**
   * Logs a class, method, and string as WARN logging information.
   * @param className the simple name of the class as a string
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void warn(final String className,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.WARNING, className, method, msg);
    }
  }

  /**
   * Logs a class, method, and string as ERROR logging information.
   * Class uses the simple name of the class.
   * @param clss the clss object used for simple name
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void error(final Class clss,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.SEVERE, getSimpleName(clss), method, msg);
    }
  }

  /**
   * Logs a class, method, and string as ERROR logging information.
   * @param className the simple name of the class as a string
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void error(final String className,
  final String method, final String msg) {
    if (doLog) {
      logger.log(Level.SEVERE, className, method, msg);
    }
  }

  /**
   * Logs a class, method, and string at the logging level specified
   * in the first level parameter.
   * @param level the logging level
   * @param className the simple name of the class as a string
   * @param method the method name
   * @param msg the message for the logger
   */
  public static synchronized void log(final int level,
  final String className, final String method, final String msg) {
    if (doLog) {
      logger.log(level, className, method, msg);
    }
  }

  /**
   * Convenience method for logging without a class or method (but allows a
   * specification of the log level).
   * @param level the logging level
   * @param msg the message to be logged.
   */
  public static void log(final int level, final String msg) {
    log(level, null, null, msg);
  }

  /**
   * Convenience method for writing a test message prefixed with the class
   * and method.
   * @param clss the class of the object context
   * @param method the method being called
   * @param msg the test description message
   */
  public static void test(final Class clss, final String method,
  final String msg) {
    test(buildMsg(clss, method, msg));
  }

  /**
   * Convenience method for writing a test message prefixed with the class
   * name and method.
   * @param className the simple string class name of the object context
   * @param method the method being called
   * @param msg the test description message
   */
  public static void test(final String className, final String method,
  final String msg) {
    test(buildMsg(className, method, msg));
  }

  /**
   * Colors each log line by level with ANSI codes and ends it with a reset, so color does not
   * bleed into later output.
   */
  public static final class PenletLogFormatter
  extends Formatter {
  
    private static final String LINE_SEPARATOR;
  
    static {
  
      // The system property can be missing on this platform, so a plain newline is used as the
      // fallback.
      String linesep = System.getProperty("line.separator");
  
      if (linesep == null) {
        linesep = "\n";
      }
  
      LINE_SEPARATOR = linesep;
    }
    private static final String NAME_COLOR = ANSI.CYAN;

    public String format(final LogRecord rec) {
      final StringBuffer buf = new StringBuffer();
      if (rec.getLoggerName() != null) {
        buf.append(NAME_COLOR).append('[').append(rec.getLoggerName())
           .append("] ");
      }
      final int level = rec.getLevel();
      final String levelColor = getLevelColor(level);
      buf.append(levelColor).append(levelToString(level));
      if (rec.getSourceClassName() == null) {
        if (rec.getSourceMethodName() != null) {
          buf.append(':').append(getSourceColor(level))
             .append(rec.getSourceMethodName());
        }
      } else {
        buf.append(':').append(getSourceColor(level))
            .append(rec.getSourceClassName());
        if (rec.getSourceMethodName() != null) {
          buf.append('.').append(rec.getSourceMethodName());
        }
      }
      if (rec.getMessage() != null) {
        buf.append(levelColor).append(": ").append(rec.getMessage());
      }
      buf.append(ANSI.RESET).append(LINE_SEPARATOR);
      if (rec.getThrown() != null) {
        // The stack trace goes to standard error, not to the handler stream, and is not included
        // in the returned string.
        rec.getThrown().printStackTrace();
      }
      return buf.toString();
    }

    private static String levelToString(final int level) {
      switch (level) {
        case Level.FINER:
          return "DEBUG";
        case Level.INFO:
          return "INFO";
        case Level.WARNING:
          return "WARN";
        case Level.SEVERE:
          return "ERROR";
        default:
          // Levels other than the four above are named by Level.
          return Level.toString(level);
      }
    }

    private static String getLevelColor(final int level) {
      // Thresholds are inclusive lower bounds: FINER up to CONFIG is magenta, INFO up to WARNING
      // lime, and SEVERE or more red.
      if (level < Level.FINER) {
        return ANSI.WHITE;
      } else if (level < Level.CONFIG) {
        return ANSI.MAGENTA;
      } else if (level < Level.INFO) {
        return ANSI.BLUE;
      } else if (level < Level.WARNING) {
        return ANSI.LIME;
      } else if (level < Level.SEVERE) {
        return ANSI.YELLOW;
      } else {
        return ANSI.RED;
      }
    }

    private static String getSourceColor(final int level) {
      // Uses the normal-intensity version of the matching level color, so the source stands apart
      // from the message.
      if (level < Level.FINER) {
        return ANSI.SILVER;
      } else if (level < Level.CONFIG) {
        return ANSI.PURPLE;
      } else if (level < Level.INFO) {
        return ANSI.NAVY;
      } else if (level < Level.WARNING) {
        return ANSI.GREEN;
      } else if (level < Level.SEVERE) {
        return ANSI.BROWN;
      } else {
        return ANSI.MAROON;
      }
    }
  }
}

/* The following lines are for VIM use only.  DO NOT MODIFY.        */
/* vim: set tabstop=2 shiftwidth=2                                  */
/* vim<600: set tabstop=2 shiftwidth=2                              */
/* End                                                              */
