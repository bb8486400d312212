/*
 * Abstract statement pool monitor that adds File and stream overloads for export and import on top
 * of the MBean's String-path methods; subclasses supply every method body.
 */
package com.ralrerix.jdbc.extensions;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public abstract class ExtStatementPoolMonitor implements ExtStatementPoolMonitorMBean {
    public static String footprint = "$Revision: #1 $";

    static public final int TYPE_PREPARED_STATEMENT = 1;
    static public final int TYPE_CALLABLE_STATEMENT = 2;
    
    public abstract void exportStatements(File file) throws SQLException;
    public abstract void exportStatements(OutputStream out) throws SQLException;
    public abstract void importStatements(File file) throws SQLException;
    public abstract void importStatements(InputStream in) throws SQLException;
    /**
     * This signature matches the MBean's importStatements(String), so one implementation serves
     * both.
     */
    public abstract void importStatements(String user) throws SQLException;
}
