/*
 * Wraps a formula cell that reports type FORMULA, returns its formula text as the string value,
 * and always declares a NUMERIC cached result whatever the formula produced.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.ss.usermodel.CellType;

class HSSFEventFormulaCell extends EventCell {

	private final String mFormulaString;
	private final HSSFCellStyle mStyle;

	public HSSFEventFormulaCell(int columnIndex, String formulaString, HSSFCellStyle style) {
		super(columnIndex);
		mFormulaString = formulaString;
		mStyle = style;
	}

	@Override
	public CellType getCellTypeEnum() {
		return CellType.FORMULA;
	}

	@Override
	public String getStringCellValue() {
		return mFormulaString;
	}

	@Override
	public int getCachedFormulaResultType() {
		return CellType.NUMERIC.getCode();
	}

	@Override
	public CellType getCachedFormulaResultTypeEnum() {
		return CellType.NUMERIC;
	}

	@Override
	public int getCellType() {
		return CellType.FORMULA.getCode();
	}
}
