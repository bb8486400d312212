/*
 * Static helpers that classify a throwable, render its stack trace as text, and collect pending
 * SQL warnings from this package's wrappers. checkSQLWarnings returns the warning chain and clears
 * it at its source, so each warning is reported once.
 */
package com.ralrerix.database.Jdbc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class JdbcErrorReporter
{
    /**
     * getExceptionType returns 0 for any SQLException subclass, SQLWarning included, and 1 for
     * everything else.
     */
    private static final int JdbcError_SQLException     = 0;
    private static final int JdbcError_UnknowException  = 1;

    public static int getExceptionType( Throwable e )
    {
        if (e instanceof SQLException){
            return JdbcError_SQLException;
        }
        
        return JdbcError_UnknowException;
    }
    
    /**
     * printStackTrace writes the full trace, including any chained causes, into the string.
     */
    public static String getStackTrace( Throwable e )
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
    
    /**
     * Returns null for null or any other object type. Warning-read errors on result sets are
     * ignored, while those on statements and connections propagate. With isParameterizedQuery set,
     * the connection's stored batch warnings replace its own warnings.
     */
    public static SQLWarning checkSQLWarnings( Object object, boolean isParameterizedQuery )
            throws SQLException
    {
        SQLWarning sqlWarning = null;
        if( object instanceof com.ralrerix.database.Jdbc.JdbcResultSet )
        {
            JdbcResultSet resultset = (JdbcResultSet) object;
            ResultSet rs = resultset.getResultSet();
            if( rs != null )
            {
                try
                {
                    sqlWarning = rs.getWarnings();
                    rs.clearWarnings();
                } catch( SQLException e )
                {
                    // do nothing
                }
            }
        } else if( object instanceof com.ralrerix.database.Jdbc.JdbcStatement )
        {
            JdbcStatement statement = (JdbcStatement) object;
            Statement stmt = statement.getStatement();
            sqlWarning = stmt.getWarnings();
            stmt.clearWarnings();
        } else if( object instanceof com.ralrerix.database.Jdbc.JdbcConnection )
        {
            JdbcConnection connection = (JdbcConnection) object;
            if( isParameterizedQuery )
            {
                sqlWarning = connection.getParameterizedQuerySQLWarnings();
            } else
            {
                Connection conn = connection.getConnection();
                sqlWarning = conn.getWarnings();
                conn.clearWarnings();
            }
        }
        return sqlWarning;
    }
    
}
