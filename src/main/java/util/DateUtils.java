package util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates as the screens show them, in the device's locale.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static DateFormat getDefaultFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }

    public static String format(Date date, DateFormat format) {
        return format.format(date);
    }
}
