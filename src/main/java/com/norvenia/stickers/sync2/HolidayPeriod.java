/*
 * Stores a named date window, which may be limited to certain country codes, and reports how close
 * a given time is to the nearer edge of that window.
 */
package com.norvenia.stickers.sync2;

import java.util.Calendar;
import java.util.GregorianCalendar;

class HolidayPeriod {

    /**
     * One calendar is shared and changed by every constructor. Because it starts at the current
     * time and set(year, month, day) leaves the time of day alone, every window edge falls at the
     * same time of day. Months are zero-based.
     */
    private static final Calendar CALENDAR = new GregorianCalendar();
    String name;
    private String countries;
    private long startMillis;
    private long endMillis;

    /**
     * The window starts daysBeforeEvent days after the event day and ends daysAfterEvent days
     * after it. With offsets -13 and 1, it runs from 13 days before the event to 1 day after.
     */
    public HolidayPeriod(String name, String countries, int startYear, int startMonth, int dayOfMonth,
                         int daysBeforeEvent, int daysAfterEvent) {
        this.name = name;
        this.countries = countries;
        CALENDAR.set(startYear, startMonth, dayOfMonth);
        CALENDAR.add(Calendar.DAY_OF_MONTH, daysBeforeEvent);
        startMillis = CALENDAR.getTimeInMillis();
        // Subtracting daysBeforeEvent first moves back to the event day, so daysAfterEvent is
        // counted from the event and not from the window start.
        CALENDAR.add(Calendar.DAY_OF_MONTH, -daysBeforeEvent + daysAfterEvent);
        endMillis = CALENDAR.getTimeInMillis();
    }

    public HolidayPeriod(String name, String countries, int startYear, int startMonth, int startDay,
                         int endYear, int endMonth, int endDay) {
        this.name = name;
        this.countries = countries;
        CALENDAR.set(startYear, startMonth, startDay);
        startMillis = CALENDAR.getTimeInMillis();
        CALENDAR.set(endYear, endMonth, endDay);
        endMillis = CALENDAR.getTimeInMillis();
    }

    /**
     * countries is a "|"-joined list checked with contains, so this is a substring match, and null
     * matches every country. Returns -1 outside scope; otherwise returns the distance in ms to the
     * nearer edge. For example, 2 days after the start of a 10-day window gives 2 days in ms.
     */
    public long getProximityMillis(String isoCountry, long now) {
        if (null != countries && !countries.contains(isoCountry)) {
            // out of country scope
            return -1;
        }
        if (now < startMillis || now > endMillis) {
            // out of period
            return -1;
        }
        long beforeDelta = now - startMillis;
        long afterDelta = endMillis - now;
        return Math.min(beforeDelta, afterDelta);
    }
}
