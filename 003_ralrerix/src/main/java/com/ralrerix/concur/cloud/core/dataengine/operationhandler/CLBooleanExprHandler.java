package com.ralrerix.concur.cloud.core.dataengine.operationhandler;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.dataengine.CLResultSet;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IBooleanExprHandler;

/** This class implements <code>IBooleanExprHandler</code>.
 * It is simply the boolean expression handler, and should not
 * be used any other type of filter, as those are handled
 * differently. */
public class CLBooleanExprHandler implements IBooleanExprHandler {
    /** Table this handler modifies. */
    private final CLResultSet m_resultSet;
    /** Filter handler to actually handle this.
     * This relays the actual handling of the boolean expresion
     * to the filter handler associated with the resultset. */
    private final ICLFilterHandler m_filterHandler;

    /** Constructs a boolean expression handler, based on a result set.
     * @param in_resultSet associated result set
     * @param in_filterHandler filter handler that performs filtering
     * 						   of the result set */
    public CLBooleanExprHandler(final CLResultSet in_resultSet,
    		final ICLFilterHandler in_filterHandler) {
        // Both references are required; a null result set or filter handler fails here rather than
        // later when a clause is passed down or a result is taken.
        m_resultSet = Preconditions.checkNotNull(in_resultSet);
        m_filterHandler = Preconditions.checkNotNull(in_filterHandler);
    }

    @Override
    public boolean canHandleMoreClauses() {
    	// The filter handler alone decides whether further clauses fit, so this handler keeps no
    	// state of its own.
    	return m_filterHandler.canHandleMoreClauses();
    }

    @Override
    public boolean passdown(final AEBooleanExpr node) {
    	return m_filterHandler.passdown(node);
    }

    @Override
    public CLResultSet takeResult() {
    	// A null builder means nothing was passed down, and returning null leaves the original
    	// result set unfiltered.
    	final ICLTableBuilder newBuilder = m_filterHandler.getNewBuilder();
    	if (newBuilder == null) {
    		return null;
    	}
    	// The new result set is based on the original one and reads through the builder that
    	// carries the accepted filters.
    	return new CLResultSet(m_resultSet, newBuilder);
    }
}
