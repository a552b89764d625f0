package com.quatetro.rjvmi.impl;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.rjvmi.IClient;
import com.quatetro.rjvmi.ProcessFactory;
import com.quatetro.rjvmi.RJVMI;
import com.quatetro.rjvmi.RJVMIConfigurationException;
import com.quatetro.rjvmi.RJVMIException;
import com.quatetro.rjvmi.RJVMIStatus;
import com.quatetro.rjvmi.Request;
import com.quatetro.rjvmi.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;

/**
 * Utility to launch a java program which includes specific
 * JVM options given in test method
 */
public class ClientImpl implements IClient {


	@Override
	public Object invoke(Class<?> _oClass, String _sMethodName, Object[] _aParameters)
			throws RJVMIConfigurationException, RJVMIException {
		return invoke(_oClass, _sMethodName, _aParameters, false);
	}


	@Override
	public Object invokeStatic(Class<?> _oClass, String _sMethodName, Object[] _aParameters)
			throws RJVMIConfigurationException, RJVMIException {
		return invoke(_oClass, _sMethodName, _aParameters, true);
	}
	
	
	/**
	 * One invocation uses one child process. Start it, send the Request on its stdin, read its
	 * stdout until it ends, wait for it to exit, then read the Response according to the exit code.
	 */
	protected Object invoke(Class<?> _oClass, String _sMethodName, Object[] _aParameters, boolean _bStatic)
			throws RJVMIConfigurationException, RJVMIException {
		ErrorStreamReader oRdr = null;
		try {
			// execute java process
			RJVMI.getClientLogger().debug("Creating process...");
			Process oProc = createProcess();		
			// Registered before any later step can throw, so JVM shutdown destroys the child even
			// if this call fails.
			ShutdownProcessCleaner.getInstance().registerProcess(oProc);
			// create request
			RJVMI.getClientLogger().debug("Creating request...");
			Request oReq = new Request();
			oReq.initialize(_oClass, _sMethodName, _aParameters, _bStatic);
			// read & output 
			oRdr = new ErrorStreamReader(LogManager.getLoggerRepository());
			oRdr.setInputStream(oProc.getErrorStream());
			Thread oThread = new Thread(oRdr);
			oThread.start();
			// send request to server stub
			RJVMI.getClientLogger().debug("Sending request...");
			// sendObject closes the child's stdin after writing, which ends the request stream.
			sendObject(oProc, oReq);
			// Read while the child runs, so a Response larger than the pipe buffer cannot block it.
			byte[] aOut = oProc.getInputStream().readAllBytes();
			// wait for process completion
			RJVMI.getClientLogger().debug("Waiting process termination..");
			oProc.waitFor();
			// Cancel only after the process has exited, then join, so the reader drains the last
			// events before the result is handled.
			oRdr.cancel();
			oThread.join();
			// get returned code
			int nExitCode = oProc.exitValue();
			RJVMI.getClientLogger().debug("Process terminated with exit code " + nExitCode);
			// If process termination is successful (exit code is RJVMIStatus.OK)
			// Return value of method invocation defined in oReq
			ShutdownProcessCleaner.getInstance().unregisterProcess(oProc);
			// Any other exit code, including a crash, gives an RJVMIException with a null message.
			switch(nExitCode) {
				case RJVMIStatus.OK: {
					return receiveResponseObject(new ByteArrayInputStream(aOut));
				}
				// No Response is read for this status.
				case RJVMIStatus.SERVER_ERROR : {
					throw new RJVMIException(); 
				}
				case RJVMIStatus.INVOCATION_ERROR : {
					Throwable oThr = receiveResponseException(new ByteArrayInputStream(aOut));
					throw new RJVMIException(oThr);
				}
				default: {
					throw new RJVMIException(); 
				}
			}
		}
		catch(InterruptedException e) {
			// An interruption during waitFor or join is reported as an RJVMIException wrapping the
			// InterruptedException.
			throw new RJVMIException(e);
		}
		catch(IOException e) {
			throw new RJVMIException(e);
		}
		finally {
			// A failed call stops the reader too, which would else poll forever.
			if(null != oRdr) {
				oRdr.cancel();
			}
		}
	}

	
	protected Process createProcess() throws RJVMIConfigurationException, RJVMIException {
		ProcessFactory oPF = ProcessFactory.newInstance();
		return oPF.createProcess();
	}


	protected Object receiveResponseObject(InputStream _oIS) throws RJVMIException {
		Response oResponse = (Response) receiveObject(_oIS);
		return oResponse.getObject();
	}


	protected Throwable receiveResponseException(InputStream _oIS) throws RJVMIException {
		Response oResponse = (Response) receiveObject(_oIS);
		return oResponse.getThrowable();
	}


	/**
	 * Each read opens a new ObjectInputStream and closes it afterwards, which closes the given
	 * stream, so only one object can be read from it.
	 */
	protected Object receiveObject(InputStream _oIS) throws RJVMIException {
		ObjectInputStream oOIS = null;
		try {
			oOIS = new ObjectInputStream(_oIS);
			return oOIS.readObject();
		}
		catch(IOException e) {
			throw new RJVMIException(e);
		}
		catch(ClassNotFoundException e) {
			throw new RJVMIException(e);
		}
		finally {
			if(null != oOIS) {
				try {
					oOIS.close();
				}
				catch(IOException e) {
					KERNLLogger.main.error("3015", e);
				}
			}
		}	
	}


	/**
	 * Closing the ObjectOutputStream also closes the child's stdin, so only one object can be sent
	 * per process.
	 */
	protected void sendObject(Process _oProc, Object _o) throws RJVMIException {
		ObjectOutputStream oOOS = null;
		try {
			oOOS = new ObjectOutputStream(_oProc.getOutputStream());
			oOOS.writeObject(_o);
			oOOS.flush();
		}
		catch(IOException e) {
			throw new RJVMIException(e);
		}
		finally {
			if(null != oOOS) {
				try {
					oOOS.close();
				}
				catch(IOException e) {
					KERNLLogger.main.error("3014", e);
				}
			}
		}
	}

	
	/**
	 * Hook which is used to make sure that no external process is running after JVM shutdown
	 */
	private static class ShutdownProcessCleaner extends Thread {

		protected List<Process> m_lProcesses;

		protected static ShutdownProcessCleaner g_oInstance;


		public ShutdownProcessCleaner() {
			m_lProcesses = new LinkedList<Process>();
		}


		/**
		 * Creates the single cleaner lazily and adds it as a shutdown hook once. The method is
		 * synchronized so concurrent first calls cannot register two hooks.
		 */
		public static synchronized ShutdownProcessCleaner getInstance() {
			if(null == g_oInstance) {
				g_oInstance = new ShutdownProcessCleaner();
				Runtime.getRuntime().addShutdownHook(g_oInstance);
			}
			return g_oInstance;
		}


		public synchronized void registerProcess(Process _oProcess) {
			m_lProcesses.add(_oProcess);
		}


		public synchronized void unregisterProcess(Process _oProcess) {
			m_lProcesses.remove(_oProcess);
		}


		/**
		 * Runs at JVM shutdown and destroys every child still registered, that is, invocations
		 * that never reached unregisterProcess.
		 */
		@Override
		public void run() {
			KERNLLogger.main.info("1007");
			KERNLLogger.main.info("1006", m_lProcesses.size());
			Iterator<Process> oIter = m_lProcesses.iterator();
			while(oIter.hasNext()) {
				Process oProcess = oIter.next();
				oProcess.destroy();
			}
		}

	}
	
	
}
