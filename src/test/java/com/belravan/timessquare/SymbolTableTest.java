/*
 * Tests SymbolTable read from the /indexes resource: codes map to indexes and back across blocks,
 * and an unknown code gives -1.
 */
package com.belravan.timessquare;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SymbolTableTest {

    private final SymbolTable table = new SymbolTable("/indexes");

    @Test
    public void mapsCodesToIndexesAcrossBlocksAndBack() {
        assertEquals(1, table.getIndexByCode("AAPL"));
        assertEquals(3, table.getIndexByCode("GOOG"));
        assertEquals(4, table.getIndexByCode("IBM"));
        assertEquals(6, table.getIndexByCode("ORCL"));
        assertEquals("AAPL", table.getCodeByIndex(1));
        assertEquals("MSFT", table.getCodeByIndex(5));
    }

    @Test
    public void anUnknownCodeOrOnePastTheLastBlockHasNoIndex() {
        assertEquals(-1, table.getIndexByCode("CSCO"));
        // ZZZZ is a code beyond the table's last block.
        assertEquals(-1, table.getIndexByCode("ZZZZ"));
    }
}
