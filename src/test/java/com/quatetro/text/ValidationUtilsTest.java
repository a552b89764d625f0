/*
 * Exercises the text validators against a DisplayPatterns set to a comma decimal separator and a
 * dd/MM/yyyy date pattern, covering numbers, durations, years, months, dates and timestamps. It
 * also checks the exact lines main prints and the IllegalArgumentException raised for bad limits,
 * null patterns or a null value. Each test builds its own DisplayPatterns, so no state passes
 * between tests.
 */
package com.quatetro.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class ValidationUtilsTest {

    @Test
    public void mainPrintsSixTrueThenFalse() throws Exception {
        // System.out is saved and restored in finally so that a failing main does not leave later
        // tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ValidationUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting on \R accepts any line break, so the check holds for both \n and \r\n
        // separators; split drops the trailing empty element.
        assertArrayEquals(new String[] { "true", "true", "true", "true", "true", "true", "false" },
                buffer.toString().split("\\R"));
    }

    @Test
    public void valuesFollowTheDisplayPatterns() throws Exception {
        DisplayPatterns patterns = new DisplayPatterns();
        patterns.setDecimalSeparator(',');
        patterns.setDatePattern("dd/MM/yyyy");
        // With ',' as the separator, "-12,5" is numeric, but "12.5" (wrong separator) and "1,2,5"
        // (two separators) are not.
        assertTrue(ValidationUtils.isNumeric("-12,5", patterns));
        assertFalse(ValidationUtils.isNumeric("12.5", patterns));
        assertFalse(ValidationUtils.isNumeric("1,2,5", patterns));
        // The signed form needs an explicit sign: "+123,45" passes and "123,45" does not, while
        // "1,234" fails the limits 3 and 2.
        assertTrue(ValidationUtils.isSignedDecimal("+123,45", 3, 2, patterns));
        assertFalse(ValidationUtils.isSignedDecimal("123,45", 3, 2, patterns));
        assertFalse(ValidationUtils.isUnsignedDecimal("-1,5", 3, 2, patterns));
        assertFalse(ValidationUtils.isDecimal("1,234", 3, 2, patterns));
        assertTrue(ValidationUtils.isInteger("123", 3, patterns));
        assertFalse(ValidationUtils.isInteger("1,5", patterns));
        // A null value is answered false here, unlike the IllegalArgumentException checked for
        // isInteger, isDuration and isDate.
        assertFalse(ValidationUtils.isNumeric(null, patterns));

        // The duration comes back in minutes, with the sign applied to the whole value: "-1:30" is
        // -(1*60+30) = -90. Minute 60 and a three-digit hour are refused.
        assertEquals(-90, ValidationUtils.getDuration("-1:30", patterns));
        assertFalse(ValidationUtils.isDuration("1:60", patterns));
        assertFalse(ValidationUtils.isDuration("100:00", patterns));

        // Year and month use fixed yyyy and yyyy-MM forms, whatever the date pattern. Dates follow
        // dd/MM/yyyy, so "2024-01-15" is refused.
        assertTrue(ValidationUtils.isYear("2024", patterns));
        assertTrue(ValidationUtils.isMonth("2024-12", patterns));
        assertFalse(ValidationUtils.isMonth("2024-13", patterns));
        // The leap day 29/02/2024 must parse, and day 45 is refused rather than rolled over.
        assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20240229"), ValidationUtils.getDate("29/02/2024", patterns));
        assertFalse(ValidationUtils.isDate("45/01/2024", patterns));
        assertFalse(ValidationUtils.isDate("2024-01-15", patterns));
        // Timestamps use a fixed yyyy-MM-dd-HH.mm.ss form, and hour 24 is refused.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20241231235958"),
                ValidationUtils.getTimestamp("2024-12-31-23.59.58", patterns));
        assertFalse(ValidationUtils.isTimestamp("2024-12-31-24.00.00", patterns));
        // Where isMonth answers false, getMonth throws ParseException.
        try {
            ValidationUtils.getMonth("2024-13", patterns);
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void wrongArgumentsAreRefused() {
        DisplayPatterns patterns = new DisplayPatterns();
        // The first four calls give the six-argument isNumeric a zero limit, a negative limit, a
        // refused flag combination and null patterns. The last three pass a null value.
        Runnable[] calls = {
            () -> ValidationUtils.isNumeric("1", true, false, patterns, 0, 0),
            () -> ValidationUtils.isNumeric("1", true, false, patterns, 3, -2),
            () -> ValidationUtils.isNumeric("1", false, true, patterns, 3, 0),
            () -> ValidationUtils.isNumeric("1", true, false, null, 3, 0),
            () -> ValidationUtils.isInteger(null, patterns),
            () -> ValidationUtils.isDuration(null, patterns),
            () -> ValidationUtils.isDate(null, patterns) };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                // The index in the message shows which call failed to throw.
                fail("call " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
