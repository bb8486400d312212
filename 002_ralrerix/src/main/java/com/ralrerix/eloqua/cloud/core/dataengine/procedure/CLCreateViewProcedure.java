/*
 * Registers a stored procedure under the catalog, schema and name of the given metadata's
 * identifier, and keeps the connection context and metadata for the instance's lifetime. Every
 * query method reports nothing: no return value, and null for parameters, results and result
 * columns.
 */
package com.ralrerix.eloqua.cloud.core.dataengine.procedure;

import com.ralrerix.eloqua.cloud.core.ICLConnectionContext;
import com.ralrerix.eloqua.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.eloqua.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.eloqua.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.eloqua.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.eloqua.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.eloqua.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.eloqua.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.eloqua.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored procedure stub: no parameters, no results, and execution does nothing.
 */
class CLCreateViewProcedure extends StoredProcedure {
  private ICLConnectionContext m_connContext;
  // Metadata describing this stored procedure
  private MStoredProcedureMetadata m_metadata;
  /**
   * The same identifier whose parts are passed to the base constructor.
   */
  private Identifier m_id;

  CLCreateViewProcedure(ICLConnectionContext connContext, MStoredProcedureMetadata metadata) {
    // The call to super must come first, so the identifier is read from the metadata here, before
    // the fields are set.
    super(metadata.getId().getCatalog(), metadata.getId().getSchema(), metadata.getId().getName());
    m_connContext = connContext;
    m_metadata = metadata;
    m_id = metadata.getId();
  }

  @Override
  public boolean hasReturnValue() {
    return false;
  }

  @Override
  public ArrayList<ProcedureParameterMetadata> getParameters() throws ErrorException {
    // Returns null rather than an empty list, so any code that iterates over the result must check
    // for null first.
    return null;
  }

  @Override
  public void execute(ArrayList<ProcedureParameterValue> arrayList) throws ErrorException {

  }

  @Override
  public ExecutionResults getResults() throws ErrorException {
    return null;
  }

  @Override
  public List<IColumn> getCurrentResultMetadata() {
    // Returns null, the same as getResults.
    return null;
  }
}
