/*
 * Implements an Informix connection over SQLI. openConnection reads the connect properties and
 * opens a socket through openSocketConnection. It then logs in with SqliLogin, and on two specific
 * server error codes it reconnects and logs in again with changed charset settings. After login it
 * builds the metadata and either configures the session (collation, then a one-time version query)
 * or only parses the version reported at login. One SqliCommand, transactionHandler, created after
 * login, carries all transaction, catalog and isolation commands, so those methods need
 * openConnection to have completed first.
 */
package com.ralrerix.jdbc.informix;

import com.ralrerix.informixutil.CharsetConverter;
import com.ralrerix.informixutil.InformixException;
import com.ralrerix.informixutil.SocketConnector;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.informix.sqli.SqliCommand;
import com.ralrerix.jdbc.informix.sqli.SqliConnection;
import com.ralrerix.jdbc.informix.sqli.SqliLogin;
import com.ralrerix.jdbc.informix.sqli.SqliStatement;
import com.ralrerix.jdbc.informixbase.BaseBulkLoad;
import com.ralrerix.jdbc.informixbase.BaseConnection;
import com.ralrerix.jdbc.informixbase.DateFormatter;
import com.ralrerix.jdbc.informixbase.Metadata;
import com.ralrerix.jdbc.informixbase.PropertyDefiner;
import com.ralrerix.jdbc.informixbase.Statement2;
import com.ralrerix.jdbc.informixbase.StatementBase;

import java.net.Socket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

