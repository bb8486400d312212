package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;

/**
 * The API for {@link CLSimpleFilterHandler}.
 */
public interface ICLFilterHandler
{
    /**
     * Gets a value that indicates this handler can handle more filter clauses.
     * 
     * @return <tt>true</tt> if the caller should continue calling passdown().
     */
    public boolean canHandleMoreClauses();
    
    /**
     * Attempts to do a simple single-clause passdown of the given expression.
     * 
     * @param expr The expression to passdown.
     * @return <tt>true</tt> if the expression was entirely passed down.
     */
    public boolean passdown(AEBooleanExpr expr);
    
    /**
     * Gets a new table builder.
     * 
     * @return A new table builder with predicates already applied.
     */
    public ICLTableBuilder getNewBuilder();
}
