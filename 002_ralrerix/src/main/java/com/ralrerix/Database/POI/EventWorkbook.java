/*
 * Exposes sheets read by a background event parser through POI's Workbook interface, along with
 * static helpers that turn rows and cells into parallel arrays: row numbers, column indexes, type
 * codes, format strings and display text. A subclass's startParseThread must set mParseThread. The
 * load methods then drain that parser's row queue into a new EventSheet and store it in the
 * sheet's slot in mSheets. If no rows arrive, they retry once with a full sheet parse. Sheet names
 * and loaded sheets live in two lists indexed alike, and most other Workbook operations throw
 * UnsupportedOperationException.
 */
package com.ralrerix.Database.POI;

import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.udf.UDFFinder;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetVisibility;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

public abstract class EventWorkbook implements Workbook {
    /**
     * Shared evaluator with no fields, handed to the data formatter so that a formula cell is
     * formatted from its cached result type and never computed.
     */
    static public final FakeFormulaEvaluator sFakeFormulaEvaluator = new FakeFormulaEvaluator();
    /**
     * Zero-length templates for toArray; under the Collection.toArray contract, an empty row or
     * sheet returns this very array rather than a new one.
     */
    private static final Cell[] sEmptyCellArray = new Cell[0];
    private static final Row[] sEmptyRowArray = new Row[0];
    /**
     * Assigned by a subclass's startParseThread; the load methods read its queue, status and sheet
     * name afterwards, and stopParseThread ignores it while null.
     */
    protected EventParseThread mParseThread = null;
    /**
     * Loaded sheets by index; loads replace entries with ArrayList.set, so a slot must already
     * exist for an index before it is loaded, or set throws IndexOutOfBoundsException.
     */
    protected ArrayList<EventSheet> mSheets = new ArrayList<EventSheet>();
    /**
     * Sheet names by index; getNumberOfSheets and getSheetName answer from this list, not from
     * mSheets.
     */
    protected ArrayList<String> mSheetNames = new ArrayList<String>();

    /**
     * Renders one cell as text, choosing a branch by type, where a formula cell takes its cached
     * result type. Strings return as stored and numbers go through the branches below. Errors
     * become "#ERROR:" plus POI's error text, such as "#ERROR:#DIV/0!", and anything else goes
     * through the formatter.
     */
    public static String formatCellValue(XSSFEventDataFormatter dataFormatter, Cell cell) {
        CellType type = cell.getCellTypeEnum();
        if (type == CellType.FORMULA)
            type = cell.getCachedFormulaResultTypeEnum();

        if (type == CellType.STRING) {
            return cell.getStringCellValue();
        }

        if (type == CellType.NUMERIC) {
            if (cell instanceof XSSFEventNoStyleNumberCell) {
                if (!dataFormatter.getLanguageNeutral()) {
                    // Locale grouping and decimal marks apply and up to nine fraction digits are
                    // kept, so 1234.5 prints as "1,234.5" under Locale.US and "1.234,5" under
                    // Locale.GERMANY.
                    NumberFormat formatter = NumberFormat.getInstance(dataFormatter.getLocale());
                    formatter.setMaximumFractionDigits(9);
                    return formatter.format(cell.getNumericCellValue());
                }
                XSSFEventNoStyleNumberCell eventCell = (XSSFEventNoStyleNumberCell) cell;
                return eventCell.getFormattedText();
            }
            // Styled numbers, dates included, go through the data formatter with the shared fake
            // evaluator.
            String textValue = dataFormatter.formatCellValue(cell,EventWorkbook.sFakeFormulaEvaluator);
            // Fraction formats that cannot be rendered fall back to the raw number
            if (textValue.contains("?/?")) {
                return String.valueOf(cell.getNumericCellValue());
            }
            return textValue;
        }

        if (type == CellType.ERROR) {
            try {
                // forInt throws IllegalArgumentException for a code that is not a known
                // FormulaError, which the catch turns into "#ERROR:UNKNOWN".
                FormulaError e = FormulaError.forInt(cell.getErrorCellValue());
                String errorCode = e.getString();
                return "#ERROR:" + errorCode;
            } catch (IllegalArgumentException ex) {
                return "#ERROR:UNKNOWN";
            }
        }

        // Remaining types, blank included, take the formatter's text; for booleans that text is
        // computed and then replaced by lowercase "true" or "false".
        String textValue = dataFormatter.formatCellValue(cell, sFakeFormulaEvaluator);
        if (type == CellType.BOOLEAN) {
            textValue = cell.getBooleanCellValue() ? "true" : "false";
        }
        return textValue;
    }

