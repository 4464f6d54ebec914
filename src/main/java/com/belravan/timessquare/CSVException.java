/*
 * Checked exception with a message, declared by the CSV record reader.
 */
package com.belravan.timessquare;

public class CSVException extends Exception {
    public CSVException(String msg) {
        super(msg);
    }
}
