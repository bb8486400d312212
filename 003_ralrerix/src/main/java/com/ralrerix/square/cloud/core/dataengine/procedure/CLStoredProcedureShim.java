package com.ralrerix.square.cloud.core.dataengine.procedure;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

/**
 * A shim for unsupported stored procedures.
 */
public class CLStoredProcedureShim extends AbstractStoredProcedure
{
    /**
     * Main construction which uses a specific stored procedure definition in the 
     * project schema.
     * 
     * @param connContext the connection context associated with this connection.
     * 
     * @param metadata the stored procedure metadata defined in the project schema.
     * 
     * @throws ErrorException if there is a problem consuming the metadata.
     */
    public CLStoredProcedureShim(ICLConnectionContext connContext,
                                 MStoredProcedureMetadata metadata) throws ErrorException
    {
        // Metadata is still consumed in full, so parameter and result metadata can be described
        // even though execution is refused, and bad metadata fails here.
        super(connContext, 
              metadata);
    }

    /**
     * Always throws an {@link ErrorException} as a stored procedure is not supported.
     */
    @Override
    protected void doExecute(List<ProcedureParameterValue> parameterValues, ExecutionResults results)
        throws ErrorException
    {
        // Every call fails, whatever the parameter values, and the fresh results set up by execute
        // stay empty.
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "Stored Procedure");
    }
}
