/*
 * A concrete stored procedure that carries the full parameter and result metadata built by its
 * base class but refuses to run. The base execute resets the results and then reaches doExecute,
 * which throws a not-supported error.
 */
package com.ralrerix.marketo.cloud.core.dataengine.procedure;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.List;

public class CLStoredProcedureShim extends AbstractStoredProcedure {

    /**
     * Constructor
     *
     * @param in_connContext (ICLConnectionContext) - The associated connection
     */
    public CLStoredProcedureShim(ICLConnectionContext in_connContext, MStoredProcedureMetadata in_metadata) throws ErrorException {
        super(in_connContext, in_metadata);
    }

    @Override
    protected void doExecute(List<ProcedureParameterValue> in_parameterValues, ExecutionResults in_results) throws ErrorException {
        // Every execution fails here with NOT_SUPPORTED_ERR, naming the feature as Stored
        // Procedure, so no results are ever filled.
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "Stored Procedure");
    }


}
