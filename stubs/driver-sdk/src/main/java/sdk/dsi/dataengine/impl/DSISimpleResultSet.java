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

    private boolean m_atEnd;

    protected abstract boolean doMoveToNextRow() throws ErrorException;

    protected void doCloseCursor() throws ErrorException
    {
    }

    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        m_atEnd = m_closed || !doMoveToNextRow();
        return !m_atEnd;
    }

    /** Rows are read without look-ahead: more may remain until a move finds none (or the cursor is closed). */
    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        return !m_closed && !m_atEnd;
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
