/*
 * Static helpers that write environment details to the main logger at info level: every system
 * property, or selected JDBC database metadata. Each listing is sorted by key and built as one
 * indented "key=value" line per entry in a single message. Both do nothing when info logging is
 * off, and both log any failure instead of throwing it.
 */
package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;

import java.sql.DatabaseMetaData;
import java.util.Iterator;
import java.util.TreeMap;

public class WSystem {

    public WSystem() {
	}

	public static String getFileSeparator() {
        return System.getProperty("file.separator");
    }
    
    public static void logProperties () {
        if (!KERNLLogger.main.isInfoEnabled())
            return;

        KERNLLogger.main.info ("1012", "7.17.04009.1022");
        try {
            StringBuffer buffer = new StringBuffer();
            // Copying into a TreeMap sorts the properties by key, so the logged listing is
            // alphabetical.
            TreeMap map = new TreeMap(System.getProperties());
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                TString.appendIndent(buffer, key.toString(), 1).append("=").append(map.get(key));
                TString.appendLine(buffer);
            }
            KERNLLogger.main.info ("1008", buffer);
        } catch (Throwable t) {
            KERNLLogger.main.info ("1009", t.toString());
        }
    }

    public static void logDatabaseMetadata (DatabaseMetaData metaData) {
        if (KERNLLogger.main.isInfoEnabled()) {
            try {
                StringBuffer buffer = new StringBuffer(512);
                TreeMap map = new TreeMap();
                // Any of these metadata calls may throw; the first failure abandons the whole
                // listing and a single message with the exception text is logged instead.
                map.put("database.product.name", metaData.getDatabaseProductName());
                map.put("database.product.version", metaData.getDatabaseProductVersion());
                // The driver versions and maximum statement length are autoboxed ints; the TreeMap
                // compares only the String keys, so mixed value types are fine.
                map.put("driver.major.version", metaData.getDriverMajorVersion());
                map.put("driver.minor.version", metaData.getDriverMinorVersion());
                map.put("driver.name", metaData.getDriverName());
                map.put("driver.version", metaData.getDriverVersion());
                map.put("max.statement.length", metaData.getMaxStatementLength());
                map.put("url", metaData.getURL());

                Iterator iter = map.keySet().iterator();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    TString.appendIndent(buffer, key.toString(), 1).append("=").append(map.get(key));
                    TString.appendLine(buffer);
                }
                KERNLLogger.main.info ("1010", buffer);
            } catch (Throwable t) {
                KERNLLogger.main.info ("1011", t.toString());
            }
        }
    }

}
