package com.ralrerix.spark.hivecommon.api;

/**
 * Cursor state over the current rowset buffer: buffer, row position, cancellation, and column
 * types.
 */
public class CurrentBufferContext
{
	// the current rowset buffer based on the cursor position
	public RowsetBuffer m_currentBuffer;
	// store row index for current rowset buffer
	public int m_currentRowInBuffer;
	// whether the query of the buffer was cancelled
	public boolean m_isCancelled;
	/**
	 * Column type codes held as shorts, one per column.
	 */
	public short[] m_columnTypes;
}
