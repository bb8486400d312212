package com.ralrerix.impala.hivecommon.core;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Adds delegation-token operations to the standard JDBC connection.
 */
public interface IHadoopConnection extends Connection {

    /**
     * Cancels the given token by communicating with
     * the server whose delegation token we've gotten.
     * @param tokStr The delegation token to cancel
     * @throws SQLException
     */
    void cancelDelegationToken(String tokStr) throws SQLException;

    /**
     * Communicates with the Hive Server to get a delegation token
     * @param owner User who is the original token owner
     * @param renewer User who can renew this token
     * @throws SQLException
     */
    String getDelegationToken(String owner, String renewer) throws SQLException;

    /**
     * Communicates with the server for renewal of the delegation token
     * @param tokStr The delegation token to renew
     * @throws SQLException
     */
    void renewDelegationToken(String tokStr) throws SQLException;
}
