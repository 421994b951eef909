/*
 * Checks how FilterGender is picked from two flags or from a number, and the text each value
 * shows.
 */
package com.quavazo.mynews360.mtslogic;

import static org.junit.Assert.*;

import org.junit.Test;

public class FilterGenderTest {
    @Test
    public void theGenderFollowsTheFlagsAndNamesItself() {
        // The first flag alone gives GIRLS and the second alone BOYS. Both flags give COED and
        // neither gives NOT_FILTERED, whose text is empty.
        assertEquals(FilterGender.COED, FilterGender.from(true, true));
        assertEquals(FilterGender.GIRLS, FilterGender.from(true, false));
        assertEquals(FilterGender.BOYS, FilterGender.from(false, true));
        assertEquals(FilterGender.NOT_FILTERED, FilterGender.from(false, false));
        assertEquals("Boys", FilterGender.from(1).toString());
        assertEquals("COED", FilterGender.from(3).toString());
        assertEquals("", FilterGender.NOT_FILTERED.toString());
    }
}
