/*
 * Checks the text getFrequency_desc builds from a zone's frequency options JSON and next pickup
 * date. Weekly schedules list plural day names and then the next pickup line. Monthly schedules
 * list dates with ordinal suffixes. No options give empty text.
 */
package com.my.city.app.wastercalendar.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pickup schedule a waste zone shows, from the frequency_options the server sends. */
@RunWith(RobolectricTestRunner.class)
public class WasteAddressZoneTest {

    /**
     * Sets only the frequency options and the next pickup value, so each test controls just those
     * two inputs.
     */
    private static WasteAddressZone zone(String frequencyOptions, String next) {
        WasteAddressZone zone = new WasteAddressZone();
        zone.setFrequency_options(frequencyOptions);
        zone.setNext_recurring_timestamp(next);
        return zone;
    }

    @Test
    public void weeklyScheduleNamesTheDaysAndTheNextPickup() {
        WasteAddressZone zone = zone("{\"reccuring_frequency\":\"weekly\",\"days_of_week\":[\"mon\",\"thu\"]}",
                "2026-12-03");
        // mon and thu become comma-joined plural day names, and 2026-12-03 is written as Thursday,
        // December 3rd.
        assertEquals("Scheduled weekly on the Mondays, Thursdays\nNext pickup Thursday, December 3rd",
                zone.getFrequency_desc());
    }

    @Test
    public void monthlyDaysTakeTheirOrdinalSuffixAndTeensTakeTh() {
        WasteAddressZone zone = zone("{\"reccuring_frequency\":\"monthly\",\"month_dates\":[\"1\",\"12\",\"22\"]}",
                "null");
        // 12 takes th even though it ends in 2, while 22 takes nd.
        assertEquals("Scheduled monthly on the 1st, 12th, 22nd\n", zone.getFrequency_desc());
    }

    @Test
    public void noFrequencyOptionsGiveNoText() {
        // Empty options give empty text even when a next date is set.
        assertEquals("", zone("", "2026-12-03").getFrequency_desc());
    }
}
