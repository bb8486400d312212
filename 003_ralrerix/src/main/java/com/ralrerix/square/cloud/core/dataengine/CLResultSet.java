package com.ralrerix.square.cloud.core.dataengine;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTable;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.CursorType;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.Searchable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.Updatable;
import com.ralrerix.square.dsi.exceptions.NumericOverflowException;
import com.ralrerix.square.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides an implementation of DSIJResultSet that encapsulates the data retrieved
 * from a cloud service API. Internally, this uses an <code>ICLTable</code>, built by
 * an <code>ICLTableBuilder</code>, to serve the cloud service API result to
 * <tt>dsi-sqlengine</tt>.
 */
public final class CLResultSet extends DSIExtJResultSet
{
    /*
     * MEMBER FUNCTIONS
     */

    /**
     * @return the currently built table, or <code>null</code> if none is built
     */
    public ICLTable getTable()
    {
        // Returns null before setCursorType() or reset() has built a table, and again after the
        // cursor or the result set is closed.
        return m_cloudTable;
    }

    /**
     *
     * @return number of rows in the result set; -1 if the row-count is unknown
     * @throws ErrorException
     *     if an error occurs
     */
    @Override
    public long getRowCount() throws ErrorException
    {
        // The row count is never reported; the sequence is read row by row through
        // doMoveToNextRow() until it returns false.
        LogUtilities.logFunctionEntrance(m_log);
        return -1;
    }

