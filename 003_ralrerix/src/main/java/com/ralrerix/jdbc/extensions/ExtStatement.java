package com.ralrerix.jdbc.extensions;

import java.sql.SQLException;

/**
 * Statement extension.
 *
 * <br />PLEASE REMEMBER TO UPDATE ANY OTHER CLASSES THAT IMPLEMENT THIS INTERFACE WHEN *YOU* MODIFY THE INTERFACE.
 *
 */

public interface ExtStatement {

    /**
     * Setter and getter pair for the long data cache size; both may fail with SQLException.
     */
    public void setLongDataCacheSize(int value)
        throws SQLException;
    
    public int getLongDataCacheSize()
    	throws SQLException;
}
