/*
 * Checks that WStringXmlRes reads strings for a language from the "wutil/res" resources,
 * substitutes $n parameters and falls back to the caller's default. It also checks that the class
 * localizes an XML file's tuid-tagged elements from a TMX resource, and that without one it leaves
 * the text and logs KERNL2003.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import com.quatetro.logging.LoggingTest.ListAppender;

import java.io.File;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WStringXmlResTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stringsComeFromTheLanguageFileWithTheirParameters() {
        WStringXmlRes res = new WStringXmlRes("wutil/res");
        // A null parameter is written as "null", and a parameter value "$1" is inserted as is, not
        // substituted again.
        assertEquals("Ann meets null and Ann", res.getString("def", "hello", new String[] {"Ann", null}));
        assertEquals("Ann meets $1 and Ann", res.getString("def", "hello", new String[] {"Ann", "$1"}));
        // "$10" is read as the tenth parameter, not $1 followed by "0", giving "a j".
        assertEquals("a j", res.replaceParams("$1 $10", new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"}));
        // This overload returns the stored text with its placeholders left in.
        assertEquals("$1 meets $2 and $1", res.getString('U', "def", "hello"));
    }

    @Test
    public void documentIsLocalizedFromTheTmxOrCleanedWithoutOne() throws Exception {
        // k1 has an entry in the TMX and becomes "Bonjour"; k9 has none and keeps "keep".
        assertTrue(update("wutil/res").endsWith("<a>Bonjour</a><b>keep</b></doc>"));
        ListAppender log = ListAppender.attach();
        try {
            assertTrue(update("wutil/none").endsWith("<a>old</a><b>keep</b></doc>"));
        } finally {
            Logger.getRootLogger().removeAppender(log);
        }
        assertEquals("KERNL2003 Resource wutil/none_tmx_u.xml not found", log.events.get(0).getRenderedMessage());
    }

    @Test
    public void missingStringsGiveTheDefault() {
        WStringXmlRes res = new WStringXmlRes("wutil/res");
        // An unknown key or language returns the default, and getAllStrings returns null for a
        // language with no resource.
        assertEquals("def", res.getString("u", "def", "nope"));
        assertEquals("def", res.getString("fr", "def", "hello", new String[] {"x"}));
        assertNull(res.getAllStrings("fr"));
    }

    private String update(String prefix) throws Exception {
        File file = tmp.newFile();
        // The tuid attributes sit in the TMX namespace, which is how updateDocumentTMX finds the
        // elements to replace.
        WFile.writeString(file, "<doc xmlns:t='http://www.lisa.org/tmx14'>"
                + "<a t:tuid='k1'>old</a><b t:tuid='k9'>keep</b></doc>");
        new WStringXmlRes(prefix).updateDocumentTMX(file);
        return WFile.readString(file);
    }
}