    /**
     * Provide information about the columns and their data types in the result
     * set.
     *
     *
     * @return List of column information
     */
    @Override
    public ArrayList<ColumnMetadata> getSelectColumns() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The same list object is handed out on every call and is shared with any copy made by the
        // copy-constructor, so callers must not modify it.
        return m_columns;
    }

    /**
     *
     * @return <code>true</code> if this result set can provide the number of
     *         rows in the result set, <code>false</code> otherwise
     */
    @Override
    public boolean hasRowCount()
    {
        LogUtilities.logFunctionEntrance(m_log);
        // This class currently does not provide the row count.
        return false;
    }

    /**
     * Provide the catalog name for the results.
     *
     * @return corresponding string.
     */
    @Override
    public String getCatalogName()
    {
        return m_metadata.getId().getCatalog();
    }

    /**
     * Provide the schema name for the results.
     *
     * @return corresponding string.
     */
    @Override
    public String getSchemaName()
    {
        return m_metadata.getId().getSchema();
    }

    /**
     * Provide the table name for the results.
     *
     * @return corresponding string.
     */
    @Override
    public String getTableName()
    {
        return m_metadata.getId().getName();
    }

    /**
     *
     * @param c
     *     the column index.
     * @param element
     *     the data index.
     * @param offset
     *     the data offset.
     * @param output
     *     the buffer to hold data.
     * @return the result of the table's data retrieval
     * @throws ErrorException
     *     if an error occurs.
     */
    @Override
    public boolean getData(int c,
                           long element,
                           long offset,
                           DataWrapper output)
        throws ErrorException
    {
        // Throws a NullPointerException if no table is built, so setCursorType() or reset() must
        // run before data is fetched.
        return m_cloudTable.getData(c, element, offset, output);
    }

    /**
     * Close the cursor by releasing the current table.
     */
    @Override
    protected void doCloseCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The null check makes closing the cursor idempotent; a second call, or a call before any
        // table was built, does nothing.
        if (m_cloudTable != null)
        {
            m_cloudTable.close();
            m_cloudTable = null;
        }
    }

    @Override
    public void close()
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_log);
            // Order matters: the table is released before the builder that produced it is closed,
            // and super.close() in the finally block runs even when either step throws.
            doCloseCursor();

            closeTable();
            m_tableBuilder.close();
        }
        // Interface defines that close() does not throw a checked exception, so we
        // wrap all errors.
        catch (final Exception e)
        {
            // Checked exceptions from the table or builder are rethrown unchecked; super.close()
            // still runs first because of the finally block.
            throw Throwables.propagate(e);
        }
        finally
        {
            super.close();
        }
    }

    /**
     * Move the cursor to the next row of data.
     *
     * @return <code>true</code> if there are more rows of data.
     *         <code>false</code> otherwise.
     */
    @Override
    protected boolean doMoveToNextRow() throws ErrorException
    {
        // Requires a built table; the table itself decides when rows are exhausted.
        return m_cloudTable.moveToNextRow();
    }

    @Override
    public boolean getDataNeeded(int column)
    {
        LogUtilities.logFunctionEntrance(m_log);
        // Columns are identified by their zero-based or driver-given index as stored by
        // setDataNeeded(); an index never added reports false.
        return m_neededColumns.contains(column);
    }

    @Override
    public void setDataNeeded(int column,
                              boolean bDataNeeded)
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The needed-column set is handed to the builder when the table is built, so changes after
        // that point would not reach the table; this is enforced by failing fast.
        if (m_cloudTable != null)
        {
            throw new RuntimeException("SQLEngine should not call setDataNeeded() after setCursorType().");
        }
        if (bDataNeeded)
        {
            m_neededColumns.add(column);
        }
        else
        {
            // Removing a column that was never added is a no-op on the set.
            m_neededColumns.remove(column);
        }
    }

    @Override
    public void reset()
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // Rebuilding replaces any existing table, so the cursor starts again from the first row
        // with the current needed-column set.
        buildTable();
    }

    /**
     * Set the cursor type for the result set, and build the internal table.
     */
    @Override
    public void setCursorType(CursorType cursorType)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The table must exist before the superclass records the cursor type, since any later
        // setDataNeeded() call is rejected once the table is built.
        buildTable();
        super.setCursorType(cursorType);
    }

    /**
     *
     * @return the builder used to create the table
     */
    public ICLTableBuilder getTableBuilder()
    {
        return m_tableBuilder;
    }

    private void buildTable() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        closeTable();
        // A null table from the builder is treated as a broken invariant and fails immediately,
        // rather than surfacing later as a NullPointerException in getData().
        m_cloudTable = Verify.verifyNotNull(getTableBuilder().build(m_neededColumns, Collections.emptyMap()));
    }

    private void closeTable()
    {
        // Closes the previous table before a new one is built so that at most one table is open
        // per result set.
        LogUtilities.logFunctionEntrance(m_log);
        if (m_cloudTable != null)
        {
            try
            {
                m_cloudTable.close();
            }
            catch (final Exception e)
            {
                throw Throwables.propagate(e);
            }
            m_cloudTable = null;
        }
    }

    /*
     * MEMBER VARIABLES
     */

    private final Set<Integer> m_neededColumns;
    private final ICLTableBuilder m_tableBuilder;
    private final ILogger m_log;
    private ICLTable m_cloudTable = null; // lazily constructed
    private final ICLTableMetadata m_metadata;
    private final ArrayList<ColumnMetadata> m_columns;

    /*
     * CONSTRUCTORS
     */

    /**
     * Copy-constructor that takes a separate table builder, which makes it
     * easier to control table ownership.
     */
    public CLResultSet(final CLResultSet other,
                       final ICLTableBuilder otherBuilder)
    {
        m_metadata = other.m_metadata;
        m_log = other.m_log;
        m_columns = other.m_columns;

        // The needed-column set is copied so later setDataNeeded() calls on either instance do not
        // affect the other; metadata and column list stay shared.
        m_neededColumns = new HashSet<>(other.m_neededColumns);

        m_tableBuilder = Preconditions.checkNotNull(otherBuilder);
        // Each copy must own a separate builder, because close() closes the builder and two result
        // sets sharing one would close it twice.
        assert(m_tableBuilder != other.m_tableBuilder);
        m_cloudTable = null;
    }

    /**
     *
     * @param metadata
     *     the table metadata
     * @param warningListener
     *     the warning listener passed to the table builder
     * @throws ErrorException
     *     if the column metadata cannot be initialized
     */
    public CLResultSet(ICLTableMetadata metadata,
                       IWarningListener warningListener)
        throws ErrorException
    {
        m_metadata = Preconditions.checkNotNull(metadata);
        m_tableBuilder = Verify.verifyNotNull(m_metadata.createBuilder(warningListener));

        m_log = Preconditions.checkNotNull(m_metadata.getConnContext().getLog());

        m_columns = initializeColumns(metadata.getColumns());

        // Starts empty: no column is fetched until the engine marks it needed through
        // setDataNeeded().
        m_neededColumns = new HashSet<>(m_columns.size());
    }

    private ArrayList<ColumnMetadata> initializeColumns(List<ICLColumnMetadata> columnMetadatas)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);

        final ArrayList<ColumnMetadata> columns = new ArrayList<>(columnMetadatas.size());
        // Output columns keep the order of the metadata list, so a column index here matches the
        // index used by getData() and setDataNeeded().
        for (ICLColumnMetadata metadata: columnMetadatas)
        {
            final CLSqlType type = metadata.getTypeInfo();

            // Construct type metadata.
            final TypeMetadata typeMetadata = type.createTypeMetadata();

            // Use the type metadata to construct column metadata.
            final ColumnMetadata column = new ColumnMetadata(typeMetadata);

            column.setAutoUnique(false);
            column.setCaseSensitive(false);
            column.setCatalogName(metadata.getParentId().getCatalog());
            column.setSchemaName(metadata.getParentId().getSchema());
            column.setTableName(metadata.getParentId().getName());

            final String name = metadata.getName();
            column.setLabel(name);
            column.setName(name);

            column.setSearchable(Searchable.SEARCHABLE);
            column.setUpdatable((metadata.isUpdatable()) ?
                                Updatable.WRITE :
                                Updatable.READ_ONLY);
            column.setNullable((metadata.isNullable()) ?
                               Nullable.NULLABLE :
                               Nullable.NO_NULLS);

            // These are JDBC type codes for variable-length character and binary types; only these
            // carry a column length.
            switch (type.getType())
            {
                // Variable-length types get their column length set from the type length.
                case -10:
                case -9:
                case -4:
                case -3:
                case -1:
                case 12:
                {
                    try
                    {
                        // Lengths beyond the int range raise NumericOverflowException, which is
                        // rethrown as a driver error so the result set is never built with a
                        // truncated length.
                        column.setColumnLength(type.getLength().intValue());
                    }
                    catch (final NumericOverflowException ex)
                    {
                        // A length that does not fit is treated as an error.
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR, ex);
                    }
                    break;
                }
                default:
                    // Not a variable length data type. Max length doesn't matter,
                    // so don't set it.
                    break;
            }

            columns.add(column);
        }

        return columns;
    }
}
