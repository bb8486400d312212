/*
 * Defines a stored procedure whose constructor takes its catalog, schema and name from the
 * metadata identifier and keeps the context, metadata and identifier in fields; execute does
 * nothing, and the query methods return null or false.
 */
package com.ralrerix.square.cloud.core.dataengine.procedure;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.square.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement of create view procedure.
 */
class CLCreateViewProcedure extends StoredProcedure {
    private ICLConnectionContext m_connContext;
    private MStoredProcedureMetadata m_metadata;
    private Identifier m_id;

    /**
     * The identifier is read three times here and again for m_id, so metadata and its identifier
     * must be non-null or construction throws NullPointerException.
     */
    CLCreateViewProcedure(ICLConnectionContext context, MStoredProcedureMetadata metadata) {
        super(metadata.getId().getCatalog(), metadata.getId().getSchema(), metadata.getId().getName());

        m_connContext = context;
        m_metadata = metadata;
        m_id = m_metadata.getId();
    }

    /**
     * The argument list is ignored, so any values, even null, are accepted with no effect.
     */
    @Override
    public void execute(ArrayList<ProcedureParameterValue> parameters) throws ErrorException {

    }

    @Override
    public ArrayList<ProcedureParameterMetadata> getParameters() throws ErrorException {
        // Callers receive null, not an empty list, so they must check before iterating.
        return null;
    }

    @Override
    public ExecutionResults getResults() throws ErrorException {
        return null;
    }

    @Override
    public boolean hasReturnValue() {
        // False tells callers to expect no return value from this procedure.
        return false;
    }

    @Override
    public List<IColumn> getCurrentResultMetadata() {
        return null;
    }
}
