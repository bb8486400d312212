package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.dsi.core.impl.DSIStatement;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.dataengine.interfaces.IDataEngine;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCDataEngine;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * HiveJDBCStatement extends the class DSIStatement,and
 * includes the necessary logic to provide ways to execute sql query.
 */
public class HiveJDBCStatement extends DSIStatement {
    // Flag variable set to true or false to indicate if
    // method is executed asynchronously.
    private boolean m_isAsyncExecution = false;
    /**
     * Set by cancel and reset on every new data engine; it is a plain field, not volatile, so
     * another thread may not see a cancel at once.
     */
    private boolean m_isCanceled = false;
    /**
     * Connection settings passed on to every data engine this statement creates.
     */
    private ConnSettingRequestMap m_requestMap;

    HiveJDBCStatement(HiveJDBCCommonConnection connection, ConnSettingRequestMap requestMap) throws ErrorException {
        super(connection);
        this.m_requestMap = requestMap;
    }

    /**
     * Cancels the sql statement.
     */
    public void cancel() {
        // Only records the cancel; stopping running work depends on code that polls isCanceled.
        LogUtilities.logFunctionEntrance(getLog());
        m_isCanceled = true;
    }

    /**
     * States that there is no need to cancel the statement.
     * When you create a new statement, you flip off the flag to determine if the statement is cancelled or not
     */
    public void clearCancel() {
        LogUtilities.logFunctionEntrance(getLog());
        m_isCanceled = false;
    }

    /**
     * Closes the statement
     */
    @Override
    public void close() {
        // Only logs; no resources are released here.
        LogUtilities.logFunctionEntrance(getLog());
    }

    /**
     * Creates a HiveDataEngine object by passing in newly created HiveStatement
     *
     * @return a new instance of HiveJDBCDataEngine
     */
    @Override
    public IDataEngine createDataEngine() throws ErrorException {
        // Cancel state is reset first, so a cancel issued before this call does not affect the new
        // execution.
        clearCancel();
        return new HiveJDBCDataEngine(this, this.m_requestMap);
    }

    /**
     * Gets the execution style(synchronous or asynchronous) of the execute method.
     *
     * @return true if asynchronous, false otherwise
     */
    public boolean getAsyncExecution() {
        return m_isAsyncExecution;
    }

    public boolean isCanceled() {
        return this.m_isCanceled;
    }

    /**
     * Sets the execution style of the execute method to be synchronous or asynchronous.
     *
     * @param isAsyncExecution Boolean representing whether the execution is synchronous by default, or asynchronous.
     */
    public void setAsyncExecution(boolean isAsyncExecution) {
        m_isAsyncExecution = isAsyncExecution;
    }
}
