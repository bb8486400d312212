/*
 * Stands for a stored procedure in the data engine, built from a connection context and stored
 * procedure metadata. The constructor passes the metadata's identifier parts to the base
 * StoredProcedure and keeps the context, metadata and identifier in fields; the overridden methods
 * add no further logic.
 */
package com.ralrerix.marketo.cloud.core.dataengine.procedure;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.marketo.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

class CLCreateViewProcedure extends StoredProcedure {

	private ICLConnectionContext m_connContext;
	private MStoredProcedureMetadata m_metadata;
	private Identifier m_id;
	
	CLCreateViewProcedure(ICLConnectionContext connContext, MStoredProcedureMetadata metadata) {
		// The base class gets the catalog, schema and name of the same identifier that m_id later
		// holds.
		super(metadata.getId().getCatalog(), metadata.getId().getSchema(), metadata.getId().getName());
		m_connContext = connContext;
		m_metadata = metadata;
		m_id = m_metadata.getId();
	}

	/**
	 * The given parameter values are not read, and nothing runs.
	 */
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
		// Callers are told this procedure yields no return value.
		return false;
	}

	@Override
	public List<IColumn> getCurrentResultMetadata() {
		return null;
	}

}
