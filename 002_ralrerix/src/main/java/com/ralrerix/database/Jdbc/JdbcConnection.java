/*
 * Manages one JDBC connection. connect loads the named driver class, gathers user, password and
 * key=value parameters into Properties, instantiates the driver directly, connects, and then
 * applies a few driver-specific adjustments. Statements, catalogs, transactions, isolation modes
 * and batch inserts all go through the stored mConnection, so connect must succeed before any of
 * them is used. close chooses between a synchronous close and a background-thread close depending
 * on the driver. execParameterizedQuery stores its batch warnings, and
 * getParameterizedQuerySQLWarnings hands them out once.
 */
package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.ConnectionStringParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Logger;

public class JdbcConnection
{
    /** The SQL transaction isolation mode -- do not change these constants
     * without changing the mapping functions */
    public static final int CPP_TRANSACTION_ISOLATION_UNKNOWN          = 0;
    /**
     * The values 1 to 4 are translated to and from java.sql.Connection levels by
     * getTransactionIsolationMode and setTransactionIsolationMode.
     */
    public static final int CPP_TRANSACTION_ISOLATION_READ_UNCOMMITTED = 1;
    public static final int CPP_TRANSACTION_ISOLATION_READ_COMMITTED   = 2;
    public static final int CPP_TRANSACTION_ISOLATION_REPEATABLE_READ  = 3;
    public static final int CPP_TRANSACTION_ISOLATION_SERIALIZABLE     = 4;

    /**
     * Shared by timestamp binding here and in JdbcPreparedStatement, so the driver interprets
     * bound Timestamp values in UTC.
     */
    public static final Calendar UTC_Calendar = Calendar.getInstance( 
        TimeZone.getTimeZone("UTC") );

    private static Logger log = Logger
            .getLogger( "com.ralrerix.database.Jdbc.JdbcConnection" );

    private Connection mConnection;
    /**
     * Set at the end of execParameterizedQuery and cleared when read through
     * getParameterizedQuerySQLWarnings.
     */
    private SQLWarning parameterizedQueryWarning;
    /**
     * Holds the auto-commit state read at the end of connect, after the Phoenix override.
     */
    private boolean autoCommit;
    /**
     * Last path element of the location the driver class was loaded from; it stays null if that
     * location cannot be determined.
     */
    private String driverFilename;
    private String driver;

    /**
     * Only the class name is stored; the class is loaded by connect.
     */
    public JdbcConnection( String driver ) throws ClassNotFoundException
    {
        this.driver = driver;
    }

    public void connect( String url, String user, String password,
            String jdbc_parameters, long loginTimeout ) throws SQLException,
            ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        URL driverUrl;

        log.info( "JdbcConnection::connect: driver = " + driver + ", url = "
                + url + ", user = " + user + ", jdbc_parameters = "
                + jdbc_parameters );

        // An open connection is reused as is, and the new url, user and parameters are ignored.
        if( mConnection != null && ( mConnection.isClosed() == false ) )
        {
            log.info( "JdbcConnection::connect: reuse existing connection for url = "
                    + url + ", user = " + user );
            return;
        }

        Class<?> cls = Class.forName( driver );

        Class<?> dataDirectConnectionClass = null;
        
        // check if the driver is RalreRix thin driver
        if( driver.startsWith( "com.ralrerix." )  == true ){
            try {
                dataDirectConnectionClass = Class
                        .forName( "com.ddtek.jdbc.extensions.ExtEmbeddedConnection" );
            } catch( ClassNotFoundException e ) {
                // do nothing
            }

            
        }
        try
        {
            // For a driver in "/lib/driver.jar" this yields "driver.jar". A null code source, as
            // for bootstrap classes, throws, and the empty catch leaves driverFilename as it was.
            driverUrl = cls.getProtectionDomain().getCodeSource().getLocation();
            File driverFile = new File( driverUrl.getFile() );
            driverFilename = driverFile.getName();
        } catch( Exception e )
        {
        }

        // Negative or out-of-int-range timeouts become 0, which DriverManager treats as no limit;
        // the int cast is then lossless. The setting is JVM-wide, not per connection.
        if( loginTimeout < 0 || loginTimeout >= Integer.MAX_VALUE )
        {
            loginTimeout = 0;
        }
        ;
        DriverManager.setLoginTimeout( (int) loginTimeout );

        Properties prop = new Properties();
        if( user != null )
        {
            prop.put( "user", user );
        }

        if( password != null )
        {
            prop.put( "password", password );
        }

        // Only non-flag entries reach the driver, and because setProperty follows put, a "user" or
        // "password" key in the parameters replaces the separate argument.
        if( jdbc_parameters != null )
        {
            // MSTR format: flag;/key=value;/flag
            ConnectionStringParser connStringParser = new ConnectionStringParser( jdbc_parameters );
            Map<String, String> allParameters = connStringParser.getAllParameterValues();
            StringBuilder sb = new StringBuilder();
            
            // skip flags, only key=value pairs are passed to the driver
            for( Map.Entry<String, String> entry : allParameters.entrySet() )
            {
                String key = entry.getKey();
                String value = entry.getValue();
                if( ( connStringParser.IsFlagPresent( key ) == false ) )
                {
                    sb.append( key + "=" + value + ";" );
                    prop.setProperty( key, value );
                }
                
            }
            log.info( "JdbcConnection::connect: Final properites set to driver: " + sb.toString() );
        }

