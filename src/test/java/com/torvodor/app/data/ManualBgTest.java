/*
 * Checks the manual reading limits in InputValidation.ValidationConfig.range: 20 and 600 are
 * accepted, 19 and 601 are not, and the stored minimum is 20.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import unnamed.InputValidation;

import org.junit.Test;

/** The manual blood glucose range check. */
public class ManualBgTest {
    @Test
    public void rangeIncludesItsEndsOnly() {
        assertTrue(InputValidation.ValidationConfig.range.contains(20));
        assertTrue(InputValidation.ValidationConfig.range.contains(600));
        assertFalse(InputValidation.ValidationConfig.range.contains(19));
        assertFalse(InputValidation.ValidationConfig.range.contains(601));
        assertEquals(Integer.valueOf(20), InputValidation.ValidationConfig.range.min);
    }
}
