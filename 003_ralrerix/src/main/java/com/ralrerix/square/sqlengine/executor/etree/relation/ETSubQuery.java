/*
 * Passes the rows of an operand relation through as a subquery node, and hands column metadata,
 * row count, data retrieval and row movement to the operand. Correlated and uncorrelated
 * subqueries differ only in open, reset and isOpen. A correlated one keeps its own open flag, and
 * on each reset it force-closes the operand and reopens it forward-only. An uncorrelated one
 * leaves its open state and reset to the operand.
 */
package com.ralrerix.square.sqlengine.executor.etree.relation;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.CursorType;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.support.exceptions.ErrorException;

public class ETSubQuery extends ETUnaryRelationalExpr
{
    private final boolean m_isCorrelated;
    private final boolean m_isInFromClause;

    /**
     * Open flag read only when the subquery is correlated; open sets it and close clears it.
     */
    private boolean m_isOpen;

    public ETSubQuery(ETRelationalExpr operand, boolean isCorrelated, boolean isInFromClause, boolean[] sortDirs)
    {
        super(operand, sortDirs);
        m_isCorrelated = isCorrelated;
        m_isInFromClause= isInFromClause;
        m_isOpen = false;

        // Each reset of a correlated subquery closes and reopens the operand, so the operand must
        // allow being reopened after close.
        if (m_isCorrelated)
        {
            this.getOperand().setCanReopenAfterClosed();
        }
    }
    
    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }

    @Override
    public IColumn getColumn(int position)
    {
        return getOperand().getColumn(position);
    }

    @Override
    public int getColumnCount()
    {
        return getOperand().getColumnCount();
    }

    @Override
    public long getRowCount() throws ErrorException
    {
        return getOperand().getRowCount();
    }

    @Override
    public boolean retrieveData(int columnIdx, ETDataRequest dataRequest)
            throws ErrorException
    {
        return getOperand().retrieveData(columnIdx, dataRequest);
    }

    @Override
    public boolean isOpen()
    {
        // A correlated subquery outside FROM reports open before its operand is opened, because
        // open only sets this flag.
        if (m_isCorrelated)
        {
        	return m_isOpen;
        }
        else
        {
            return getOperand().isOpen();
        }
    }

    @Override
    public void open(CursorType cursorType) throws ErrorException
    {
        // A correlated subquery outside the FROM clause is opened lazily on reset.
    	if (!m_isCorrelated || m_isInFromClause)
    	{
    	    getOperand().open(cursorType);
    	}
        
        // Set even when the operand was not opened, so isOpen returns true until close is called.
        if (m_isCorrelated)
        {
        	m_isOpen = true;
        }
    }

    @Override
    public void reset() throws ErrorException
    {
        if (m_isCorrelated)
        {
            // The operand is forced closed and reopened as FORWARD_ONLY, whatever cursor type was
            // first passed to open.
            getOperand().close(true);
            getOperand().open(CursorType.FORWARD_ONLY);
        }
        else
        {
            getOperand().reset();
        }
    }

    @Override
    public void close(boolean forceClosed)
    {
        getOperand().close(forceClosed);
    	// Cleared in both modes; for an uncorrelated subquery the flag is never read.
    	m_isOpen = false;
    }

    @Override
    protected boolean doMove() throws ErrorException
    {
        return getOperand().move();
    }

}
