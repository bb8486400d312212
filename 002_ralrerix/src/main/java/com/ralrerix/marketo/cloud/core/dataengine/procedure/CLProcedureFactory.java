/*
 * Creates stored procedure objects from their metadata. Every create call returns a new
 * CLStoredProcedureShim built with the connection context passed to that call, not the one held by
 * the factory.
 */
package com.ralrerix.marketo.cloud.core.dataengine.procedure;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public class CLProcedureFactory {

    protected ICLConnectionContext m_context;

    // Base CL Driver Procedure Factory
    public CLProcedureFactory(ICLConnectionContext in_context) {
        m_context = in_context;
    }

    public StoredProcedure create(MStoredProcedureMetadata in_metadata, ICLConnectionContext in_connectionContext) throws ErrorException {
        return new CLStoredProcedureShim(in_connectionContext, in_metadata);
    }
}