    /**
     * Returns a row's cells as an array in stored order: an EventRow's cell list is copied
     * directly, and any other Row is first collected through its iterator.
     */
    public static Cell[] getCells(Row row) {
        if (row instanceof EventRow) {
            return ((EventRow) row).mCells.toArray(sEmptyCellArray);
        } else {
            return Iterable2ArrayList(row).toArray(sEmptyCellArray);
        }
    }

    /**
     * Same as getCells but for a sheet's rows: an EventSheet's row list is copied directly, and
     * any other Sheet is walked with its iterator.
     */
    public static Row[] getRows(Sheet sheet) {
        if (sheet instanceof EventSheet) {
            return ((EventSheet) sheet).mRows.toArray(sEmptyRowArray);
        } else {
            return Iterable2ArrayList(sheet).toArray(sEmptyRowArray);
        }
    }

    /**
     * Builds an array parallel to rows holding each row's zero-based row number; an empty input
     * gives an empty array.
     */
    public static int[] getRowIds(Row[] rows) {
        int[] rowIds = new int[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            Row row = rows[i];
            rowIds[i] = row.getRowNum();
        }
        return rowIds;
    }

    /**
     * Parallel to rows, holds each row's getLastCellNum, which by the Row contract is one past the
     * last column index, so a row whose last cell is in column 4 yields 5.
     */
    public static int[] getLogicalCellCounts(Row[] rows) {
        int[] lCellNums = new int[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            Row row = rows[i];
            lCellNums[i] = row.getLastCellNum();
        }
        return lCellNums;
    }

    /**
     * Fills the caller's ids array with each cell's column index at the same position. The arrays
     * must be the same length, and a mismatch throws before anything is written. The type-filling
     * methods below follow the same fill-in-place rule.
     */
    public static void getColumnIds(Cell[] cells, int[] ids) {
        if (cells.length != ids.length) {
            throw new RuntimeException("Programming error, the two array should be with same length");
        }

        for (int i = 0; i < cells.length; ++i) {
            Cell cell = cells[i];
            ids[i] = cell.getColumnIndex();
        }
    }

    /**
     * Writes each cell's CellType code into typs at the same index; lengths must match or
     * RuntimeException is thrown.
     */
    public static void getPOICellTypes(Cell[] cells, int[] typs) {
        if (cells.length != typs.length) {
            throw new RuntimeException("Programming error, the two array should be with same length");
        }

        for (int i = 0; i < cells.length; ++i) {
            Cell cell = cells[i];
            typs[i] = getPOICellType(cell);
        }
    }

    /**
     * A formula whose cached result is a number yields CellType.NUMERIC's code, never FORMULA's.
     */
    private static int getPOICellType(Cell cell) {
        CellType type = cell.getCellTypeEnum();
        if (type == CellType.FORMULA)
            type = cell.getCachedFormulaResultTypeEnum();
        return type.getCode();
    }

    /**
     * Writes each cell's VariantType constant, as chosen by getVariantType, into typs; lengths
     * must match or RuntimeException is thrown.
     */
    public static void getVariantTypes(Cell[] cells, int[] typs) {
        if (cells.length != typs.length) {
            throw new RuntimeException("Programming error, the two array should be with same length");
        }

        for (int i = 0; i < cells.length; ++i) {
            Cell cell = cells[i];
            typs[i] = EventWorkbook.getVariantType(cell);
        }
    }

