package com.ralrerix.jdbc.extensions;

import java.sql.SQLException;

/**
 * Pooled connection extension.
 * <br>
 * <br> PLEASE REMEMBER TO UPDATE ANY OTHER CLASSES THAT IMPLEMENT THIS INTERFACE WHEN *YOU* MODIFY THE INTERFACE.
 *
 */
public interface ExtPooledConnection {
    /**
     * Retrieves the user associated with the Connection.
     * @return user
     * @throws SQLException
     */
    public String getCurrentUser() throws SQLException;

    /**
     * Sets the user for the Connection.  Specified user will be used in future calls to getCurrentUser().
     * @param userName - user name specified by the user of the PooledConnection
     * @throws SQLException
     */
    public void setCurrentUser(String userName) throws SQLException;
}
