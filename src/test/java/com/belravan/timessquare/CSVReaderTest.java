/*
 * Checks CSVReader on CRLF-separated records: quoted fields keep their commas and lose the quotes,
 * empty fields give empty strings, leading but not trailing spaces are dropped, and the last
 * record needs no line end.
 */
package com.belravan.timessquare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CSVReaderTest {

    @Test
    public void readsQuotedAndEmptyFieldsInCrLfRecordsUntilTheEnd() throws CSVException {
        CSVReader reader = new CSVReader("\"Amazon.com, Inc.\",151.94,,\"N/A\"\r\n IBM,  N/A \r\nlast");
        assertArrayEquals(new String[] { "Amazon.com, Inc.", "151.94", "", "N/A" }, reader.readRecord());
        assertArrayEquals(new String[] { "IBM", "N/A " }, reader.readRecord());
        assertArrayEquals(new String[] { "last" }, reader.readRecord());
        assertNull(reader.readRecord());
    }
}
