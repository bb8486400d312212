/*
 * Read-only string cell whose text is carried inline in the sheet rather than referenced through
 * the shared strings table.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.CellAddress;

class XSSFEventInlineStringCell extends EventCell
{
	private final String mValue;

	/**
	 * Type changes, address lookups and hyperlink removal all throw.
	 */
	@Override
	public void setCellType(CellType cellType)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public CellType getCellTypeEnum()
	{
		return CellType.STRING;
	}
	@Override
	public CellType getCachedFormulaResultTypeEnum()
	{
		return CellType.STRING;
	}

	XSSFEventInlineStringCell(int col, StringBuilder cellText)
	{
		super(col);

		// The text is copied at construction because the parser clears and reuses the same builder
		// for later cells.
		mValue = cellText.toString();
	}

	@Override
	public int getCellType()
	{
		return CellType.STRING.getCode();
	}

	@Override
	public int getCachedFormulaResultType()
	{
		return CellType.STRING.getCode();
	}

	public String getStringCellValue()
	{		
		return mValue;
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
