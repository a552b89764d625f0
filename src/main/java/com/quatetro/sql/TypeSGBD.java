/*
 * Holds one-character codes naming database products, compared against a char parameter such as
 * the one getOlderThanSql takes to choose its SQL syntax.
 */
package com.quatetro.sql;

public final class TypeSGBD {
    public static final char SGBDR_ORACLE = 'O';

    public static final char SGBDR_DBM = 'B';

    public static final char SGBDR_SYBASE = 'E';

    public static final char SGBDR_INGRES = 'G';

    public static final char SGBDR_INFORMIX = 'F';

    public static final char SGBDR_DB2 = '2';

    public static final char SGBDR_DB2_6000 = '6';

    public static final char SGBDR_SQL_SERVER = 'R';
}
