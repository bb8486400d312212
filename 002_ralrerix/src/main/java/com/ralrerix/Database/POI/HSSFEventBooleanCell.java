/*
 * Holds a boolean value parsed from text and reports BOOLEAN both as its own type and as its
 * cached formula result type.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.ss.usermodel.CellType;

class HSSFEventBooleanCell extends EventCell {
    private final boolean mBooleanValue;

    public HSSFEventBooleanCell(int columnIndex, String boolValue) {
        super(columnIndex);
        // Only the first character counts: empty text or text starting with '0' is false, so "0"
        // is false while "1" or "TRUE" is true.
        mBooleanValue = boolValue.length() > 0 && boolValue.charAt(0) != '0';
    }

    @Override
    public CellType getCellTypeEnum() {
        return CellType.BOOLEAN;
    }

    @Override
    public boolean getBooleanCellValue() {
        return mBooleanValue;
    }

    @Override
    public int getCellType() {
        return CellType.BOOLEAN.getCode();
    }

    @Override
    public int getCachedFormulaResultType() {
        return CellType.BOOLEAN.getCode();
    }

    @Override
    public CellType getCachedFormulaResultTypeEnum() {
        return CellType.BOOLEAN;
    }

}
