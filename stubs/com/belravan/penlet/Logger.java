package com.belravan.penlet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the pen platform: the penlet's logger, over the host's log stream.
 */
public class Logger {

    private final String name;
    private final OutputStream out;

    public Logger(String name, OutputStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void test(String msg) {
        try {
            out.write(("TEST " + msg + "\n").getBytes());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
