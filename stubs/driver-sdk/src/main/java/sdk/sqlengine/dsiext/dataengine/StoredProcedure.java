package sdk.sqlengine.dsiext.dataengine;

import java.util.ArrayList;
import java.util.List;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.ExecutionResults;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a procedure of the data source, as a driver runs it. */
public abstract class StoredProcedure
{
    private final Identifier m_id;

    protected StoredProcedure(String catalog, String schema, String name)
    {
        m_id = new Identifier(catalog, schema, name);
    }

    public String getCatalogName()
    {
        return m_id.getCatalog();
    }

    public String getSchemaName()
    {
        return m_id.getSchema();
    }

    public String getProcedureName()
    {
        return m_id.getName();
    }

    public abstract void execute(ArrayList<ProcedureParameterValue> parameterValues) throws ErrorException;

    public abstract List<IColumn> getCurrentResultMetadata();

    public abstract List<ProcedureParameterMetadata> getParameters() throws ErrorException;

    public abstract ExecutionResults getResults() throws ErrorException;

    public abstract boolean hasReturnValue();
}
