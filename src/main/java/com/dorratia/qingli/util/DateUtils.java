/*
 * Counts whole days by dividing the millisecond gap by the length of a day, and integer division
 * truncates toward zero: 36 hours gives 1, and an end 36 hours before the start gives -1.
 */
package com.dorratia.qingli.util;

import java.util.Date;

public class DateUtils {

    /**
     * Whole days from start to end; a part of a day does not count.
     */
    public static int daysBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }
}
