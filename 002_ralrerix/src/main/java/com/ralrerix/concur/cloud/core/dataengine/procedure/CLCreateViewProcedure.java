/*
 * Represents a stored procedure described by metadata, registered under the catalog, schema and
 * name taken from the metadata's identifier. The constructor also keeps the connection context,
 * metadata and identifier in fields. Execution does no work, and the parameter, result and column
 * metadata queries return null.
 */
package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.concur.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

class CLCreateViewProcedure extends StoredProcedure {

	private ICLConnectionContext m_connContext;
	private MStoredProcedureMetadata m_metadata;
	private Identifier m_id;

	CLCreateViewProcedure(ICLConnectionContext connContext, MStoredProcedureMetadata meta) {
		// The superclass call must come first, so the names are read from meta directly rather
		// than from m_id, which is only set afterwards.
		super(meta.getId().getCatalog(), meta.getId().getSchema(), meta.getId().getName());
		m_connContext = connContext;
		m_metadata = meta;
		m_id = m_metadata.getId();
	}

	@Override
	public void execute(ArrayList<ProcedureParameterValue> parameterValues) throws ErrorException {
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
