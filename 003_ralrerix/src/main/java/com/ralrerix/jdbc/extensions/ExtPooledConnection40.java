package com.ralrerix.jdbc.extensions;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Creates JDBC 4.0 NClob and SQLXML objects.
 * <br>
 * <br />PLEASE REMEMBER TO UPDATE ANY OTHER CLASSES THAT IMPLEMENT THIS INTERFACE WHEN *YOU* MODIFY THE INTERFACE.
 *
 */
public interface ExtPooledConnection40 {
    
      /**
    * Creates a NClob object.
     *  
     * @return NClob instance
     */
     public NClob createNClob() throws SQLException;
    
    
     /**
    * Creates a SQLXML object.
     *  
     * @return SQLXML instance
     */
     public SQLXML createSQLXML() throws SQLException;
}
