/*
 * Holds a numeric cell's value, its style and the workbook's date system; it reports NUMERIC as
 * both its type and its cached result type, and converts the value to a Date on request.
 */
package com.ralrerix.Database.POI;

import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;

class HSSFEventNumberCell extends EventCell {
	private final double mDoubleValue;
	private final HSSFCellStyle mStyle;
	private final boolean mIsDate1904;

	/**
	 * value is unboxed into a double, so a null value throws here.
	 */
	public HSSFEventNumberCell(int columnIndex, Double value, HSSFCellStyle style, boolean isDate1904) {
		super(columnIndex);
		mDoubleValue = value;
		mStyle = style;
		mIsDate1904 = isDate1904;
	}

	@Override
	public CellType getCellTypeEnum() {
		return CellType.NUMERIC;
	}

	@Override
	public double getNumericCellValue() {
		return mDoubleValue;
	}

	@Override
	public CellType getCachedFormulaResultTypeEnum() {
		return CellType.NUMERIC;
	}

	@Override
	public CellStyle getCellStyle() {
		return mStyle;
	}

	@Override
	public int getCellType() {
		return CellType.NUMERIC.getCode();
	}

	@Override
	public int getCachedFormulaResultType() {
		return CellType.NUMERIC.getCode();
	}
	
	@Override
    public Date getDateCellValue() {
        // DateUtil.getJavaDate reads the value as a day serial in the 1900 or 1904 system chosen
        // by mIsDate1904; a NullPointerException from the conversion yields null instead.
        try {
			return DateUtil.getJavaDate(getNumericCellValue(), /*use1904windowing*/mIsDate1904);
		} catch (NullPointerException e) {
			return null;
		}
    }

}
