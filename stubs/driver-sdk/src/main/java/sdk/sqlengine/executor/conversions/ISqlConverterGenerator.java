package sdk.sqlengine.executor.conversions;

import sdk.dsi.dataengine.interfaces.IColumn;

/** Stand-in (driver SDK): makes the converter between the types of two columns (null where none is needed). */
public interface ISqlConverterGenerator
{
    ISqlConverter createConverter(IColumn from, IColumn to);
}
