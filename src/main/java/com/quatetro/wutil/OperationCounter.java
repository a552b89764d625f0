/*
 * Collects timing statistics per operation label. registerOperation returns one shared handle per
 * label, and that handle's start and stop find the label's entry. On start the entry pushes a
 * fresh timer; on stop it pops the latest timer and adds its seconds to a running total and a
 * per-call list. dump logs the call count, total, mean, variance and standard deviation for every
 * label, in hashtable order.
 */
package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class OperationCounter {
 
   public OperationCounter() {
     
   }
   
   public Operation registerOperation(String _sLabel) {
      // A label that is already present yields its existing handle, so registering the same label
      // again never resets its statistics.
      LogEntry oLogEntry = (LogEntry)m_oOpTable.get(_sLabel);
      if (oLogEntry != null) 
         return oLogEntry.getOperation();
      else {
         Operation oOp = new Operation(this, _sLabel);
         oLogEntry = new LogEntry(oOp);
         m_oOpTable.put(oOp.getLabel(), oLogEntry);
         return oOp;
      }
   }
   
   private LogEntry getLogEntry(Operation _oOp) {
      return (LogEntry)m_oOpTable.get(_oOp.getLabel());
   }
   
   void startOperation(Operation _oOp) {
      getLogEntry(_oOp).start();
   }
   
   void stopOperation(Operation _oOp) {
      getLogEntry(_oOp).stop();
   }
	
   public void dump() {
      Enumeration e = m_oOpTable.elements();
      while (e.hasMoreElements())
         ((LogEntry)e.nextElement()).dump();
   }
   
   private static class LogEntry {
      
      LogEntry(Operation _o) {
         m_oOp = _o;
      }
      
      public Operation getOperation() {
         return m_oOp;
      }
      
      public void start() {
         m_oTimerStack.push(OperationTimer.startTimer());
      }
      
      /**
       * Pops the most recently started timer, so nested starts of one label are matched last-in
       * first-out; a stop with no pending start makes Stack throw EmptyStackException.
       */
      public void stop() {
         OperationTimer oTimer = (OperationTimer)m_oTimerStack.pop();
         oTimer.stop();
         m_dElapsedTime += oTimer.getElapsedTime();
         m_aCallsElapsedTime.addElement(oTimer.getElapsedTime());
      }
      
      public void dump() {
         KERNLLogger.main.debug("");
         KERNLLogger.main.debug(getOperation().getLabel());
         KERNLLogger.main.debug("\t\tCalls     : " + getCallCount());
         KERNLLogger.main.debug("\t\tTime      : " + getElapsedTime());
         KERNLLogger.main.debug("\t\tAverage   : " + getAverage());
         KERNLLogger.main.debug("\t\tVariance  : " + getVariance());
         KERNLLogger.main.debug("\t\tStdDev    : " + getStandardDev());
      }
      
      public double getElapsedTime() {
         return m_dElapsedTime;
      }
      
      /**
       * Only a completed stop adds an element, so this counts finished calls, not starts.
       */
      public long getCallCount() {
         return m_aCallsElapsedTime.size();
      }
      
      public double getAverage() {
         return getElapsedTime()/getCallCount();
      }
   
      public double getStandardDev() {
         return Math.sqrt(getVariance());
      }
   
      /**
       * This is the population variance: squared deviations from the mean, divided by the call
       * count. For calls of 1.0 and 3.0 seconds the mean is 2.0, which gives (1+1)/2 = 1.0. With
       * no calls, the average is 0.0/0 and so NaN.
       */
      public double getVariance() {
         double dVar = 0.0;
         double dAverage = getAverage();
         
         for (int i=0; i<m_aCallsElapsedTime.size(); i++) {
            Double dElapsedTime = (Double)m_aCallsElapsedTime.elementAt(i);
            double dDelta = dElapsedTime.doubleValue() - dAverage;
            dVar += (dDelta*dDelta);
         }
         
         return dVar/getCallCount();
      }
      
      private Operation m_oOp;
      private double          m_dElapsedTime = 0.0;
      private Vector          m_aCallsElapsedTime = new Vector();
      private Stack           m_oTimerStack = new Stack();
   }
   
   private Hashtable   m_oOpTable = new Hashtable();

}
