package com.quatetro.text;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class is a set of pre-initialized display patterns.<br>
 * It is possible to create and access user-defined patterns by using <code>getUserPattern</code>
 * and <code>putUserPattern</code>.
 * 
 */
public class DisplayPatterns implements Serializable {

	private static final long serialVersionUID = -3456482675249758565L;

	/**
	 * Both separators default to '.', so until a setter or the builder changes one, they are the
	 * same character. ValidationUtils builds its number regex from the decimal separator only.
	 */
	private char decimalSeparator = '.';
    
    private char groupingSeparator = '.';

    /**
     * These defaults survive whenever the charter gives no pattern or a blank one for a language.
     * The strings are handed to TFormatter.getDateFormat by ValidationUtils.
     */
    private String yearPattern = "yyyy";

    private String monthPattern = "yyyy-MM";

    private String datePattern = "yyyy-MM-dd";

    /**
     * Hyphen between the date and time parts, dots between hours, minutes and seconds.
     */
    private String timestampPattern = "yyyy-MM-dd-HH.mm.ss";
    
    /**
     * Holds every date pattern name other than UI_YEAR, UI_MONTH, UI_DATE and UI_TIMESTAMP. A
     * later put for the same name replaces the earlier one.
     */
    private HashMap<String, String> userPatterns = new HashMap<String, String>();
    
    public DisplayPatterns() {
    }
    
    /* Getters and Setters */
    
    /**
     * Get the decimal separator.
     * 
     * @return The decimal separator character.
     */
    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    /**
     * Set the decimal separator.
     * 
     * @param decimalSeparator
     */
    public void setDecimalSeparator(char decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    /**
     * @return The year pattern.
     */
    public String getYearPattern() {
        return yearPattern;
    }

    /**
     * Set the year pattern.
     * 
     * @param yearPattern
     */
    public void setYearPattern(String yearPattern) {
        this.yearPattern = yearPattern;
    }

    /**
     * @return The month pattern.
     */
    public String getMonthPattern() {
        return monthPattern;
    }

    /**
     * Set the month pattern.
     * 
     * @param monthPattern
     */
    public void setMonthPattern(String monthPattern) {
        this.monthPattern = monthPattern;
    }

    /**
     * @return The date pattern.
     */
    public String getDatePattern() {
        return datePattern;
    }

    /**
     * Set the date pattern.
     * 
     * @param datePattern
     */
    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    /**
     * @return The timestamp pattern.
     */
    public String getTimestampPattern() {
        return timestampPattern;
    }

    /**
     * Set the timestamp pattern.
     * 
     * @param timestampPattern
     */
    public void setTimestampPattern(String timestampPattern) {
        this.timestampPattern = timestampPattern;
    }
    
    /**
     * Get the grouping separator.
     * 
     * @return The grouping separator character.
     */
    public char getGroupingSeparator() {
        return groupingSeparator;
    }
    
    /**
     * Set the grouping separator.
     * 
     * @param groupingSeparator
     */
    public void setGroupingSeparator(char groupingSeparator) {
        this.groupingSeparator = groupingSeparator;
    }

    /** 
     * Get a user-defined pattern.
     * 
     * @return The user-defined (or null if not set) pattern.
     */
    public String getUserPattern(String name) {
        // Returns null both for an unknown name and for a name stored with a null pattern.
        return userPatterns.get(name);
    }

    /**
     * Put a user-defined pattern.
     * 
     * @param name The user-defined pattern name.
     * @param pattern The user-defined pattern.
     * @return The previous value associated with the given name, null if none.
     */
    public String putUserPattern(String name, String pattern) {
        // Replaces any pattern already stored under the name. The previous one is returned so the
        // caller can detect an overwrite.
        return userPatterns.put(name, pattern);
    }

    /**
     * Display main patterns used by this instance.
     */
    @Override
    public String toString() {
        // User patterns are left out, so two instances can print the same while differing in
        // getUserPattern results.
        return new StringBuffer(1028)
            .append("DisplayPatterns[")
            .append("decimalSeparator=").append(decimalSeparator)
            .append(",groupingSeparator=").append(groupingSeparator)
            .append(",datePattern=").append(datePattern)
            .append(",timestampPattern=").append(timestampPattern)
            .append(",yearPattern=").append(yearPattern)
            .append(",monthPattern=").append(monthPattern)
            .append("]")
            .toString();
    }
    
}
