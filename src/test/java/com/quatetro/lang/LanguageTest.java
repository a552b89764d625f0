/*
 * Checks how a Language is resolved from a one-letter code, a string or a Locale, and that an
 * invalid code raises InvalidLanguageException whose message shows the code in angle brackets.
 */
package com.quatetro.lang;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void codesAndLocalesGiveLanguages() throws Exception {
        assertSame(Language.HRA_LANG_FRENCH, Language.fromChar('F'));
        assertSame(Language.HRA_LANG_ARABIC, Language.fromChar('A'));
        // A value with a leading space and a whole word still resolves, while lower-case "f" and
        // an unknown "X" are refused in the next test.
        assertSame(Language.HRA_LANG_ITALIAN, Language.fromString(" Italian"));
        // Portuguese with country BR maps to Brazilian and a language-only Dutch locale maps to
        // Dutch. A language with no mapping, such as Japanese, falls back to the default instead
        // of throwing.
        assertSame(Language.HRA_LANG_BRAZILIAN, Language.fromLocale(new Locale("pt", "BR")));
        assertSame(Language.HRA_LANG_DUTCH, Language.fromLocale(new Locale("nl")));
        assertSame(Language.HRA_LANG_DEFAULT, Language.fromLocale(Locale.JAPANESE));
    }

    @Test
    public void badCodesAreRefused() {
        String[] codes = { null, "", "  ", "f", "X" };
        for (String code : codes) {
            try {
                Language.fromString(code);
                fail(code);
            } catch (InvalidLanguageException expected) {
                // For null the expected text is <null>, because string concatenation renders null
                // as that word.
                assertTrue(expected.getMessage(), expected.getMessage().contains("<" + code + ">"));
            }
        }
    }
}
