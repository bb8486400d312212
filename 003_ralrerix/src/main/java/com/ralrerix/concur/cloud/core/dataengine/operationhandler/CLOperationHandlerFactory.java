/*
 * Builds the handlers that the SQL engine asks for when pushing operations down to this data
 * source, and only filtering is offered: every other creator returns null. createFilterHandler
 * treats the given table as a CLResultSet, asks its table builder for a filter handler, and wraps
 * that in a CLBooleanExprHandler. The filter handler gets a column resolver bound to that result
 * set, plus a flag taken from the parameter set count. That count starts at -1, so
 * setParameterSetCount must run before createFilterHandler for the flag to be true.
 */
package com.ralrerix.concur.cloud.core.dataengine.operationhandler;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.concur.cloud.core.dataengine.CLResultSet;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.relation.AEJoin;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IAggregationHandler;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IBooleanExprHandler;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IDistinctHandler;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IProjectionHandler;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ISortHandler;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ITopHandler;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IUnionHandler;
import com.ralrerix.concur.support.ILogger;

public class CLOperationHandlerFactory implements
        DSIExtOperationHandlerFactory {
    /** Reference to the data enjgine. */
    private final CLDataEngine m_dataEngine;
    /** Private member of type ILoger. */
    private final ILogger m_log;
    /** Private integer variable indicating the number of sets to execute against the target. */
    private int m_paramSetCount = -1;

    /** Main constructor for this Factory.
     * @param dataEngineRefe CLDataEngine, for the data engine from which
     * this factory was created
     * @param log ILogger, for the ILoger */
    public CLOperationHandlerFactory(final CLDataEngine dataEngineRefe,
            final ILogger log) {
        this.m_dataEngine = Preconditions.checkNotNull(dataEngineRefe);
        this.m_log = Preconditions.checkNotNull(log);
    }

    @Override
    public void setParameterSetCount(final int in_paramSetCount) {
        // Zero or negative counts throw IllegalArgumentException, so -1 can only mean the count
        // was never set.
        Preconditions.checkArgument(in_paramSetCount > 0);
        this.m_paramSetCount = in_paramSetCount;
    }

    @Override
    public IAggregationHandler createAggregationHandler(final DSIExtJResultSet table) {
        // Returning null offers no handler for this operation; the other unsupported creators
        // below do the same.
        return null;
    }

    @Override
    public IBooleanExprHandler createFilterHandler(final DSIExtJResultSet table) {
        // The cast expects every table given to this factory to be a CLResultSet; any other type
        // throws ClassCastException.
        final CLResultSet resultSet = (CLResultSet) table;
        // The flag is true only for exactly one parameter set: a count of 3, or the unset -1, both
        // give false.
        final ICLFilterHandler filterHandler =
                resultSet.getTableBuilder().createFilterHandler(
                        createColumnResolver(resultSet),
                        (m_paramSetCount == 1));
        // The table builder may decline to filter, in which case no handler is offered.
        if (filterHandler == null) {
            return null;
        } else {
            // The wrapper keeps the original result set so that it can build the filtered result
            // set from it and the filter's new builder.
            return new CLBooleanExprHandler(resultSet, filterHandler);
        }
    }

    @Override
    public IBooleanExprHandler createJoinHandler(final DSIExtJResultSet table1,
            final DSIExtJResultSet table2, final AEJoin.AEJoinType joinType) {
        return null;
    }

    @Override
    public IProjectionHandler createProjectionHandler(final DSIExtJResultSet table) {
        return null;
    }

    @Override
    public ITopHandler createTopHandler(final DSIExtJResultSet table) {
        return null;
    }

    @Override
    public ISortHandler createSortHandler(final DSIExtJResultSet table) {
        return null;
    }

    @Override
    public IDistinctHandler createDistinctHandler(final DSIExtJResultSet table) {
        return null;
    }

    @Override
    public IUnionHandler createUnionHandler() {
        return null;
    }

    /** Creates a new ICLColumnResolver based on a result set.
     * @param in_resultSet result set to resolve columns from
     * @return reference to new column resolver */
    private static ICLColumnResolver createColumnResolver(final CLResultSet in_resultSet) {
        return new ICLColumnResolver() {
            @Override
            public int resolve(final AEColumnReference in_column) {
                final AENamedRelationalExpr relation = in_column.getNamedRelationalExpr();
                // This is reference equality: the column must belong to this very result set
                // instance, not merely to a table with the same name.
                if ((relation instanceof AETable)
                        && (((AETable) relation).getTable() == in_resultSet)) {
                    return in_column.getColumnNum();
                }
                // -1 marks a column from another relation, such as the other side of a join, or
                // one not backed by a table.
                return -1;
            }
        };
    }
}
