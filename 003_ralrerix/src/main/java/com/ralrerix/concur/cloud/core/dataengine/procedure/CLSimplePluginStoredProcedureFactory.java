/*
 * Holds the connection context, the procedure metadata and the log taken from that context for one
 * SIMPLE_PLUGIN procedure. CLProcedureFactory and CLComplexStoredProcedure obtain this factory
 * from the data source and then call createProcedureFactory for that procedure.
 */
package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

public class CLSimplePluginStoredProcedureFactory {
    private ICLConnectionContext m_context;
    private final ILogger m_log;
    private MStoredProcedureMetadata m_metadata;

    public CLSimplePluginStoredProcedureFactory(ICLConnectionContext in_context, MStoredProcedureMetadata in_metadata) throws ErrorException{
        m_context = in_context;
        m_metadata = in_metadata;
        // The log is read once from the context at construction.
        m_log = in_context.getLog();
    }

    public StoredProcedure createProcedureFactory() throws ErrorException {
    	LogUtilities.logFunctionEntrance(m_log);

    	throw new RuntimeException("Simple Plugin Procedure: " + m_metadata.getId().getName() + " is Not Implemented");
    }

	/**
	 * @return the m_context
	 */
	public ICLConnectionContext getContext() {
		return m_context;
	}
	/**
	 * @return the m_metadata
	 */
	public MStoredProcedureMetadata getMetadata() {
		return m_metadata;
	}
}
