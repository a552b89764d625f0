/*
 * Measures wall-clock time from construction, which goes through the static startTimer factories,
 * until stop. It reports the result in seconds as a double.
 */
package com.quatetro.wutil;

import java.util.Date;

public class OperationTimer  {

   public static final int STATE_STARTED = 0;
   public static final int STATE_STOPPED = 1;

   /**
    * A timer is already running once it exists, because the start time is taken here.
    */
   private OperationTimer() {
      //record the start time
      Date oDate = new Date();
      m_lStartTime = oDate.getTime();
      m_nState = STATE_STARTED;
   }

   private OperationTimer(String _s) {
      m_sName = _s;
      //record the start time
      Date oDate = new Date();
      m_lStartTime = oDate.getTime();
      m_nState = STATE_STARTED;
   }

   //note elapsed time is in seconds (could be a fraction ie 0.300)
   public double getElapsedTime() {
      // While the timer runs, the value is recomputed on each call; after stop it stays fixed. For
      // example, 300 ms gives 0.3.
      if (m_nState == STATE_STOPPED)
         return m_dElapsedTime;
      else {
         Date oDate = new Date();
         return (oDate.getTime() - m_lStartTime)/1000.0;
      }
   }

   public Date getStartTime() {
      return new Date(m_lStartTime);
   }

   /**
    * Calling stop again recomputes from the original start time and overwrites the earlier result.
    */
   public void stop() {
      Date oDate = new Date();
      m_dElapsedTime = (oDate.getTime() - m_lStartTime)/1000.0;
      m_nState = STATE_STOPPED;
   }
 
   @Override
   public String toString() {
      // A timer whose name is null or empty prints only its seconds; a named one prints, for
      // example, [name]0.3.
      String s = "";
      if (m_sName != null && !m_sName.equals(""))
         s += "[" + m_sName + "]";
      s += getElapsedTime();
      return s;
   }
   
   public static OperationTimer startTimer() {
      return new OperationTimer();
   }
 
   public static OperationTimer startTimer(String _s) {
      return new OperationTimer(_s);
   }

   private int       m_nState;
   private String    m_sName;
   private long      m_lStartTime = 0;
   private double    m_dElapsedTime;
}
