package com.ralrerix.Database.POI;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Read-only row holding the cells a parse thread found, in the order it found them; columns with
 * no value have no cell. Editing and layout methods throw UnsupportedOperationException.
 */
public class EventRow implements Row {
    /**
     * Cells stay in arrival order, not column order. Nothing stops two cells from sharing a
     * column.
     */
    final ArrayList<EventCell> mCells = new ArrayList<EventCell>();
    private final int mRowNum;

    public EventRow(int rowNum) {
        mRowNum = rowNum;
    }

    /**
     * No duplicate check: a second cell for the same column is appended, and getCell() keeps
     * returning the first.
     */
    public void AddCell(EventCell cell) {
        mCells.add(cell);
    }

    @Override
    public int getRowNum() {
        return mRowNum;
    }

    @Override
    public int getPhysicalNumberOfCells() {
        return mCells.size();
    }

    @Override
    public Cell getCell(int cellnum) {
        // Linear scan; the first match wins. A column with no value gives null, as there is no
        // MissingCellPolicy handling here.
        for (EventCell cell : mCells) {
            if (cell.getColumnIndex() == cellnum) {
                return cell;
            }
        }
        return null;
    }

    /**
     * The lowest column index of the row, or -1 for a row without cells.
     */
    @Override
    public short getFirstCellNum() {
        int first = -1;
        for (EventCell cell : mCells) {
            if (first == -1 || cell.getColumnIndex() < first) {
                first = cell.getColumnIndex();
            }
        }
        // Example: cells at columns 5 and 2 give first 2 and last 6. The short casts wrap for
        // column indexes above 32767.
        return (short) first;
    }

    /**
     * One past the highest column index of the row, or -1 for a row without cells.
     */
    @Override
    public short getLastCellNum() {
        int last = -1;
        for (EventCell cell : mCells) {
            last = Math.max(last, cell.getColumnIndex() + 1);
        }
        return (short) last;
    }

    @Override
    public Iterator<Cell> cellIterator() {
        // Iterates over a copy, so remove() on the iterator cannot change the row, and adding
        // cells meanwhile does not disturb the iteration.
        return new ArrayList<Cell>(mCells).iterator();
    }

    @Override
    public Iterator<Cell> iterator() {
        return cellIterator();
    }

    @Override
    public Cell createCell(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cell createCell(int column, int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cell createCell(int column, CellType type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeCell(Cell cell) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRowNum(int rowNum) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cell getCell(int cellnum, MissingCellPolicy policy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setHeight(short height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setZeroHeight(boolean zHeight) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getZeroHeight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setHeightInPoints(float height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public short getHeight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getHeightInPoints() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFormatted() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CellStyle getRowStyle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRowStyle(CellStyle style) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sheet getSheet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOutlineLevel() {
        throw new UnsupportedOperationException();
    }
}
