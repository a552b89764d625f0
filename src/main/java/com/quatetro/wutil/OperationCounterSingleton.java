/*
 * Lazily creates one shared counter on first request; synchronization stops concurrent first calls
 * from each creating one.
 */
package com.quatetro.wutil;

public class OperationCounterSingleton {
	
	
   private OperationCounterSingleton() {
		
   }
	
   public static final synchronized OperationCounter getInstance() {
      if (g_oInstance == null)
         g_oInstance = new OperationCounter();
      return g_oInstance;
   }
	
   protected static OperationCounter g_oInstance;
	
}
