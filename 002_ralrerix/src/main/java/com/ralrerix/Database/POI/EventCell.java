package com.ralrerix.Database.POI;

import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Read-only cell built by a parse thread: it knows its column and its value. Each subclass gives
 * its type and the value getter of that type; any other getter, and every setter, throws
 * UnsupportedOperationException. A cell has no style unless its subclass keeps one.
 */
public abstract class EventCell implements Cell {
    private final int mColumnIndex;

    /**
     * The index is compared directly with the one passed to EventRow.getCell(). There is no range
     * check.
     */
    public EventCell(int columnIndex) {
        mColumnIndex = columnIndex;
    }

    @Override
    public int getColumnIndex() {
        return mColumnIndex;
    }

    /**
     * Returns null rather than throwing, so a caller that reads the style of every cell gets no
     * exception. A subclass that keeps a style overrides this.
     */
    @Override
    public CellStyle getCellStyle() {
        return null;
    }

    /**
     * The cell keeps no row or sheet, so the row index, row, sheet and address all throw. Take the
     * row number from the owning EventRow instead.
     */
    @Override
    public int getRowIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sheet getSheet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Row getRow() {
        throw new UnsupportedOperationException();
    }

    /**
     * The cell's type is fixed by its subclass and cannot be changed after the parse.
     */
    @Override
    public void setCellType(int cellType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellType(CellType cellType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellValue(double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellValue(Date value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellValue(Calendar value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellValue(RichTextString value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellValue(String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellValue(boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellFormula(String formula) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCellFormula() {
        throw new UnsupportedOperationException();
    }

    /**
     * A subclass overrides only the getter that matches its type. Reading the wrong type throws
     * instead of returning a default such as 0 or an empty string.
     */
    @Override
    public double getNumericCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDateCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RichTextString getRichStringCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getStringCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellErrorValue(byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBooleanCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getErrorCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellStyle(CellStyle style) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAsActiveCell() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CellAddress getAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCellComment(Comment comment) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Comment getCellComment() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeCellComment() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Hyperlink getHyperlink() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setHyperlink(Hyperlink link) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeHyperlink() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CellRangeAddress getArrayFormulaRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPartOfArrayFormulaGroup() {
        throw new UnsupportedOperationException();
    }
}
