package com.quatetro.rjvmi.impl;

import com.quatetro.rjvmi.ProcessFactory;
import com.quatetro.rjvmi.RJVMI;
import com.quatetro.rjvmi.RJVMIConfigurationException;
import com.quatetro.rjvmi.RJVMIException;

import java.io.File;
import java.io.IOException;

/**
 * Utility class to launch a java process that is supposed to execute
 * ServerStub giving some JVM configuration
 */
public class ProcessFactoryImpl extends ProcessFactory {

    
    public Process createProcess() throws RJVMIConfigurationException, RJVMIException {
        String sCmdLine = getCmdLine();
        String sFullCmdLine;
        Runtime oRuntime = Runtime.getRuntime();
        try {
            // The configured java command followed by the stub class name. For example, "java -cp
            // app.jar" becomes "java -cp app.jar com.quatetro.rjvmi.impl.ServerStub". exec splits
            // this string on whitespace.
            sFullCmdLine = sCmdLine
                + " "
                + getServerStubClass().getName();
            RJVMI.getClientLogger().debug("Process command line is : " + sFullCmdLine);
            // A null environment makes the child inherit this JVM's environment; the child runs in
            // the current user.dir.
            return oRuntime.exec(sFullCmdLine, null,
                new File(System.getProperty("user.dir")));
        }
        catch(IOException e) {
            throw new RJVMIException(e);
        }
    }

    
    protected Class<ServerStub> getServerStubClass() {
        return ServerStub.class;
    }

    
    /**
     * Get (full) command line for java interpretor
     */
    protected String getCmdLine() throws RJVMIConfigurationException {
        // An unset or empty property fails with a configuration error before any process is
        // started.
        String s = System.getProperty(RJVMI.VMARG_CMDLINE);
        if((null != s) && !"".equals(s)) {
            return s;
        }
        else {
            throw new RJVMIConfigurationException("System property rjvmi.javacmdline is missing");
        }
    }

    
}
