package sdk.sqlengine.dsiext.dataengine;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.dataengine.impl.DSIDataEngine;
import sdk.dsi.dataengine.interfaces.IQueryExecutor;
import sdk.sqlengine.executor.conversions.ConversionUtil;
import sdk.sqlengine.executor.conversions.ISqlConverterGenerator;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the SQL engine a driver's data engine extends. It takes one kind of query,
 * a table scan: SELECT * FROM [[catalog.]schema.]table [WHERE ...], the WHERE clause comparisons of
 * columns with literals or parameters joined by AND, OR, NOT and parentheses. The driver opens the
 * table (openTable); the filter is offered to the driver's filter handler, and the rows are filtered
 * here as far as the handler did not take the whole filter.
 */
public abstract class SqlDataEngine extends DSIDataEngine
{
    protected SqlDataEngine(IStatement statement) throws ErrorException
    {
        super(statement);
    }

    /** The driver's table of that name. */
    public abstract DSIExtJResultSet openTable(String catalogName, String schemaName, String tableName, OpenTableType openType)
        throws ErrorException;

    /** The driver's procedure of that name (none, unless the driver has procedures). */
    public StoredProcedure openProcedure(String catalogName, String schemaName, String procedureName) throws ErrorException
    {
        return null;
    }

    /** The handlers that take parts of a query down to the driver's tables (none, unless the driver has them). */
    public DSIExtOperationHandlerFactory createOperationHandlerFactory()
    {
        return null;
    }

    /** Walks the driver's tables and procedures for the catalog metadata (none, unless the driver has one). */
    public IMetadataHelper createMetadataHelper()
    {
        return null;
    }

    public static ISqlConverterGenerator getSharedSqlConverterGenerator()
    {
        return ConversionUtil.DEFAULT_GENERATOR;
    }

    @Override
    public IQueryExecutor prepare(String sql) throws ErrorException
    {
        return new TableScanExecutor(this, TableScanQuery.parse(sql));
    }
}
