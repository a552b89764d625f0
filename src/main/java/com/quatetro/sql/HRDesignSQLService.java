/*
 * Static helpers that count, stamp and inspect rows in tables whose names are built from the $$
 * marker plus short codes. Each method takes a connection from ConnectionContext, builds SQL text
 * with TString.format and runs it on a plain Statement. Its finally block closes what it opened
 * and calls releaseConnection on the context instead of closing the connection. SQLException is
 * logged through KERNLLogger and turned into 0, false, an empty string or null rather than thrown.
 * updateTechnicalTables builds on getCurrentTime, getTimestampFormatter and getOccurrenceCount,
 * each of which takes and releases its own connection through the context.
 */
package com.quatetro.sql;

import com.quatetro.dbcp.ConnectionContext;
import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class HRDesignSQLService {

    /**
     * Splits a four-character code into its first two characters as the data structure and its
     * last two as the data section. For example, "AB12" gives "AB" and "12". Any other length
     * throws before any database work.
     */
    public static int getOccurrenceCount(int nudoss, String fullDataSection) {
        if (fullDataSection.length() != 4)
            throw new IllegalArgumentException("Full data section code expected");
        String dataStructure = fullDataSection.substring(0,2);
        String dataSection = fullDataSection.substring(2);
        return getOccurrenceCount(nudoss, dataStructure, dataSection);
    }

    /**
     * Counts the rows for one NUDOSS in the table named by $$ plus structure plus section;
     * structure AB with section 12 queries $$AB12. An SQLException is logged and yields 0, the
     * same as an empty table, so callers cannot tell the two apart.
     */
    public static int getOccurrenceCount(int nudoss, String dataStructure, String dataSection) {
        if (dataStructure.length()!=2)
            throw new IllegalArgumentException("Invalid data structure code length");
        if (dataSection.length()!=2)
            throw new IllegalArgumentException("Invalid data section code length");

        Connection connection = null;
        Statement stm = null;
        ResultSet rs = null;
        try {
            // %1, %2 and %3 take the arguments in order. The codes are spliced straight into the
            // table name, and nudoss goes in unquoted as a number.
            String sSQL = TString.format("SELECT COUNT(*) FROM $$%1%2 WHERE NUDOSS=%3",
                    dataStructure, dataSection, nudoss);
            connection = ConnectionContext.getContext().getConnection();
            stm = connection.createStatement();
            rs = stm.executeQuery(sSQL);
            // COUNT(*) gives one row, so the else branch returns 0 only if the driver yields none.
            if (rs.next()) return rs.getInt(1);
            else return 0;
        }
        catch (SQLException e) {
            KERNLLogger.main.error("9999", e);
            return 0;
        }
        finally {
            // Resources are closed in reverse order of opening. A failure while closing is ignored
            // here, whereas the other methods in this class log it.
            try
            {
                if ( rs != null) rs.close();
                if ( stm != null) stm.close();
                if (connection != null) ConnectionContext.getContext().releaseConnection();
            }
            catch (SQLException eSQL) {}
        }
    }

    /**
     * Reads the current time from the database rather than the JVM clock, using the $$PP10 row
     * whose CDPCOM is 1. It returns that time formatted by getTimestampFormatter, or an empty
     * string when no row or a null value comes back.
     */
    public static String getCurrentTime() {
        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            // Integer.toString(1) yields "1", which is placed between the <QB> and <QE> markers.
            // <CURRENTTIME> stays in the text as a marker and is not replaced in this class.
            String sSQL = "SELECT <CURRENTTIME> FROM $$PP10 WHERE CDPCOM=<QB>"+Integer.toString(1)+"<QE>";
            connection = ConnectionContext.getContext().getConnection();
            st = connection.createStatement();
            rs = st.executeQuery(sSQL);
            Timestamp oTimeStamp = null;
            // Only the first row is read. A missing row is logged under code 2002 together with
            // the SQL text.
            if (rs.next()) oTimeStamp = rs.getTimestamp(1);
            else KERNLLogger.main.warn("2002", sSQL);
            return oTimeStamp == null ? "" : getTimestampFormatter().format(oTimeStamp);
        }
        catch (SQLException e1) {
            KERNLLogger.main.error("9999", e1);
            // An empty string signals a failed query, as it does when no row comes back.
            return "";
        }
        finally {
            try {
                if ( rs != null) rs.close();
                if ( st != null) st.close();
                if (connection != null) ConnectionContext.getContext().releaseConnection();
            }
            catch (SQLException e2) {
                KERNLLogger.main.error("9999", e2);
            }
        }
    }

    /**
     * Records for one dossier that its data sections changed. It stamps TIMJDO in the structure's
     * TD11 table, then replaces each section's TD12 row with a fresh count, highest line number
     * and time. Being synchronized on the class, two callers in one JVM never interleave these
     * steps. dataSectionsMultiple is read at the same index as dataSections, so it must be at
     * least as long.
     */
    public static synchronized void updateTechnicalTables(int nudoss, String dataStructure, String[] dataSections,
                                                          boolean[] dataSectionsMultiple) {
        if (dataStructure.length()!=2)
            throw new IllegalArgumentException("Invalid data structure code length");
        Connection connection = null;
        Statement stm = null;
        try {
            // getCurrentTime takes and releases its own connection through the context before this
            // method asks for one.
            String sCurrentTimeStamp = getCurrentTime();
            // No time was read: nothing is written rather than an empty stamp.
            if (sCurrentTimeStamp.length() == 0) return;
            KERNLLogger.main.debug("Updating technical tables...");
            connection = ConnectionContext.getContext().getConnection();
            stm = connection.createStatement();
            // The same stamp string goes into TIMJDO here and into TIMJIF in every TD12 row, so
            // one call writes a single time everywhere.
            String sSQLTD11 = TString.format("UPDATE $$%1TD11 SET TIMJDO=<QB>%2<QE> WHERE NUDOSS=%3",
                    dataStructure, sCurrentTimeStamp, nudoss);
            stm.execute(sSQLTD11);
            // All sections share one statement. A section code of the wrong length throws
            // IllegalArgumentException midway, after earlier sections are already written. Only
            // SQLException is caught, so that exception leaves the method, though finally still
            // releases the connection.
            for (int i=0;i<dataSections.length;i++) {
                String dataSection = dataSections[i];
                if (dataSection.length()!=2)
                    throw new IllegalArgumentException("Invalid data section code length");
                // Deleting first means the insert below leaves a fresh row for this section and
                // dossier rather than adding one beside an old row.
                String sSQLTD12 = TString.format("DELETE FROM $$%1TD12 WHERE CDINFO=<QB>%2<QE> AND NUDOSS=%3",
                        dataStructure, dataSection, nudoss);
                stm.execute(sSQLTD12);
                String sVALUES="";
                ResultSet resultSet = stm.executeQuery(TString.format("SELECT PGPDOS FROM $$%100 WHERE NUDOSS=%2",
                        dataStructure, nudoss));
                // PGPDOS comes from the dossier's row in the structure's 00 table. A missing row
                // is thrown as a RuntimeException rather than logged.
                if (!resultSet.next())
                    throw new RuntimeException("Unable to retrieve PGPDOS for dossier with data structure <"+dataStructure+
                            "> and NUDOSS <"+nudoss+">");
                int pgp = resultSet.getInt(1);
                // getOccurrenceCount returns 0 on a failed query, so a failure falls into the zero
                // case below.
                int nOccCount = getOccurrenceCount(nudoss,dataStructure,dataSection);
                // Three cases fill NOMBRE and NULMAX. A multiple section with rows takes COUNT(*)
                // and MAX(NULIGN) from the section table; three lines numbered 1 to 3 give 3 and
                // 3. A single section with rows gives 1 and 1, and no rows give 0 and 0. Each case
                // then supplies the time, 0, '0', the section code, NUDOSS and PGPDOS; %7 places
                // pgp last in the SELECT.
                if (nOccCount > 0 && dataSectionsMultiple[i]) sVALUES =
                        TString.format("(SELECT COUNT(*), MAX(NULIGN), <QB>%1<QE>, 0, <QB>0<QE>, <QB>%2<QE>, %3, %7" +
                                " FROM $$%4%5 WHERE NUDOSS = %6)",
                                sCurrentTimeStamp,dataSection,nudoss,dataStructure,dataSection,
                                nudoss,pgp);
                else if (nOccCount > 0 && !dataSectionsMultiple[i]) sVALUES =
                        TString.format("VALUES (1, 1, <QB>%1<QE>, 0, <QB>0<QE>, <QB>%2<QE>, %3, %4)",
                                sCurrentTimeStamp,dataSection,nudoss,pgp);
                else sVALUES =
                        TString.format("VALUES (0, 0, <QB>%1<QE>, 0, <QB>0<QE>, <QB>%2<QE>, %3, %4)",
                                sCurrentTimeStamp,dataSection,nudoss,pgp);
                // The columns are listed in the order the values above supply them, so a change to
                // one list needs the same change to the other.
                sSQLTD12 = TString.format("INSERT INTO $$%1TD12 (NOMBRE, NULMAX, TIMJIF, NUCMAX, TEVERO, CDINFO, NUDOSS, PGPDOS) %2",
                        dataStructure, sVALUES);
                stm.execute(sSQLTD12);
            }
        }
        catch (SQLException e) {
            // Only SQLException is caught and logged. Statements that already ran stay applied,
            // since this method issues no commit or rollback of its own.
            KERNLLogger.main.error("9999", e);
        }
        finally {
            try {
                if ( stm != null) stm.close();
                if (connection != null) ConnectionContext.getContext().releaseConnection();
            }
            catch (SQLException e) {
                KERNLLogger.main.error("9999", e);
            }
        }
    }

    /**
     * Tells whether a table has a column by running a query that matches no rows, WHERE 1=2, and
     * reading the column names from its metadata. The comparison uses equals, so it is exact and
     * case-sensitive. Errors such as a missing table are logged and give false.
     */
    public static boolean hasTableColumn(String tableName, String columnName) {
        Connection connection = null;
        Statement stm = null;
        ResultSet rs = null;
        try {
            connection = ConnectionContext.getContext().getConnection();
            stm = connection.createStatement();
            String sSQL = TString.format("SELECT * FROM $$%1 WHERE 1=2", tableName);
            rs = stm.executeQuery(sSQL);
            ResultSetMetaData metadata = rs.getMetaData();
            if (metadata == null) return false;
            // Metadata columns are numbered from 1, hence i+1.
            for (int i=0;i<metadata.getColumnCount();i++) {
                String sColumnName = metadata.getColumnName(i+1);
                if (sColumnName != null && sColumnName.equals(columnName)) return true;
            }
            return false;
        }
        catch (SQLException e) {
            KERNLLogger.main.error("9999", e);
            return false;
        }
        finally {
            try {
                if ( rs != null) rs.close();
                if ( stm != null) stm.close();
                if ( connection != null) ConnectionContext.getContext().releaseConnection();
            }
            catch (SQLException e) {
                KERNLLogger.main.error("9999", e);
            }
        }
    }

    /**
     * A new formatter is built per call, since SimpleDateFormat is not thread-safe. DB2 gets
     * yyyy-MM-dd-HH.mm.ss; every other code, whether listed or not, gets yyyy-MM-dd HH:mm:ss.
     */
    public static Format getTimestampFormatter() {
        char cDBMS = ConnectionContext.getContext().getDatabaseManagerSystem();
        SimpleDateFormat formatter;
        switch(cDBMS) {
            case TypeSGBD.SGBDR_DB2:
                // With hour 14, minute 5 and second 0, this pattern gives 14.05.00, while the
                // default pattern gives 14:05:00.
                formatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
                break;
            case TypeSGBD.SGBDR_DB2_6000:
            case TypeSGBD.SGBDR_ORACLE:
            case TypeSGBD.SGBDR_SQL_SERVER:
            default:
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return formatter;
    }


    /*
     * Puts the values of the 00 table row of the specified dossier into a hashtable.
     * The table column names are used as the hashtable keys, the column values
     * of the row as the entry values. Returns null if the dossier is not found
     * or the query fails.
     */
    public static Hashtable get00(int NUDOSS, String dataStructureName) {
        Connection connection = null;
        Statement stm = null;
        ResultSet rs = null;
        try {
            connection = ConnectionContext.getContext().getConnection();
            stm = connection.createStatement();
            String sSQL = TString.format("SELECT * from $$%100 WHERE NUDOSS=%2",
                    dataStructureName,
                    Integer.toString(NUDOSS));
            rs = stm.executeQuery(sSQL);
            // Only the first matching row is read.
            if (!rs.next()) return null;
            ResultSetMetaData rsmd = rs.getMetaData();
            Hashtable ht = new Hashtable();
            for (int i=0; i < rsmd.getColumnCount(); i++) {
                String name = rsmd.getColumnName(i+1);
                Object value = rs.getObject(i+1);
                // Columns whose value is null are left out, so a missing key means either that
                // there is no such column or that its value is null.
                if (name != null && value != null) ht.put(name,value);
            }
            return ht;
        }
        catch (SQLException e) {
            // Failures are logged under 9000, not the 9999 used elsewhere in this class.
            KERNLLogger.main.error("9000", e);
            return null;
        }
        finally {
            try {
                if (null != rs) rs.close();
                if (null != stm) stm.close();
                if (connection != null) ConnectionContext.getContext().releaseConnection();
            }
            catch (SQLException e) {
                KERNLLogger.main.error("9000", e);
            }
        }
    }

}
