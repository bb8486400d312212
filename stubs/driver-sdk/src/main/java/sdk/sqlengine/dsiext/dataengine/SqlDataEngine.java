package sdk.sqlengine.dsiext.dataengine;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.dataengine.impl.DSIDataEngine;
import sdk.dsi.dataengine.interfaces.IQueryExecutor;
import sdk.sqlengine.aeprocessor.aetree.statement.AEStatements;
import sdk.sqlengine.aeprocessor.metadatautil.AEMetadataCoercionHandler;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.executor.conversions.ConversionUtil;
import sdk.sqlengine.utilities.SQLEngineMessageKey;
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
    private SqlDataEngineContext m_context;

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

    /** The handler of the types operations bring their operands to (the engine's own, unless the driver has one). */
    public ICoercionHandler createCoercionHandler()
    {
        return new AEMetadataCoercionHandler();
    }

    /** A scalar function of the driver's beside the engine's own (none, unless the driver has them). */
    public CustomScalarFunction openScalarFunction(String name, int argumentCount) throws ErrorException
    {
        return null;
    }

    /** What the engine keeps of this data engine while it works on its queries. */
    public SqlDataEngineContext getContext()
    {
        if (null == m_context)
        {
            m_context = new SqlDataEngineContext(this);
        }
        return m_context;
    }

    /**
     * The executor of statement trees the engine built from a query. The stand-in engine builds none
     * (it runs the table scans it parses itself), so it never calls this; a driver overrides it.
     */
    protected SqlQueryExecutor createQueryExecutor(AEStatements statements) throws ErrorException
    {
        throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.NOT_CAPABLE, "statement trees");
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
