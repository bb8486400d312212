package com.ralrerix.impala.hivecommon.jdbc42;

import com.ralrerix.impala.dsi.core.interfaces.IConnection;
import com.ralrerix.impala.exceptions.ExceptionConverter;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.IHadoopConnection;
import com.ralrerix.impala.jdbc.jdbc42.S42Connection;
import com.ralrerix.impala.support.LogUtilities;

import java.sql.SQLException;

/**
 * JDBC 4.2 connection of the Hive drivers: the delegation-token calls of IHadoopConnection, run
 * by the driver's own connection (HiveJDBCCommonConnection) on its HiveServer2 client.
 */
public class Hive42Connection extends S42Connection implements IHadoopConnection {
    public Hive42Connection(IConnection connection, String url) throws SQLException {
        super(connection, url);
    }

    @Override
    public void cancelDelegationToken(String tokStr) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, tokStr);
            // Inside the try, so that a closed connection's error, like any failure of the Hive
            // call, leaves through the converter as a SQLException.
            checkIfOpen();
            getHiveConnection().cancelDelegationToken(tokStr);
        } catch (Exception e) {
            // Every exception, checked or runtime, leaves as the SQLException the converter
            // builds.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public String getDelegationToken(String owner, String renewer) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, owner, renewer);
            checkIfOpen();
            return getHiveConnection().getDelegationToken(owner, renewer);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void renewDelegationToken(String tokStr) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, tokStr);
            checkIfOpen();
            getHiveConnection().renewDelegationToken(tokStr);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Holds only while the DSI connection behind this wrapper is a HiveJDBCCommonConnection; any
     * other throws ClassCastException, which the callers convert.
     */
    private HiveJDBCCommonConnection getHiveConnection() {
        return (HiveJDBCCommonConnection) getDSIConnection();
    }
}
