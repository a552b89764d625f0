/*
 * Defines a closed set of nine language constants, each pairing a one-character code with a Locale
 * and a label. Constructing each constant registers it in a static table keyed by code, which the
 * lookups by character, string and locale then search. The lookups by code throw
 * InvalidLanguageException on unknown input, while the lookup by locale falls back to US English.
 */
package com.quatetro.lang;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public final class Language {
    public final static char HRA_LANG_US_ENGLISH_VALUE = 'U';
    public final static char HRA_LANG_DUTCH_VALUE = 'N';
    public final static char HRA_LANG_ENGLISH_VALUE = 'K';
    public final static char HRA_LANG_ITALIAN_VALUE = 'I';
    public final static char HRA_LANG_FRENCH_VALUE = 'F';
    public final static char HRA_LANG_SPANISH_VALUE = 'E';
    public final static char HRA_LANG_GERMAN_VALUE = 'D';
    public final static char HRA_LANG_BRAZILIAN_VALUE = 'B';
    public final static char HRA_LANG_ARABIC_VALUE = 'A';

    /**
     * These chars are the keys of the instance table, and fromChar matches them exactly, so 'u' is
     * not 'U'.
     */
    public final static char HRA_LANG_DEFAULT_VALUE = HRA_LANG_US_ENGLISH_VALUE;

    public final static Language HRA_LANG_BRAZILIAN = new Language(
            HRA_LANG_BRAZILIAN_VALUE, new Locale("pt", ""), "BRAZILIAN");
    public final static Language HRA_LANG_ARABIC = new Language(
            HRA_LANG_ARABIC_VALUE, new Locale("ar", ""), "ARABIC");

    public final static Language HRA_LANG_GERMAN = new Language(
            HRA_LANG_GERMAN_VALUE, Locale.GERMAN, "GERMAN");
    public final static Language HRA_LANG_SPANISH = new Language(
            HRA_LANG_SPANISH_VALUE, new Locale("es", ""), "SPANISH");
    public final static Language HRA_LANG_FRENCH = new Language(
            HRA_LANG_FRENCH_VALUE, Locale.FRENCH, "FRENCH");
    public final static Language HRA_LANG_ITALIAN = new Language(
            HRA_LANG_ITALIAN_VALUE, Locale.ITALIAN, "ITALIAN");
    /**
     * The UK and US constants share Locale.ENGLISH and differ only in code and label.
     */
    public final static Language HRA_LANG_ENGLISH = new Language(
            HRA_LANG_ENGLISH_VALUE, Locale.ENGLISH, "ENGLISH-UK");
    public final static Language HRA_LANG_DUTCH = new Language(
            HRA_LANG_DUTCH_VALUE, new Locale("nl", ""), "DUTCH");
    public final static Language HRA_LANG_US_ENGLISH = new Language(
            HRA_LANG_US_ENGLISH_VALUE, Locale.ENGLISH, "ENGLISH-US");

    public final static Language HRA_LANG_DEFAULT = HRA_LANG_US_ENGLISH;

    private String m_sIndependantLabel;
    private char m_cCode;
    private Locale m_oLocale;

    // No initializer: the constants above fill this table during class initialization
    private static Hashtable<Character, Language> g_oInstances;

    /**
     * Only the language part of the locale is compared, so Locale.CANADA_FRENCH gives FRENCH. For
     * English, either English constant may come back, depending on the Hashtable's enumeration
     * order, and an unmatched language gives HRA_LANG_DEFAULT.
     */
    public static Language fromLocale(Locale locale) {
        Enumeration<Language> oEn = g_oInstances.elements();
        while (oEn.hasMoreElements()) {
            Language curLanguage = oEn.nextElement();
            if (locale.getLanguage()
                    .equals(curLanguage.getLocale().getLanguage())) {
                return curLanguage;
            }
        }
        return HRA_LANG_DEFAULT;
    }

    public static Language fromString(String languageId)
            throws InvalidLanguageException {
        // Null, empty and whitespace-only ids are rejected here, so charAt(0) below always has a
        // character to read.
        if (languageId == null || languageId.trim().equals("")) {
            throw new InvalidLanguageException("The given language <"
                    + languageId + "> is blank");
        }
        // Only the first non-blank character counts: " French" gives 'F' and so FRENCH.
        return fromChar(languageId.trim().charAt(0));
    }

    public static Language fromChar(char languageId)
            throws InvalidLanguageException {
        Language language = g_oInstances.get(Character.valueOf(languageId));
        if (language != null) {
            return language;
        }
        // The message lists all nine accepted codes, joined by commas in the order given here.
        throw new InvalidLanguageException("The given language id <"
                + languageId + "> is invalid. Supported languages are ["
                + StringUtils.join(Arrays.asList(HRA_LANG_BRAZILIAN_VALUE,
                        HRA_LANG_ARABIC_VALUE, HRA_LANG_DUTCH_VALUE,
                        HRA_LANG_ENGLISH_VALUE, HRA_LANG_FRENCH_VALUE,
                        HRA_LANG_GERMAN_VALUE, HRA_LANG_ITALIAN_VALUE,
                        HRA_LANG_SPANISH_VALUE, HRA_LANG_US_ENGLISH_VALUE)
                        .iterator(),
                        ',') + "]");
    }

    private Language(char code, Locale locale, String label) {
        // Static initializers run in textual order, so the constants above are built before the
        // table field's declaration is reached. Creating the table here, lazily, is what lets the
        // first constant register itself.
        synchronized (Language.class) {
            if (g_oInstances == null) {
                g_oInstances = new Hashtable<Character, Language>();
            }
        }
        m_cCode = code;
        m_oLocale = locale;
        m_sIndependantLabel = label;
        // A later constant with the same code would replace the earlier one in the table.
        g_oInstances.put(code, this);
    }

    public char getCode() {
        return m_cCode;
    }

    public Locale getLocale() {
        // Every constant passes a locale, so the English fallback applies only to an instance
        // built with null.
        return m_oLocale != null ? m_oLocale : Locale.ENGLISH;
    }

    public String getCodeAsString() {
        return Character.toString(m_cCode);
    }

    public String toString() {
        return getLabel();
    }

    public String getLabel() {
        return m_sIndependantLabel;
    }

    static Hashtable<Character, Language> getInstanceTable() {
        return g_oInstances;
    }
}
