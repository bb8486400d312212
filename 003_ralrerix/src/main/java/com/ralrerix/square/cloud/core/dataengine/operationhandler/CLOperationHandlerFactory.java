/*
 * Builds operation handlers for the SQL engine over this driver's result sets, but only the filter
 * handler is ever produced; every other create method returns null. A filter handler comes from
 * the input result set's table builder. That builder receives a column resolver limited to that
 * same result set, plus a flag saying whether exactly one parameter set is in use. The flag
 * depends on setParameterSetCount having been called before createFilterHandler. Without that
 * call, the count stays at its initial value and the flag is false.
 */
package com.ralrerix.square.cloud.core.dataengine.operationhandler;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.square.cloud.core.dataengine.CLResultSet;
import com.ralrerix.square.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AEJoin;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IAggregationHandler;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IBooleanExprHandler;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IDistinctHandler;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IProjectionHandler;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ISortHandler;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ITopHandler;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IUnionHandler;
import com.ralrerix.square.support.ILogger;

/**
 * An OperationHandlerFactory which casts DSI's abstract data set to concrete
 * data set type. Only filter is supported.
 */
public class CLOperationHandlerFactory implements DSIExtOperationHandlerFactory
{
    private final CLDataEngine m_dataEngine;
    private final ILogger m_log;
    
    /**
     * Starts at -1 and can only be replaced by a positive count. So -1 means setParameterSetCount
     * has not been called yet.
     */
    private int m_paramSetCount = -1;
    
    
    public CLOperationHandlerFactory(CLDataEngine dataEngine, ILogger logger)
    {
        m_dataEngine = Preconditions.checkNotNull(dataEngine);
        m_log = Preconditions.checkNotNull(logger);
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#setParameterSetCount(int)
     */
    @Override
    public void setParameterSetCount(int paramSetCount)
    {
        // Zero or a negative count fails with IllegalArgumentException and leaves the stored count
        // unchanged.
        Preconditions.checkArgument(paramSetCount > 0);
        m_paramSetCount = paramSetCount;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createAggregationHandler(com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet)
     */
    @Override
    public IAggregationHandler createAggregationHandler(DSIExtJResultSet in_rs)
    {
        // No aggregation handler is offered, whatever the input.
        return null;
    }
    
    /**
     * Asks the table builder for a filter handler, telling it whether a single
     * parameter set is in use; returns null when no filter handler is supplied.
     */
    @Override
    public IBooleanExprHandler createFilterHandler(DSIExtJResultSet in_rs)
    {
        // The cast assumes every result set handed to this factory is a CLResultSet; any other
        // type throws ClassCastException.
        CLResultSet rs = (CLResultSet)in_rs;
        // The flag is true only for a count of exactly 1. For example, a count of 3 gives false,
        // and the unset value -1 also gives false.
        ICLFilterHandler filterHandler = rs.getTableBuilder().createFilterHandler(
                createColumnResolver(rs), m_paramSetCount == 1);
        if (filterHandler == null)
        {
            // The table builder may decline filtering by returning null; that null is passed on
            // instead of creating an empty wrapper.
            return null;
        }
        return new CLBooleanExprHandler(rs, filterHandler);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createJoinHandler(com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet, com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet, com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AEJoin.AEJoinType)
     */
    @Override
    public IBooleanExprHandler createJoinHandler(DSIExtJResultSet in_left, DSIExtJResultSet in_right, AEJoin.AEJoinType in_joinType)
    {
        // Joins are not handled, so both inputs and the join type are ignored.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createProjectionHandler(com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet)
     */
    @Override
    public IProjectionHandler createProjectionHandler(DSIExtJResultSet in_rs)
    {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createTopHandler(com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet)
     */
    @Override
    public ITopHandler createTopHandler(DSIExtJResultSet in_rs)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createSortHandler(com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet)
     */
    @Override
    public ISortHandler createSortHandler(DSIExtJResultSet in_rs)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createDistinctHandler(com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet)
     */
    @Override
    public IDistinctHandler createDistinctHandler(DSIExtJResultSet in_rs)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory#createUnionHandler()
     */
    @Override
    public IUnionHandler createUnionHandler()
    {
        return null;
    }

    /**
     * The resolver maps column references to column numbers, but only for columns that belong to
     * the given result set.
     */
    private static ICLColumnResolver createColumnResolver(final CLResultSet in_resultSet)
    {
        return new ICLColumnResolver()
        {
            @Override
            public int resolve(AEColumnReference columnRef)
            {
                AENamedRelationalExpr namedExpr = columnRef.getNamedRelationalExpr();
                // The check uses reference identity. A column from any other table, or from a
                // relation that is not a plain table, fails it.
                if (!(namedExpr instanceof AETable) ||
                    ((AETable)namedExpr).getTable() != in_resultSet)
                {
                    // -1 signals that the column is outside this result set.
                    return -1;
                }
                
                // For a matching table, the reference's own column number is returned unchanged.
                return columnRef.getColumnNum();
            }
        };
    }
}