        // createConnection bypasses DriverManager registration. If the driver returns null because
        // it rejects the URL, the getMetaData call below throws NullPointerException.
        mConnection = createConnection(cls, url, prop);
        
        // The unlock call runs only when the extension class was found and the new connection is
        // an instance of it.
        if (dataDirectConnectionClass != null && dataDirectConnectionClass.isInstance( mConnection )) {
            // dataDirectConnectionClass and mConnection maybe loaded by different ClassLoader
            // so the method is invoked through reflection
            Object dataDirectObject = dataDirectConnectionClass.cast( mConnection );
            Method unlockMethod = dataDirectConnectionClass.getMethod( "unlock", String.class );
            unlockMethod.invoke( dataDirectObject, "UNLOCK_CODE_PLACEHOLDER" );
        }

        // The product name is compared in lower case; forcing auto-commit makes each statement
        // commit without an explicit commit call.
        if (mConnection.getMetaData().getDatabaseProductName().toLowerCase().startsWith("phoenix")) 
        {
            mConnection.setAutoCommit( true );
        }

        // Read after the Phoenix override, so the field reflects the final state.
        autoCommit = mConnection.getAutoCommit();

    }

    /**
    * @see #closeSync()
    * 
    */
    public void close()
    {
        // The choice depends only on the driver class name given to the constructor; the
        // asynchronous path returns before the connection is actually closed.
        if( JdbcSpecialhandling.needCloseAsync( driver ))
        {
            closeAsync();
        }
        else
        {
            closeSync();
        }
    }

    /**
    * Synchronize close Jdbc connection
    */
    public void closeSync()
    {
        try
        {
            // mConnection is nulled only after a successful close. On SQLException the old
            // reference stays and the error is only logged, and calling this before connect throws
            // an uncaught NullPointerException.
            mConnection.close();
            mConnection = null;
            log.info( "JdbcConnection::close: Closed JDBC connection" );
        } catch( SQLException e )
        {
            log.warning( "JdbcConnection::close: Exception caught during closing JDBC connection. Exception = "
                    + e.getMessage() );
        }
    }
    
    public void closeAsync()
    {
        // closeSync runs on a new thread, so close errors appear only in the log and the field is
        // cleared from that thread.
        new Thread(){
            public void run()
            {
                closeSync();
            }
        }.start();
    }

    public JdbcStatement createStatement() throws SQLException
    {
        return new JdbcStatement( mConnection.createStatement() );
    }

    /**
     * The catalog uses this connection's metadata, so its calls need the connection to stay open.
     */
    public JdbcCatalog createCatalog() throws SQLException
    {
        return new JdbcCatalog( mConnection.getMetaData() );
    }

    boolean getAutoCommit() throws SQLException
    {
        return mConnection.getAutoCommit();
    }

    public void setAutoCommit( boolean autoCommit ) throws SQLException
    {
        mConnection.setAutoCommit( autoCommit );
    }

    public void commit() throws SQLException
    {
        mConnection.commit();
    }

    public void rollback() throws SQLException
    {
        mConnection.rollback();
    }

    public JdbcPreparedStatement createPreparedStatement()
    {
        // The wrapper keeps the connection and creates its PreparedStatement later, in prepare().
        return new JdbcPreparedStatement( mConnection );
    }

    /**
     * Deserializes a JdbcTable from table_buffer and binds each row to the statement. Cell column
     * c goes to parameter c+1, and each row becomes one batch entry.
     */
    public void execParameterizedQuery( String sql, byte[] table_buffer,
            int bufferSize, long timeoutSec ) throws Exception
    {
    	// bufferSize is not used here
        ByteArrayInputStream byteArrayInputStream = 
            new ByteArrayInputStream( table_buffer );

        JdbcTable jTable = JdbcTable.createJdbcTable( false );
        jTable.deserialize( byteArrayInputStream );

        PreparedStatement pstat;
        pstat = mConnection.prepareStatement( sql );
        // Same clamping as the login timeout: negative or oversized values become 0, meaning no
        // query timeout.
        if( timeoutSec < 0 || timeoutSec >= Integer.MAX_VALUE )
        {
            timeoutSec = 0; // no timeout
        }
        
        pstat.setQueryTimeout( (int) timeoutSec );
        // execute the batch every 1000 rows
        int interval = 1000;
        int batchCount = 0;

        for( int row = 0; row < jTable.getRowCount(); ++row )
        {
            for( int col = 0; col < jTable.getColumnCount(); col++ )
            {
                Object obj = jTable.getCellData( col, row );
                // Timestamps are bound with the UTC calendar; all other cells go through
                // setObject, so the driver chooses the SQL type from the Java type.
                if( obj instanceof Timestamp )
                {
                    Timestamp timeStamp = (Timestamp) obj;
                    pstat.setTimestamp( col + 1, timeStamp, UTC_Calendar );
                }
                else
                {
                    pstat.setObject( col + 1, obj );
                }
            }
            pstat.addBatch();
            batchCount++;
            // With 2500 rows, batches run after rows 1000 and 2000, and the final executeBatch
            // sends the remaining 500; with exactly 2000 rows or no rows, the final call sends an
            // empty batch.
            if( batchCount % interval == 0 )
            {
                pstat.executeBatch();
            }
        }
        pstat.executeBatch();
        // Warnings are read before close because getWarnings on a closed statement throws
        // SQLException; only the statement's warnings are kept.
        parameterizedQueryWarning = pstat.getWarnings();
        
        pstat.close();
    }

    public String getDriverVersion() throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        // A driver reporting major 4 and minor 2 yields "4.2".
        sb.append( mConnection.getMetaData().getDriverMajorVersion() );
        sb.append( "." );
        sb.append( mConnection.getMetaData().getDriverMinorVersion() );
        return sb.toString();
    }

    public String getDriverFileName()
    {
        return driverFilename;
    }

    /**  
     * Map the JDBC transaction isolation level to the CPP_TRANSACTION_ISOLATION_xxx value
     */
    public int getTransactionIsolationMode() throws SQLException
    {
        // Any level not listed, such as TRANSACTION_NONE, maps to
        // CPP_TRANSACTION_ISOLATION_UNKNOWN.
        switch (mConnection.getTransactionIsolation())
        {
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                return CPP_TRANSACTION_ISOLATION_READ_UNCOMMITTED;
            case Connection.TRANSACTION_READ_COMMITTED:
                return CPP_TRANSACTION_ISOLATION_READ_COMMITTED;
            case Connection.TRANSACTION_REPEATABLE_READ:
                return CPP_TRANSACTION_ISOLATION_REPEATABLE_READ;
            case Connection.TRANSACTION_SERIALIZABLE:
                return CPP_TRANSACTION_ISOLATION_SERIALIZABLE;
        }

        return CPP_TRANSACTION_ISOLATION_UNKNOWN;
    }
    
    /**
     * Map the CPP_TRANSACTION_ISOLATION_xxx value to the JDBC transaction isolation level
     * 
     * @param miMode    The CPP_TRANSACTION_ISOLATION_xxx value
     */
    public void setTransactionIsolationMode(int miMode) throws SQLException
    {
        // Determine the transaction isolation level to set
        int transactionIsolationLevel = Connection.TRANSACTION_NONE;
        
        // Values outside 1 to 4, including CPP_TRANSACTION_ISOLATION_UNKNOWN, leave
        // TRANSACTION_NONE, and that level is passed to the driver.
        switch (miMode)
        {
            case CPP_TRANSACTION_ISOLATION_READ_UNCOMMITTED:
                transactionIsolationLevel = Connection.TRANSACTION_READ_UNCOMMITTED;
                break;
            case CPP_TRANSACTION_ISOLATION_READ_COMMITTED:
                transactionIsolationLevel = Connection.TRANSACTION_READ_COMMITTED;
                break;
            case CPP_TRANSACTION_ISOLATION_REPEATABLE_READ:
                transactionIsolationLevel = Connection.TRANSACTION_REPEATABLE_READ;
                break;
            case CPP_TRANSACTION_ISOLATION_SERIALIZABLE:
                transactionIsolationLevel = Connection.TRANSACTION_SERIALIZABLE;
                break;
        }
        
        mConnection.setTransactionIsolation(transactionIsolationLevel);
    }

    public Connection getConnection()
    {
        return mConnection;
    }

    public SQLWarning getParameterizedQuerySQLWarnings()
    {
        // Each warning chain is returned once; later calls return null until the next
        // execParameterizedQuery.
        SQLWarning ret = parameterizedQueryWarning;
        parameterizedQueryWarning = null;
        return ret;
    }

    // Instantiate the given driver class directly instead of going through DriverManager
    private Connection createConnection( Class<?> cls, String url, Properties prop ) 
          throws SQLException
    {
        try
        {
            // newInstance needs an accessible no-argument constructor. Its checked failures, like
            // a class that is not a Driver, surface from connect as IllegalArgumentException
            // rather than SQLException.
            java.lang.Object driver = cls.newInstance();
            if( driver != null && ( driver instanceof Driver ) )
            {
                Driver jdbcDriver = (Driver) driver;

                return jdbcDriver.connect( url, prop );
            } else
            {
                throw new IllegalArgumentException( "The given driver class "
                        + cls.getName()
                        + " is not a valid java.sql.Driver class" );

            }
        } catch( InstantiationException e )
        {
            throw new IllegalArgumentException( "Cannot instantiate driver instance", e );
        } catch( IllegalAccessException e )
        {
            throw new IllegalArgumentException( "Cannot instantiate driver instance", e );
        } 

    }

    
}
