/*
 * Adapts a table-specific filter handler to the SQL engine's boolean-expression handler interface.
 * Clause checks and pushdown go straight to the filter handler. When the result is taken, the
 * filter handler's new table builder is wrapped in a result set derived from the original one.
 */
package com.ralrerix.square.cloud.core.dataengine.operationhandler;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.dataengine.CLResultSet;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.square.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IBooleanExprHandler;

/**
 * A wrapper class which contains a filter handler and a reference to a result set.
 * All subsequent clauses should be handled by filter handler.
 */
public class CLBooleanExprHandler implements IBooleanExprHandler
{
    /**
     * The input result set; it is kept only to derive the filtered result set in takeResult.
     */
    private final CLResultSet m_resultSet;
    private final ICLFilterHandler m_filterHandler;

    public CLBooleanExprHandler(CLResultSet resultSet, ICLFilterHandler filterHandler)
    {
        m_resultSet = Preconditions.checkNotNull(resultSet);
        m_filterHandler = Preconditions.checkNotNull(filterHandler);
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.IBooleanExprHandler#canHandleMoreClauses()
     */
    @Override
    public boolean canHandleMoreClauses()
    {
        return m_filterHandler.canHandleMoreClauses();
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.IBooleanExprHandler#passdown(com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr)
     */
    @Override
    public boolean passdown(AEBooleanExpr filterClause)
    {
        return m_filterHandler.passdown(filterClause);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.square.sqlengine.dsiext.dataengine.IOperationHandler#takeResult()
     */
    @Override
    public CLResultSet takeResult()
    {
        // A null builder means the filter handler produced no filtered table, so null is returned
        // rather than an unfiltered copy.
        ICLTableBuilder newTable = m_filterHandler.getNewBuilder();
        if (newTable == null)
        {
            return null;
        } else
        {
            // The new result set is built from both the original result set and the filtered
            // builder.
            return new CLResultSet(m_resultSet, newTable);

        }
    }

}
