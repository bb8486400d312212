/*
 * Presents one table, described by its metadata, as a result set that the SQL engine reads row by
 * row. The column metadata is built once, from the table's column descriptions. The engine then
 * marks the columns it needs through setDataNeeded. A call to setCursorType or reset then asks the
 * table builder to build a table over just those columns, and that table serves every later row
 * move and data read. The built table is held in m_cloudTable: it is null before the first build
 * and after close, and setDataNeeded refuses to run once it is set.
 */
package com.ralrerix.marketo.cloud.core.dataengine;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTable;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.CursorType;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.Nullable;
import com.ralrerix.marketo.dsi.dataengine.utilities.Searchable;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.Updatable;
import com.ralrerix.marketo.dsi.exceptions.NumericOverflowException;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CLResultSet extends DSIExtJResultSet {

    private final ILogger m_log;
    private final ArrayList<ColumnMetadata> m_columns;
    private final ICLTableMetadata m_metadata;
    private final ICLTableBuilder m_tableBuilder;
    /**
     * Column numbers the engine marked as needed. They are handed to the builder when the table is
     * built, so they must be settled before that point.
     */
    private final Set<Integer> m_neededColumns;

    /**
     * Null until buildTable runs, and null again after the table is closed. The read methods below
     * dereference it without a check.
     */
    private ICLTable m_cloudTable = null;

    public CLResultSet(ICLTableMetadata metadata, IWarningListener listener) throws ErrorException {
        m_metadata = Preconditions.checkNotNull(metadata);
        // Verify.verifyNotNull throws a VerifyException if the metadata returns no builder. This
        // makes a null builder fail here, not at the first build.
        m_tableBuilder = Verify.verifyNotNull(m_metadata.createBuilder(listener));
        m_log = Preconditions.checkNotNull(m_metadata.getConnContext().getLog());

        m_columns = initializeColumns(metadata.getColumns());
        // Starts empty, so a table built before any setDataNeeded(n, true) call is asked for no
        // columns.
        m_neededColumns = new HashSet<>(m_columns.size());
    }
    
    /**
     * Shares the metadata, log and column list with the parent, but copies the needed set so later
     * changes to either one stay separate. The new instance has no table until it is built with
     * the given builder.
     */
    public CLResultSet(CLResultSet parent, ICLTableBuilder builder) {
        m_metadata = parent.m_metadata;
        m_log = parent.m_log;
        m_columns = parent.m_columns;
        m_neededColumns = new HashSet<>(parent.m_neededColumns);
        m_tableBuilder = Preconditions.checkNotNull(builder);
        // Checked only when JVM assertions are enabled; the child must own a builder separate from
        // its parent's.
        assert(m_tableBuilder != parent.m_tableBuilder);
    }

    @Override
    public boolean getData(int columnIdx, long rowset, long rowOffset, DataWrapper dw) throws ErrorException {
        // Requires setCursorType or reset to have built the table first; otherwise m_cloudTable is
        // null here.
        return m_cloudTable.getData(columnIdx, rowset, rowOffset, dw);
    }

    @Override
    public long getRowCount() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Together with hasRowCount returning false, -1 reports that the row count is unknown. The
        // rows come only from iterating the table.
        return -1;
    }

    @Override
    public ArrayList<ColumnMetadata> getSelectColumns() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Returns the internal list itself, which any result set copied from this one also holds.
        return m_columns;
    }

    @Override
    public boolean hasRowCount() {
        LogUtilities.logFunctionEntrance(m_log);
        return false;
    }

    @Override
    protected void doCloseCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        
        // The null check and the reset to null make a second close of the cursor do nothing.
        if (m_cloudTable != null) {
            m_cloudTable.close();
            m_cloudTable = null;
        }
    }
    
    @Override
    public void close () {
        try {
            LogUtilities.logFunctionEntrance(m_log);
            // Closes the cursor first, then the table (already null if the cursor close
            // succeeded), then the builder. The finally block runs super.close even if any of
            // these throws.
            doCloseCursor();
            closeTable();
            m_tableBuilder.close();
        } catch (Exception ex) {
            // Since the base class close() is non-throwing here we just exit with a RuntimeException
            throw Throwables.propagate(ex);
        } finally {
            super.close();
        }
    }

    @Override
    protected boolean doMoveToNextRow() throws ErrorException {
        // Same precondition as getData: the table must already be built.
        return m_cloudTable.moveToNextRow();
    }

    @Override
    public boolean getDataNeeded(int colNumber) {
        LogUtilities.logFunctionEntrance(m_log);
        return m_neededColumns.contains(colNumber);
    }
    
    @Override
    public void setDataNeeded(int colNumber, boolean needed) {
        LogUtilities.logFunctionEntrance(m_log);
    
        // The needed columns were passed to the builder when the table was built, so a later
        // change could never reach the current table.
        if (m_cloudTable != null) {
            throw new RuntimeException("SQLEngine should not call setDataNeeded() after setCursorType().");
        }
        if (needed) {
            m_neededColumns.add(colNumber);
        } else {
            m_neededColumns.remove(colNumber);
        }
    }

    public ICLTableBuilder getTableBuilder() {
        return m_tableBuilder;
    }
    
    /**
     * Produces one ColumnMetadata per column description, in the same order, so an index into the
     * result matches an index into the input.
     */
    private ArrayList<ColumnMetadata> initializeColumns(List<ICLColumnMetadata> columns) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        ArrayList<ColumnMetadata> retval = new ArrayList<>(columns.size());

        for (ICLColumnMetadata colMeta : columns) {
            CLSqlType typeInfo = colMeta.getTypeInfo();

            TypeMetadata type = typeInfo.createTypeMetadata();
            ColumnMetadata prop = new ColumnMetadata(type);
            prop.setAutoUnique(false);
            prop.setCaseSensitive(false);
            prop.setCatalogName(colMeta.getParentId().getCatalog());
            prop.setSchemaName(colMeta.getParentId().getSchema());
            prop.setTableName(colMeta.getParentId().getName());
            String name = colMeta.getName();
            prop.setLabel(name);
            prop.setName(name);
            prop.setSearchable(Searchable.SEARCHABLE);
            prop.setUpdatable(colMeta.isUpdatable() ? Updatable.WRITE : Updatable.READ_ONLY);
            prop.setNullable(colMeta.isNullable() ? Nullable.NULLABLE : Nullable.NO_NULLS);

            // Set the column length for variable-length character and binary types
            switch (typeInfo.getType()) {
                case -10: // wide long varchar
                case Types.NVARCHAR:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                    try {
                        // intValue throws NumericOverflowException when the declared length does
                        // not fit in an int. It is rethrown as the driver's column-length overflow
                        // error.
                        prop.setColumnLength(typeInfo.getLength().intValue());
                    } catch (NumericOverflowException ex) {
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR, ex);
                    }
                    break;
            }

            retval.add(prop);
        }

        return retval;
    }
    
    @Override
    public String getCatalogName() {
        return m_metadata.getId().getCatalog();
    }

    @Override
    public String getSchemaName() {
        return m_metadata.getId().getSchema();
    }

    @Override
    public String getTableName() {
        return m_metadata.getId().getName();
    }
    
    @Override
    public void reset() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Rebuilds from scratch: the current table is closed and a new one is built from the
        // current needed set, so reading starts again from a fresh table.
        buildTable();
    }
    
    public ICLTable getTable() {
        return m_cloudTable;
    }

    @Override
    public void setCursorType(CursorType cursorType) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // The table is built before the base class records the cursor type, so if the build
        // throws, the cursor type is left unchanged.
        buildTable();
        super.setCursorType(cursorType);
    }
    
    
    private void buildTable() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Releases any earlier table before replacing it, so repeated resets do not leave open
        // tables behind.
        closeTable();
        // Get a cloud table pushdown
        m_cloudTable = Verify.verifyNotNull(this.getTableBuilder().build(m_neededColumns, Collections.emptyMap()));
    }

    private void closeTable() {
        LogUtilities.logFunctionEntrance(m_log);
        if (m_cloudTable != null) {
            try {
                m_cloudTable.close();
            }
            catch (Exception ex) {
                // A failed close here is a driver internal error, so we just exit with a RuntimeException
                throw Throwables.propagate(ex);
            }
            // Cleared only after a close that succeeds; if close throws, the field still refers to
            // the old table.
            m_cloudTable = null;
        }
    }
}
