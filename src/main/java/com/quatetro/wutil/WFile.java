package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/** 
 * Kernel for file operations 
 * 
 * @see java.io.File
 * 
 */
public class WFile
{
	/** 
	 * Ignore extension case file filter 
	 */
	public static class IgnoreExtCaseFilter implements FileFilter
	{
		/** 
		 * File name
		 */
		private String m_sFileName;
		
		/** 
		 * File extension 
		 */
		private String m_sFileExt;
		
		/** 
		 * Main constructor 
		 * 
		 * @param _sFileName - File name with extension 
		 */
		public IgnoreExtCaseFilter(String _sFileName)
		{
			// Splits at the last dot and keeps the dot with the extension, so "a.b.TXT" gives name
			// "a.b" and extension ".TXT".
			int iPoint = _sFileName.lastIndexOf('.');
			if(iPoint != -1)
			{
				m_sFileName = _sFileName.substring(0, iPoint);
				m_sFileExt = _sFileName.substring(iPoint);
			}
			else
			{
				m_sFileName = _sFileName;
				m_sFileExt = "";
			}
		}
		
		// FileFilter implementation 
		public boolean accept(File _f)
		{
			String sFileName;
			String sFileExt;
			
			// Same split as the constructor, so both sides carry the leading dot and can be
			// compared directly.
			int iPoint = _f.getName().lastIndexOf('.');
			if(iPoint != -1)
			{
				sFileName = _f.getName().substring(0, iPoint);
				sFileExt = _f.getName().substring(iPoint);
			}
			else
			{
				sFileName = _f.getName();
				sFileExt = "";
			}
			// The base name must match exactly and only the extension ignores case; a pattern
			// without a dot only matches names without a dot.
			return sFileName.equals(m_sFileName) && sFileExt.equalsIgnoreCase(m_sFileExt);
		}
	}
	
	/** 
	 * Delete directory and all of its content if requested.
	 * 
	 * @param _oDir - Directory to delete
	 * @param _bRecurse - Delete all subdirectories or only files in specified directory
	 */
	public static void deleteDirectory(File _oDir, boolean _bRecurse)
	throws IOException
	{
		if(!_oDir.isDirectory())
		{
			throw new IOException(_oDir + " must be a directory");
		}
		File[] subFiles = _oDir.listFiles();
		for(int i=0; i<subFiles.length; i++)
		{
			File f = subFiles[i];
			// Entries named "." or ".." are skipped so the walk never climbs to a parent or loops
			// on itself.
			if(!f.getName().equals(".") && !f.getName().equals(".."))
			{
				if(f.isDirectory())
				{
					// With _bRecurse false, subdirectories stay in place, so the final delete of
					// _oDir fails and is only logged.
					if(_bRecurse)
					{
						deleteDirectory(f, _bRecurse);
					}
				}
				else
				{
					// A file that cannot be deleted is logged, not thrown, and the walk goes on.
					if(!f.delete())
					{
						KERNLLogger.main.warn("2006", f.getAbsolutePath());
					}
				}
			}
		}
		// Runs after the content loop because a directory can only be removed once it is empty.
		if(!_oDir.delete())
		{
			KERNLLogger.main.warn("2007", _oDir.getAbsolutePath());
		}
	}
	
	/**
	 * Empty directory from its files in it and all subdirectories
	 */
	public static void cleanDirectory(File _oDir) throws IOException
	{
		if(!_oDir.isDirectory())
		{
			throw new IOException(_oDir + " must be a directory");
		}
		File[] subFiles = _oDir.listFiles();
		for(int i=0; i<subFiles.length; i++)
		{
			File f = subFiles[i];
			if(!f.getName().equals(".") && !f.getName().equals(".."))
			{
				if(f.isDirectory())
				{
					deleteDirectory(f, true);
				}
				else
				{
					// Unlike deleteDirectory, _oDir itself is kept and a failed file delete is
					// ignored without logging.
					f.delete();
				}
			}
		}
	}
	
