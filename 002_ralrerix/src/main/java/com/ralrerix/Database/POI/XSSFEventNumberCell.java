/*
 * Numeric cell that carries the XSSF style resolved from the sheet's s attribute, so callers can
 * inspect its number format. The value is parsed to a double once at construction and converted to
 * a Date with the 1900 date system.
 */
package com.ralrerix.Database.POI;

import java.util.Date;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

class XSSFEventNumberCell extends EventCell
{
	private final double mDoubleValue;
	/**
	 * Null when the cell had no style attribute; getCellStyle returns it as is.
	 */
	private final XSSFCellStyle mStyle;

	XSSFEventNumberCell(int col, StringBuilder cellText, XSSFCellStyle style)
	{
		super(col);

		mStyle = style;

		String text = cellText.toString();
		// Non-numeric text throws NumberFormatException from the constructor.
		mDoubleValue = Double.parseDouble(text);
	}

	public void setCellType(CellType cellType)
	{
		throw new UnsupportedOperationException();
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
	
	
	public double getNumericCellValue()
	{
		return mDoubleValue;
	}

	public Date getDateCellValue()
	{
		// A NullPointerException raised during conversion becomes a null result instead of being
		// passed on.
		try
		{
			return DateUtil.getJavaDate(getNumericCellValue(), false);
		}
		catch (NullPointerException e)
		{
			return null;
		}
	}

	@Override
	public CellStyle getCellStyle()
	{
		return mStyle;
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
}
