package edu.misania.tachl.mobileCMS.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Date;

/**
 * Dates as the server keeps them: a "UTC" field is a DateTime in UTC, a "DTO" field the same
 * instant as the device's local time with its offset, as ISO-8601 text
 * (e.g. 2024-05-01T10:03:00.000-04:00).
 */
public final class DateUtils {
    private static final DateTimeFormatter DTO_FORMAT = ISODateTimeFormat.dateTime();

    private DateUtils() {
    }

    public static DateTime getCurrentDateTimeUTC() {
        return DateTime.now(DateTimeZone.UTC);
    }

    public static String getCurrentDateTimeDTO() {
        return DTO_FORMAT.print(DateTime.now(DateTimeZone.getDefault()));
    }

    /**
     * The DTO text of a UTC instant in the device's time zone; null for null.
     */
    public static String getLocalDTOFromUTC(DateTime utc) {
        if (utc == null) {
            return null;
        }
        return DTO_FORMAT.print(utc.withZone(DateTimeZone.getDefault()));
    }

    /**
     * A UTC instant in the device's time zone, for display and grouping by day; null for null.
     */
    public static DateTime getLocalDateTimeFromUTC(DateTime utc) {
        if (utc == null) {
            return null;
        }
        return utc.withZone(DateTimeZone.getDefault());
    }

    /**
     * Reads DTO text (any ISO-8601 date and time, with or without an offset); null for null or
     * empty text.
     */
    public static Date ToDate(String dto) {
        if (dto == null || dto.isEmpty()) {
            return null;
        }
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(dto).toDate();
    }
}
