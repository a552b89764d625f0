/*
 * A labelled handle whose start and stop calls forward to the counter that created it, which times
 * each start-to-stop pair under the label.
 */
package com.quatetro.wutil;

public class Operation  {
	
   private String          m_sLabel;
   private OperationCounter     m_oCounter;
	
   Operation(OperationCounter _o, String _sLabel) {
      //package local creation -> only called from
      //the operation counters
      m_oCounter = _o;
      m_sLabel = _sLabel;
   }
   
   String getLabel() {
      return m_sLabel;
   }
   
   public void start() {
      m_oCounter.startOperation(this);
   }
   
   public void stop() {
      m_oCounter.stopOperation(this);
   }
	
}
