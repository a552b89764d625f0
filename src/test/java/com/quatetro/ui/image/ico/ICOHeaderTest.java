/*
 * Checks that ICOHeader reads a 40-byte little-endian image header from a FileDecoder that has
 * already consumed 2 bytes, takes exactly those 40 bytes and exposes each field. It also checks
 * that a header one byte short ends in an EOFException naming the position where the data ran out.
 */
package com.quatetro.ui.image.ico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatetro.ui.image.FileDecoder;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class ICOHeaderTest {

    /** An icon image header (40 bytes, little-endian) after 2 leading bytes. */
    private static byte[] header() {
        // The buffer is 42 bytes: a 2-byte short and then the 40 header bytes, written in the same
        // order as the getters are checked.
        ByteBuffer b = ByteBuffer.allocate(42).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 7);
        b.putInt(40).putInt(16).putInt(32).putShort((short) 1).putShort((short) 32);
        // Distinct values, including a negative vertical resolution, make a swapped field, a wrong
        // byte order or a lost sign show up as a failure.
        b.putInt(0).putInt(0x00010400).putInt(2835).putInt(-2835).putInt(0x12345678).putInt(0);
        return b.array();
    }

    @Test
    public void readsHeaderFields() throws Exception {
        FileDecoder decoder = new FileDecoder(new ByteArrayInputStream(header()));
        assertEquals(7, decoder.readUInt2());
        ICOHeader h = new ICOHeader(decoder);
        // Position 42 is 2 + 40, so the constructor reads the whole header and nothing beyond it.
        assertEquals(42, decoder.getPos());
        assertEquals(40, h.getHeaderSize());
        assertEquals(16, h.getWidth());
        assertEquals(32, h.getHeight());
        assertEquals(1, h.getPlanes());
        assertEquals(32, h.getBitCount());
        assertEquals(0, h.getCompression());
        assertEquals(0x00010400, h.getImageSize());
        assertEquals(2835, h.getXPixelsPerM());
        assertEquals(-2835, h.getYPixelsPerM());
        assertEquals(0x12345678, h.getColorsUsed());
        assertEquals(0, h.getColorsImportant());
        // A colorsImportant of 0 is rendered with the note "(all)".
        assertTrue(h.toString(), h.toString().endsWith("colorsImportant: 0 (all)"));
    }

    @Test
    public void truncatedHeaderEndsWithEOF() throws Exception {
        // The stream is cut at 41 bytes, so the last field lacks one byte and the decoder reports
        // position 41.
        FileDecoder decoder = new FileDecoder(new ByteArrayInputStream(header(), 0, 41));
        decoder.readUInt2();
        try {
            new ICOHeader(decoder);
            fail();
        } catch (EOFException e) {
            assertEquals("End of data at position 41", e.getMessage());
        }
    }
}
