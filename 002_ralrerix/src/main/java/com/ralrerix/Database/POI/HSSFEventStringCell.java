/*
 * Holds a string cell's text and reports STRING as both its type and its cached result type.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.RichTextString;

class HSSFEventStringCell extends EventCell {

	private final String mValue;

	public HSSFEventStringCell(int columnIndex, String value) {
		super(columnIndex);
		mValue = value;
	}

	@Override
	public CellType getCellTypeEnum() {
		return CellType.STRING;
	}
	@Override
	public RichTextString getRichStringCellValue() {
		// A new HSSFRichTextString is built on each call from the plain text, with no font runs
		// applied.
		return new HSSFRichTextString(mValue);
	}

	@Override
	public CellType getCachedFormulaResultTypeEnum() {
		return CellType.STRING;
	}

	@Override
	public String getStringCellValue() {
		return mValue;
	}

	@Override
	public int getCellType() {
		return CellType.STRING.getCode();
	}

	@Override
	public int getCachedFormulaResultType() {
		return CellType.STRING.getCode();
	}
}
