/*
 * Checks that RandomUtils stays within its bound, SizeFormatter picks binary units with one
 * decimal, and DateUtils.daysBetween truncates to whole days.
 */
package com.dorratia.qingli.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class UtilsTest {

    @Test
    public void randomLongStaysBelowItsBoundAndZeroBoundGivesZero() {
        // A zero bound must return zero instead of failing, so it is checked before the range
        // loop.
        assertEquals(0, RandomUtils.randomLong(0));
        for (int i = 0; i < 1000; i++) {
            long value = RandomUtils.randomLong(3);
            assertTrue(value >= 0 && value < 3);
        }
    }

    @Test
    public void sizesAreFormattedInTheirUnit() {
        assertEquals("0 B", SizeFormatter.formatSize(0));
        assertEquals("1023 B", SizeFormatter.formatSize(1023));
        // 1536 / 1024 = 1.5, so sizes of 1024 or more use one decimal place, while 1023 stays in
        // plain bytes.
        assertEquals("1.5 KB", SizeFormatter.formatSize(1536));
        assertEquals("3.2 MB", SizeFormatter.formatSize(3355443));
        assertEquals("1.1 GB", SizeFormatter.formatSize(1181116006L));
    }

    @Test
    public void daysBetweenCountsWholeDays() {
        long day = 24L * 60 * 60 * 1000;
        // One millisecond short of a day still counts as 0, and 3 days plus 5 ms minus 1 day gives
        // 2, so partial days are dropped.
        assertEquals(0, DateUtils.daysBetween(new Date(0), new Date(day - 1)));
        assertEquals(2, DateUtils.daysBetween(new Date(day), new Date(3 * day + 5)));
    }
}
