// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import sdk.dsi.dataengine.impl.DSISimpleResultSet;
import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.interfaces.IQueryExecutor;
import sdk.dsi.dataengine.utilities.CursorType;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.ExecutionContext;
import sdk.dsi.dataengine.utilities.ExecutionContexts;
import sdk.dsi.dataengine.utilities.ExecutionResults;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.dsi.dataengine.utilities.ParameterType;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.sqlengine.aeprocessor.aetree.bool.AEAnd;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.sqlengine.aeprocessor.aetree.bool.AEComparison;
import sdk.sqlengine.aeprocessor.aetree.bool.AENot;
import sdk.sqlengine.aeprocessor.aetree.bool.AEOr;
import sdk.sqlengine.aeprocessor.aetree.relation.AETable;
import sdk.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import sdk.sqlengine.aeprocessor.aetree.value.AELiteral;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;
import sdk.sqlengine.executor.etree.ETBoolean;
import sdk.sqlengine.utilities.SQLEngineMessageKey;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;
import sdk.utilities.conversion.TypeConverter;

/**
 * Stand-in (driver SDK): runs a table-scan query: opens the table, offers the WHERE clause (as an
 * AE tree over the table's columns) to the driver's filter handler, and hands on the table's rows
 * that pass what the handler did not take.
 */
final class TableScanExecutor implements IQueryExecutor
{
    private final SqlDataEngine m_engine;
    private final TableScanQuery m_query;
    private final AETable m_table;
    private final AEBooleanExpr m_filter;
    private final List<AEParameter> m_parameters = new ArrayList<>();
    private final ExecutionResults m_results = new ExecutionResults();

    TableScanExecutor(SqlDataEngine engine, TableScanQuery query) throws ErrorException
    {
        m_engine = engine;
        m_query = query;
        m_table = new AETable(open());
        for (int i = 0; i < query.parameterCount; i++)
        {
            m_parameters.add(null);
        }
        m_filter = null == query.where ? null : build(query.where);
    }

    private DSIExtJResultSet open() throws ErrorException
    {
        List<String> name = m_query.tableName;
        int n = name.size();
        if (n > 3)
        {
            throw SQLEngineExceptionFactory.syntaxError(String.join(".", name));
        }
        return m_engine.openTable(n > 2 ? name.get(n - 3) : null, n > 1 ? name.get(n - 2) : null, name.get(n - 1), OpenTableType.READ_ONLY);
    }

    private AEBooleanExpr build(TableScanQuery.Condition condition) throws ErrorException
    {
        if ("AND".equals(condition.op))
        {
            return new AEAnd(build(condition.left), build(condition.right));
        }
        if ("OR".equals(condition.op))
        {
            return new AEOr(build(condition.left), build(condition.right));
        }
        if ("NOT".equals(condition.op))
        {
            return new AENot(build(condition.left));
        }
        AEValueExpr left = value(condition.leftTerm, condition.rightTerm);
        AEValueExpr right = value(condition.rightTerm, condition.leftTerm);
        return new AEComparison(condition.comparison, new AEValueExprList(left), new AEValueExprList(right));
    }

    /** A term as a value: a column of the table, a parameter typed as the column beside it, or a literal. */
    private AEValueExpr value(TableScanQuery.Term term, TableScanQuery.Term other) throws ErrorException
    {
        if (null != term.column)
        {
            return new AEColumnReference(m_table, column(term.column));
        }
        if (0 <= term.parameter)
        {
            IColumn type = null == other.column ? new sdk.dsi.dataengine.utilities.ColumnMetadata(TypeMetadata.createTypeMetadata(Types.VARCHAR))
                : m_table.getColumn(column(other.column));
            AEParameter parameter = new AEParameter(type);
            parameter.setIndex(term.parameter + 1);
            m_parameters.set(term.parameter, parameter);
            return parameter;
        }
        String text = term.literal;
        int type = term.quoted ? Types.VARCHAR : "NULL".equals(text) ? Types.NULL
            : "TRUE".equals(text) || "FALSE".equals(text) ? Types.BOOLEAN
            : text.matches("-?\\d+") ? Types.INTEGER : Types.DECIMAL;
        return new AELiteral(Types.NULL == type ? null : text, type);
    }

