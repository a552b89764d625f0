package com.quatetro.rjvmi.impl;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender used to forward logs that appear in some server stub
 * to another process.
 * 
 * PipeAppender instances must be set some OutputStream. Each logging
 * event gets serialized to that output stream and is expected to be
 * deserialized by the reading process and sent to its logging facility.
 */
public class PipeAppender extends AppenderSkeleton {

  
  protected OutputStream m_oOS=null;


  public static List<PipeAppender> getInstances() {
    return g_lInstances;
  }


  public static void register(PipeAppender _oInstance) {
    synchronized(PipeAppender.class) {
      g_lInstances.add(_oInstance);
    }  
  }

  
  /**
   * Every instance is added to the static list and never removed from it.
   */
  public PipeAppender() {
    register(this);
  }
  
  
  public void setOutputStream(OutputStream _oOS) {
    m_oOS = _oOS;
  }
  
  
  @Override
  protected void append(LoggingEvent event) {
    // Events are dropped silently until an output stream is set.
    if(null == m_oOS) {
      return;
    }
    try {
      // A new ObjectOutputStream per event writes its own stream header, so the reader can open a
      // new ObjectInputStream for each event.
      ObjectOutputStream oOOS = new ObjectOutputStream(m_oOS);
      oOOS.writeObject(event);
      oOOS.flush();
    }
    catch(IOException e) {
      LogLog.warn("Error in PipeAppender.append", e);
    }
  }


  @Override
  public void close() {
    // nothing to close
  }


  @Override
  public boolean requiresLayout() {
    // Events are sent whole, not formatted, so no layout is needed.
    return false;
  }


  protected static List<PipeAppender> g_lInstances = new LinkedList<PipeAppender>();

  
}
