// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aebuilder.value;

import java.util.List;

import sdk.dsi.dataengine.interfaces.IColumn;

/**
 * Stand-in (driver SDK): the metadata of the engine's built-in scalar functions. The stand-in
 * engine (a table scan) has no scalar functions, so it knows none.
 */
public final class AEScalarFnMetadataFactory
{
    /** Argument and result columns of one scalar function. */
    public static class ScalarFnMetadata
    {
        private final List<IColumn> m_arguments;
        private final IColumn m_result;

        public ScalarFnMetadata(List<IColumn> arguments, IColumn result)
        {
            m_arguments = arguments;
            m_result = result;
        }

        public List<IColumn> getExpectedArgumentMetadata()
        {
            return m_arguments;
        }

        public IColumn getColumnMetadata()
        {
            return m_result;
        }
    }

    private AEScalarFnMetadataFactory()
    {
    }

    /** The function of that name taking that many arguments, or null where the engine has none. */
    public static ScalarFnMetadata getMetadata(String name, int argumentCount)
    {
        return null;
    }
}
