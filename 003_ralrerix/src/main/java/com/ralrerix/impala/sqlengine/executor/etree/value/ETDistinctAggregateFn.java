/*
 * Computes an aggregate over distinct input values in two phases. During update, each input row is
 * appended to a value store that sorts and dedupes it, instead of being fed to the aggregator. On
 * the first retrieveData after any update or reset, the aggregator is reset and replayed over each
 * distinct row. It reads those rows through a private adapter that pulls column values from the
 * store. A flag caches the result, so later retrievals only read the aggregator. The store is also
 * exposed as one extra child after the inherited ones.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.CursorType;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEAggrFn;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.sqlengine.executor.etree.IETNode;
import com.ralrerix.impala.sqlengine.executor.etree.value.aggregatefn.IAggregator;
import com.ralrerix.impala.sqlengine.executor.materializer.MaterializerContext;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.List;

public class ETDistinctAggregateFn extends ETAggregateFn
{

	private final ETDistinctValueStore m_valueStore;
	private final IAggregator.IUpdateParameters m_distinctUpdateParameters;
	/**
	 * Number of input expressions; update copies exactly this many columns into each row of the
	 * store, so it must not exceed the store's column count.
	 */
	private final int m_nCols;
	
	/**
	 * Whether the input to this aggregator has been deduped
	 */
	private boolean m_isAgggregationDone;

	public ETDistinctAggregateFn(AEAggrFn.AggrFnId aggrFnId, ETValueExprList inputs,
			List<IColumn> inputColumns, IAggregator aggregator,
			MaterializerContext context) throws ErrorException {
		super(aggrFnId, inputs, inputColumns, aggregator);

        // Every input column is selected, so the store keeps and sorts on all of them; two rows
        // are duplicates only when they match across all selected columns.
        boolean[] cols = new boolean[inputColumns.size()];
        for(int i = 0; i < cols.length; ++i)
            cols[i] = true;
		// Create a value store to dedup input values
		m_valueStore = new ETDistinctValueStore(inputColumns,
				context.getCancelState(), context.getDataEngineContext()
						.getDataEngine(), context
						.getExternalAlgorithmProperties(), cols);
		m_distinctUpdateParameters = new ETDistinctValueUpdateParameters(
				m_valueStore, inputColumns.toArray(new IColumn[0]));
		m_nCols = inputs.getNumChildren();
		m_isAgggregationDone  = false;
	}

	@Override
	public void update() throws ErrorException {
		//Overrides ETAggregateFn to send each input value to value store (that dedeups the data)
		//Instead of adding values to iAggregator which would normally do aggregation.
		m_valueStore.appendCell();
		// Each input's current value is read through the inherited update parameters and written
		// into the new row at the same column index.
		for (int inColumnIndex = 0; inColumnIndex < m_nCols; ++inColumnIndex) {
			m_valueStore.writeFromDataWrapper(inColumnIndex,
					getValueUpdateParameters().getData(inColumnIndex));
		}
		m_valueStore.finishAppending();
		// Any appended row invalidates a previously computed result, so the next retrieveData
		// rebuilds it from the store.
		m_isAgggregationDone = false;
	}
	
	@Override
	public void reset() throws ErrorException
	{
		super.reset();
		// Clearing the flag forces the next retrieveData to replay the store into a freshly reset
		// aggregator.
		m_isAgggregationDone = false;
	}
	
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
		if (!m_isAgggregationDone) {
			// Reset first so values from an earlier computation are not counted a second time.
			getAggregator().reset();
			
			// Opening sorts the appended rows if needed, and each move lands on the next distinct
			// row. Example: appended rows 3, 1, 3 give moves over 1 and 3, so a count aggregator
			// would yield 2.
			m_valueStore.open(CursorType.FORWARD_ONLY);
			while (m_valueStore.move()) {
				// Update the aggregator with each distinct value from the
				// value store
				getAggregator().update(m_distinctUpdateParameters);
			}
			// A full close clears the store's initialized and sorted flags, so the next appendCell
			// re-initializes the table.
			m_valueStore.close(true);
			m_isAgggregationDone = true;
		}
		// Returns the aggregate value
		return getAggregator().retrieveData(request);
	}    
    
    @Override
    public int getNumChildren()
    {
        return super.getNumChildren() + 1;
    }

    @Override
    protected IETNode getChild(int i) throws IndexOutOfBoundsException
    {
        if(i < super.getNumChildren())
            return super.getChild(i);
        // Indexes past the inherited children map to the store. Example: with 2 inherited
        // children, index 2 returns the store and index 3 throws.
        switch(i - super.getNumChildren()) {
        case 0: return m_valueStore;
        default: throw new IndexOutOfBoundsException();
        }
    }
    
    /**
     * Presents the store's current row to the aggregator as update parameters, using one reusable
     * request per column; hasMoreData reports what the last getData for that column returned.
     */
    private static class ETDistinctValueUpdateParameters implements IAggregator.IUpdateParameters
    {

    	// Stores the metadata for each column
        private IColumn[] m_inputMetadata;
        // Requests data from the value store for a given row/col 
        private ETDataRequest[] m_dataRequest;
        // Stores the state for each column 
        private boolean[] m_hasMoreData;
        //Value store that is serving as the deduped value table
        private ETDistinctValueStore m_valueStore;

        public ETDistinctValueUpdateParameters(ETDistinctValueStore valueStore,
        		IColumn[] inputMetadata)
        {
            m_valueStore = valueStore;
            m_inputMetadata = inputMetadata;
            m_dataRequest = new ETDataRequest[m_inputMetadata.length];
            for (int i = 0; i < m_inputMetadata.length; i++) {
            	m_dataRequest[i] = new ETDataRequest(m_inputMetadata[i]);
            }
            m_hasMoreData = new boolean[m_inputMetadata.length];
        }

    	@Override
    	public ISqlDataWrapper getData(int columnIndex) throws ErrorException {
    		ETDataRequest request = m_dataRequest[columnIndex];

	        // Resets the reused request to read from offset 0 and nulls the wrapper, so a value
	        // from the previous row cannot survive if the store writes nothing.
	        request.setOffset(0);
	        request.setMaxBytes(-1);
	        request.getData().setNull();

	        m_hasMoreData[columnIndex] = m_valueStore.retrieveData(columnIndex,
	        		request);
	        return request.getData();
    	}

    	@Override
    	public ISqlDataWrapper getData(int columnIndex, long bufOffset, long maxBytes)
    			throws ErrorException {
			ETDataRequest request = m_dataRequest[columnIndex];

			// Same as the one-argument form but with a caller-chosen window, so a value can be
			// read in parts, checking hasMoreData to see whether more remains.
			request.setOffset(bufOffset);
			request.setMaxBytes(maxBytes);
			request.getData().setNull();

			m_hasMoreData[columnIndex] = m_valueStore.retrieveData(columnIndex,
					request);
			return request.getData();
    	}

    	@Override
    	public IColumn getMetadata(int columnIndex) {
            return m_inputMetadata[columnIndex];
    	}

    	@Override
    	public boolean hasMoreData(int columnIndex) {
    		return m_hasMoreData[columnIndex];
    	}
    }

}
