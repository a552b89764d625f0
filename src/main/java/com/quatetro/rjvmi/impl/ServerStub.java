/*
 * Runs one remote call in its own process, using the original standard streams as the channel to
 * the client. main sends console output to temporary files, configures logging from a bundled
 * resource and points each pipe appender at the original error stream. It then hands the original
 * input and output streams to process. process reads one serialized Request, checks it, has a
 * handler run it and writes one serialized Response back. The process then exits with a status
 * code that reflects any failure.
 */
package com.quatetro.rjvmi.impl;

import com.quatetro.logging.LogFactory;
import com.quatetro.rjvmi.IRequestHandler;
import com.quatetro.rjvmi.RJVMI;
import com.quatetro.rjvmi.RJVMIConfigurationException;
import com.quatetro.rjvmi.RJVMIServerException;
import com.quatetro.rjvmi.RJVMIServerInvalidRequestException;
import com.quatetro.rjvmi.RJVMIServerInvocationException;
import com.quatetro.rjvmi.RJVMIStatus;
import com.quatetro.rjvmi.Request;
import com.quatetro.rjvmi.RequestHandlerFactory;
import com.quatetro.rjvmi.Response;
import com.quatetro.wutil.WFile;
import com.quatetro.wutil.WResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class ServerStub
	{
	public static void main(String[] args)
		{
		FileOutputStream outStream = null;
		FileOutputStream errStream = null;
		File errFile = null;
		File outFile = null;
		// Stays SERVER_ERROR unless a catch block below sets another value; a normal run exits
		// inside the try instead.
		int status = RJVMIStatus.SERVER_ERROR;
		try
			{
			// redirects sysout and syserr streams to temporary files
			String logDirectory = System.getProperty("user.dir");
			// Capture files go into a "logs" subdirectory of the working directory when it exists,
			// otherwise into the working directory itself.
			File logsDir = new File(logDirectory, "logs");
			if (logsDir.exists())
				logDirectory = logsDir.getAbsolutePath();
			outFile = WFile.createTempFile("rjvmi.sysout", ".txt", new File(logDirectory));
			outStream = new FileOutputStream(outFile);
			errFile = WFile.createTempFile("rjvmi.syserr", ".txt", new File(logDirectory));
			errStream = new FileOutputStream(errFile);
			// Keeps the original streams before redirecting, so the serialized Response goes to
			// the client and anything handler code prints goes to the capture files.
			InputStream initIn = System.in;
			OutputStream initOut = System.out;
			OutputStream initErr = System.err;
			System.setOut(new PrintStream(outStream));
			System.setErr(new PrintStream(errStream));

			// logger configuration
			File confFile = WFile.createTempFile("rjvmi_log_", "properties");
			// The log configuration is copied from a classpath resource into a temporary file,
			// loaded from that path, then deleted.
			WResource.extractResourceToFile(RJVMI.RES_CONF_FILE, confFile, ServerStub.class.getClassLoader());
			LogFactory.getLogConfig().configure(confFile.getAbsolutePath());
			confFile.delete();

			// registers the syserr output stream in each pipe appender
			for (Iterator<PipeAppender> iter = PipeAppender.getInstances().iterator(); iter.hasNext();)
				{
				PipeAppender appender = iter.next();
				// Log events from pipe appenders go to the original error stream rather than the
				// capture file.
				appender.setOutputStream(initErr);
				}

			// initializes the stub
			ServerStub stub = new ServerStub();
			stub.process(initIn, initOut);
			// Cleanup is repeated here because System.exit halts the JVM and the finally block
			// below would not run.
			if (null != outStream)
				outStream.close();
			if (null != errStream)
				errStream.close();
			if (null != outFile)
				outFile.delete();
			if (null != errFile)
				errFile.delete();
			System.exit(RJVMIStatus.OK);
			}
		catch (RJVMIServerException e)
			{
			RJVMI.getServerLogger().error("9999", e);
			status = RJVMIStatus.SERVER_ERROR;
			}
		catch (RJVMIServerInvalidRequestException e)
			{
			RJVMI.getServerLogger().error("9999", e);
			status = RJVMIStatus.SERVER_ERROR;
			}
		catch (RJVMIServerInvocationException e)
			{
			// By the time this is caught, process has already sent the throwable to the client.
			RJVMI.getServerLogger().error("9999", e);
			status = RJVMIStatus.INVOCATION_ERROR;
			}
		catch (Throwable e)
			{
			// Any other failure, including errors during stream or logging setup, counts as a
			// server error.
			RJVMI.getServerLogger().error("9999", e);
			status = RJVMIStatus.SERVER_ERROR;
			}
		finally
			{
			try
				{
				if (null != outStream)
					outStream.close();
				if (null != errStream)
					errStream.close();
				if (null != outFile)
					outFile.delete();
				if (null != errFile)
					errFile.delete();
				}
			catch (IOException e)
				{
				}
			}
		// exits after the finally block, which an exit in a catch block would skip
		System.exit(status);
		}

	/**
	 * If a request cannot be read, or fails the check, the exception propagates without any
	 * Response being sent; only invocation failures are reported back over the stream.
	 */
	public void process(InputStream in, OutputStream out) throws RJVMIServerInvalidRequestException, RJVMIServerException, RJVMIServerInvocationException
		{
		try
			{
			// initializes the request processor
			IRequestHandler requestHandler = RequestHandlerFactory.newInstance().newRequestHandler();

			// receives and checks the request
			Request request = (Request) receiveObject(in);
			// Throws when the handler class is missing or the method name is null or empty; the
			// boolean result is not used.
			requestHandler.checkRequest(request);

			// processes the request and send the response
			Response response = requestHandler.handleRequest(request);
			sendObject(out, response);
			}
		catch (RJVMIServerInvocationException e)
			{
			// sends the throwable back to the client
			Response response = new Response();
			// A failure inside the invoked method arrives as its target exception; a method lookup
			// failure has no throwable, so its message, such as "Method X.y not found", is wrapped
			// in a new Exception.
			if (null != e.getThrowable())
				response.setThrowable(e.getThrowable());
			else
				response.setThrowable(new Exception(e.getMessage()));
			sendObject(out, response);
			// rethrows it at server level
			throw e;
			}
		}

	/**
	 * Each call wraps the stream in a new ObjectInputStream and closes it, which also closes the
	 * underlying stream, so one stream yields exactly one object.
	 */
	protected static Object receiveObject(InputStream in) throws RJVMIServerException
		{
		ObjectInputStream is = null;
		try
			{
			is = new ObjectInputStream(in);
			return is.readObject();
			}
		catch (IOException e)
			{
			throw new RJVMIServerException(e);
			}
		catch (ClassNotFoundException e)
			{
			throw new RJVMIServerException(e);
			}
		finally
			{
			if (null != is)
				{
				try
					{
					is.close();
					}
				catch (IOException e)
					{
					throw new RJVMIServerException(e);
					}
				}
			}
		}

	/**
	 * Reads and discards the pending request before replying with a configuration exception built
	 * from the message.
	 */
	protected static void sendBootError(InputStream in, OutputStream out, String message) throws RJVMIServerException
		{
		// reads and discards the incoming object
		receiveObject(in);

		// sends the error back to the client
		RJVMIConfigurationException exc = new RJVMIConfigurationException(message);
		Response response = new Response();
		response.setThrowable(exc);
		sendObject(out, response);
		}

	protected static void sendBootException(InputStream in, OutputStream out, Exception exc) throws RJVMIServerException
		{
		// reads and discards the incoming object
		receiveObject(in);

		// sends the error back to the client
		Response response = new Response();
		response.setThrowable(exc);
		sendObject(out, response);
		}

	/**
	 * Writes a fresh stream header with the response and then closes the stream, which also closes
	 * out, so only one response can be sent per stream.
	 */
	protected static void sendObject(OutputStream out, Response response) throws RJVMIServerException
		{
		ObjectOutputStream os = null;
		try
			{
			os = new ObjectOutputStream(out);
			os.writeObject(response);
			os.flush();
			}
		catch (IOException e)
			{
			throw new RJVMIServerException(e);
			}
		finally
			{
			if (null != os)
				{
				try
					{
					os.close();
					}
				catch (IOException e)
					{
					throw new RJVMIServerException(e);
					}
				}
			}
		}
	}
