/*
 * Checks that CalcCore division yields infinity or NaN instead of throwing, and that getResult
 * tracks the last operation.
 */
package com.epam.rd.november2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalcCoreTest {

    @Test
    public void divisionNeverThrowsAndResultHoldsTheLatestOutcome() {
        CalcCore core = new CalcCore();
        assertEquals(Double.POSITIVE_INFINITY, core.division(1, 0), 0.0);
        assertTrue(Double.isNaN(core.division(0, 0)));
        // The NaN from 0/0 is stored as the result, so the following multiplication has to
        // overwrite it.
        assertTrue(Double.isNaN(core.getResult()));
        core.multiplication(3, 4);
        assertEquals(12.0, core.getResult(), 0.0);
    }
}
