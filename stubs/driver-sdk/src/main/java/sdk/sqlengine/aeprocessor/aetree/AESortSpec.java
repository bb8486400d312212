// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree;


/** Stand-in (driver SDK): one ORDER BY item: a column (0-based) of the sorted relation and its direction. */
public class AESortSpec
{
    private final int m_columnNumber;
    private final boolean m_ascending;

    public AESortSpec(int columnNumber, boolean ascending)
    {
        m_columnNumber = columnNumber;
        m_ascending = ascending;
    }

    public int getColumnNumber()
    {
        return m_columnNumber;
    }

    public boolean isAscending()
    {
        return m_ascending;
    }
}
