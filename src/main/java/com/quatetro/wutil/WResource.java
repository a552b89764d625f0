package com.quatetro.wutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Classpath resource helpers. */
public class WResource
{
	/** Copies the resource found through the loader into the file. */
	public static void extractResourceToFile(String resource, File file, ClassLoader loader)
	throws IOException
	{
		InputStream inputStream = loader.getResourceAsStream(resource);
		if (inputStream == null)
			throw new IOException("Resource not found: " + resource);
		try
		{
			WFile.copyStreamToFile(inputStream, file);
		}
		finally
		{
			inputStream.close();
		}
	}
}
