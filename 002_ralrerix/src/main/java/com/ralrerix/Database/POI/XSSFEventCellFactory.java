/*
 * Chooses the EventCell subclass for a cell read from an .xlsx sheet, based on its handler type,
 * its style and the date system, and passes the raw cell text on to it.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public class XSSFEventCellFactory {
	public enum XSSFEventHandlerCellType
	{
		EVENT_CELL_NUMBER,
		EVENT_CELL_INLINE_STRING,
		EVENT_CELL_SHARED_STRING,
		EVENT_CELL_BOOLEAN,
		EVENT_CELL_ERROR
	}
	
	
	/**
	 * Number cells split into four classes by whether a style is present and whether the workbook
	 * uses the 1904 date system. Every other type maps to one class, and only shared-string cells
	 * receive the string table. A styled number in a 1900-system workbook becomes an
	 * XSSFEventNumberCell.
	 */
	public static EventCell CreateCell(ReadOnlySharedStringsTable stringTable, int columnIndex, XSSFEventHandlerCellType type, StringBuilder value, XSSFCellStyle xssfCellStyle, boolean isDate1904)
	{
		EventCell result = null;
		switch (type) {
		case EVENT_CELL_NUMBER:
			if (xssfCellStyle == null) {
			    if (isDate1904) {
			        result = new XSSFEventDate1904NoStyleNumberCell(columnIndex,value);
			    } else {
			        result = new XSSFEventNoStyleNumberCell(columnIndex,value);
			    }
			} else {
			    if (isDate1904) {
			        result = new XSSFEventDate1904NumberCell(columnIndex,value, xssfCellStyle);
			    } else {
			        result = new XSSFEventNumberCell(columnIndex,value, xssfCellStyle);
			    }
			}
			break;
		case EVENT_CELL_INLINE_STRING:
			result = new XSSFEventInlineStringCell(columnIndex, value);
			break;
		case EVENT_CELL_SHARED_STRING:
			result = new XSSFEventSharedStringCell(stringTable, columnIndex,value);
			break;
		case EVENT_CELL_BOOLEAN:
			result = new XSSFEventBooleanCell(columnIndex,value);
			break;
		case EVENT_CELL_ERROR:
			result = new XSSFEventErrorCell(columnIndex,value);
			break;
		// Covers any enum constant that is added without a case of its own.
		default:
			throw new RuntimeException("Unknown type: " + type.toString());
		}
		return result;	
	}
}
