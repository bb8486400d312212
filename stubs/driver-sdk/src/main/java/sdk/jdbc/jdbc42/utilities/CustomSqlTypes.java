package sdk.jdbc.jdbc42.utilities;

import java.sql.SQLType;

/** Stand-in (driver SDK): the SQL types a driver adds beside java.sql.JDBCType (none here). */
public enum CustomSqlTypes implements SQLType
{
    ;

    private final int m_type;

    CustomSqlTypes(int type)
    {
        m_type = type;
    }

    @Override
    public String getName()
    {
        return name();
    }

    @Override
    public String getVendor()
    {
        return "sdk";
    }

    @Override
    public Integer getVendorTypeNumber()
    {
        return m_type;
    }
}