    /**
     * Returns the format string to show a numeric cell with, or null when no explicit format
     * applies. The type check reads the cell's own type, so a formula cell returns null even when
     * its cached result is a number.
     */
    public static String getCellFormatString(Cell cell, Locale locale) {
        if (cell.getCellTypeEnum() != CellType.NUMERIC) {
            return null;
        }

        CellStyle style = cell.getCellStyle();
        if (style == null) {
            return null;
        }

        short f = style.getDataFormat();
        // Index 0 is POI's built-in General format, treated here as no format.
        if (f == 0) {
            return null;
        }

        // A date cell on the default date index gets a locale-specific pattern from
        // XSSFEventDataFormatter, using the JVM default locale when none is given. If that lookup
        // returns null, the stored format string is used instead.
        if (DateUtil.isCellDateFormatted(cell) && f == XSSFEventDataFormatter.DEFAULT_DATEFORMAT_INDEX) {
            if (locale == null) {
                locale = Locale.getDefault();
            }
            String defaultDateFormatString = XSSFEventDataFormatter.getDateFormatString(locale);
            if (defaultDateFormatString != null) {
                return defaultDateFormatString;
            }
        }

        String fs = style.getDataFormatString();
        // The "@" text format is treated as no format, like General.
        if (fs != null && fs.equals("@")) {
            return null;
        }

        return fs;
    }

    /**
     * Parallel to cells, each entry from getCellFormatString with the same locale, so non-numeric
     * cells give null entries.
     */
    public static String[] getFormatStrings(Cell[] cells, Locale locale) {
        String[] formatStrings = new String[cells.length];
        for (int i = 0; i < cells.length; ++i) {
            formatStrings[i] = EventWorkbook.getCellFormatString(cells[i], locale);
        }

        return formatStrings;
    }

