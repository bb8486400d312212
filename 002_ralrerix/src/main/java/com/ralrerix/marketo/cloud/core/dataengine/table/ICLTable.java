package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Represents a table.
 */
public interface ICLTable extends AutoCloseable {

    /**
     * Retrieves the value of a given column.
     *
     * @param columnIndex
     *            The column index.
     * @param offset
     *            The offset used in data retrieval.
     * @param length
     *            The length used in data retrieval.
     * @param data
     *            The DataWrapper.
     * @return {@code true} if the value is {@code null}. {@code false}
     *         otherwise.
     * @throws ErrorException
     */
    boolean getData(final int columnIndex, final long offset, final long length, final DataWrapper data) throws ErrorException;

    /**
     * Fetches a collection id information and return an ICLCollectionTable
     * represents collection.
     *
     * @param collectionId
     *            The collection to be fetched.
     * @param parentTable
     *            It will be used to open this collection.
     * @return The collection table opened.
     * @throws ErrorException
     */
    ICLCollectionTable openCollectionAsTable(final CLIdentifier collectionId, final ChildTable parentTable) throws ErrorException;

    /**
     * Move to next row.
     *
     * @return {@code true} if the move succeeds. {@code false} otherwise.
     * @throws ErrorException
     */
    boolean moveToNextRow() throws ErrorException;


    /**
     * close and release resources.
     *
     * @throws ErrorException
     */
    @Override
    void close() throws ErrorException;

}

/* vim: set ts=4 expandtab sw=4 sts=4: */
