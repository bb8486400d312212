package sdk.dsi.dataengine.interfaces;

import sdk.dsi.dataengine.utilities.Nullable;
import sdk.dsi.dataengine.utilities.Searchable;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.dsi.dataengine.utilities.Updatable;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): what is known of a result column. */
public interface IColumn
{
    String getCatalogName();

    String getSchemaName();

    String getTableName();

    String getName();

    String getLabel();

    TypeMetadata getTypeMetadata();

    long getColumnLength();

    long getDisplaySize() throws ErrorException;

    Nullable getNullable();

    Searchable getSearchable();

    Updatable getUpdatable();

    boolean isAutoUnique();

    boolean isCaseSensitive();

    boolean isDefinitelyWritable();

    boolean isUnnamed();
}
