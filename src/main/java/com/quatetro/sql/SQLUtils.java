/*
 * Builds a SQL condition that is true when a column's time lies more than the given minutes in the
 * past, using syntax picked by database code.
 */
package com.quatetro.sql;

public class SQLUtils {

    public static String getOlderThanSql(String columnReference, int minutes, char dbType) {
        String where = null;
        // Oracle adds minutes/1440 as a fraction of a day; codes other than these two get a
        // generic form with a <CURRENTTIME> token.
        if (dbType == TypeSGBD.SGBDR_SQL_SERVER) {
            where = "GETDATE() > DATEADD(MINUTE," + minutes + ", " + columnReference + ")";
        } else if (dbType == TypeSGBD.SGBDR_ORACLE) {
            where = "CURRENT_DATE > " + columnReference + " + " + minutes + "/1440";
        } else {
            where = "<CURRENTTIME> > " + columnReference + " + " + minutes + " MINUTE";
        }
        return where;
    }
}
