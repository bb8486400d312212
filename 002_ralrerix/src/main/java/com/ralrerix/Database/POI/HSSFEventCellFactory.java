/*
 * Builds EventCell objects from parsed values. Text-valued types go through the String overload
 * and numbers through the double overload, and a type sent to the wrong overload throws
 * RuntimeException. The style reaches only formula and number cells, and isDate1904 only number
 * cells.
 */
package com.ralrerix.Database.POI;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

public abstract class HSSFEventCellFactory {
    public static EventCell CreateCell(String value, int columnIndex, HSSFEventHandlerCellType type, HSSFCellStyle style) {
        switch (type) {
            case EVENT_CELL_BOOLEAN:
                return new HSSFEventBooleanCell(columnIndex, value);
            case EVENT_CELL_ERROR:
                return new HSSFEventErrorCell(columnIndex, value);
            case EVENT_CELL_STRING:
                return new HSSFEventStringCell(columnIndex, value);
            case EVENT_CELL_FORMULA:
                return new HSSFEventFormulaCell(columnIndex, value, style);
            default:
                throw new RuntimeException("Unknown type: " + type.toString());
        }
    }

    public static EventCell CreateCell(double value, int columnIndex, HSSFEventHandlerCellType type, HSSFCellStyle style, boolean isDate1904) {
        switch (type) {
            case EVENT_CELL_NUMBER:
                return new HSSFEventNumberCell(columnIndex, value, style, isDate1904);
            default:
                throw new RuntimeException("Unknown type: " + type.toString());
        }
    }

    public enum HSSFEventHandlerCellType {
        EVENT_CELL_NUMBER, EVENT_CELL_STRING, EVENT_CELL_BOOLEAN, EVENT_CELL_ERROR, EVENT_CELL_FORMULA
    }
}