    private int column(String name) throws ErrorException
    {
        for (int i = 0; i < m_table.getColumnCount(); i++)
        {
            if (name.equalsIgnoreCase(m_table.getColumn(i).getName()))
            {
                return i;
            }
        }
        throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.COLUMN_NOT_FOUND, name);
    }

    @Override
    public int getNumParams()
    {
        return m_parameters.size();
    }

    @Override
    public void populateParameters(ArrayList<ParameterMetadata> parameters)
    {
        for (int i = 0; i < m_parameters.size(); i++)
        {
            parameters.add(new ParameterMetadata(i + 1, ParameterType.INPUT, m_parameters.get(i).getColumn().getTypeMetadata(), true));
        }
    }

    @Override
    public void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException
    {
        m_results.clear();
        for (ExecutionContext context : contexts)
        {
            if (context.getInputs().size() != m_parameters.size())
            {
                throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.INVALID_PARAMETER_COUNT,
                    String.valueOf(m_parameters.size()), String.valueOf(context.getInputs().size()));
            }
            for (int i = 0; i < m_parameters.size(); i++)
            {
                DataWrapper input = context.getInputs().get(i).getValue();
                ISqlDataWrapper data = DefaultSqlDataWrapper.initializeFromSqlType(input.getType());
                if (!input.isNull())
                {
                    data = DefaultSqlDataWrapper.initializeFromSqlType(m_parameters.get(i).getColumn().getTypeMetadata().getType());
                    data.setValue(wrap(input));
                }
                m_parameters.get(i).setInputData(data);
            }
            m_results.addResultSet(scan(contexts.getCount(), warningListener));
        }
    }

    private static ISqlDataWrapper wrap(DataWrapper value)
    {
        return new DefaultSqlDataWrapper(value.getType())
        {
            @Override
            public Object getObject()
            {
                return value.getObject();
            }
        };
    }

    private DSISimpleResultSet scan(int parameterSets, IWarningListener warningListener) throws ErrorException
    {
        DSIExtJResultSet table = 0 == m_results.getCount() && !m_opened ? m_table.getTable() : open();
        m_opened = true;
        m_table.setTable(table);
        AEBooleanExpr residual = m_filter;
        DSIExtOperationHandlerFactory handlers = null == m_filter ? null : m_engine.createOperationHandlerFactory();
        if (null != handlers)
        {
            handlers.setParameterSetCount(parameterSets);
            IBooleanExprHandler handler = handlers.createFilterHandler(table);
            if (null != handler && handler.canHandleMoreClauses())
            {
                residual = handler.passdown(m_filter) ? null : m_filter;
                DSIExtJResultSet filtered = handler.takeResult();
                if (null != filtered)
                {
                    table = filtered;
                    m_table.setTable(table);
                }
            }
        }
        for (int i = 0; i < m_table.getColumnCount(); i++)
        {
            table.setDataNeeded(i, true);
        }
        table.registerWarningListener(warningListener);
        table.setCursorType(CursorType.FORWARD_ONLY);
        return new ScanResultSet(table, residual);
    }

    private boolean m_opened;

    /** The table's rows that pass the filter left to the engine. */
    private final class ScanResultSet extends DSISimpleResultSet
    {
        private final DSIExtJResultSet m_rows;
        private final AEBooleanExpr m_residual;

        ScanResultSet(DSIExtJResultSet rows, AEBooleanExpr residual)
        {
            m_rows = rows;
            m_residual = residual;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public ArrayList getSelectColumns() throws ErrorException
        {
            return m_rows.getSelectColumns();
        }

        @Override
        protected boolean doMoveToNextRow() throws ErrorException
        {
            while (m_rows.moveToNextRow())
            {
                if (null == m_residual || ETBoolean.SQL_BOOLEAN_TRUE == evaluate(m_residual))
                {
                    return true;
                }
            }
            return false;
        }

        private ETBoolean evaluate(AEBooleanExpr filter) throws ErrorException
        {
            switch (filter.getType())
            {
                case AND:
                {
                    ETBoolean left = evaluate(((AEAnd) filter).getLeftOperand());
                    ETBoolean right = evaluate(((AEAnd) filter).getRightOperand());
                    return ETBoolean.SQL_BOOLEAN_FALSE == left || ETBoolean.SQL_BOOLEAN_FALSE == right ? ETBoolean.SQL_BOOLEAN_FALSE
                        : ETBoolean.SQL_BOOLEAN_TRUE == left && ETBoolean.SQL_BOOLEAN_TRUE == right ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_UNKNOWN;
                }
                case OR:
                {
                    ETBoolean left = evaluate(((AEOr) filter).getLeftOperand());
                    ETBoolean right = evaluate(((AEOr) filter).getRightOperand());
                    return ETBoolean.SQL_BOOLEAN_TRUE == left || ETBoolean.SQL_BOOLEAN_TRUE == right ? ETBoolean.SQL_BOOLEAN_TRUE
                        : ETBoolean.SQL_BOOLEAN_FALSE == left && ETBoolean.SQL_BOOLEAN_FALSE == right ? ETBoolean.SQL_BOOLEAN_FALSE : ETBoolean.SQL_BOOLEAN_UNKNOWN;
                }
                case NOT:
                {
                    ETBoolean operand = evaluate(((AENot) filter).getOperand());
                    return ETBoolean.SQL_BOOLEAN_UNKNOWN == operand ? operand
                        : ETBoolean.SQL_BOOLEAN_TRUE == operand ? ETBoolean.SQL_BOOLEAN_FALSE : ETBoolean.SQL_BOOLEAN_TRUE;
                }
                case BOOLEAN_TRUE:
                    return ETBoolean.SQL_BOOLEAN_TRUE;
                case COMPARISON:
                    return compare((AEComparison) filter);
                default:
                    throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.NOT_CAPABLE, filter.getType().name());
            }
        }

        /** Compares the two values as the type of the column side (or the left side, where neither is a column). */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private ETBoolean compare(AEComparison comparison) throws ErrorException
        {
            AEValueExpr left = comparison.getLeftOperand().getChild(0);
            AEValueExpr right = comparison.getRightOperand().getChild(0);
            int type = (right instanceof AEColumnReference && !(left instanceof AEColumnReference) ? right : left).getColumn().getTypeMetadata().getType();
            Object a = TypeConverter.convert(valueOf(left), type);
            Object b = TypeConverter.convert(valueOf(right), type);
            if (null == a || null == b)
            {
                return ETBoolean.SQL_BOOLEAN_UNKNOWN;
            }
            int order = a instanceof byte[] ? java.util.Arrays.compare((byte[]) a, (byte[]) b) : ((Comparable) a).compareTo(b);
            return comparison.getComparisonOp().holds(order) ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
        }

        private Object valueOf(AEValueExpr value) throws ErrorException
        {
            if (value instanceof AEColumnReference)
            {
                DataWrapper data = new DataWrapper();
                m_rows.getData(((AEColumnReference) value).getColumnNum(), 0, -1, data);
                return data.getObject();
            }
            if (value instanceof AEParameter)
            {
                return ((AEParameter) value).getInputData().getObject();
            }
            return ((AELiteral) value).getStringValue();
        }

        @Override
        public boolean getData(int column, long offset, long maxSize, DataWrapper buffer) throws ErrorException
        {
            return m_rows.getData(column, offset, maxSize, buffer);
        }

        @Override
        public boolean hasMoreRows() throws ErrorException
        {
            return m_rows.hasMoreRows();
        }

        @Override
        public long getRowCount()
        {
            return -1;
        }

        @Override
        protected void doCloseCursor() throws ErrorException
        {
            m_rows.closeCursor();
        }

        @Override
        public void close()
        {
            super.close();
            m_rows.close();
        }
    }

    @Override
    public ExecutionResults getResults()
    {
        return m_results;
    }

    @Override
    public void cancelExecute()
    {
    }

    @Override
    public void clearCancel()
    {
    }

    @Override
    public void close()
    {
        m_table.getTable().close();
    }
}
