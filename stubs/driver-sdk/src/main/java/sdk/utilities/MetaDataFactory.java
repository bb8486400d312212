package sdk.utilities;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.dsi.dataengine.utilities.TypeMetadata;

/** Stand-in (driver SDK): the columns of JDBC metadata results the JDBC layer itself makes. */
public final class MetaDataFactory
{
    private MetaDataFactory()
    {
    }

    /** NAME, MAX_LEN, DEFAULT_VALUE, DESCRIPTION, as getClientInfoProperties hands them on. */
    public static List<IColumn> createClientInfoPropertiesMetadata()
    {
        List<IColumn> columns = new ArrayList<>();
        String[] names = {"NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION"};
        for (String name : names)
        {
            ColumnMetadata column = new ColumnMetadata(TypeMetadata.createTypeMetadata("MAX_LEN".equals(name) ? Types.INTEGER : Types.VARCHAR));
            column.setName(name);
            column.setLabel(name);
            columns.add(column);
        }
        return columns;
    }
}
