package com.quatetro.text;

import com.quatetro.util.TFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Static checks and parsers driven by a DisplayPatterns instance. Grouping separators are never
 * accepted in numbers.
 */
public class ValidationUtils {

    /**
     * @param strToTest
     * @param isSignAllowed
     * @param signRequired
     * @param displayPatterns
     * @param integerPartLength
     *            (-1 for infinite)
     * @param decimalLength
     *            (-1 for infinite)
     * @return
     */
    public static boolean isNumeric(String strToTest, boolean isSignAllowed, boolean signRequired, DisplayPatterns displayPatterns, int integerPartLength,
            int decimalLength) {
        // integerPartLength caps the digits before the separator and decimalLength those after,
        // with -1 removing the cap. Zero is rejected for the first and allowed for the
        // second.
        if (strToTest == null)
            throw new IllegalArgumentException("The given value is null");
        if (displayPatterns == null)
            throw new IllegalArgumentException("The given display patterns is null");
        if (integerPartLength <= 0 && integerPartLength != -1)
            throw new IllegalArgumentException("The given integer part length <" + integerPartLength + "> is negative or null");
        if (decimalLength < 0 && decimalLength != -1)
            throw new IllegalArgumentException("The given decimal part length <" + decimalLength + "> is negative");
        if (!isSignAllowed && signRequired)
            throw new IllegalArgumentException("The sign is required but in the mean time forbidden");
        // With '.', caps 3 and 2 and optional sign, this yields ^[+-]?[0-9]{1,3}(\.[0-9]{0,2})?$.
        // "100.99" matches, "10099" and ".5" do not.
        String exp = "^";
        if (isSignAllowed) {
            if (signRequired) {
                // Exactly one sign character when required.
                exp += "[+-]{1}";
            } else {
                exp += "[+-]?";
            }
        }
        if (integerPartLength != -1) {
            exp += "[0-9]{1," + integerPartLength + "}";
        } else {
            exp += "[0-9]+";
        }
        exp += "(";
        // A bare '.' would match any character, so it is escaped. Other separators are inserted as
        // given.
        if (displayPatterns.getDecimalSeparator() == '.') {
            exp += "\\" + displayPatterns.getDecimalSeparator();
        } else {
            exp += displayPatterns.getDecimalSeparator();
        }
        if (decimalLength != -1) {
            // A zero cap still allows the separator with no digits after it, so isInteger("100.",
            // ...) is true with '.' as separator.
            exp += "[0-9]{0," + decimalLength + "}";
        } else {
            exp += "[0-9]*";
        }
        exp += ")?";

        exp += "$";

        // The pattern is rebuilt and compiled on every call.
        Pattern pattern = Pattern.compile(exp);
        return pattern.matcher(strToTest).matches();
    }

