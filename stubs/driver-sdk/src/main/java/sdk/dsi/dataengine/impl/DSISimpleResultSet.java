package sdk.dsi.dataengine.impl;

import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.CursorType;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): base of a forward-only result set; subclasses move and hand out data. */
public abstract class DSISimpleResultSet implements IResultSet
{
    private IWarningListener m_warningListener;

    private CursorType m_cursorType = CursorType.FORWARD_ONLY;

    private boolean m_closed;

    protected abstract boolean doMoveToNextRow() throws ErrorException;

    protected void doCloseCursor() throws ErrorException
    {
    }

    /** Rows moved to so far, and whether a move found no further row. */
    private long m_rowsMoved;

    private boolean m_atEnd;

    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        boolean moved = !m_closed && doMoveToNextRow();
        if (moved)
        {
            m_rowsMoved++;
        }
        else
        {
            m_atEnd = true;
        }
        return moved;
    }

    /** Whether a row may follow: not once a move found none, nor beyond the row count where one is known. */
    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        return !m_closed && !m_atEnd && (!hasRowCount() || m_rowsMoved < getRowCount());
    }

    @Override
    public boolean hasRowCount()
    {
        return false;
    }

    @Override
    public void setCursorType(CursorType cursorType) throws ErrorException
    {
        m_cursorType = cursorType;
    }

    public CursorType getCursorType()
    {
        return m_cursorType;
    }

    @Override
    public void registerWarningListener(IWarningListener listener)
    {
        m_warningListener = listener;
    }

    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    @Override
    public void closeCursor() throws ErrorException
    {
        if (!m_closed)
        {
            m_closed = true;
            doCloseCursor();
        }
    }

    @Override
    public void close()
    {
        try
        {
            closeCursor();
        }
        catch (ErrorException e)
        {
            // closing never fails the caller
        }
    }
}
