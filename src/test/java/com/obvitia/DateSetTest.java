/*
 * Runs the DateSet database helper on the Robolectric application. It inserts country and state
 * rows, reads whole columns back in insertion order, and looks up names and ids in both
 * directions. It also updates, deletes and clears rows.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvitia.database.DateSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DateSetTest {

    @Test
    public void storesCountriesAndStatesAndLooksThemUp() {
        DateSet dateSet = new DateSet(RuntimeEnvironment.getApplication());
        // Arguments are country id, country name, state id, state name and dial code, as the later
        // column reads show.
        dateSet.insertRecord("1", "United States", "31", "New Jersey", "+1");
        dateSet.insertRecord("1", "United States", "33", "New York", "+1");
        dateSet.insertRecord("2", "United Kingdom", "101", "England", "+44");

        assertEquals(Arrays.asList("1", "1", "2"), dateSet.COUNTRYID());
        assertEquals(Arrays.asList("+1", "+1", "+44"), dateSet.CODE());
        assertEquals(Arrays.asList("31", "33"), dateSet.getStateId_("1"));
        assertEquals(Arrays.asList("New Jersey", "New York"), dateSet.getState("1"));
        assertEquals("United Kingdom", dateSet.getCountryName("2"));
        assertEquals("New York", dateSet.getStateName("33"));
        assertEquals("101", dateSet.getStateId("England"));
        // Lookups match exactly, so "england" in lower case finds nothing and yields an empty
        // string, as does the unknown country id "9".
        assertEquals("", dateSet.getStateId("england"));
        assertEquals("", dateSet.getCountryName("9"));

        // The call returns 2, the number of rows inserted for country 1. Afterwards
        // getApplied("5") finds United States, and delrow("5") leaves only the England row.
        assertEquals(2, dateSet.updateRecord("5", "1"));
        assertEquals("United States", dateSet.getApplied("5"));

        dateSet.delrow("5");
        assertEquals(Arrays.asList("England"), dateSet.STATE());
        dateSet.delall();
        assertTrue(dateSet.COUNTRY().isEmpty());
    }
}
