/*
 * Reads one fixed-layout header record from the decoder's current position in the constructor,
 * taking eleven fields in declaration order, and then only hands them out through getters. The
 * constructor logs the start position and the parsed result through ICOFile.log at level 2.
 * Nothing rereads the decoder after construction.
 */
package com.quatetro.ui.image.ico;

import com.quatetro.ui.image.FileDecoder;

import java.io.IOException;

public class ICOHeader
{

    private int fHeaderSize;

    private int fWidth;

    private int fHeight;

    private int fPlanes;

    private int fBitCount;

    private int fCompression;

    private int fImageSize;

    private int fXPixelsPerM;

    private int fYPixelsPerM;

    private int fColorsUsed;

    private int fColorsImportant;

    public ICOHeader(FileDecoder decoder)
            throws IOException
    {
        // The position is logged before any read, so it marks where the record starts.
        ICOFile.log(2, "Reading header at " + decoder.getPos());
        // These reads run in the record's field order, with two readUInt2 calls between the
        // readUInt4 groups; swapping or dropping any read shifts every later field.
        fHeaderSize = decoder.readUInt4();
        fWidth = decoder.readUInt4();
        fHeight = decoder.readUInt4();
        fPlanes = decoder.readUInt2();
        fBitCount = decoder.readUInt2();
        fCompression = decoder.readUInt4();
        fImageSize = decoder.readUInt4();
        fXPixelsPerM = decoder.readUInt4();
        fYPixelsPerM = decoder.readUInt4();
        fColorsUsed = decoder.readUInt4();
        fColorsImportant = decoder.readUInt4();
        // Logged only after the last read, so the message shows the fully parsed header.
        ICOFile.log(2, toString());
    }

    public String toString()
    {
        // A colorsImportant of 0 gets the suffix " (all)"; any other value prints without a
        // suffix.
        return "Header: size: " + fHeaderSize + ", width: " + fWidth
                + ", height: " + fHeight + ", planes: " + fPlanes
                + ", bitCount: " + fBitCount + ", compression: "
                + fCompression + ", imageSize: " + fImageSize
                + ", XPixelsPerM: " + fXPixelsPerM + ", YPixelsPerM: "
                + fYPixelsPerM + ", colorsUsed: " + fColorsUsed
                + ", colorsImportant: " + fColorsImportant
                + (fColorsImportant != 0 ? "" : " (all)");
    }

    public int getBitCount()
    {
        return fBitCount;
    }

    public int getColorsImportant()
    {
        return fColorsImportant;
    }

    public int getColorsUsed()
    {
        return fColorsUsed;
    }

    public int getCompression()
    {
        return fCompression;
    }

    public int getHeight()
    {
        return fHeight;
    }

    public int getImageSize()
    {
        return fImageSize;
    }

    public int getPlanes()
    {
        return fPlanes;
    }

    public int getHeaderSize()
    {
        return fHeaderSize;
    }

    public int getWidth()
    {
        return fWidth;
    }

    public int getXPixelsPerM()
    {
        return fXPixelsPerM;
    }

    public int getYPixelsPerM()
    {
        return fYPixelsPerM;
    }
}
