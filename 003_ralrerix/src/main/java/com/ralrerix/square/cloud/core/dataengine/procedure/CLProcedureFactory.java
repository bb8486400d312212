package com.ralrerix.square.cloud.core.dataengine.procedure;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.square.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * The base class for instantiating a procedure given the metadata.
 */
public class CLProcedureFactory
{
    /**
     * Protected so subclasses can reach the context when building their own procedures.
     */
    protected ICLConnectionContext m_context;
    
    
    public CLProcedureFactory(ICLConnectionContext context)
    {
        // The context is stored as given, with no null check.
        m_context = context;
    }
    
    
    /**
     * Instantiates the DSI procedure container given the procedure metadata.
     * 
     * Default implementation will return a shim.
     * 
     * @param metadata the stored procedure metadata to use when instantiating the procedure.
     * @param connContext the context for the current session. 
     * 
     * @return a procedure based on the metadata.
     * @throws ErrorException if there is a problem constructing the procedure.
     */
    public StoredProcedure create(MStoredProcedureMetadata metadata,
                                  ICLConnectionContext connContext) throws ErrorException
    {
        // The default build ignores the stored context and uses the one passed in; the returned
        // shim builds its metadata but refuses to execute. Subclasses override this to return
        // executable procedures.
        return new CLStoredProcedureShim(connContext, metadata);
    }
}
