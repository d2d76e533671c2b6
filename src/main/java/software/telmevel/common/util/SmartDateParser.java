package software.telmevel.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates the server sends: Model's rpc form (2015-03-01T10:20:30.400+0100) and the other
 * ISO-8601 forms, with or without milliseconds, a zone (Z, +01:00, +0100, +01) or a time. A form
 * without a zone is local time.
 */
public class SmartDateParser {

    /**
     * A text must match one whole pattern. A pattern that matches only a prefix is rejected by the
     * full-length check below.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd"
    };

    /**
     * Gives null for null or for text in none of the forms.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern: PATTERNS) {
            // A new format is made per try because SimpleDateFormat is not thread-safe, so none is
            // shared between calls.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing makes out-of-range fields, such as month 13, fail instead of rolling
            // over.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // parse stops at the first character it can't use. For example, yyyy-MM-dd reads a
            // prefix of a full timestamp, and this check rejects that partial match.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }
}
