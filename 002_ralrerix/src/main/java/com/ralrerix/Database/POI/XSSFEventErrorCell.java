/*
 * Read-only cell for a sheet error value. It stores the error as its FormulaError code and reports
 * ERROR as both its type and its cached formula result type.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.util.CellAddress;

class XSSFEventErrorCell extends EventCell
{
	/**
	 * Zero when the cell text was empty; otherwise the code that FormulaError.forString gives for
	 * the text, such as "#DIV/0!".
	 */
	private final byte mErrorCode;

	XSSFEventErrorCell(int col, StringBuilder cellText)
	{
		super(col);

		if (cellText.length() == 0)
		{
			mErrorCode = 0;
		}
		else
		{
			mErrorCode = FormulaError.forString(cellText.toString()).getCode();
		}
	}

	/**
	 * Changing the type, reading the address and removing hyperlinks each throw
	 * UnsupportedOperationException.
	 */
	@Override
	public void setCellType(CellType cellType)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int getCellType()
	{		
		return CellType.ERROR.getCode();
	}
	
	@Override
	public int getCachedFormulaResultType()
	{		
		return CellType.ERROR.getCode();
	}
	@Override
	public CellType getCellTypeEnum()
	{
		return CellType.ERROR;
	}
	@Override
	public CellType getCachedFormulaResultTypeEnum()
	{
		return CellType.ERROR;
	}

	public byte getErrorCellValue()
	{
		return mErrorCode;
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
