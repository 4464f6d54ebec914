/*
 * Checks that Alignment.valueOf turns ordinals 0 to 6 into the constants in the listed order and
 * throws IllegalArgumentException for 7, the first ordinal past them.
 */
package com.belravan.ext.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AlignmentTest {

    @Test
    public void valueOfMapsEachOrdinalToItsConstantAndRejectsAnyOther() {
        String[] names = { "CENTER", "TOP", "LEFT", "BOTTOM", "RIGHT", "LEADING", "TRAILING" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], Alignment.valueOf(i).toString());
        }
        try {
            Alignment.valueOf(names.length);
            fail("7 taken");
        } catch (IllegalArgumentException e) {
            // rejected
        }
    }
}
