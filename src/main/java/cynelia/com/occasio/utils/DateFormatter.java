package cynelia.com.occasio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one textual form of a point in time: the HTTP date (RFC 1123, e.g.
 * "Sun, 06 Nov 1994 08:49:37 GMT"), in English and GMT. Used for timestamps' JSON form and the
 * requests' Date header.
 */
public final class DateFormatter {

    private static final DateFormatter INSTANCE = new DateFormatter();

    public final Locale locale = Locale.US;

    private final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", locale);

    private DateFormatter() {
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    public synchronized Date parse(String text) throws ParseException {
        return format.parse(text);
    }

    public synchronized String format(Date date) {
        return format.format(date);
    }

    public String format(Calendar calendar) {
        return format(calendar.getTime());
    }
}
