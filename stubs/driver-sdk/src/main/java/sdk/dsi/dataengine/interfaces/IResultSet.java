package sdk.dsi.dataengine.interfaces;

import java.util.ArrayList;

import sdk.dsi.dataengine.utilities.CursorType;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): rows handed on one at a time; getData puts a column of the current row
 * (0-based) into a DataWrapper and tells whether more of a long value remains.
 */
public interface IResultSet extends IResults
{
    @SuppressWarnings("rawtypes")
    ArrayList getSelectColumns() throws ErrorException;

    boolean moveToNextRow() throws ErrorException;

    boolean getData(int column, long offset, long maxSize, DataWrapper buffer) throws ErrorException;

    boolean hasMoreRows() throws ErrorException;

    long getRowCount() throws ErrorException;

    boolean hasRowCount();

    void setCursorType(CursorType cursorType) throws ErrorException;

    void registerWarningListener(IWarningListener listener);

    void closeCursor() throws ErrorException;

    void close();
}
