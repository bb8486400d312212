/*
 * Represents one stored procedure described by an MStoredProcedureMetadata record, bound to a
 * connection context. The constructor names the procedure in the StoredProcedure base using the
 * catalog, schema and name from the record's identifier, then keeps the context, the record and
 * that identifier in fields.
 */
package com.ralrerix.servicenow.cloud.core.dataengine.procedure;

import com.ralrerix.servicenow.cloud.core.ICLConnectionContext;
import com.ralrerix.servicenow.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.servicenow.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.servicenow.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.servicenow.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.servicenow.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.servicenow.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.servicenow.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

class CLCreateViewProcedure  extends StoredProcedure {
	
	private ICLConnectionContext m_connContext;
    private MStoredProcedureMetadata m_metadata;
    private Identifier m_id;
    
	CLCreateViewProcedure(ICLConnectionContext connContext, MStoredProcedureMetadata metadata)
	{
		// Java requires the super call to come before any field assignment, so the identifier is
		// read from the metadata here rather than from m_id.
		super(metadata.getId().getCatalog(), metadata.getId()
	            .getSchema(), metadata.getId().getName());
		m_connContext = connContext;
        m_metadata = metadata;
        // Caches the same identifier whose catalog, schema and name were passed to the superclass
        // above.
        m_id = m_metadata.getId();

	}
	
	@Override
	public void execute(ArrayList<ProcedureParameterValue> paramValues)
			throws ErrorException {
	
	}

	@Override
	public ArrayList<ProcedureParameterMetadata> getParameters() throws ErrorException {
		return null;
	}

	@Override
	public ExecutionResults getResults() throws ErrorException {

		return null;
	}

	@Override
	public boolean hasReturnValue() {

		return false;
	}

	@Override
	public List<IColumn> getCurrentResultMetadata() {
		return null;
	}

}
