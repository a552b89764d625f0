/*
 * Tests DisplayPatternsBuilder, which reads the HRFORMATOPTIONS element directly under an
 * HRCHARTER root of a parsed document and yields one DisplayPatterns per language code found. The
 * first test shows how number options, user and standard date patterns combine per language and
 * which defaults apply. The second shows the documents and the null input that are refused.
 */
package com.quatetro.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DisplayPatternsBuilderTest {

    /**
     * Parses from a string through a StringReader, so test documents need no files; a default
     * factory is not namespace-aware.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void charterGivesPatternsPerLanguage() throws Exception {
        Document charter = parse("<HRCHARTER><HRFORMATOPTIONS>"
                + "<HRNUMBERFORMATOPTIONDEF language='F' decimalSeparator=',' groupSeparator=' '/>"
                + "<HRDATEPATTERN type='user' name='UI_DATE'><HRDATEPATTERNDEF language='F' pattern='dd.MM.yyyy'/></HRDATEPATTERN>"
                + "<HRDATEPATTERN type='standard' name='UI_DATE'><HRDATEPATTERNDEF language='F' pattern='dd/MM/yyyy'/>"
                + "<HRDATEPATTERNDEF language='U' pattern='MM/dd/yyyy'/></HRDATEPATTERN>"
                + "<HRDATEPATTERN type='standard' name='UI_MONTH'><HRDATEPATTERNDEF language='F' pattern='MM/yyyy'/></HRDATEPATTERN>"
                + "<HRDATEPATTERN type='standard' name='SHORT'><HRDATEPATTERNDEF language='F' pattern='dd/MM'/></HRDATEPATTERN>"
                + "<HRDATEPATTERN type='other' name='UI_YEAR'><HRDATEPATTERNDEF language='F' pattern='yy'/></HRDATEPATTERN>"
                + "</HRFORMATOPTIONS></HRCHARTER>");
        Map<String, DisplayPatterns> patterns = new DisplayPatternsBuilder().getDisplayPatterns(charter);

        // U appears only in a date pattern and has no number options, yet it still gets its own
        // entry.
        assertEquals("[F, U]", new TreeSet<String>(patterns.keySet()).toString());
        DisplayPatterns french = patterns.get("F");
        assertEquals(',', french.getDecimalSeparator());
        assertEquals(' ', french.getGroupingSeparator());
        assertEquals("dd.MM.yyyy", french.getDatePattern()); // user entries override standard ones
        assertEquals("MM/yyyy", french.getMonthPattern());
        assertEquals("yyyy", french.getYearPattern()); // other types are not applied
        // No timestamp pattern is given, so the default yyyy-MM-dd-HH.mm.ss applies.
        assertEquals("yyyy-MM-dd-HH.mm.ss", french.getTimestampPattern());
        // SHORT is not one of the UI_ names, so it is kept as a named pattern, and only for
        // French, since U defines none.
        assertEquals("dd/MM", french.getUserPattern("SHORT"));
        DisplayPatterns us = patterns.get("U");
        assertEquals("MM/dd/yyyy", us.getDatePattern());
        // Without number options, U falls back to '.' as its decimal separator.
        assertEquals('.', us.getDecimalSeparator());
        assertNull(us.getUserPattern("SHORT"));
    }

    @Test
    public void wrongRootOrMissingFormatOptionsIsRefused() throws Exception {
        // A wrong root name, a missing HRFORMATOPTIONS and an HRFORMATOPTIONS nested below a child
        // element are all refused, so the element is found only as a direct child of HRCHARTER.
        String[] documents = { "<CHARTER><HRFORMATOPTIONS/></CHARTER>", "<HRCHARTER/>",
                "<HRCHARTER><GROUP><HRFORMATOPTIONS/></GROUP></HRCHARTER>" };
        for (String xml : documents) {
            try {
                new DisplayPatternsBuilder().getDisplayPatterns(parse(xml));
                fail(xml);
            } catch (DisplayPatternsBuildException expected) {
            }
        }
        try {
            // A null document raises IllegalArgumentException instead of
            // DisplayPatternsBuildException.
            new DisplayPatternsBuilder().getDisplayPatterns(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
