package com.ralrerix.marketo.cloud.core.dataengine.operationhandler;

import com.ralrerix.marketo.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.marketo.cloud.core.dataengine.CLResultSet;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.relation.AEJoin;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IAggregationHandler;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IBooleanExprHandler;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IDistinctHandler;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IProjectionHandler;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ISortHandler;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ITopHandler;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IUnionHandler;
import com.ralrerix.marketo.support.ILogger;

/**
 * Class use to create the different operation handlers that will be used in conjunction with the CLResultSet classes to process the various operations within the AE tree.
 */
public class CLOperationHandlerFactory implements DSIExtOperationHandlerFactory {

    /**
     * Only the filter handler is supported; every other create method returns null, which tells
     * the engine to do that operation itself.
     */
    private final CLDataEngine m_dataEngine;
    private final ILogger m_log;
    private int m_paramSetCount;

    /**
     * Constructor
     *
     * @param dataEngine The associated Marketo data engine class
     * @param log        The logger to be used for all diagnostic messages
     */
    public CLOperationHandlerFactory(CLDataEngine dataEngine, ILogger log) {
        // -1 marks that no parameter set count has been given yet; client filtering is then
        // disabled because the count is not 1.
        m_paramSetCount = -1;
        m_dataEngine = Preconditions.checkNotNull(dataEngine);
        m_log = Preconditions.checkNotNull(log);
    }

    /**
     * @see DSIExtOperationHandlerFactory#setParameterSetCount(int)
     */
    @Override
    public void setParameterSetCount(int in_paramSetCount) {
        // Zero or negative counts are rejected with IllegalArgumentException.
        Preconditions.checkArgument(in_paramSetCount > 0);
        m_paramSetCount = in_paramSetCount;
    }

    /**
     * Create an aggregation handler to process and aggregation for the specified CLResultSet.
     *
     * @param resultSet A CLResultSet that contains all of the potential items on which to group and aggregate.
     *
     * @return The associated IAggregationHandler
     */
    @Override
    public IAggregationHandler createAggregationHandler(DSIExtJResultSet resultSet) {
        // There is no client aggregation support at this point
        return null;
    }

    @Override
    public IBooleanExprHandler createFilterHandler(DSIExtJResultSet rs) {
        // Assumes the engine only passes CLResultSet instances; any other type throws
        // ClassCastException.
        CLResultSet resultSet = (CLResultSet) rs;
        // With more than one parameter set the builder is told filtering cannot be done on the
        // client.
        ICLFilterHandler filterHandler = resultSet.getTableBuilder().createFilterHandler(createColumnResolver(resultSet), m_paramSetCount == 1); //client filtering only for a single parameter set
        // The table builder may decline to filter; returning null tells the engine to filter the
        // rows itself.
        if (filterHandler == null) {
            return null;
        }

        return new CLBooleanExprHandler(resultSet,filterHandler);
    }

    @Override
    public IBooleanExprHandler createJoinHandler(DSIExtJResultSet aeresultSet, DSIExtJResultSet aeresultSet1, AEJoin.AEJoinType in_type) {
        //we don't currently client side join support
        return null;
    }

    @Override
    public IProjectionHandler createProjectionHandler(DSIExtJResultSet aeresultSet) {
        //we don't current have client side projection support
        return null;
    }

    @Override
    public ITopHandler createTopHandler(DSIExtJResultSet aeresultSet) {
        //we don't current have client side top support
        return null;
    }

    @Override
    public ISortHandler createSortHandler(DSIExtJResultSet aeresultSet) {
        //we don't current have client side sort support
        return null;
    }

    @Override
    public IDistinctHandler createDistinctHandler(DSIExtJResultSet aeresultSet) {
        //we don't current have client side distinct support
        return null;
    }

    @Override
    public IUnionHandler createUnionHandler() {
        //no client side union support
        return null;
    }

    /**
     * Creates the column resolver to use with this resultSet.
     *
     * @param resultSet The result set that will be used to verify that column resolution is within a specific scope (ie, table or subquery).
     *
     * @return The associated ICLColumnResolver
     */
    private static ICLColumnResolver createColumnResolver(final CLResultSet resultSet) {
        // Resolves only column references into this exact result set, compared by identity, so
        // references to other tables or subqueries stay unresolved.
        return new ICLColumnResolver() {
            @Override
            public int resolve(AEColumnReference aeColumnReference) {
                AENamedRelationalExpr namedRelationalExpr = aeColumnReference.getNamedRelationalExpr();
                if(namedRelationalExpr instanceof AETable && ((AETable) namedRelationalExpr).getTable() == resultSet) {
                    return aeColumnReference.getColumnNum();
                }

                // -1 signals a column outside this result set's scope.
                return -1;
            }
        };
    }
}
