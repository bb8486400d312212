package com.ralrerix.jdbc.extensions;

import java.sql.SQLException;

/**
 * @exclude
 */
public interface ExtDatabaseMetaData {

    /**
     * Retrieves the maximum length allowed for client application name for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client application name for this database
     */    
    public int getClientApplicationNameLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client host name for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client host name for this database
     */   
    public int getClientHostNameLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client user for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client host user for this database
     */   
    public int getClientUserLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client accounting information for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client accounting information for this database
     */   
    public int getClientAccountingInfoLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client program id information for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client program id information for this database
     */   
    public int getClientProgramIDLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client action for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client action for this database
     */   
    public int getClientActionLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client ID for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client ID  for this database
     */   
    public int getClientIDLength() throws SQLException;
    
    /**
     * Retrieves the maximum length allowed for client module for this database. 
     * A result of zero means that there is no limit or the limit is not known.
     * @return info the length of client module for this database
     */   
    public int getClientModuleLength() throws SQLException;
    
}
