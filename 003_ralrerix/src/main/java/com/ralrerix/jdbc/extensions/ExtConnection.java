package com.ralrerix.jdbc.extensions;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * @exclude
 */
public interface ExtConnection {
    
    /**
     * Sets the client application name for this connection.
     * 
     * @param ApplicationName
     * 
     */
    public void setClientApplicationName (String ApplicationName) throws SQLException;
    
    /**
     * Returns the ApplicationName set for this connection.
     * @return ApplicationName
     */
    public String getClientApplicationName () throws SQLException;
    
    /**
     * Sets the application name for this connection.
     * @param ApplicationName
     */
    public void setApplicationName (String ApplicationName) throws SQLException;

    /** 
     * @return ApplicationName
     */
    public String getApplicationName () throws SQLException;
    
    /**
     * Sets the client host name for this connection.
     * @param HostName
     */
    public void setClientHostName (String HostName) throws SQLException;
    
    /**
     * Returns the HostName set for this connection.
     * @return HostName
     */
    public String getClientHostName () throws SQLException;
    
    /** 
     * Sets the logon user name (not the database user name) for this connection.
     * 
     * @param UserName
     */
    public void setClientUser (String UserName) throws SQLException;
    
    /**
     * Returns the UserName set for this connection.
     * @return  UserName
     */    
    public String getClientUser () throws SQLException;
    
    /**
     * Sets the client accounting information for this connection.
     * 
     * @param ClientAccoutingInfo
     */
    public void setClientAccountingInfo (String ClientAccoutingInfo) throws SQLException;
    
    /**
     * @return the ClientAccoutingInfo
     */
    public String getClientAccountingInfo () throws SQLException;
    
    /**
     * Sets the accounting information for this connection.
     * 
     * @param AccountingInfo
     */
    public void setAccountingInfo (String AccountingInfo)  throws SQLException;
    
    /** 
     * @return the AccountingInfo
     */
    public String getAccountingInfo ()  throws SQLException;
    
    /** 
     * Sets the client program ID for this connection.
     * 
     * @param info
     */
    public void setClientProgramID (String info) throws SQLException;
    
    /**
     * @return ClientProgramID
     */
    public String getClientProgramID () throws SQLException;
    
    /** 
     * Sets the program ID for this connection.
     * 
     * @param ProgramID
     */
    public void setProgramID (String ProgramID) throws SQLException;
    
    /** 
     * @return ProgramID
     */
     public String getProgramID () throws SQLException;
    
     /** 
      * Use the abortConnection method to terminate the currently connected session.
      */
     public void abortConnection() throws SQLException;

    /**
     * Returns the current user of the connection.
     */
     public String getCurrentUser() throws SQLException;
     
     /**
      * Use this method to change the current user without
      * disconnecting and reconnecting to the server.
      */
    public void setCurrentUser(String user) throws SQLException;

    /**
     * Sets the current user for the connection.
     *
     * @param user The user name.
     * @param properties Properties for the connection (optional).
     * @throws SQLException
     */
    public void setCurrentUser(String user, Properties properties) throws SQLException;
    
    /**
     * Sets the current user for the connection.
     *
     * @param subject The subject containing the authentication credentials.
     * @throws SQLException
     */
    public void setCurrentUser(Subject subject) throws SQLException;

    /**
     * Sets the current user for the connection.
     *
     * @param subject The subject containing the authentication credentials.
     * @param properties Properties for the subject (optional).
     * @throws SQLException
     */
    public void setCurrentUser(Subject subject, Properties properties) throws SQLException;

    /**
     * Resets the current user for the connection to be the user used to log into the database.
     *
     * @throws SQLException
     */
    public void resetUser() throws SQLException;

    /**
     * Indicates whether or not the ExtConnection supports re-authentication without disconnecting and reconnecting to the server.
     *
     * @return true if the ExtConnection supports re-authentication, false otherwise.
     * @throws SQLException
     */
    public boolean supportsReauthentication() throws SQLException;
    
    /**
     * Returns the statement pool monitor for this connection. Its type is both the abstract
     * import/export class and the MBean view of the pool.
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException;
    
    /**
     * Sets and gets named connection attributes.
     */
    public void setAttribute( String name, Object val ) throws SQLException;
    /**
     * Values are stored and returned as Object, so callers cast the result of getAttribute
     * themselves.
     */
    public Object getAttribute ( String name ) throws SQLException;
    
    /**
     * Constructs an object that implements the Struct interface.
     *  
     *  Users should take care to ensure that the attributes match the 
     *  data types in the respective positions of the structured types 
     *  to be exchanged with the database.
     * 
     * @param typeName - The SQL type name of the SQL structured type being mapped
     * @param attributes -  The attributes supplied as objects to be set into the Struct
     * @return Object - the Struct just constructed
     * @exclude
     */
     public Struct createStruct (String typeName, Object[] attributes) throws SQLException;

    /**
     * Constructs a Java Object containing the elements
     * of a SQL ARRAY of the type indicated by typeName
     * and containing the elementArray.
     * @param typeName - The SQL type name of the SQL structured type being mapped
     * @param elementArray -  The object array that contains the attributes 
     * @return Object - the Array just constructed
     */
     public Array createArray (String typeName, Object[] elementArray) throws SQLException;
     
     /** 
      * Gets the name of the charset JDBC used to communicate
      * with the database.
      * 
      * @exclude
      * @return the charset name
      */
     public String getCommunicationCharset() throws SQLException;
     
     /** 
      * Gets the name of the charset used to
      * communicate unicode with the database.
      * 
      * @exclude
      * @return the charset name
      */
     public String getUnicodeCommunicationCharset() throws SQLException;

     /**
      * Retrieves the number of milliseconds the driver will wait for a database request
      *  to complete.
      * @return the current timeout limit in milliseconds;
      */
     public int  getNetworkTimeout() throws SQLException;

    /**
     * Sets the number of milliseconds the driver will wait for a database request
     * to complete. 
     *
     * @param milliseconds - the new time out limit
     */
    public void  setNetworkTimeout(int milliseconds) throws SQLException;

}
