/*
 * Exposes an ITemporaryTable as a leaf relational node with no children. Column metadata comes
 * from the list given at construction. Rows, row count, data retrieval, open, reset and close go
 * to the temporary table. The IMemoryConsumer calls are forwarded to the table too, so the memory
 * agent and budget are handled there. The node keeps its own open flag rather than asking the
 * table.
 */
package com.ralrerix.square.sqlengine.executor.etree.relation;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.CursorType;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.sqlengine.executor.etree.IMemManagerAgent;
import com.ralrerix.square.sqlengine.executor.etree.IMemoryConsumer;
import com.ralrerix.square.sqlengine.executor.etree.temptable.ITemporaryTable;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

public class ETTemporaryTableWrapper extends ETRelationalExpr implements
        IMemoryConsumer
{
    private final ITemporaryTable m_temporaryTable;
    /**
     * Column descriptions indexed by position; getColumn and getColumnCount read only this list,
     * never the table.
     */
    private final List<IColumn> m_metadata;

    /**
     * Set to true by open() and back to false by close().
     */
    private boolean m_isOpen;

    public ETTemporaryTableWrapper(boolean[] sortDirs,
            ITemporaryTable temporaryTable, List<IColumn> metadata)
    {
        super(sortDirs);
        m_temporaryTable = temporaryTable;
        m_isOpen = false;
        m_metadata = metadata;
    }

    @Override
    protected IETNode getChild(int index) throws IndexOutOfBoundsException
    {
        // A leaf node, so every index is out of range, in line with getNumChildren returning 0.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getNumChildren()
    {
        return 0;
    }

    @Override
    protected boolean doMove() throws ErrorException
    {
        // Advances the table's cursor and returns the result of moveToNextRow as the result of the
        // move.
        return m_temporaryTable.moveToNextRow();
    }

    @Override
    public <T> T acceptVisitor(final IETNodeVisitor<T> visitor)
            throws ErrorException
    {
        return visitor.visit(this);
    }

    @Override
    public IColumn getColumn(int position)
    {
        // List.get throws IndexOutOfBoundsException for a position below 0 or at or past the list
        // size.
        return m_metadata.get(position);
    }

    @Override
    public int getColumnCount()
    {
        return m_metadata.size();
    }

    @Override
    public long getRowCount() throws ErrorException
    {
        return m_temporaryTable.getRowCount();
    }

    @Override
    public void close(boolean forceClosed)
    {
        m_temporaryTable.close(forceClosed);
        m_isOpen = false;
    }

    @Override
    public boolean isOpen()
    {
        return m_isOpen;
    }

    @Override
    public void open(CursorType forwardOnly) throws ErrorException
    {
        // The cursor type argument is ignored. The flag is set only after the table opens, so an
        // ErrorException from open leaves isOpen false.
        m_temporaryTable.open();
        m_isOpen = true;
    }

    @Override
    public void reset() throws ErrorException
    {
        // Rewinds the table without touching the open flag.
        m_temporaryTable.reset();
    }

    @Override
    public boolean retrieveData(int columnIdx, ETDataRequest dataRequest)
            throws ErrorException
    {
        return m_temporaryTable.retrieveData(columnIdx, dataRequest);
    }

    @Override
    public void registerManagerAgent(IMemManagerAgent agent)
    {
        m_temporaryTable.registerManagerAgent(agent);
    }

    @Override
    public long assign(long memSize)
    {
        // Returns whatever amount the table reports for the offered memory size.
        return m_temporaryTable.assign(memSize);
    }

    @Override
    public long getRequiredMemory()
    {
        return m_temporaryTable.getRequiredMemory();
    }

}
