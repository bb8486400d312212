/*
 * Holds a boolean cell decoded from the raw cell text; it reports BOOLEAN as its type and cached
 * result type, and it refuses type changes, address lookup and hyperlink removal.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.CellAddress;

class XSSFEventBooleanCell extends EventCell{
	
	private final boolean mBooleanValue;
	
	XSSFEventBooleanCell(int columnIndex, StringBuilder value){
		super(columnIndex);
		// Only the first character is checked: "1" or "TRUE" gives true, and "0" or an empty value
		// gives false.
		mBooleanValue = (value.length() > 0 && value.charAt(0) != '0');
	}
	
	@Override
	public void setCellType(CellType cellType) {
        throw new UnsupportedOperationException();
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
	public CellType getCellTypeEnum() {
		return CellType.BOOLEAN;
	}
	
	@Override
	public CellType getCachedFormulaResultTypeEnum() {
		return CellType.BOOLEAN;
	}
	
	@Override
	public boolean getBooleanCellValue() {
		return mBooleanValue;
	}
	
	@Override
	public CellAddress getAddress() {
        throw new UnsupportedOperationException();
	}

	@Override
	public void removeHyperlink() {
        throw new UnsupportedOperationException();
	}

}
