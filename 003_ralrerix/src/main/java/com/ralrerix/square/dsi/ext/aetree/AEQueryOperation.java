/*
 * Base for query nodes that expose result columns. It fetches the column count and each column
 * from the native object on demand and caches both, so later calls return the stored values.
 */
package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;

public abstract class AEQueryOperation extends AENode {

	/**
	 * -1 means the count has not been fetched yet.
	 */
	private int m_colCount = -1;
	
	private IColumn[] m_columns = null;
	
	public AEQueryOperation(long objRef, AENodeType nodeType) {
		super(objRef, nodeType);
	}
	

    
	public IColumn getColumn(int index) {

    	if (null == m_columns) {
    		// The array is sized by getColumnCount on first use; an index outside 0 to count-1
    		// then throws ArrayIndexOutOfBoundsException.
    		m_columns = new IColumn[getColumnCount()];
    		
    		//Explicitly reset all entries to null
    		for (int i = 0; i < m_columns.length; i++)
    			m_columns[i] = null;
    		
    	}

    	if (null == m_columns[index]) {
    		// Each column is wrapped only once; the wrapper stays in its slot for later calls.
    		m_columns[index] =  new NativeColumnWrapper(getColumn(getObjRef(), index));
    	}
    	
		return m_columns[index];
	
	}


	public int getColumnCount() {
		
		if (-1 == m_colCount) {
			m_colCount = getColumnCount(getObjRef());
			assert(-1 != m_colCount);
		}
		return m_colCount;
	}
	
	private static final native int getColumnCount(long objRef);
	
	private static final native long getColumn(long objRef, int index);


}
