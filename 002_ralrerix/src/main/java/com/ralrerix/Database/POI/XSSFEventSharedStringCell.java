/*
 * String cell that stores only an index into the read-only shared strings table and looks the text
 * up on each getStringCellValue call. Type changes, address lookups and hyperlink removal throw
 * UnsupportedOperationException.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;

class XSSFEventSharedStringCell extends EventCell
{
	private final ReadOnlySharedStringsTable mSharedStringsTable;
	private final int mStringIndex;

	XSSFEventSharedStringCell(ReadOnlySharedStringsTable sharedStringsTable, int col,
			StringBuilder cellText)
	{
		super(col);

		mSharedStringsTable = sharedStringsTable;

		// Text such as "3" becomes index 3; anything that does not parse as an int, including
		// empty text, becomes -1.
		int i = 0;
		try
		{
			i = Integer.parseInt(cellText.toString());
		}
		catch (NumberFormatException ignore)
		{
			i = -1;
		}

		mStringIndex = i;
	}
	
	
	@Override
	public void setCellType(CellType cellType)
	{
		throw new UnsupportedOperationException();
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

	/**
	 * Index -1 yields an empty string instead of a table lookup; any other index is resolved
	 * against the table on every call.
	 */
	public String getStringCellValue()
	{
		String value = "";
		if (mStringIndex != -1)
		{
			value = mSharedStringsTable.getEntryAt(mStringIndex);
		}
		return value;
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
