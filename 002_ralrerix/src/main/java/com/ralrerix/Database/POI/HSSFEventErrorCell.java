/*
 * Holds a spreadsheet error cell whose error code is fixed at construction and reported as ERROR
 * for both its own type and its cached formula result type.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaError;

class HSSFEventErrorCell extends EventCell {
	
	private final byte mErrorCode;
	
	public HSSFEventErrorCell(int columnIndex, final String errorValue) {
		super(columnIndex);
		// An empty string gives code 0; otherwise the text is parsed as a byte and checked through
		// FormulaError.forInt, so "7" becomes FormulaError.DIV0's code 7, while non-numeric text
		// or an unknown code throws.
		if (errorValue.length() == 0)
			mErrorCode = 0;
		else
			mErrorCode = FormulaError.forInt(Byte.parseByte(errorValue)).getCode();
	}

	@Override
	public CellType getCellTypeEnum() {
		return CellType.ERROR;
	}

	@Override
	public byte getErrorCellValue() {
		return mErrorCode;
	}

	@Override
	public int getCellType() {
		return CellType.ERROR.getCode();
	}

	@Override
	public int getCachedFormulaResultType() {
		return CellType.ERROR.getCode();
	}

	@Override
	public CellType getCachedFormulaResultTypeEnum() {
		return CellType.ERROR;
	}

}