	/**
	 * Create a directory with the specified name<br>
	 * <b>Throws an IOException if the directory could not be created</b>
	 */
	public static void mkdir(File _oDir) throws IOException
	{
		// File.mkdir also returns false when the directory already exists, so an existing
		// directory raises IOException too.
		boolean created = _oDir.mkdir();
		if(!created)
		{
			throw new IOException("Unable to create "+_oDir.toString()+" directory...");
		}
	}
	
	/**
	 * Create a directory with the specified name and all required parent directories<br>
	 * <b>Throws an IOException if the directories could not be created</b>
	 */
	public static void mkdirs(File _oDir) throws IOException
	{
		// Also fails for an existing directory; parents created before a failure are left in
		// place.
		boolean created = _oDir.mkdirs();
		if(!created)
		{
			throw new IOException("Unable to create "+_oDir.toString()+" directory...");
		}
	}
	
	/** 
	 * Copy file <code>input</code> to file <code>output</code>
	 * 
	 * @param input - File to copy
	 * @param output - New file
	 * @exception IOException On input or output error
	 * @exception IllegalArgumentException If <code>input</code> does not exist
	 */
	public static void copyFileToFile(File input, File output)
	throws IOException
	{
		if(!input.exists())
			throw new IllegalArgumentException("File " + input.toString() + " does not exist...");
		FileOutputStream outputStream = null;
		FileInputStream inputStream = null;
		try
		{
			// Output is opened first, so an input that exists but cannot be opened still leaves
			// the output created and truncated.
			outputStream = new FileOutputStream(output);
			inputStream = new FileInputStream(input);
			copyStreamToStream(inputStream, outputStream);
		}
		finally
		{
			if (null != inputStream)
				inputStream.close();
			if (null != outputStream)
				outputStream.close();
		}
	}
	
	/** 
	 * Copy <code>InputStream</code> to <code>OutputStream</code>
	 * 
	 * @param inputStream - Input stream
	 * @param outputStream - Output stream
	 * @exception IOException On input or output error
	 */
	public static void copyStreamToStream(InputStream inputStream, OutputStream outputStream)
	throws IOException
	{
		byte[] buffer = new byte[4096];
		int count;
		// Copies until read returns -1; neither stream is flushed or closed here, the caller owns
		// both.
		while ((count = inputStream.read(buffer)) >= 0)
		{
			outputStream.write(buffer, 0, count);
		}
	}
	
