/*
 * Adapts a filter handler to the engine's boolean-expression interface. Clause checks and passdown
 * go straight to the filter handler, and takeResult wraps the table builder that handler produced
 * in a new result set based on the original one.
 */
package com.ralrerix.marketo.cloud.core.dataengine.operationhandler;

import com.ralrerix.marketo.cloud.core.dataengine.CLResultSet;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IBooleanExprHandler;

public class CLBooleanExprHandler implements IBooleanExprHandler {
    private final CLResultSet m_resultSet;
    private final ICLFilterHandler m_filterHandler;

    public CLBooleanExprHandler(CLResultSet resultSet, ICLFilterHandler filterHandler) {
        // Both collaborators are required; a null argument fails here with a NullPointerException
        // rather than on first use.
        m_resultSet = Preconditions.checkNotNull(resultSet);
        m_filterHandler = Preconditions.checkNotNull(filterHandler);
    }

    @Override
    public boolean canHandleMoreClauses() {
        return m_filterHandler.canHandleMoreClauses();
    }

    @Override
    public boolean passdown(AEBooleanExpr aeBooleanExpr) {
        return m_filterHandler.passdown(aeBooleanExpr);
    }

    @Override
    public CLResultSet takeResult() {
        ICLTableBuilder tableBuilder = m_filterHandler.getNewBuilder();
        // When the filter handler yields no builder, no result set is created and null goes back
        // to the caller.
        if (tableBuilder == null) {
            return null;
        }

        return new CLResultSet(m_resultSet, tableBuilder);
    }
}
