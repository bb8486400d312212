/*
 * Prepared-statement variant of JdbcStatement. prepare applies the inherited SQL preprocessing and
 * stores a PreparedStatement in the inherited mStatement. Parameters then come from a serialized
 * or in-memory JdbcTable, and execute runs the statement. prepare must be called first, because
 * both parameter binding and execute cast mStatement to PreparedStatement.
 */
package com.ralrerix.database.Jdbc;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class JdbcPreparedStatement extends JdbcStatement
{
    private Connection mConnection;

    public JdbcPreparedStatement( Connection aConnection )
    {
        mConnection = aConnection;
    }
    
    public void prepare( String sql ) throws SQLException
    {
        // The inherited preprocessSQLStatement rewrite is applied before the driver parses the
        // SQL.
        sql = preprocessSQLStatement( sql );
        mStatement = mConnection.prepareStatement( sql );
    }
    
    public void setParametersUsingTable( byte[] table_buffer )
            throws Exception
    {
        // The byte buffer is deserialized into a JdbcTable and passed to the table overload.
        ByteArrayInputStream byteArrayInputStream = 
            new ByteArrayInputStream( table_buffer );

        JdbcTable jTable = JdbcTable.createJdbcTable( false );
        jTable.deserialize( byteArrayInputStream );

        setParametersUsingTable( jTable );
    }

    /**
     * Column c of row 0 binds parameter c+1, with Timestamps using the UTC calendar. A zero-row
     * table binds nothing without error. The row check runs after binding, so a two-row table
     * overwrites the parameters with row 1 and then throws.
     */
    public void setParametersUsingTable( JdbcTable jTable ) throws Exception
    {
        for( int row = 0; row < jTable.getRowCount(); ++row )
        {
            for( int col = 0; col < jTable.getColumnCount(); col++ )
            {
                Object obj = jTable.getCellData( col, row );
                if( obj instanceof Timestamp )
                {
                    Timestamp timeStamp = (Timestamp) obj;
                    ( (PreparedStatement) mStatement ).setTimestamp( col + 1, timeStamp, JdbcConnection.UTC_Calendar );
                }
                else
                {
                    ( (PreparedStatement) mStatement ).setObject( col + 1, obj );
                }
            }
            // only a single row of parameters is accepted
            if( row > 0 )
                throw new Exception("check input table");
        }
    }

    /**
     * Returns true when the first result is a result set, as PreparedStatement.execute defines.
     */
    public boolean execute() throws SQLException
    {
        return  ((PreparedStatement) mStatement).execute();
    }
}
