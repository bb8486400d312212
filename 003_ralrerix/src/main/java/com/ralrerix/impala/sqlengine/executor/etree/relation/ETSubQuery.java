/*
 * Wraps one relational operand as a sub-query node and forwards column metadata, row count, data
 * retrieval and row movement straight to it. Correlated instances keep their own open flag apart
 * from the operand. Their open() opens the operand only when the sub-query sits in a FROM clause,
 * and their reset() closes and reopens the operand with a forward-only cursor instead of resetting
 * it. Non-correlated instances open, reset and report openness through the operand. Building a
 * correlated instance calls setCanReopenAfterClosed on the operand ahead of the close-then-open
 * cycle that reset() performs.
 */
package com.ralrerix.impala.sqlengine.executor.etree.relation;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.CursorType;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class ETSubQuery extends ETUnaryRelationalExpr {

    /*
     * Whether this child instance represents a correlated sub-query.
     */
    private final boolean m_isCorrelated;
    
    /*
     * Whether this child instance represents a sub-query in a FROM clause.
     */
    private final boolean m_isInFromClause;
    
    /*
     * Whether this correlated child instance is currently open.
     */
    private boolean m_isOpen;

    public ETSubQuery(ETRelationalExpr operand, boolean isCorrelated, boolean isInFromClause, boolean[] colsWithDistinctSet) {

        super(operand, colsWithDistinctSet);
        
        m_isCorrelated  = isCorrelated;
        m_isInFromClause = isInFromClause;
        m_isOpen = false;

        // Only correlated instances flag the operand, since only their reset() closes and then
        // reopens it.
        if (m_isCorrelated) {
            operand.setCanReopenAfterClosed(); 
        }
    }

    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException {
        return visitor.visit(this);
    }

    @Override
    public IColumn getColumn(int i) {
        return getOperand().getColumn(i);
    }

    @Override
    public int getColumnCount() {
        return getOperand().getColumnCount();
    }

    @Override
    public long getRowCount() throws ErrorException {
        return getOperand().getRowCount();
    }

    @Override
    public boolean retrieveData(int i, ETDataRequest dataRequest) throws ErrorException {
        return getOperand().retrieveData(i, dataRequest);
    }

    @Override
    public boolean isOpen() {
        // Correlated instances report their own flag because open() can leave the operand
        // unopened, so the operand's state would not show whether this node was opened.
        if (m_isCorrelated) {
            return m_isOpen;
        }
        else {
            return getOperand().isOpen();
        }
    }

    @Override
    protected boolean doMove() throws ErrorException {
        return getOperand().move();
    }

    @Override
    public void open(CursorType cursorType) throws ErrorException {
    	// A correlated sub-query outside the FROM clause does not open its operand here.
    	if (!m_isCorrelated || m_isInFromClause) {
    		getOperand().open(cursorType);
    	}

        // Non-correlated instances leave m_isOpen false and rely on the operand's state in
        // isOpen().
        if (m_isCorrelated) {
            m_isOpen = true;
        }
    }

    @Override
    public void reset() throws ErrorException {
        if (m_isCorrelated) {
            // The operand is force-closed and reopened forward-only, whatever cursor type was
            // passed to open().
            getOperand().close(true);
            getOperand().open(CursorType.FORWARD_ONLY);
        }
        else {
            getOperand().reset();
        }
    }

    @Override
    public void close(boolean forceClose) {
        getOperand().close(forceClose);
        // The flag is cleared for both kinds, though only correlated instances ever read it.
        m_isOpen = false;
    }
}
