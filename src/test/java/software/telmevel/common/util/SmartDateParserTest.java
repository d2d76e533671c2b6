/*
 * Tests that SmartDateParser reads the RPC string written by Model, ISO forms with the offsets
 * +0100, +01:00, +01 or Z, and zone-less forms taken as local time. Null, empty, non-date text,
 * out-of-range fields and trailing text yield null.
 */
package software.telmevel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import software.telmevel.common.model.Model;

public class SmartDateParserTest {
    @Test
    public void readsTheRpcFormAndTheOtherIsoFormsAndGivesNullOtherwise() {
        Date date = Date.from(Instant.parse("2015-03-01T09:20:30.400Z"));
        // The RPC string produced by Model must parse back to the same instant.
        assertEquals(date, SmartDateParser.parse(new Model().getRpcStringFromDate(date)));
        // 10:20:30.400 at +01:00 is the same instant as 09:20:30.400 UTC.
        assertEquals(date, SmartDateParser.parse("2015-03-01T10:20:30.400+0100"));
        assertEquals(date, SmartDateParser.parse("2015-03-01T10:20:30.400+01:00"));
        assertEquals(date, SmartDateParser.parse("2015-03-01T09:20:30.400Z"));
        Date seconds = Date.from(Instant.parse("2015-03-01T09:20:30Z"));
        assertEquals(seconds, SmartDateParser.parse("2015-03-01T10:20:30+01:00"));
        assertEquals(seconds, SmartDateParser.parse("2015-03-01T10:20:30+01"));
        assertEquals(seconds, SmartDateParser.parse("2015-03-01T09:20:30Z"));
        // without a zone: local time
        assertEquals(new GregorianCalendar(2015, 2, 1, 10, 20, 30).getTime(), SmartDateParser.parse("2015-03-01T10:20:30"));
        // GregorianCalendar months are zero-based, so 2 is March; a date alone gives local
        // midnight.
        assertEquals(new GregorianCalendar(2015, 2, 1).getTime(), SmartDateParser.parse("2015-03-01"));

        assertNull(SmartDateParser.parse(null));
        assertNull(SmartDateParser.parse(""));
        assertNull(SmartDateParser.parse("yesterday"));
        assertNull(SmartDateParser.parse("2015-13-45"));
        // The whole string must match a form; trailing text makes the result null.
        assertNull(SmartDateParser.parse("2015-03-01T10:20:30.400+0100 and more"));
    }
}
