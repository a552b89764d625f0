/*
 * Decodes little-endian 16- and 32-bit integers from a stream one byte at a time. Every byte read
 * advances a position counter, which getPos reports and end-of-data errors include.
 */
package com.quatetro.ui.image;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads little-endian unsigned values from a stream and counts the bytes read. */
public class FileDecoder
{
	private InputStream m_oInput;

	private int m_iPos = 0;

	public FileDecoder(InputStream input)
	{
		m_oInput = input;
	}

	public int getPos()
	{
		return m_iPos;
	}

	public int readUInt2() throws IOException
	{
		// Java evaluates the left operand first, so the low byte is read first: bytes 0x34 then
		// 0x12 give 0x1234.
		return readByte() | (readByte() << 8);
	}

	public int readUInt4() throws IOException
	{
		return readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
	}

	private int readByte() throws IOException
	{
		int b = m_oInput.read();
		if (b < 0)
			throw new EOFException("End of data at position " + m_iPos);
		m_iPos++;
		return b;
	}
}
