package com.brinedor.weather.widget.util;

import com.brinedor.weather.ipc.data.api.TimeZoneModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class TimeFormatter {

    /**
     * Formats a unix time in seconds in the place's own time zone (the device's when it is null);
     * a null pattern gives the hour, such as "14:00".
     */
    public static String formatTime(long dt, String pattern, TimeZoneModel timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "HH:mm" : pattern, Locale.ENGLISH);
        if (timeZone != null) {
            format.setTimeZone(new SimpleTimeZone(timeZone.getGmtOffset() * 1000, "GMT"));
        }
        return format.format(new Date(dt * 1000));
    }
}
