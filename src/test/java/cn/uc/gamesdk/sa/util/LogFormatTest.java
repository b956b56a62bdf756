/*
 * Checks the line builders of LogFormat and LogFormatter and the patterns of DateFormatter. Fields
 * are separated by backquotes behind a millisecond timestamp, event lines end in CRLF, and traces
 * are flattened onto one line with <br>.
 */
package cn.uc.gamesdk.sa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.sa.log.LogFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class LogFormatTest {
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}";

    @Test
    public void eventLineEndsWithDescInBothFormatters() {
        for (String line : new String[] { LogFormat.formatEventLine("pay", "start", 12, "slow", "c1", "u1"),
                LogFormatter.formatEventLine("pay", "start", 12, "slow", "c1", "u1") }) {
            assertTrue(line, line.endsWith("\r\n"));
            // trim removes the CRLF first; field 4 goes unchecked, and desc moves to the end after
            // the two ids.
            String[] fields = line.trim().split("`");
            assertEquals(8, fields.length);
            assertTrue(fields[0], fields[0].matches(TIME));
            assertEquals(Arrays.asList("pay", "start", "12"), Arrays.asList(fields).subList(1, 4));
            assertEquals(Arrays.asList("c1", "u1", "slow"), Arrays.asList(fields).subList(5, 8));
        }
        // A null desc leaves the last field empty, so the line ends right after u1's separator.
        assertTrue(LogFormat.formatEventLine("pay", "start", 12, null, "c1", "u1").endsWith("`u1`\r\n"));
    }

    @Test
    public void heartbeatAndTraceStayOnOneLine() {
        // The time comes first and the beat text second, then four empty fields, the two ids and
        // the 30 as tl:30.
        assertEquals("t0`beat````c1`u1`tl:30", LogFormat.formatHeartbeat("beat", "t0", "c1", "u1", 30));
        String trace = LogFormat.stackTraceHtml(new IllegalStateException("down"));
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: down<br>"));
        assertFalse(trace.contains("\n"));
    }

    @Test
    public void aRunOfFIsMillisecondsPaddedToItsLength() {
        // GregorianCalendar months start at 0; only the time fields matter for the first check.
        GregorianCalendar time = new GregorianCalendar(2026, 0, 2, 3, 4, 7);
        time.set(GregorianCalendar.MILLISECOND, 5);
        // fff pads 5 ms to 005, while the single f in the next pattern prints it unpadded as 5.
        assertEquals("07.005", DateFormatter.format("ss.fff", time.getTime()));
        assertEquals("2026-01-02 03:04:07.5", DateFormatter.format("yyyy-MM-dd kk:mm:ss.f", time.getTime()));
    }
}
