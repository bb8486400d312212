package sdk.sqlengine.dsiext.dataengine;

import sdk.sqlengine.aeprocessor.aetree.relation.AEJoin;

/** Stand-in (driver SDK): the handlers a driver offers to take parts of a query down to its tables (null: none). */
public interface DSIExtOperationHandlerFactory
{
    void setParameterSetCount(int paramSetCount);

    IAggregationHandler createAggregationHandler(DSIExtJResultSet table);

    IBooleanExprHandler createFilterHandler(DSIExtJResultSet table);

    IBooleanExprHandler createJoinHandler(DSIExtJResultSet left, DSIExtJResultSet right, AEJoin.AEJoinType joinType);

    IProjectionHandler createProjectionHandler(DSIExtJResultSet table);

    ITopHandler createTopHandler(DSIExtJResultSet table);

    ISortHandler createSortHandler(DSIExtJResultSet table);

    IDistinctHandler createDistinctHandler(DSIExtJResultSet table);

    IUnionHandler createUnionHandler();
}