	/** 
	 * Copy <code>InputStream<code> to <code>file<code>
	 * 
	 * @param inputStream - Input stream
	 * @param file - File
	 * @exception IOException On input or output error
	 */
	public static void copyStreamToFile(InputStream inputStream, File file)
	throws IOException
	{
		FileOutputStream outputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			outputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(outputStream);
			copyStreamToStream(inputStream, bufferedOutputStream);
		}
		finally
		{
			// The buffered stream is closed first so its pending bytes reach the file before the
			// underlying stream closes.
			if (bufferedOutputStream != null)
				bufferedOutputStream.close();
			if (outputStream != null)
				outputStream.close();
		}
	}
	
	/** 
	 * Copy <code>file<code> to <code>OutputStream</code>
	 * 
	 * @param file 	- File
	 * @param outputStream - Output stream
	 * @exception IOException On input or output error
	 */
	public static void copyFileToStream(File file, OutputStream outputStream)
	throws IOException
	{
		FileInputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;
		try
		{
			inputStream = new FileInputStream(file);
			bufferedInputStream = new BufferedInputStream(inputStream);
			copyStreamToStream(inputStream, outputStream);
		}
		finally
		{
			// Only the file streams are closed; outputStream stays open for the caller.
			if (bufferedInputStream != null)
				bufferedInputStream.close();
			if (inputStream != null)
				inputStream.close();
		}
	}
	
	/** 
	 * Write <code>readed<code> chars to <code>writer</code>
	 * 
	 * @param reader - Reader
	 * @param writer - Writer
	 * @exception IOException On input or output error
	 */
	public static void copyReaderToWriter(Reader reader, Writer writer)
	throws IOException
	{
		char[] buffer = new char[4096];
		int count;
		// The writer is not flushed or closed; the caller owns it.
		while ((count = reader.read(buffer)) >= 0)
		{
			writer.write(buffer, 0, count);
		}
	}
	
	/** 
	 * Copy file <code>file</code> to directory <code>directory</code>
	 * 
	 * @param file - File to copy
	 * @param directory - Directory
	 * @exception IOException On input or output error
	 */
	public static void copyFileToDir(File file, File directory)
	throws IOException
	{
		if(directory.exists() && directory.isDirectory())
		{
			// The copy keeps the source name and overwrites any file of that name in the
			// directory.
			File oDstFile = new File(directory, file.getName());
			copyFileToFile(file, oDstFile);
		}
		else
			throw new IOException("File " + directory.toString() + " does not exist or is not a directory.");
	}
	
	/** 
	 * Copy <code>srcDir</code> directory files in <code>destDir</code> directory, and all sub directories
	 * 
	 * @param srcDir - Source directory
	 * @param destDir - Destination directory
	 * @exception IOException On input or output error
	 */
	public static void copyDirContentToDir(File srcDir, File destDir)
	throws IOException
	{
		// These checks throw IllegalArgumentException, not IOException.
		Validate.isTrue(srcDir.exists(), "File " + srcDir.getAbsolutePath() + " does not exist");
		Validate.isTrue(srcDir.isDirectory(), "File " + srcDir.getAbsolutePath() + " is not a drectory");
		Validate.isTrue(destDir.exists(), "File " + destDir.getAbsolutePath() + " does not exist");
		Validate.isTrue(destDir.isDirectory(), "File " + destDir.getAbsolutePath() + " is not a drectory");
		
		File[] files = srcDir.listFiles();
		
		// listFiles returns null on an I/O error; the method then returns quietly with nothing
		// copied.
		if(files == null) return;
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			if (file.isDirectory())
			{
				File newDir = new File(destDir, file.getName());
				if(!newDir.exists())
				{
					newDir.mkdir();
				}
				else if (!newDir.isDirectory())
				{
					// Aborts the whole copy; entries already copied stay in the destination.
					throw new IOException(
							newDir.getAbsoluteFile() + " already exists in the destination directory" +
							" and is not a directory");
				}
				copyDirContentToDir(file, newDir);
			}
			else
			{
				copyFileToDir(file, destDir);
			}
		}
	}
	
	/** 
	 * Check if a file exists. Ignore extension case.
	 * 
	 * @param file - File to test
	 * @return True / False
	 */
	public static boolean existsIgnoreExtCase(File file)
	{
		// A directory is tested as is; the extension case rule applies only to files.
		if(file.isDirectory())
		{
			return file.exists();
		}
		else
		{
			File fParent = file.getAbsoluteFile().getParentFile();
			
			File[] lstFiles = fParent.listFiles(new IgnoreExtCaseFilter(file.getName()));
			// True when any sibling matches by exact base name and case-insensitive extension; a
			// parent that cannot be listed, as a missing one, gives false.
			return lstFiles != null && lstFiles.length > 0;
		}
	}
	
	/** 
	 * Check if a resource exists. Returns false for a <code>null</code> or empty path.
	 * 
	 * @param path - Resource to test
	 * @return True / False
	 */
	public static boolean exists(String path)
	{
		if(null == path) return false;
		if("".equals(path)) return false;
		else return new File(path).exists();
	}
	
	/**
	 * Archive files in a Zip file
	 * @param directory <code>File</code>The directory to archive
	 * @param recursive <code>true</code>in depth recursion for all level of sub-directories in the given directory
	 * @exception IOException
	 */
	public static void archiveDirectory(File archive, File directory, boolean recursive)
	throws IOException
	{
		ZipOutputStream oZOS = new ZipOutputStream(new FileOutputStream(archive));
		try
		{
			archiveDirectory(oZOS, directory, recursive);
		}
		finally
		{
			// Closing writes the zip central directory; without it the archive cannot be read.
			oZOS.close();
		}
	}
	
	/**
	 * Archive files in a stream
	 * @param directory <code>File</code>The directory to archive
	 * @param recursive <code>true</code>Add all level sub-directories to the stream 
	 * @exception IOException
	 */
	public static void archiveDirectory(ZipOutputStream zipOutputStream, File directory, boolean recursive)
	throws IOException
	{
		// An empty prefix puts the directory's own files at the archive root, without the
		// directory name.
		archiveDirectory("", zipOutputStream, directory, recursive);
	}
	
	/**
	 * Archive files in a Zip file
	 * @param files <code>File</code>The files to archive
	 * @exception IOException
	 */
	public static void archiveFiles(File archive, File[] files, boolean recursive)
	throws IOException
	{
		ZipOutputStream oZOS = new ZipOutputStream(new FileOutputStream(archive));
		try
		{
			archiveFiles(oZOS, files, recursive);
		}
		finally
		{
			oZOS.close();
		}
	}
	
	/**
	 * Archive Files in a Zip Stream
	 * @param files <code>File</code> The files to archive
	 * @exception IOException
	 */
	public static void archiveFiles(ZipOutputStream zipOutputStream, File[] files, boolean recursive)
	throws IOException
	{
		for(int i=0; i<files.length; ++i)
		{
			if(files[i].isDirectory())
			{
				// Every argument is archived from the root, and ZipOutputStream rejects a repeated
				// entry name with a ZipException.
				archiveDirectory("", zipOutputStream, files[i], recursive);
			}
			else
			{
				archiveFile("", zipOutputStream, files[i]);
			}
		}
	}
	
	/**
	 * Add File in a Zip stream
	 * @param _sArchivePrefix String the archive prefix (relative path)
	 * @param _oZOS the output stream.
	 * @param _oFileToArchive the file to archive in the stream.
	 * @exception IOException
	 */
	private static void archiveFile(String _sArchivePrefix, ZipOutputStream _oZOS, File _oFileToArchive)
	throws IOException
	{
		byte[] buffer = new byte[2048];
		
		/* cd in the requested directory in the Zip archive */
		_oZOS.putNextEntry(new ZipEntry(_sArchivePrefix + _oFileToArchive.getName()));
		
		/* Write contents. */
		InputStream oIS = new FileInputStream(_oFileToArchive);
		try
		{
			int nRead = -1;
			while((nRead = oIS.read(buffer)) != -1)
			{
				_oZOS.write(buffer, 0, nRead);
			}
		}
		finally
		{
			/* Clean up */
			oIS.close();
		}
		
		_oZOS.closeEntry();
	}
	
	/**
	 * Implementation of Zip directory archiver. 
	 * Only file entries are written; sub-directories appear through the prefix of their files.
	 * We loop through all files and create the entry in the given archive prefix 
	 * @param _sArchivePrefix the archive directory prefix (relative path).
	 * @param _oZOS the zip stream to use.
	 * @param _oDir the directory to archive.
	 * @param _bRecurse archive sub-directories too.
	 * @exception IOException
	 */
	private static void archiveDirectory(String _sArchivePrefix, ZipOutputStream _oZOS, File _oDir, boolean _bRecurse)
	throws IOException
	{
		if(!_oDir.isDirectory())
		{
			throw new IllegalArgumentException(_oDir + " is not a directory");
		}
		File[] aFiles = _oDir.listFiles();
		for(int i=0; i<aFiles.length; i++)
		{
			if(!aFiles[i].getName().equals(".") && !aFiles[i].getName().equals(".."))
			{
				if(aFiles[i].isDirectory())
				{
					if(_bRecurse)
					{
						// Both branches append the child name and "/", e.g. root "" gives "sub/",
						// then "sub/deeper/"; empty directories get no entry.
						if(StringUtils.isNotBlank(_sArchivePrefix))
						{
							/* recurse */
							archiveDirectory(_sArchivePrefix + aFiles[i].getName() + "/", _oZOS, aFiles[i], _bRecurse);
						}
						else
						{
							/* we are in the root dir */
							archiveDirectory(aFiles[i].getName() + "/", _oZOS, aFiles[i], _bRecurse);
						}
					}
				}
				else
				{
					archiveFile(_sArchivePrefix, _oZOS, aFiles[i]);
				}
			}
		}
	}
	
	/**
	 * Create temporary file in the default temporary directory
	 * 
	 * @param prefix Temporary file prefix
	 * @param suffix Temporary file suffix
	 */
	public static File createTempFile(String prefix, String suffix)
	throws IOException
	{
		return createTempFile(prefix, suffix, null);
	}
	
	/**
	 * Create thread safe temporary file in the given directory
	 * Retry to create the temporary file 5 times...
	 * 
	 * @param prefix Temporary file prefix
	 * @param suffix Temporary file suffix
	 */
	public synchronized static File createTempFile(String prefix, String suffix, File directory)
	throws IOException
	{
		File file = null;
		// Up to 5 attempts; only the IOException of the fifth is rethrown, earlier ones are
		// dropped.
		for(int i=0; i<5; i++)
		{
			try
			{
				file = File.createTempFile(prefix, suffix, directory);
			}
			catch(IOException e)
			{
				if(i == 4) throw e;
			}
			// The first successful attempt ends the loop; a null directory means the default
			// temporary directory.
			if(file != null) break;
		}
		return file;
	}
	
	/**
	 * Create temporary directory in the default temporary directory
	 * 
	 * @param prefix Temporary directory prefix
	 * @param suffix Temporary directory suffix
	 */
	public static File createTempDirectory(String prefix, String suffix)
	throws IOException
	{
		return createTempDirectory(prefix, suffix, null);
	}
	
	
	
	/**
	 * Create thread safe temporary directory in the given directory
	 * 
	 * @param prefix Temporary directory prefix
	 * @param suffix Temporary directory suffix
	 */
	public synchronized static File createTempDirectory(String prefix, String suffix, File directory)
	throws IOException
	{
		File f = null;
		for(int i=0; i<5; i++)
		{
			try
			{
				f = File.createTempFile(prefix, suffix, directory);
			}
			catch(IOException e)
			{
				if(i == 4) throw e;
			}
			if(f != null) break;
		}
		
		/* Return directory */
		f.delete();
		// The temporary file only reserves a unique name; it is deleted above and the same path is
		// made a directory.
		f.mkdir();
		return f;
	}
	
	/**
	 * Return a string containing all the file content
	 */
	public static String fileToString(File _f)
	throws FileNotFoundException, IOException
	{
		/* Create StringWriter for reading */
		StringWriter sw = new StringWriter();
		// FileReader decodes with the platform default charset.
		FileReader fr = new FileReader(_f);
		try
		{
			char[] buffer = new char[1024];
			int iRead;
			while( (iRead = fr.read(buffer, 0, buffer.length )) != -1)
			{
				sw.write(buffer, 0, iRead);
			}
		}
		finally
		{
			fr.close();
		}
		return sw.toString();
	}
	
	/**
	 * Get string containing the first or last <code>_iNbLines</code> lines of a file
	 * 
	 * @param _f - File to read in
	 * @param _iNbLines - Number of lines to return
	 * @param _bFirstLines - Return the first lines or the last
	 * @return String containing file content at most
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String fileToString(File _f, int _iNbLines, boolean _bFirstLines)
	throws FileNotFoundException, IOException
	{
		/* Create StringWriter for reading all the file */
		StringWriter sw = new StringWriter();
		FileReader fr = new FileReader(_f);
		try
		{
			char[] ch = new char[1024];
			int iRead;
			while( (iRead = fr.read(ch, 0, ch.length )) != -1)
			{
				sw.write(ch, 0, iRead);
			}
		}
		finally
		{
			fr.close();
		}
		
		/* get only the X first/last lines */
		String content = sw.toString();
		String sLog = "";
		// Lines are split on the platform separator only; a file with other line endings comes
		// back as one line.
		String sLineSep = System.getProperty("line.separator");
		int iSepLen = sLineSep.length();
		int i = 0;
		// With _iNbLines zero or less the loop never runs and "" is returned.
		while(i < _iNbLines)
		{
			// For "a\nb\nc" with "\n" and 2 lines, first mode gives "a\nb" and last mode gives
			// "b\nc".
			int iIdx = _bFirstLines ? content.indexOf(sLineSep) : content.lastIndexOf(sLineSep);
			if(iIdx >= 0)
			{
				if(_bFirstLines)
				{
					if(i != 0) sLog += sLineSep;
					sLog += content.substring(0, iIdx);
					content = content.substring(iIdx + iSepLen);
				}
				else
				{
					if(i != 0) sLog = sLineSep + sLog;
					// A trailing separator counts as an empty last line, so "a\nb\n" with 1 last
					// line gives "".
					sLog = content.substring(iIdx + iSepLen) + sLog;
					content = content.substring(0, iIdx);
				}
				i++;
			}
			else
			{
				// No separator left: the remainder is the final line, set apart like the others, and
				// the loop stops early.
				if(i != 0) sLog = _bFirstLines ? sLog + sLineSep : sLineSep + sLog;
				if(_bFirstLines) sLog += content;
				else sLog = content + sLog;
				break;
			}
		}
		
		return sLog;
	}
	
	/**
	 * Reads the whole file into memory; an empty file gives an empty array.
	 */
	public static byte[] fileToBytes(File _f)
	throws IOException
	{
		FileInputStream fis = new FileInputStream(_f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[1024];
			int iRead;
			while( (iRead = fis.read(buffer, 0, buffer.length)) != -1)
			{
				bos.write(buffer, 0, iRead);
			}
		}
		finally
		{
			fis.close();
		}
		return bos.toByteArray();
	}
	
	/** 
	 * Get file extension
	 * @param file - File to check
	 * @return File extension, without dots
	 */
	public static String getFileExt(File file)
	{
		String fileName = file.getName();
		int iPoint = fileName.lastIndexOf('.');
		// "x.tar.gz" gives "gz", ".profile" gives "profile", "name." gives "".
		return iPoint==-1 ? "" : fileName.substring(iPoint+1);
	}

	/** 
	 * Get file base name
	 * @param file - File to check
	 * @return File base name without extension
	 */
	public static String getFileBaseName(File file)
	{
		String fileName = file.getName();
		int iPoint = fileName.lastIndexOf('.');
		// ".profile" gives "", "x.tar.gz" gives "x.tar".
		return iPoint==-1 ? fileName : fileName.substring(0, iPoint);
	}
	
	/** 
	 * Get directory CRC (based on files CRCs)
	 * @param _sDir directory to treat
	 * @param filter - File filter
	 * @return The total CRC
	 */
	public static long getDirectoryCRC(String _sDir, FileFilter filter) throws IOException
	{
		long lTotal = 0;
		File f = new File(_sDir);	
		// Only direct children are listed; the filter must reject directories, since every
		// accepted entry is opened as a file.
		File[] aFiles = f.listFiles(filter);
		// A missing path or non-directory makes listFiles return null, and the total is then 0.
		for(int i = 0; aFiles != null && i < aFiles.length; i++)
		{
			long fileCrc = getFileCRC(aFiles[i].getAbsolutePath());
			// The sum ignores file order; each CRC is below 2^32, so the long cannot overflow for
			// any realistic file count.
			lTotal = lTotal + fileCrc;
		}		
		return lTotal;
	}

	/**
	 * Return the file system temporary directory
	 */
	public static File getTempDirectory()
	{
		return new File(System.getProperty("java.io.tmpdir"));
	}

	/** 
	 * Get directory CRC (based on files CRCs)
	 * @param _fDir directory to treat
	 * @throws IOException
	 */
	public static long getDirectoryCRC(File _fDir, FileFilter filter)throws IOException
	{
		return getDirectoryCRC(_fDir.getAbsolutePath(), filter);
	}
	
	/** 
	 * Get file CRC
	 * @param _sFileName file to analyse
	 * @throws IOException
	 */
	public static long getFileCRC(String _sFileName) throws IOException
	{
		CRC32 crc = new CRC32();
		InputStream is = null;
		try
		{
			is = new FileInputStream(_sFileName);
			
			/* Read data in an byte array */
			byte[] buf = new byte[8192];
			int nRead = -1;
			while((nRead = is.read(buf)) > 0)
			{
				/* Update Crc */
				crc.update(buf, 0, nRead);
			}
			// CRC32 values lie in 0 to 2^32-1.
			return crc.getValue();
		}
		finally
		{
			/* Finally clean */
			if(is != null)
			{
				is.close();
			}
		}
	}
	
	/** 
	 * Get file CRC
	 * @param _fFile file to analyse
	 * @throws IOException
	 */
	public static long getFileCRC(File _fFile) throws IOException
	{
		return getFileCRC(_fFile.getAbsolutePath());
	}
	
	/**
	 * Write (or overwrite) a file with a string.
	 * 
	 * @param file - File
	 * @param _s - String to write
	 * @throws IOException
	 */
	public static void writeString(File file, String _s)
	throws IOException
	{
		FileWriter fw = null;
		try
		{
			// Truncates an existing file and encodes with the platform default charset.
			fw = new FileWriter(file); 
			fw.write(_s);
		}
		finally
		{
			if(fw != null)
			{
				fw.close();
			}
		}
	}
	
	/** 
	 * Read a file and return its content in a string
	 * 
	 * @param _f - File to read
	 * @return File content string
	 * @throws IOException on any problem
	 */
	public static String readString(File _f)
	throws IOException
	{
		// Decodes with the platform default charset.
		StringBuffer sbf = new StringBuffer("");
		FileReader fr = null;
		try
		{
			fr = new FileReader(_f);
			char[] chunk = new char[8192];
			int nRead = -1;
			while( (nRead = fr.read(chunk)) > 0)
			{
				sbf.append(chunk, 0, nRead);
			}
		}
		finally
		{
			if(fr != null)
			{
				fr.close();
			}
		}
		return sbf.toString();
	}
	
	/**
	 * Read a file and return its content in a string
	 *  
	 * @param file - File to read
	 * @param charset - Charset encoding
	 * @return File content string
	 * @throws IOException on any problem
	 */
	public static String readString(File file, String charset)
	throws IOException
	{
		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		InputStreamReader inputStreamReader = null;
		try
		{
			fileInputStream = new FileInputStream(file);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException.
			inputStreamReader = new InputStreamReader(bufferedInputStream, charset);
			// The byte length is only a capacity hint; the char count can differ with multi-byte
			// encodings.
			StringBuffer buffer = new StringBuffer((int)file.length());
			char[] chars = new char[4096];
			int count = -1;
			while((count = inputStreamReader.read(chars)) != -1)
				buffer.append(chars, 0, count);
			return buffer.toString();
		}
		finally
		{
			if(inputStreamReader != null)
				inputStreamReader.close();
			if(bufferedInputStream != null)
				bufferedInputStream.close();
			if(fileInputStream != null)
				fileInputStream.close();
		}
	}
	
	/**
	 * Write a file with a byte array
	 * 
	 * @param _f - File to write in 
	 * @param buf - Byte array to write in _f
	 * @throws IOException
	 */
	public static void writeBytes(File _f, byte[] buf)
	throws IOException
	{
		FileOutputStream fos = null;
		try
		{
			// Truncates an existing file before writing.
			fos = new FileOutputStream(_f);
			fos.write(buf);
		}
		finally
		{
			if(null != fos)
			{
				fos.close();
			}
		}
	}
	
	/** 
	 * Zip a file
	 * 
	 * @param _f - File to zip
	 * @param _os - Stream where to write zip
	 * @throws IOException
	 */
	public static void zipFile(File _f, OutputStream _os)
	throws IOException
	{
		FileInputStream fis = new FileInputStream(_f);
		ZipOutputStream zos = new ZipOutputStream( _os );
		try
		{
			// The entry name is the bare file name, with no directory part.
			zos.putNextEntry( new ZipEntry(_f.getName()) );
			
			copyStreamToStream(fis, zos);
		}
		finally
		{
			// The file is closed first, as closing the zip stream can fail on a failing _os.
			fis.close();
			// Closing the zip stream also closes _os, so the caller's stream is unusable afterwards.
			zos.close();
		}
	}
	
	
	/**
	 * Zip a directory in an outputStream
	 * @param _fDir
	 * @param _os
	 * @throws IOException
	 */
	public static void zipDirectory(File _fDir, OutputStream _os)
	throws IOException
	{
		// The directory's own name becomes the top folder inside the archive.
		zipDirectory(_fDir, _os, _fDir.getName());
	}
	
	
	/**
	 * Zip a directory in an outputStream
	 * @param dir Directory to Zip
	 * @param os Output stream
	 * @param dirNameInZip Directory name to put in the zip archive
	 * @throws IOException
	 */
	public static void zipDirectory(File dir, OutputStream os, String dirNameInZip)
	throws IOException
	{
	    ZipOutputStream zos = new ZipOutputStream(os);
	
	    addDirToZip(dir, zos, dirNameInZip);
	    
	    // Also closes os through the zip stream.
	    zos.close();
	}
	
	/**
	 * Entries are named dirNameInZip + "/" + name, so an empty dirNameInZip yields names like
	 * "/a.txt"; empty directories get no entry.
	 */
	public static void addDirToZip(File fDir, ZipOutputStream zos, String dirNameInZip)
	throws IOException
	{
		File[] files = fDir.listFiles();
		for (int i=0; i<files.length; i++)
		{
			if(files[i].isDirectory())
			{
				addDirToZip(files[i], zos, dirNameInZip + "/" + files[i].getName());
			}
			else
			{
				FileInputStream fis = new FileInputStream(files[i]);
				try
				{
				    // putNextEntry closes the previous entry, so no explicit closeEntry is needed
				    // between files.
				    zos.putNextEntry(new ZipEntry(dirNameInZip+"/"+files[i].getName()));
				    copyStreamToStream(fis, zos);   
				}
				finally
				{
					fis.close();	
				}
			}
		}
	}
	
	
	/**
	 * Unzip a zipStream into a directory
	 * @param zis Zipped stream 
	 * @param directory Decompression directory
	 * @param flat Decompression content in the decompression directory without create hierarchy
	 * @throws IOException
	 */
	public static void unzip(ZipInputStream zis, File directory, boolean flat)
	throws IOException
	{
		// Canonical root with a trailing separator, so "/out" does not accept "/out2/x" as inside
		// it.
		String rootPath = directory.getCanonicalPath();
		if(!rootPath.endsWith(File.separator))
		{
			rootPath += File.separator;
		}
		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null)
		{
			String name = entry.getName();
			if(name == null)
			{
				KERNLLogger.main.warn("2008");
				continue;
			}
			
			/* Skip entries that would be extracted outside of the decompression directory */
			if(!new File(directory, name).getCanonicalPath().startsWith(rootPath))
			{
				// Such entries are dropped silently, with no log.
				continue;
			}
			
			// Names are split on "/" only, and empty segments vanish, so "a//b" walks "a" then
			// "b".
			StringTokenizer tokenizer = new StringTokenizer(name, "/");
			File f = directory;
			while(tokenizer.hasMoreElements())
			{
				name = tokenizer.nextToken();
				if(flat)
				{
					// Flat mode keeps only the last segment, so "x/r.txt" and "y/r.txt" both write
					// directory/r.txt and the later one wins.
					f = new File(directory, name);
				}
				else
				{
					f = new File(f, name);
					// Only intermediate folders are created here; the last segment is left for the
					// entry handling below.
					if(tokenizer.hasMoreElements() && !f.exists())
					{
						f.mkdir();
					}
				}	
			}
			
			if(entry.isDirectory())
			{
				if(!flat)
				{
					f.mkdir();
				}	
			}
			else
			{
				FileOutputStream fos = new FileOutputStream(f);
				try
				{
					// Reading zis returns -1 at the end of the current entry, so only this entry is
					// copied.
					copyStreamToStream(zis, fos);
				}
				finally
				{
					fos.close();
				}
			}
		}
		// The caller's stream is closed here once all entries are read.
		zis.close();
	}

}