    /**
     * Copies any Iterable into a new ArrayList in iteration order; used for rows and sheets that
     * are not event-backed.
     */
    static <T> ArrayList<T> Iterable2ArrayList(Iterable<T> iterable) {
        ArrayList<T> ret = new ArrayList<T>();
        Iterator<T> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ret.add(iterator.next());
        }
        return ret;
    }

    /**
     * Maps a cell to a VariantType constant, where a formula cell uses its cached result type.
     * Blanks and errors give MSI_INVALID, strings and booleans both give MSI_STRING, and numbers
     * split into time, datetime, date, integer or double as below.
     */
    private static int getVariantType(Cell cell) {
        CellType type = cell.getCellTypeEnum();
        if (type == CellType.FORMULA)
            type = cell.getCachedFormulaResultTypeEnum();
        switch (type) {
            case BLANK:
            case ERROR:
                return VariantType.MSI_INVALID;
            case STRING:
                return VariantType.MSI_STRING;
            case BOOLEAN:
                return VariantType.MSI_STRING;
            case FORMULA:
                return VariantType.MSI_INVALID;
            case NUMERIC:
                // Date detection uses IsCellDateFormatted, so formats recognised only by the
                // specialized format factory also take this path.
                if (IsCellDateFormatted(cell)) {
                    Date cellValue = cell.getDateCellValue();
                    GregorianCalendar calValue = new GregorianCalendar();
                    calValue.setTime(cellValue);
                    // A day part equal to the epoch date means the value holds only a time
                    if ((calValue.get(Calendar.YEAR) == 1899 && calValue.get(Calendar.MONTH) == 11 && calValue.get(Calendar.DAY_OF_MONTH) == 31) || (calValue.get(Calendar.YEAR) == 1904 && calValue.get(Calendar.MONTH) == 0 && calValue.get(Calendar.DAY_OF_MONTH) == 1)) {
                        return VariantType.MSI_TIME;
                    }
                    // The time-only test above runs first, so a value on either epoch day is
                    // MSI_TIME even at midnight. Past it, any non-zero time part or an "h"
                    // anywhere in the lower-cased format gives MSI_DATETIME; a midnight value
                    // under "yyyy-mm-dd" gives MSI_DATE.
                    if ((calValue.get(Calendar.HOUR_OF_DAY) != 0) || (calValue.get(Calendar.MINUTE) != 0) || (calValue.get(Calendar.SECOND) != 0)
                            || (calValue.get(Calendar.MILLISECOND) != 0)
                            || cell.getCellStyle().getDataFormatString().toLowerCase().contains("h")) {
                        return VariantType.MSI_DATETIME;
                    } else {
                        return VariantType.MSI_DATE;
                    }
                } else {
                    // The int cast tests for a whole number: 3.0 gives MSI_INTEGER and 2.5 gives
                    // MSI_DOUBLE. A value past int range, such as 3.0E9, casts to
                    // Integer.MAX_VALUE, compares unequal and so gives MSI_DOUBLE.
                    double cellValue = cell.getNumericCellValue();
                    if (cellValue == (int) cellValue)
                        return VariantType.MSI_INTEGER;
                    else
                        return VariantType.MSI_DOUBLE;
                }
            default:
                return VariantType.MSI_INVALID;

        }
    }

    /**
     * Treats a cell as a date when POI's DateUtil says so. Failing that, the cell is a date when
     * XSSFEventSpecializedDataFormatFactory returns anything other than -1 for its format string.
     * A null style or null format string skips that second check.
     */
    public static boolean IsCellDateFormatted(Cell cell) {
        boolean isDate = DateUtil.isCellDateFormatted(cell);

        if (!isDate && cell.getCellStyle() != null && cell.getCellStyle().getDataFormatString() != null) {
            int id = XSSFEventSpecializedDataFormatFactory.XSSFEventCheckSpecializedDataType(cell.getCellStyle().getDataFormatString());

            if (id != -1) {
                isDate = true;
            }
        }
        return isDate;
    }

    /**
     * Parallel to cells, each entry produced by formatCellValue with the same formatter.
     */
    public static String[] getFormattedCellTexts(XSSFEventDataFormatter dataFormatter, Cell[] cells) {
        String[] cellTexts = new String[cells.length];
        for (int i = 0; i < cells.length; i++) {
            cellTexts[i] = EventWorkbook.formatCellValue(dataFormatter, cells[i]);
        }
        return cellTexts;
    }

    /**
     * Must start a parser for the sheet and store it in mParseThread. The discover path passes
     * readValueOnly true and the transform path false; both pass RowCount and fullySheetParse
     * straight through.
     */
    public abstract void startParseThread(int sheetIndex, int RowCount, boolean readValueOnly, boolean fullySheetParse) throws Exception;

    /**
     * Does nothing when no parse thread has been started.
     */
    public void stopParseThread() throws InterruptedException {
        if (mParseThread != null) {
            mParseThread.stopParse();
        }
    }

    /**
     * Loads a sheet for sampling, with limitCount passed to the parser as its row count; this
     * method does not cap the rows it drains. A first pass runs without a full sheet parse. Only
     * if the stored sheet then has no physical rows is the parser stopped and the load repeated
     * with a full parse.
     */
    public void loadSheetContentForDiscover(int sheetIndex, int limitCount) throws Exception {
        loadSheetContentForDiscoverImpl(sheetIndex, limitCount, false);
        if (this.getSheetAt(sheetIndex).getPhysicalNumberOfRows() == 0) {
            // nothing was read; retry with a full sheet parse
            stopParseThread();
            loadSheetContentForDiscoverImpl(sheetIndex, limitCount, true);
        }

    }

    /**
     * Starts a value-only parse and moves rows from the parser's bounded queue into a new
     * EventSheet in queue order. The status is checked only when the queue looks empty. After
     * FINISHED, the inner loop drains rows queued between that check and the status change.
     */
    private void loadSheetContentForDiscoverImpl(int sheetIndex, int limitCount, boolean needFormattedValue) throws Exception {
        this.startParseThread(sheetIndex, limitCount, true, needFormattedValue);
        EventSheet sheet = new EventSheet(mParseThread.getSheetName());
        ArrayBlockingQueue<EventRow> eventRowQueue = mParseThread.getRowBuffer();
        // poll the row buffer until the parser has finished
        while (true) {
            if (!eventRowQueue.isEmpty()) {
                EventRow eventRow = eventRowQueue.take();
                sheet.AddRow(eventRow);
            } else {
                if (mParseThread.getParseStatus() == EventParseStatus.FINISHED) {
                    while (!eventRowQueue.isEmpty()) {
                        EventRow eventRow = eventRowQueue.take();
                        sheet.AddRow(eventRow);
                    }
                    break;
                }
            }
        }
        // A range address, when the parser supplies one, is copied onto the sheet; the transform
        // path does not do this.
        CellRangeAddress rangeAddress = mParseThread.getCellRangeAddress();
        if (rangeAddress != null)
            sheet.setCellRangeAddress(rangeAddress);

        // Runs after draining and before the slot is replaced, so if it throws, mSheets keeps its
        // previous entry.
        mParseThread.reportException();

        this.mSheets.set(sheetIndex, sheet);
    }

    /**
     * Like the discover load, but stops once the sheet holds limitCount rows unless readToEnd is
     * set, leaving later rows queued. With startParseThread false, it reads from the parser
     * already in mParseThread. With limitCount 100 and readToEnd false, the 100th row breaks the
     * loop; with readToEnd true, it runs until the parser finishes and the queue is empty.
     */
    private void loadSheetContentForTransformImpl(int sheetIndex, int limitCount, boolean startParseThread, boolean readToEnd, boolean needFormattedValue) throws Exception {
        if (startParseThread)
            this.startParseThread(sheetIndex, limitCount, false, needFormattedValue);

        EventSheet sheet = new EventSheet(mParseThread.getSheetName());
        ArrayBlockingQueue<EventRow> eventRowQueue = mParseThread.getRowBuffer();
        while (true) {
            if (!eventRowQueue.isEmpty()) {
                EventRow eventRow = eventRowQueue.take();
                sheet.AddRow(eventRow);
                // < limit, need more data
                if (readToEnd || sheet.GetRowCount() < limitCount)
                    continue;
            }
            // With readToEnd false and limitCount zero or less, this ends the loop on its first
            // pass after at most one row.
            if (!readToEnd && sheet.GetRowCount() >= limitCount) {
                break;
            }
            if (mParseThread.getParseStatus() == EventParseStatus.FINISHED) {
                // The final drain keeps the same limit, so rows past limitCount stay queued even
                // after the parser is done.
                while (!eventRowQueue.isEmpty() && (readToEnd || sheet.GetRowCount() < limitCount)) {
                    EventRow eventRow = eventRowQueue.take();
                    sheet.AddRow(eventRow);
                }
                break;
            }
        }

        mParseThread.reportException();
        this.mSheets.set(sheetIndex, sheet);

    }

    /**
     * Entry point for transform loads, where needLoad decides whether a new parse thread is
     * started. As with discover, an empty result leads to stopParseThread and one more load with a
     * full sheet parse.
     */
    public void loadSheetContentForTransform(int sheetIndex, int limitCount, boolean needLoad, boolean readToEnd) throws Exception {
        loadSheetContentForTransformImpl(sheetIndex, limitCount, needLoad, readToEnd, false);
        if (this.getSheetAt(sheetIndex).getPhysicalNumberOfRows() == 0) {
            // nothing was read; retry with a full sheet parse
            stopParseThread();
            loadSheetContentForTransformImpl(sheetIndex, limitCount, needLoad, readToEnd, true);
        }

    }

    //
    //--------------------------------------------------
    // Workbook methods, mostly not implemented
    //--------------------------------------------------
    //

    @Override
    public Sheet getSheet(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeSheetAt(int arg0) {
        throw new UnsupportedOperationException();
    }

    public void setRepeatingRowsAndColumns(int arg0, int arg1, int arg2, int arg3, int arg4) {
        throw new UnsupportedOperationException();
    }

    // Font / Style related methods
    @Override
    public Font createFont() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Font findFont(boolean arg0, short arg1, short arg2, String arg3, boolean arg4, boolean arg5, short arg6, byte arg7) {
        throw new UnsupportedOperationException();
    }

    public Font findFont(short arg0, short arg1, short arg2, String arg3, boolean arg4, boolean arg5, short arg6, byte arg7) {
        throw new UnsupportedOperationException();
    }

    @Override
    public short getNumberOfFonts() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Font getFontAt(short arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CellStyle createCellStyle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNumCellStyles() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CellStyle getCellStyleAt(int arg0) {
        throw new UnsupportedOperationException();
    }

    public CellStyle getCellStyleAt(short arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(OutputStream arg0) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNumberOfNames() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Name getName(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<? extends Name> getNames(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<? extends Name> getAllNames() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Name getNameAt(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Name createName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNameIndex(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeName(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeName(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeName(Name arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int linkExternalWorkbook(String arg0, Workbook arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPrintArea(int arg0, String arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPrintArea(int arg0, int arg1, int arg2, int arg3, int arg4) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPrintArea(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removePrintArea(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Row.MissingCellPolicy getMissingCellPolicy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMissingCellPolicy(Row.MissingCellPolicy arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataFormat createDataFormat() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addPicture(byte[] arg0, int arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List getAllPictures() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CreationHelper getCreationHelper() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isHidden() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setHidden(boolean arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSheetHidden(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSheetVeryHidden(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetHidden(int arg0, boolean arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetHidden(int arg0, int arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SheetVisibility getSheetVisibility(int sheetIx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetVisibility(int arg0, SheetVisibility arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addToolPack(UDFFinder arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getForceFormulaRecalculation() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpreadsheetVersion getSpreadsheetVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addOlePackage(byte[] arg0, String arg1, String arg2, String arg3) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setForceFormulaRecalculation(boolean arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setActiveSheet(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFirstVisibleTab() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFirstVisibleTab(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetOrder(String arg0, int arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSelectedTab(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetName(int arg0, String arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getSheetName(int arg0) {
        // An index outside mSheetNames throws IndexOutOfBoundsException from ArrayList.get.
        return mSheetNames.get(arg0);
    }

    @Override
    public int getSheetIndex(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSheetIndex(Sheet arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sheet createSheet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sheet createSheet(String arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sheet cloneSheet(int arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<Sheet> sheetIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNumberOfSheets() {
        return this.mSheetNames.size();
    }

    @Override
    public int getActiveSheetIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sheet getSheetAt(int arg0) {
        // Returns whatever mSheets holds at the index; once a load has run for that index, this is
        // the EventSheet it built.
        return this.mSheets.get(arg0);
    }

    @Override
    public void close() {
        // Throws too, so a try-with-resources block around this workbook ends in
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<Sheet> iterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Integer codes returned by getVariantType; only MSI_INVALID, MSI_STRING, MSI_TIME,
     * MSI_DATETIME, MSI_DATE, MSI_INTEGER and MSI_DOUBLE are produced in this class.
     */
    class VariantType {
        static final int MSI_SHORT = 21;
        static final int MSI_INTEGER = 1;
        static final int MSI_LONG = 22;
        static final int MSI_FLOAT = 7;
        static final int MSI_DOUBLE = 6;
        static final int MSI_DATE = 14;
        static final int MSI_TIME = 15;
        static final int MSI_DATETIME = 16;
        static final int MSI_STRING = 9;
        static final int MSI_MBCS_STRING = 23;
        static final int MSI_BINARY = 11;
        static final int MSI_BIGDECIMAL = 30;
        static final int MSI_CELLFMTDATA = 31;
        static final int MSI_INVALID = -1;
        static final int MSI_UNSIGNED_INTEGER = 2;
        static final int MSI_UTF8_STRING = 33;
    }
}
