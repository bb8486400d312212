/*
 * Numeric cell without a cell style. It keeps both the raw text read from the sheet and its parsed
 * double, and converts to a Date with the 1900 date system. Type changes, address lookups and
 * hyperlink removal throw UnsupportedOperationException.
 */
package com.ralrerix.Database.POI;

import java.util.Date;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellAddress;

class XSSFEventNoStyleNumberCell extends EventCell
{
	private final String mFormattedText;
	private final double mDoubleValue;

	@Override
	public void setCellType(CellType cellType)
	{
		throw new UnsupportedOperationException();
	}

	
	@Override
	public CellType getCellTypeEnum()
	{
		return CellType.NUMERIC;
	}

	@Override
	public CellType getCachedFormulaResultTypeEnum()
	{
		return CellType.NUMERIC;
	}

	XSSFEventNoStyleNumberCell(int col, StringBuilder cellText)
	{
		super(col);

		mFormattedText = cellText.toString();
		// Parsing happens eagerly, so non-numeric text, including an empty string, makes
		// Double.parseDouble throw NumberFormatException out of the constructor.
		mDoubleValue = Double.parseDouble(mFormattedText);
	}

	@Override
	public int getCellType()
	{
		return CellType.NUMERIC.getCode();
	}

	@Override
	public int getCachedFormulaResultType()
	{
		return CellType.NUMERIC.getCode();
	}

	public double getNumericCellValue()
	{
		return mDoubleValue;
	}

	public Date getDateCellValue()
	{
		return DateUtil.getJavaDate(getNumericCellValue(), false);
	}

	/**
	 * Always null, since this cell type is built without a style.
	 */
	@Override
	public CellStyle getCellStyle()
	{
		return null;
	}

	@Override
	public CellAddress getAddress()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeHyperlink()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the text exactly as read, so "1E3" stays "1E3" while getNumericCellValue gives
	 * 1000.0.
	 */
	public String getFormattedText()
	{
		return mFormattedText;
	}
}
