/*
 * Checks that SAXWriter, acting as a SAX content and lexical handler, writes parsed events back
 * out as XML. The output carries a declaration with the writer's encoding, processing
 * instructions, comments, attributes and escaped text. A subclass hook lets chosen elements be
 * replaced by a DOM node. The tests also cover the escape modes, turning the declaration off,
 * write errors wrapped in SAXException, and prefixes kept under a namespace-aware parser.
 */
package com.quatetro.wutil.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.junit.Test;

public class SAXWriterTest {

    private static final String NL = System.getProperty("line.separator");
    /**
     * The input mixes a PI, an escaped attribute, a comment, escaped markup around "é" and an
     * empty element, so each output path is used.
     */
    private static final String XML = "<?pi data?><r a='x&amp;y'><!--c-->&lt;\u00e9&gt;<d/></r>";

    @Test
    public void eventsAreWrittenBackWithDeclarationCommentsPIsAndDOMNodes() throws Exception {
        StringWriter out = new StringWriter();
        SAXWriter writer = new SAXWriter(out) {
            // handleElement marks "d" with handle 1 and leaves other elements at -1. For "d",
            // onHandleStartElement writes <n>1</n>, and <d/> is missing from the output.
            protected int handleElement(String name) {
                return name.equals("d") ? 1 : -1;
            }

            protected void onHandleStartElement(int handle, Attributes attrs) throws SAXException {
                try {
                    Document doc = WXMLTools.loadXMLDocument(new java.io.ByteArrayInputStream("<n>1</n>".getBytes()));
                    writeDOMNode(doc.getDocumentElement());
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        };
        // ESCAPE_XML writes "é" as &#233;, while ESCAPE_HTML writes it as &eacute;.
        writer.setEscape(true, SAXWriter.ESCAPE_XML);
        // Processing instructions are written only when this is on; the next test leaves it off
        // and has no "<?pi data?>".
        writer.setProcessProcessingInstruction(true);
        parse(writer);
        // Writing to a StringWriter declares UTF-8. A line break follows the declaration, the PI,
        // the comment and the root end tag.
        assertEquals("<?xml version='1.0' encoding='UTF-8'?>" + NL + "<?pi data?>" + NL
                + "<r a=\"x&amp;y\"><!--c-->" + NL + "&lt;&#233;&gt;<n>1</n></r>" + NL, out.toString());
    }

    @Test
    public void escapeModesAndTheDeclarationFollowTheSettings() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The declared encoding comes from the OutputStreamWriter, here ISO-8859-1.
        SAXWriter writer = new SAXWriter(new OutputStreamWriter(bytes, "ISO-8859-1"));
        writer.setEscape(true, SAXWriter.ESCAPE_HTML);
        parse(writer);
        // An empty element is written as a start and end tag pair.
        assertEquals("<?xml version='1.0' encoding='ISO-8859-1'?>" + NL
                + "<r a=\"x&amp;y\"><!--c-->" + NL + "&lt;&eacute;&gt;<d></d></r>" + NL, bytes.toString("ISO-8859-1"));

        StringWriter out = new StringWriter();
        writer = new SAXWriter(out);
        // With escaping off, "&", "<" and ">" are written raw.
        writer.setEscape(false, SAXWriter.ESCAPE_XML);
        writer.setInsertDocumentDeclaration(false);
        parse(writer);
        assertEquals("<r a=\"x&y\"><!--c-->" + NL + "<\u00e9><d></d></r>" + NL, out.toString());
    }

    @Test
    public void errorPaths() throws Exception {
        // Without setEscape, startDocument throws IllegalStateException, so escaping must be
        // chosen before parsing starts.
        assertThrows(IllegalStateException.class, () -> new SAXWriter(new StringWriter()).startDocument());
        SAXWriter writer = new SAXWriter(new Writer() {
            public void write(char[] b, int off, int len) throws IOException {
                throw new IOException("full");
            }
            public void flush() {
            }
            public void close() {
            }
        });
        writer.setEscape(false, SAXWriter.ESCAPE_NONE);
        // The IOException from the Writer comes back wrapped, reachable through getException.
        SAXException e = assertThrows(SAXException.class, () -> writer.startDocument());
        assertEquals("full", e.getException().getMessage());
    }

    @Test
    public void prefixedAttributesKeepTheirPrefix() throws Exception {
        StringWriter out = new StringWriter();
        SAXWriter writer = new SAXWriter(out);
        writer.setEscape(false, SAXWriter.ESCAPE_NONE);
        writer.setInsertDocumentDeclaration(false);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // With namespace awareness the qualified names keep prefix p, and the xmlns declaration is
        // not written.
        factory.newSAXParser().parse(new InputSource(new StringReader("<p:r xmlns:p='u' p:a='1'/>")), writer);
        assertEquals("<p:r p:a=\"1\"></p:r>" + NL, out.toString());
    }

    private static void parse(SAXWriter writer) throws Exception {
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        // Comments reach a SAX handler only through the lexical-handler property; without it the
        // comment would be lost.
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", writer);
        parser.parse(new InputSource(new StringReader(XML)), writer);
    }
}
