package com.belravan;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Takes what is printed to standard output (the stand-in screen's lines, played clips) until
 * close.
 */
public class StandardOutput {

    /**
     * Kept to put back in close; only what is printed between construction and close is taken.
     */
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public StandardOutput() {
        // Autoflush, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
    }

    public String close() {
        System.setOut(original);
        return toString();
    }

    public String toString() {
        return printed.toString();
    }
}
