/*
 * Formats each record that passes the handler's level check and writes its bytes to the stream,
 * flushing after every record so each one reaches the stream at once. An IOException from write,
 * flush or close is printed, not thrown, so logging through this handler does not pass I/O
 * failures to the caller.
 */
package com.belravan.ext.util.logging;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A <tt>Handler</tt> that writes each loggable record, formatted, to an
 * <tt>OutputStream</tt>.
 */
public class StreamHandler extends Handler {

    private final OutputStream out;

    public StreamHandler(OutputStream out, Formatter formatter) {
        this.out = out;
        setFormatter(formatter);
    }

    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        try {
            // getBytes uses the platform's default charset.
            out.write(getFormatter().format(record).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        flush();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
