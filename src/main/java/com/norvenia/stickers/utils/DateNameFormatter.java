package com.norvenia.stickers.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds names from timestamps and keeps them distinct within the same second. Not thread-safe.
 */
class DateNameFormatter {

    private SimpleDateFormat format;
    private long lastTimeMillis;
    private int sameSecondCount;

    public DateNameFormatter(String nameFormat) {
        this.format = new SimpleDateFormat(nameFormat);
    }

    public String formatName(long timeMillis) {
        Date date = new Date(timeMillis);

        String name = format.format(date);
        // if two pictures taken in the same second there will be a conflict, so append a sequence number
        if (timeMillis / 1000 == lastTimeMillis / 1000) {
            sameSecondCount++;
            name += "_" + sameSecondCount;
        } else {
            lastTimeMillis = timeMillis;
            sameSecondCount = 0;
        }

        return name;
    }
}