public class InformixImplConnection extends BaseConnection
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Replaced by a fresh socket connection when a login retry occurs; close() closes whichever
     * one is current.
     */
    SqliConnection sqliConnection;
    /**
     * Cleared by beginTransaction and set again by endTransaction.
     */
    public boolean autoCommit = true;
    /**
     * Static, so nextId counts across every instance of this class, starting at 1.
     */
    private static int idCounter = 1;
    /**
     * Stays null until openConnection finishes logging in; close() disconnects it and sets it back
     * to null.
     */
    private SqliCommand transactionHandler = null;
    private String serverName;
    private int portNumber;
    private String informixServer;
    public String databaseName;
    /**
     * Makes setUpSession run queryVersion only once per connection, even though applyCollation
     * runs on every call.
     */
    private boolean versionChecked = false;
    public String password;
    /**
     * dbaChecked and isDba cache the result of checkDbaUser after its first call.
     */
    private boolean dbaChecked;
    private boolean isDba;
    public String dbdate;
    public boolean useDelimitedIdentifier;
    String serverInfo = "";
    /**
     * Starts as the login-reported version and may be replaced by queryVersion; parseVersion
     * splits it at its first two dots.
     */
    String serverVersion = "";
    public boolean isLogged;
    public boolean isAnsi;
    public int majorVersion;
    public int minorVersion;
    /**
     * Computed as majorVersion * 1000 + minorVersion, e.g. 11 and 70 give 11070.
     */
    public int versionNumber;
    String codePageOverride;
    /**
     * Narrowed through shortValue in openConnection, so it holds only the low 16 bits of the
     * configured value.
     */
    public int fetchBufferSize;
    InformixMetadata metadata = null;

    /**
     * Registers the properties that openConnection reads back. dbdate defaults to Y4MD- and lists
     * the patterns that formatDate interprets. fetchBufferSize defaults to 4096, which fits the
     * short it is later narrowed to.
     */
    @Override
    protected void defineProperties(PropertyDefiner cv)
    {
        cv.define( "serverName", "Database Server Host Name", "", null, false );
        cv.define( "portNumber", "Database Server Port Number", "", null, false );
        cv.define( "user", "Login ID", "", null, true );
        cv.define( "password", "Login Password", "", null, true );
        cv.define( "informixServer", "Informix Server Name", "", null, true );
        cv.define( "databaseName", "Database Name", "", null, false );
        cv.define( "codePageOverride", "Code Page Override", "", null, false );
        cv.define( "dbdate", "DBDATE Environment Variable", "Y4MD-", new String[] { "", "DMY2", "DMY2-", "DMY2.", "DMY2/", "DMY4", "DMY4-", "DMY4.", "DMY4/", "MDY2", "MDY2-", "MDY2.", "MDY2/", "MDY4", "MDY4-", "MDY4.", "MDY4/", "Y4DM", "Y4DM-", "Y4DM.", "Y4DM/", "Y4MD", "Y4MD-", "Y4MD.", "Y4MD/", "Y2DM", "Y2DM-", "Y2DM.", "Y2DM/", "Y4MD", "Y4MD-", "Y4MD.", "Y4MD/" }, false );
        cv.define( "useDelimitedIdentifier", "Use Delimited Identifier", "true", null, false );
        cv.define( "fetchBufferSize", "Fetch Buffer Size", "4096", null, false );
    }

    @Override
    public Metadata getMetadata() throws SQLException
    {
        // Returns null until openConnection has built the metadata.
        return ( metadata );
    }

    @Override
    public DDBulkLoad getBulkLoad() throws SQLException
    {
        return new BaseBulkLoad( super.connection );
    }

    @Override
    public Statement2 createStatement()
        throws SQLException
    {
        return new InformixStatement2( this, metadata );
    }

    public SqliConnection getSqliConnection()
    {
        return sqliConnection;
    }

    @Override
    public void openConnection()
        throws SQLException
    {
        //** fetch property values...

        serverName = connectProperties.getProperty( "serverName" );
        informixServer = connectProperties.getProperty( "informixServer" );
        databaseName = connectProperties.getProperty( "databaseName" );
        
        if( connectProperties.hasPassword() )
        {
            password = new String( connectProperties.getPassword() );
        }
        else
        {
            password = null;
        }
        
        dbdate = connectProperties.getProperty( "dbdate" );
        // new Boolean(String) is true only for "true" in any letter case, so any other text, or
        // null, gives false.
        useDelimitedIdentifier = new Boolean( connectProperties.getProperty( "useDelimitedIdentifier" )).booleanValue();
        String portString = connectProperties.getProperty( "portNumber" );

        // A missing port is reported before the server-name and password checks below. A
        // non-numeric value escapes as NumberFormatException rather than SQLException.
        if( (portString != null) && (portString.length() != 0) )
        {
            portNumber = Integer.parseInt( portString );
        }
        else
        {
            throw super.exceptions.createException( InformixLocalMessages.PORT_NUMBER_REQUIRED );
        }

        codePageOverride = connectProperties.getProperty( "codePageOverride" );
        // shortValue keeps only the low 16 bits, so for example 70000 becomes 70000 - 65536 =
        // 4464.
        fetchBufferSize = (new Integer( connectProperties.getProperty( "fetchBufferSize" ) )).shortValue();

        if( informixServer.length() == 0 )
        {
            throw super.exceptions.createException( InformixLocalMessages.INFORMIX_SERVER_REQUIRED );
        }

        if( password == null || password.length() == 0 )
        {
            throw super.exceptions.createException( InformixLocalMessages.PASSWORD_REQUIRED );
        }

        //** create the object used to hold our connection to the server...

        sqliConnection = openSocketConnection();
        
        //** attempt to log in to the server...

        SqliLogin authenticateResponse = null;
        
        try
        {
            // The first attempt passes a null collation; only the retry branches below change the
            // charset mode or collation.
            authenticateResponse = new SqliLogin(  sqliConnection, password, informixServer, databaseName, super.loginOption, dbdate, null, this );
            authenticateResponse.login();
        }
        catch( SQLException e )
        {
            switch( e.getErrorCode() )
            {
            // The failed socket is closed before getCollation opens its own separate connection,
            // and another new socket is opened afterwards. A failure during this retry propagates;
            // there is no further retry.
            case -23197:
                
                //** reconnect, read the database's collation from SYSMASTER
                //** and log in again with that collation...
                
                sqliConnection.close();
                super.connection.options.setCharsetMode( 2 );
                String collation = getCollation( databaseName );
                sqliConnection = openSocketConnection();
                authenticateResponse = new SqliLogin( sqliConnection, password, informixServer, databaseName, super.loginOption, dbdate, collation, this );
                authenticateResponse.login();
                break;

            
            // Same reconnect as the branch above but with no collation; compatibilityMode must be
            // set after construction and before login().
            case -354:

                //** reconnect and log in again with the compatibility mode set...
                
                sqliConnection.close();
                super.connection.options.setCharsetMode( 2 );
                sqliConnection = openSocketConnection();
                authenticateResponse = new SqliLogin( sqliConnection, password, informixServer, databaseName, super.loginOption, dbdate, null, this );
                authenticateResponse.compatibilityMode = true;
                authenticateResponse.login();
                break;

            default:
                throw( e );
            }
        }

        // These values come from whichever login attempt succeeded; they are read before finish()
        // is called.
        serverInfo = authenticateResponse.getServerInfo();
        serverVersion = authenticateResponse.getServerVersion();
        isLogged = authenticateResponse.isLogged();
        isAnsi = authenticateResponse.isAnsi();
        authenticateResponse.finish();
        // Created only after login so that it is bound to the final socket, not to one closed
        // during a retry.
        transactionHandler = new SqliCommand( sqliConnection, null );
        
        // metadata is assigned before setUpSession or parseVersion runs, because parseVersion
        // writes its version fields into it.
        InformixMetadata md = new InformixMetadata();
        md.loginInfo = authenticateResponse.getLoginInfo();
        md.sessionInfo = authenticateResponse.getSessionInfo();
        metadata = md;
        
        // With a database named, the session is configured by querying the server. With an empty
        // name, only the login-reported version string is parsed.
        if( databaseName.length() > 0 )
        {
            setUpSession();
        }
        else
        {
            parseVersion();
        }

        return;
    }

    /**
     * Opens a socket with the connect properties and wraps it in a new SqliConnection. A connect
     * failure becomes an SQLException with code 6001 and SQLState 08001 that carries the
     * underlying message.
     */
    private final SqliConnection openSocketConnection()
        throws SQLException
    {
        //** local variables needed for this method

        Socket socket = null;
        Properties props = connectProperties.toProperties();
        
        //** obtain a socket to the database server...
        
        try
        {
            socket = SocketConnector.connect( serverName, portNumber, props );
        }
        catch( Exception e )
        {
            throw super.exceptions.createException( 6001, new String[]{ e.getMessage() }, "08001" );
        }
        
        //** apply the connection properties to the socket...
        
        SocketConnector.configure( socket, props, 0, 0 );

        //** create the object that defines our connection to the server...

        SqliConnection sqliDriver = new SqliConnection( socket, this, super.connectProperties.getConnectOptions() );
        
        try
        {
            // The connection starts with an ASCII converter, which applyCollation later replaces
            // with one built for the session collation.
            sqliDriver.setCharsetConverter( CharsetConverter.forName("ASCII", super.connection.getEncodingOptions() ) );
        }catch( Exception e )
        {
        
        }
        
        return( sqliDriver );
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral( String value )
    {
        // For example, O'Brien becomes O''Brien. A null value stays null, and callers then
        // concatenate it as the text null.
        return value == null ? null : value.replace( "'", "''" );
    }

    /**
     * Logs into sysmaster on its own separate socket and reads dbs_collate for the named database.
     * The result is trimmed, or null if no row matches. Errors from the login propagate unchanged,
     * while an InformixException from the query becomes an SQLException with state 08001.
     */
    private final String getCollation( String databaseName )
        throws SQLException
    {
        //** local variables needed for this method

        String collation = null;

        //** open a connection to the server's SYSMASTER database...

        SqliConnection sqliDriver = openSocketConnection();
        
        new SqliLogin(  sqliDriver, password, informixServer, "sysmaster",  super.loginOption, dbdate, null, this ).login();

        //** query SYSMASTER to determine the database's collation...
        
        try
        {
            // 1003 and 1007 equal the JDBC constants for forward-only and read-only result sets.
            SqliStatement sqliStatement = new SqliStatement( sqliDriver, null, "SELECT dbs_collate FROM sysdbslocale WHERE dbs_dbsname = '" + escapeLiteral( databaseName ) + "'", 1003, 1007 );
           
            sqliStatement.execute();
            
            if( sqliStatement.hasNext() )
            {
                sqliStatement.next();
            
                // A null dbs_collate leaves collation null, just as a missing row does.
                String collate = (String)((InformixValue)sqliStatement.row.getColumn( 1 )).value;
                if( collate != null ) collation = collate.trim();
            }
            
            sqliStatement.close();

            //** close the connection to the server's SYSMASTER database...

            new SqliCommand( sqliDriver, null ).disconnect();
            sqliDriver.close();
            
            return( collation );
        }
        catch( InformixException e )
        {
            throw sqliDriver.errorHandler.toSQLException( e, "08001" );
        }
    }

    /**
     * Reports whether the connection's user appears in sysusers with usertype 'D'. The answer is
     * computed once and cached; any SQLException during the query yields false.
     */
    protected boolean checkDbaUser()
    {
        if( dbaChecked )
        {
            return( isDba );
        }

        // Marked as checked before the query runs, so a failed query is not retried and false
        // stays cached.
        dbaChecked = true;
        isDba = false;

        try
        {
            java.sql.Statement statement = super.connection.createStatement();

            StringBuilder sql = new StringBuilder();
            
            sql.append( "select 1 from sysusers where username = '" );
            sql.append( escapeLiteral( connectProperties.getProperty( "user" ) ) );
            sql.append( "' and usertype = 'D'" );
            
            ResultSet results = statement.executeQuery( sql.toString() );
            
            if( results.next() )
            {
                isDba = true;
            }

            results.close();
            statement.close();
        }
        catch( SQLException e )
        {
        }

        return( isDba );
    }

    /**
     * Must run after login because both steps query through sqliConnection; the collation is
     * reapplied on each call, the version only the first time.
     */
    public void setUpSession()
        throws SQLException
    {
        applyCollation();
        
        if( !versionChecked )
        {
            queryVersion();
            versionChecked = true;
        }
    }

    /**
     * Tracing "11.70.UC1": i=2 and m=5, so major is 11, minor is 70 and versionNumber is 11070.
     * With only one dot, m is -1 and the minor substring throws, so minor becomes 0. With no dot,
     * both parses throw and both values become 0.
     */
    private final void parseVersion()
    {
        //** parse the version information...

        int i = serverVersion.indexOf( '.' );
        int m = serverVersion.indexOf( '.', i + 1 );

        try
        {
            majorVersion = Integer.parseInt( serverVersion.substring( 0, i ) );
        }
        catch(  Exception e )
        {
            majorVersion = 0;
        }
        
        try
        {
            minorVersion = Integer.parseInt( serverVersion.substring( i + 1, m ) );
        }
        catch(  Exception e )
        {
            minorVersion = 0;
        }

        versionNumber = majorVersion * 1000 + minorVersion;

        // metadata must already be non-null; openConnection guarantees this by assigning it before
        // calling here.
        metadata.majorVersion = new Integer( majorVersion );
        metadata.minorVersion = new Integer( minorVersion );
        metadata.versionString = serverVersion;
    }

    /**
     * Builds a string shaped major.minor.os+level from one systables row. If the query throws
     * InformixException, the login-reported version is kept, and parseVersion runs either way.
     */
    private final void queryVersion()
        throws SQLException
    {
        try
        {
            String sql = "SELECT FIRST 1 DBINFO( 'version', 'major' ) || '.' || DBINFO( 'version', 'minor' )  || '.' || DBINFO( 'version', 'os' ) || DBINFO( 'version', 'level' ) FROM informix.systables";
            SqliStatement sqliStatement  = new SqliStatement( sqliConnection, null, sql, 1003, 1007 );
            sqliStatement.execute();
            
            if( sqliStatement.hasNext() )
            {
                sqliStatement.next();
                serverVersion = (String)((InformixValue)sqliStatement.row.getColumn( 1 )).value;
            }
        }
        catch( InformixException e )
        {
        }

        parseVersion();
    }

    /**
     * A non-empty codePageOverride takes precedence over the server. Otherwise the collation is
     * read from the site column of the ' GL_COLLATE' systables row, and it stays empty if there is
     * no such row. The collation is stored on the connection and a matching charset converter is
     * installed.
     */
    public void applyCollation()
        throws SQLException
    {
        SqliStatement sqliStatement = null;

        //** determine the collation type used by the server...

        String collation = "";

        try
        {
            if( codePageOverride != null && codePageOverride.length() > 0 )
            {
                //** client has specified code page override

                collation = codePageOverride;
            }
            else
            {
                sqliStatement = new SqliStatement( sqliConnection, null, "select site from informix.systables where tabname = ' GL_COLLATE'", 1003, 1007 );
                sqliStatement.execute();
                
                if( sqliStatement.hasNext() )
                {
                    sqliStatement.next();
                    
                    String site = (String)((InformixValue)sqliStatement.row.getColumn( 1 )).value;
                    
                    if( site != null )
                    {
                        // Keeps everything after the sixth character of site, trimmed; a site
                        // shorter than six characters throws StringIndexOutOfBoundsException.
                        collation = site.substring( 6 ).trim();
                    }
                }
                
                sqliStatement.close();
            }

            //** apply the collation to the connection...

            sqliConnection.collation = collation;
            sqliConnection.charsetName = null;

            sqliConnection.setCharsetConverter( CharsetConverter.forName( collation, super.connection.getEncodingOptions() ) );
        }
        catch( InformixException e )
        {
            throw sqliConnection.errorHandler.toSQLException( e, "08001" );
        }
    }

    /**
     * <p> Close <code>this</code> connection.
     **/
    @Override
    public void close()
    {
        try 
        {
            if ( transactionHandler != null )
            {
                transactionHandler.disconnect();
                transactionHandler = null;
            }
        } 
        catch (Exception e) 
        {
        } 
        finally 
        {
        	try 
        	{
        		if ( sqliConnection != null )
        			sqliConnection.close();
            } 
            catch (Exception eclose) 
            {
            }
        }
    }

    @Override
    protected StatementBase newStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new InformixStatement(this, sqliConnection, resultSetType, resultSetConcurrency);
    }

    @Override
    protected void beginTransaction() throws SQLException {
        // Only a database with logging has transactions, so only there is BEGIN WORK issued.
        if (isLogged) {
            transactionHandler.beginWork();
        }
        // Manual-commit mode is set even when the database has no logging and no BEGIN WORK was
        // sent.
        autoCommit = false;
    }

    @Override
    protected void commit() throws SQLException {
        transactionHandler.commitWork();
        // Commit ends the unit of work, so when isLogged is true a new one begins at once to stay
        // in manual-commit mode.
        if (isLogged) {
            transactionHandler.beginWork();
        }
    }

    @Override
    protected void rollback() throws SQLException {
        // As in commit, a new unit of work begins right after the rollback when isLogged is true.
        transactionHandler.rollbackWork();
        if (isLogged) {
            transactionHandler.beginWork();
        }
    }

    @Override
    protected void endTransaction() throws SQLException {
        // Commits pending work and returns to auto-commit without starting a new unit of work. The
        // commit is sent whether or not isLogged is true.
        transactionHandler.commitWork();
        autoCommit = true;
    }

    @Override
    protected String getDatabaseName() throws SQLException {
        return databaseName;
    }

    @Override
    protected void setCatalog(String catalog) throws SQLException {
        // Switches database on the server but leaves databaseName unchanged, so getDatabaseName
        // still returns the name given at openConnection.
        transactionHandler.execute("database '" + escapeLiteral( catalog ) + "'");
    }

    @Override
    protected int getDefaultIsolation() throws SQLException {
        return java.sql.Connection.TRANSACTION_READ_COMMITTED;
    }

    @Override
    protected void setIsolation(int level) throws SQLException {
      String sql = new String("set isolation to ");
      
      switch (level) {
          case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
              sql += "dirty read";
              break;
          case java.sql.Connection.TRANSACTION_READ_COMMITTED:
              sql += "committed read";
              break;
          case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
              sql += "repeatable read";
              break;
          // SERIALIZABLE is sent as the same repeatable read level as REPEATABLE_READ.
          case java.sql.Connection.TRANSACTION_SERIALIZABLE:
              sql += "repeatable read";
              break;
      }
      transactionHandler.execute(sql);
    }

    public int nextId() {
        // Post-increment: the current value is returned before the counter advances, so the first
        // call returns 1.
        return idCounter++;
    }

    @Override
    protected String[] getAggregateNames() {
        return new String[] { "avg", "min", "max", "sum", "unique", "range", "stdev", "variance", "count" };
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    /**
     * Returns null when dbdate is null. dbdate must have at least four characters, or charAt
     * throws. A fifth character, if present, is the separator; otherwise '/' is used. With a null
     * d, a quoted template is built from the DateFormatter parts instead of from calendar values.
     */
    final String formatDate( java.sql.Date d, DateFormatter df )
    {
        if( dbdate == null )
        {
            return( null );
        }
        
        char sep = '/';
        
        if( dbdate.length() == 5 )
        {
            sep = dbdate.charAt( 4 );
        }

        StringBuilder ds = new StringBuilder();
        java.util.Calendar c = null;
        
        if( d != null )
        {
            c = new java.util.GregorianCalendar();
            c.setTime( d );
        }
        else
        {
            ds.append( '\'' );
        }
        
        // Walks the four pattern positions. For "MDY4/" the result is month/day/year; for "Y4MD-"
        // it is year-month-day. Each output has exactly two separators, because none follows the
        // last field.
        for( int i = 0; i < 4; i++ )
        {
	        String s = null;
            
	        switch( dbdate.charAt( i ) )
            {
                case 'M':
                case 'm':
                {
                    if( c != null )
                    {
                        // Calendar.MONTH is zero-based, hence the +1. Month and day are padded to
                        // two digits, so month 3 appears as 03.
                        s = Integer.toString( c.get( java.util.Calendar.MONTH ) + 1 );
                        
                        if( s.length() == 1 )
                        {
                            s = '0' + s;
                        }
                        ds.append( s );                            
                    }
                    else
                    {
                        ds.append( df.month() );
                    }
                    break;    
                }
                case 'D':
                case 'd':
                {
                    if( c != null )
                    {
                        s = Integer.toString( c.get( java.util.Calendar.DAY_OF_MONTH ));
                        
                        if( s.length() == 1 )
                        {
                            s = '0' + s;
                        }
                        ds.append( s );                            
                    }
                    else
                    {
                        ds.append( df.day() );
                    }
                    break;    
                }
                case 'Y':
                case 'y':
                {
	                String v = null;
                    
	                if( c != null )
                    {
	                    v = String.valueOf( c.get( Calendar.YEAR ));
                    }
                    else
                    {
                        v = df.year();
                    }
                    
	                // Advances past the year's digit so the loop does not read it as a field. A
	                // '2' keeps only the last two digits of the year. Because i has moved on, a
	                // year in the last position gets no trailing separator.
	                i += 1;
	                if( dbdate.charAt( i ) == '2' )
                    {
	                    v = v.substring( 2 );
                    }
	                ds.append( v );
	                break;
                }
            }
            
	        if( i < 3 )
		        ds.append( sep );
        }

        if( c == null )
        {
            ds.append( '\'' );
        }
        
        return( ds.toString() );
    }
}
