/*
 * Presents a temporary table as a leaf relational node. Row movement, data retrieval, row count,
 * reset and close are forwarded to the table, while column metadata comes from a list supplied at
 * construction. Memory-consumer calls, namely agent registration, assign and required memory, also
 * pass straight through to the table. The node keeps its own open flag, set by open() and cleared
 * by close(), and isOpen() never asks the table. getNumChildren() reports zero and getChild()
 * throws for any index, so the node has no inputs.
 */
package com.ralrerix.impala.sqlengine.executor.etree.relation;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.CursorType;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.sqlengine.executor.etree.IETNode;
import com.ralrerix.impala.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.impala.sqlengine.executor.etree.IMemManagerAgent;
import com.ralrerix.impala.sqlengine.executor.etree.IMemoryConsumer;
import com.ralrerix.impala.sqlengine.executor.etree.temptable.ITemporaryTable;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.List;

/**
 * A container for a temporary table, presented as an ET node. 
 */
public class ETTemporaryTableWrapper extends ETRelationalExpr implements IMemoryConsumer {
	
	/**
	 * Every data, movement, lifecycle and memory call of this node lands on this table.
	 */
	private final ITemporaryTable m_temporaryTable;

	/**
	 * Set to true by open() and back to false by close().
	 */
	private boolean m_isOpen;

	/**
	 * A cache of the returned metadata.
	 */
	private final List<IColumn> m_metadata;
	
	/**
	 * The metadata list is stored as passed, and getColumn(i) indexes into it, so i must lie in 0
	 * to size()-1 or List.get throws IndexOutOfBoundsException.
	 */
	public ETTemporaryTableWrapper(boolean[] colsWithDistinctSet, ITemporaryTable temporaryTable, List<IColumn> metadata) {
		super(colsWithDistinctSet);
		m_temporaryTable = temporaryTable;
		m_isOpen = false;
		m_metadata = metadata;
	}

	@Override
	public void close(boolean force) {
		m_temporaryTable.close(force);
		m_isOpen = false;
	}

	@Override
	public boolean isOpen() {
		return m_isOpen;
	}

	@Override
	public void reset() throws ErrorException {
		// Only the table is reset. m_isOpen is left as it was.
		m_temporaryTable.reset();
	}

	@Override
	public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException {
		return visitor.visit(this);
	}

	@Override
	public int getNumChildren() {
		return 0;
	}

	@Override
	public IColumn getColumn(int i) {
		return m_metadata.get(i);
	}

	@Override
	public int getColumnCount() {
		return m_metadata.size();
	}

	@Override
	public long getRowCount() throws ErrorException {
		return m_temporaryTable.getRowCount();
	}

	@Override
	public void open(CursorType cursorType) throws ErrorException {
		// The cursor type is ignored, because the table is opened with no arguments.
		m_temporaryTable.open();
		m_isOpen = true;
	}

	@Override
	public boolean retrieveData(int i, ETDataRequest dataRequest) throws ErrorException {
		return m_temporaryTable.retrieveData(i, dataRequest);
	}

	@Override
	protected IETNode getChild(int i) throws IndexOutOfBoundsException {
		throw new IndexOutOfBoundsException(); 	// No children
	}

	@Override
	protected boolean doMove() throws ErrorException {
		return m_temporaryTable.moveToNextRow();
	}

	@Override
	public void registerManagerAgent(IMemManagerAgent managerAgent) {
		m_temporaryTable.registerManagerAgent(managerAgent);
	}

	@Override
	public long assign(long memorySize) {
		// The returned amount is whatever the table reports for the offered memorySize, unchanged
		// here.
		return m_temporaryTable.assign(memorySize);
	}

	@Override
	public long getRequiredMemory() {
		return m_temporaryTable.getRequiredMemory();
	}

}
