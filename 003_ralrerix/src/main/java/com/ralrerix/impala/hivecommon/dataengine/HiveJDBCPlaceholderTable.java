/*
 * Supplies a row-less result set that only carries a list of column metadata. Row movement always
 * reports no row, getData returns false, and the row count is 0 and flagged as unavailable.
 * Writing, appending and deleting rows all throw NOT_IMPLEMENTED, and only forward-only cursors
 * are accepted. The catalog, schema and table names come from the first column.
 */
package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.impl.DSIDriver;
import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.CursorType;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.utilities.DSIMessageKey;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonColumnMetadata;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * Placeholder result set that exposes only column metadata and has no rows.
 */
public class HiveJDBCPlaceholderTable extends DSIExtJResultSet {

    /**
     * Stored as given and returned as is by getSelectColumns. The name getters read element 0, so
     * an empty list makes them throw IndexOutOfBoundsException.
     */
    private ArrayList<HiveCommonColumnMetadata> m_columnMetadata;
    /**
     * Null until registerWarningListener is called; this class only stores it and posts nothing to
     * it.
     */
    private IWarningListener m_warningListener;

    public HiveJDBCPlaceholderTable(ArrayList<HiveCommonColumnMetadata> columnMetadata) {
        m_columnMetadata = columnMetadata;
    }

    @Override
    protected void doCloseCursor() throws ErrorException {
    }

    @Override
    protected boolean doMoveToNextRow() throws ErrorException {
        // Always false, so the first move already reaches the end of an empty result.
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public void registerWarningListener(IWarningListener listener) {
        m_warningListener = listener;
    }

    @Override
    public IWarningListener getWarningListener() {
        return m_warningListener;
    }

    @Override
    public long getRowCount() throws ErrorException {
        return 0;
    }

    @Override
    public boolean hasRowCount() {
        // Reports that no row count is available, even though getRowCount returns 0.
        return false;
    }

    @Override
    public boolean writeData(
        int columnIndex,
        DataWrapper data,
        long dataOffset,
        boolean isComplete) throws ErrorException {
        throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.NOT_IMPLEMENTED.name());
    }

    @Override
    public boolean getData(
        int columnIndex,
        long startPos,
        long length,
        DataWrapper data) throws ErrorException {
        // Returns false without writing anything into data, whatever the column or position.
        return false;
    }

    @Override
    public void onStartRowUpdate() {
    }

    @Override
    public void onFinishRowUpdate() {
    }

    @Override
    public void appendRow() throws ErrorException {
        throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.NOT_IMPLEMENTED.name());
    }

    @Override
    public void deleteRow() throws ErrorException {
        throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.NOT_IMPLEMENTED.name());
    }

    @Override
    public void reset() throws ErrorException {
    }

    @Override
    public void closeCursor() throws ErrorException {
    }

    @Override
    public boolean moveToNextRow() throws ErrorException {
        return false;
    }

    @Override
    public void setCursorType(CursorType cursorType) throws ErrorException {
        // Any cursor type other than FORWARD_ONLY throws CURSOR_NOT_SUPPORTED, with the type's
        // text in the message.
        if (CursorType.FORWARD_ONLY != cursorType) {
            throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.CURSOR_NOT_SUPPORTED.name(), String.valueOf(cursorType));
        }
    }

    @Override
    public ArrayList<? extends IColumn> getSelectColumns()
        throws ErrorException {
        return m_columnMetadata;
    }

    @Override
    public String getCatalogName() {
        // Assumes all columns share one source table, so the first column's catalog stands for the
        // whole result.
        return m_columnMetadata.get(0).getCatalogName();
    }

    @Override
    public String getSchemaName() {
        return m_columnMetadata.get(0).getSchemaName();
    }

    @Override
    public String getTableName() {
        return m_columnMetadata.get(0).getTableName();
    }

}
