package com.quatetro.rjvmi.impl;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Reads serialized logging events from a child process stream and
 * dispatches them to the appenders of the local logger repository
 */
public class ErrorStreamReader implements Runnable {

  
  protected LoggerRepository m_oLoggerRepository;
  protected InputStream m_oInputStream;
  protected boolean m_bCancelled;
  

  public ErrorStreamReader(LoggerRepository _oRepository) {
    m_oLoggerRepository = _oRepository;
  }

  
  public void setInputStream(InputStream _oStream) {
    // Buffered, so that a header which is no event can be read again as text.
    m_oInputStream = (null == _oStream) ? null : new BufferedInputStream(_oStream);
  }


  public InputStream getInputStream() {
    return m_oInputStream;
  }


  protected void writeBuffer(byte[] _aBuf, int n) {
    String s = new String(_aBuf, 0, n);
    KERNLLogger.main.debug(s);
  }


  /**
   * Reads one event per call with its own ObjectInputStream header, matching PipeAppender, which
   * writes a fresh ObjectOutputStream per event. Events below the local logger's effective level
   * are dropped. Bytes that start no event, such as a warning of the child JVM, are logged as text
   * up to the end of their line.
   */
  protected void readAvailableBytes() throws OptionalDataException, ClassNotFoundException, IOException {
    int n = (m_oInputStream == null) ? 0 : m_oInputStream.available();
    if(n <= 0) {
      return;
    }
    m_oInputStream.mark(4);
    ObjectInputStream oOIS;
    try {
      oOIS = new ObjectInputStream(m_oInputStream);
    }
    catch(StreamCorruptedException e) {
      m_oInputStream.reset();
      byte[] aBuf = new byte[n];
      int i = 0, c;
      while((i < n) && ((c = m_oInputStream.read()) >= 0) && (c != '\n')) {
        aBuf[i++] = (byte) c;
      }
      writeBuffer(aBuf, i);
      return;
    }
    LoggingEvent oEv = (LoggingEvent) oOIS.readObject();
    Logger oLogger = m_oLoggerRepository.getLogger(oEv.getLoggerName());
    if(oEv.getLevel().isGreaterOrEqual(oLogger.getEffectiveLevel())) {
      oLogger.callAppenders(oEv);
    }
  }


  protected boolean availableBytes() throws IOException {
    return (m_oInputStream != null) ?
        (m_oInputStream.available() > 0) : false;
  }


  public synchronized void cancel() {
    m_bCancelled = true;
  }


  public synchronized boolean isCancelled() {
    return m_bCancelled;
  }


  public void run() {
    try {
      KERNLLogger.main.debug("Start " + getClass().getName() + ".run()");
      // With no stream there is nothing to read, so the thread ends at once.
      if(null == m_oInputStream) {
        return;
      }  
      // Polls every 500 ms until cancelled, then drains what is left, so events written just
      // before the child exits are still dispatched.
      while(!isCancelled()) {
        while(availableBytes()) {
          readAvailableBytes();
        }
        Thread.sleep(500);
      }
      while(availableBytes()) {
        readAvailableBytes();
      }
    }
    catch(IOException e) {
      KERNLLogger.main.error("9999", e);
    }
    catch(InterruptedException e) {
      KERNLLogger.main.error("9999", e);
    }
    catch(ClassNotFoundException e) {
      KERNLLogger.main.error("9999", e);
    }
    finally {
      KERNLLogger.main.debug("End " + getClass().getName() + ".run()");
    }
  }
  
}