    public static boolean isInteger(String strToTest, int integerPartLength, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, false, displayPatterns, integerPartLength, 0);
    }

    public static boolean isInteger(String strToTest, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, false, displayPatterns, -1, 0);
    }

    /**
     * @param strToTest
     * @param integerPartLength
     * @param displayPatterns
     * @return
     */
    public static boolean isSignedInteger(String strToTest, int integerPartLength, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, true, displayPatterns, integerPartLength, 0);
    }

    /**
     * @param strToTest
     * @param displayPatterns
     * @return
     */
    public static boolean isSignedInteger(String strToTest, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, true, displayPatterns, -1, 0);
    }

    public static boolean isUnsignedInteger(String strToTest, int integerPartLength, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, false, false, displayPatterns, integerPartLength, 0);
    }

    public static boolean isUnsignedInteger(String strToTest, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, false, false, displayPatterns, -1, 0);
    }

    public static boolean isDecimal(String strToTest, int integerPartLength, int decimalLength, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, false, displayPatterns, integerPartLength, decimalLength);
    }

    public static boolean isDecimal(String strToTest, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, false, displayPatterns, -1, -1);
    }

    /**
     * @param strToTest
     * @param displayPatterns
     * @return
     */
    public static boolean isNumeric(String strToTest, DisplayPatterns displayPatterns) {
        // Null gives false here instead of the IllegalArgumentException thrown by the other
        // variants. Both branches allow a sign and have no length caps.
        if (strToTest != null) {
            if (StringUtils.contains(strToTest, displayPatterns.getDecimalSeparator())) {
                return isDecimal(strToTest, displayPatterns);
            }
            return isInteger(strToTest, displayPatterns);
        }
        return false;
    }

    /**
     * @param strToTest
     *            The signed decimal to test.
     * @param displayPatterns
     *            The number format.
     * @return true if the signed decimal is well-formed, false otherwise
     */
    public static boolean isSignedDecimal(String strToTest, int integerPartLength, int decimalLength, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, true, true, displayPatterns, integerPartLength, decimalLength);
    }

    /**
     * @param strToTest
     *            The unsigned decimal to test.
     * @param displayPatterns
     *            The number format.
     * @return true if the unsigned decimal is well-formed, false otherwise
     */
    public static boolean isUnsignedDecimal(String strToTest, int integerPartLength, int decimalLength, DisplayPatterns displayPatterns) {
        return isNumeric(strToTest, false, false, displayPatterns, integerPartLength, decimalLength);
    }

    /**
     * Acceptable format: [+-]{0,1}99:99
     * @param strToTest
     * @param displayPatterns
     * @return
     */
    public static boolean isDuration(String strToTest, DisplayPatterns displayPatterns) {
        try {
            getDuration(strToTest, displayPatterns);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Acceptable format: [+-]{0,1}99:99
     * Get the duration as a numeric value (in minutes)
     * @param displayPatterns
     * @return the duration as a numeric value (in minutes).
     * @throws ParseException
     */
    public static int getDuration(String strToTest, DisplayPatterns displayPatterns) throws ParseException {
        if (strToTest == null)
            throw new IllegalArgumentException("The given value is null");
        // One or two digits on each side, so the result lies between -5999 and 5999 minutes. For
        // example, "-1:30" gives -90.
        Pattern pattern = Pattern.compile("^([+-]?)([\\d]{1,2}):([\\d]{1,2})$");
        Matcher matcher = pattern.matcher(strToTest);
        if (matcher.matches()) {
            int hours = Integer.parseInt(matcher.group(2));
            int minutes = Integer.parseInt(matcher.group(3));
            // Hours are bounded only by the two-digit limit; minutes must stay below 60.
            if (minutes >= 60) {
                throw new ParseException("The given duration <" + strToTest + "> has an invalid minute part", 0);
            }
            int result = (hours * 60) + minutes;
            // The sign applies to the total, so "-0:30" gives -30.
            if ("-".equals(matcher.group(1))) {
                result = result * -1;
            }
            return result;
        } else if (matcher.lookingAt()) {
            throw new ParseException("Unable to parse duration <" + strToTest + ">", matcher.end());
        } else {
            throw new ParseException("Unable to parse duration <" + strToTest + ">", 0);
        }
    }

    /**
     * get the year
     * @param displayPatterns
     * @return the year
     * @throws ParseException
     */
    public static Date getYear(String strToTest, DisplayPatterns displayPatterns) throws ParseException {
        return parseDate(strToTest, displayPatterns.getYearPattern());
    }

    /**
     * Check year well-formedness.
     * @param displayPatterns
     * @return true if valid, false otherwise
     */
    public static boolean isYear(String strToTest, DisplayPatterns displayPatterns) {
        return dateCompliantWithPattern(strToTest, displayPatterns.getYearPattern());
    }

    /**
     * Get the month
     * @param displayPatterns
     * @return the month
     * @throws ParseException
     */
    public static Date getMonth(String strToTest, DisplayPatterns displayPatterns) throws ParseException {
        return parseDate(strToTest, displayPatterns.getMonthPattern());
    }

    /**
     * Month check of well-formedness.
     * @param displayPatterns
     * @return true if valid, false otherwise
     */
    public static boolean isMonth(String strToTest, DisplayPatterns displayPatterns) {
        return dateCompliantWithPattern(strToTest, displayPatterns.getMonthPattern());
    }

    /**
     * Get the date.
     * @param displayPatterns
     * @return the date
     * @throws ParseException
     */
    public static Date getDate(String strToTest, DisplayPatterns displayPatterns) throws ParseException {
        return parseDate(strToTest, displayPatterns.getDatePattern());
    }

    /**
     * Date check of well-formedness.
     * @param displayPatterns
     * @return true if valid, false otherwise
     */
    public static boolean isDate(String strToTest, DisplayPatterns displayPatterns) {
        return dateCompliantWithPattern(strToTest, displayPatterns.getDatePattern());
    }

    /**
     * Get the timestamp.
     * @param displayPatterns
     * @return the timestamp
     * @throws ParseException
     */
    public static Date getTimestamp(String strToTest, DisplayPatterns displayPatterns) throws ParseException {
        return parseDate(strToTest, displayPatterns.getTimestampPattern());
    }

    /**
     * Timestamp check of well-formedness.
     * @param displayPatterns
     * @return true if valid, false otherwise
     */
    public static boolean isTimestamp(String strToTest, DisplayPatterns displayPatterns) {
        return dateCompliantWithPattern(strToTest, displayPatterns.getTimestampPattern());
    }

    /**
     * A ParseException becomes false, but a null value still throws IllegalArgumentException.
     */
    private static final boolean dateCompliantWithPattern(String strToTest, String pattern) {
        try {
            parseDate(strToTest, pattern);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static final Date parseDate(String strToTest, String pattern) throws ParseException {
        if (strToTest == null) {
            throw new IllegalArgumentException("The given value is null");
        }
        return TFormatter.getDateFormat(pattern).parse(strToTest);
    }

    /**
     * Prints true six times, then false, because "10099" has five integer digits against a limit
     * of three.
     */
    public static void main(String[] args) {
        System.out.println(isNumeric("100", new DisplayPatterns()));
        System.out.println(isNumeric("100.", new DisplayPatterns()));
        System.out.println(isNumeric("100.99", new DisplayPatterns()));
        System.out.println(isDecimal("100", 3, 2, new DisplayPatterns()));
        System.out.println(isDecimal("100.", 3, 2, new DisplayPatterns()));
        System.out.println(isDecimal("100.99", 3, 2, new DisplayPatterns()));
        System.out.println(isDecimal("10099", 3, 2, new DisplayPatterns()));
    }

}
