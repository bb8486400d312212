// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

import java.util.List;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a scalar function a driver adds to the engine's own (SqlDataEngine.openScalarFunction). */
public abstract class CustomScalarFunction
{
    private final String m_name;

    protected CustomScalarFunction(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public abstract List<IColumn> getInputMetadata();

    public abstract IColumn getOutputMetadata();

    /** Computes the function for one row of argument values. */
    public abstract void execute(List<? extends ISqlDataWrapper> inputColumns) throws ErrorException;

    /** Puts (a part of) the last result into the wrapper; true while more is left. */
    public abstract boolean retrieveData(ISqlDataWrapper colWrapper, long offset, long maxSize) throws ErrorException;

    /** Takes the argument columns of the query; isExpected tells whether they are the expected ones. */
    public abstract void updateMetadata(List<IColumnInfo> inputColInfo, boolean isExpected) throws ErrorException;
}
