/*
 * Computes an aggregate over distinct input rows in two phases. First, update copies each incoming
 * row into an ETDistinctValueStore. Then retrieveData, on its first call after any update or
 * reset, sorts and walks that store's distinct rows, feeding each one to the aggregator before
 * returning its result. The store is exposed as an extra child after the inherited ones. A private
 * adapter presents the store's current row to the aggregator through the same update-parameter
 * interface used for raw input.
 */
package com.ralrerix.square.sqlengine.executor.etree.value;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.CursorType;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEAggrFn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.value.aggregatefn.IAggregator;
import com.ralrerix.square.sqlengine.executor.materializer.MaterializerContext;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

public class ETDistinctAggregateFn extends ETAggregateFn {
    private final ETDistinctValueStore m_valueStore;
    private final IAggregator.IUpdateParameters m_distinctUpdateParameters;
    private final int m_nCols;
    private boolean m_isAgggregationDone;

    public ETDistinctAggregateFn(AEAggrFn.AggrFnId fnId, ETValueExprList inputColumns, List<IColumn> outputColumns,
                                 IAggregator aggregator, MaterializerContext context) throws ErrorException
    {
        super(fnId, inputColumns, outputColumns, aggregator);

        // There is one flag per output column, all true, and the array goes into the store, which
        // hands the same flags to its temporary table, wrapper and distinct mover.
        final boolean[] reversedFlags = new boolean[outputColumns.size()];
        for(int i = 0; i < reversedFlags.length; ++i)
        {
            reversedFlags[i] = true; // distinct makes all column reversed
        }

        m_valueStore = new ETDistinctValueStore(outputColumns, context.getCancelState(),
                context.getDataEngineContext().getDataEngine(),
                context.getExternalAlgorithmProperties(), reversedFlags);

        // The aggregator later reads from this adapter rather than from the raw input, so it only
        // sees the rows the store yields.
        m_distinctUpdateParameters = new ETDistinctValueUpdateParameters(m_valueStore, outputColumns.toArray(new IColumn[0]));

        m_nCols = inputColumns.getNumChildren();

        m_isAgggregationDone = false;
    }

    @Override
    public void update() throws ErrorException
    {
        // Each call adds exactly one store row, filled column by column from the inherited update
        // parameters, and clears the done flag so the next retrieveData recomputes.
        m_valueStore.appendCell();
        for(int i = 0; i < m_nCols; ++i)
        {
            m_valueStore.writeFromDataWrapper(i, getValueUpdateParameters().getData(i));

        }
        m_valueStore.finishAppending();
        m_isAgggregationDone = false;
    }

    @Override
    public void reset() throws ErrorException
    {
        super.reset();
        m_isAgggregationDone = false;
    }

    @Override
    public boolean retrieveData(ETDataRequest requestData) throws ErrorException
    {

        // Recomputation is lazy: after inputs 3, 3, 5, the first retrieveData resets the
        // aggregator and feeds it the sorted distinct rows 3 and 5, and further calls reuse that
        // result until update or reset clears the flag.
        if(!m_isAgggregationDone)
        {
            getAggregator().reset();

            m_valueStore.open(CursorType.FORWARD_ONLY);
            while(m_valueStore.move())
            {
                getAggregator().update(m_distinctUpdateParameters);
            }
            m_valueStore.close(true);
            m_isAgggregationDone = true;
        }

        return getAggregator().retrieveData(requestData);
    }

    @Override
    public int getNumChildren() {
        return super.getNumChildren() + 1;
    }

    @Override
    protected IETNode getChild(int childIndex) throws IndexOutOfBoundsException {
        // With two inherited children, indices 0 and 1 go to the superclass, 2 returns the store,
        // and 3 or more throws.
        if(childIndex < super.getNumChildren())
        {
            return super.getChild(childIndex);
        }
        else
        {
            switch (childIndex - super.getNumChildren())
            {
                case 0:
                    return m_valueStore;
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }

    private static class ETDistinctValueUpdateParameters implements IAggregator.IUpdateParameters
    {

        public ETDistinctValueUpdateParameters(ETDistinctValueStore valueStore, IColumn[] inputMetadata)
        {
            m_valueStore = valueStore;
            m_inputMetadata = inputMetadata;
            m_dataRequest = new ETDataRequest[m_inputMetadata.length];
            for(int i = 0; i < m_inputMetadata.length; ++i)
            {
                m_dataRequest[i] = new ETDataRequest(m_inputMetadata[i]);
            }
            m_hasMoreData = new boolean[m_inputMetadata.length];
        }

        /**
         * Setting the shared request's data to null before reading means a column the store does
         * not write comes back null rather than holding the previous row's value; the returned
         * wrapper is reused by the next call for the same index.
         */
        public ISqlDataWrapper getData(int index) throws ErrorException {
            ETDataRequest dataRequest = m_dataRequest[index];
            dataRequest.setOffset(0);
            dataRequest.setMaxBytes(-1);
            dataRequest.getData().setNull();
            m_hasMoreData[index] = m_valueStore.retrieveData(index, dataRequest);

            return dataRequest.getData();
        }

        public ISqlDataWrapper getData(int index, long offset, long maxBytes) throws ErrorException {
            ETDataRequest dataRequest = m_dataRequest[index];
            dataRequest.setOffset(offset);
            dataRequest.setMaxBytes(maxBytes);
            dataRequest.getData().setNull();
            m_hasMoreData[index] = m_valueStore.retrieveData(index, dataRequest);

            return dataRequest.getData();
        }

        public IColumn getMetadata(int index)
        {
            return m_inputMetadata[index];
        }

        /**
         * Reports the result of the last getData call for that column, and false before any call,
         * since the array starts all false.
         */
        public boolean hasMoreData(int index) {
            return m_hasMoreData[index];
        }

        private boolean[] m_hasMoreData;
        private ETDataRequest[] m_dataRequest;
        private ETDistinctValueStore m_valueStore;
        private IColumn[] m_inputMetadata;
    }
}
