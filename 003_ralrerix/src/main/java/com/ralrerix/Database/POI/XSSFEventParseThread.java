/*
 * Reads one worksheet's XML as a stream with SAX on its own thread and turns each non-empty row
 * into an EventRow placed in the shared row buffer for a consumer to take. run() builds the parser
 * and hands the events to the inner handler. The handler keeps per-cell state across its
 * startElement, characters and endElement callbacks, then builds each cell through
 * XSSFEventCellFactory from the shared strings, the style table and the 1904-date flag. Parsing
 * stops early through QuitParseError, either in discover mode or when an abort is flagged under
 * mLock.
 */
package com.ralrerix.Database.POI;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 单线程处理excel xml sheet, 将各行产生的数据放入队列中.
 *
 */
public class XSSFEventParseThread extends EventParseThread {
    private StylesTable mStylesTable;
    private ReadOnlySharedStringsTable mSharedStringsTable;
    private boolean mIsDate1904;
    public XSSFEventParseThread(String sheetName, InputStream stream,
                         StylesTable stylesTable,
                         ReadOnlySharedStringsTable sharedStringsTable,
                         boolean isDate1904,
                         int discoverRows,
                         boolean isDiscover, boolean removeXtag){
        super(sheetName, stream, discoverRows, isDiscover, removeXtag);
        mStylesTable = stylesTable;
        mSharedStringsTable = sharedStringsTable;
        mIsDate1904 = isDate1904;
    }

    /**
     * Holds state that spans callbacks, so one handler instance serves exactly one parse;
     * mValueBuilder gathers a cell's text, which may arrive in several characters() calls.
     */
    class XSSFEventParseHandler extends DefaultHandler {
        private boolean mIsProcessingCell = false;
        private boolean mIsReadingValue = false;
        /**
         * True between the opening and closing of an inline-string element, so a nested t element
         * is read as the cell value only there.
         */
        private boolean mIsIsOpen = false;
        private StringBuilder mValueBuilder = new StringBuilder();
        private EventRow mCurrentRow;
        private XSSFEventCellFactory.XSSFEventHandlerCellType mCurrentCellType;
        private XSSFCellStyle mCurrentCellStyle = null;
        private int mRowCount = 0;
        private int mCurrentColumnId = -1;
        /**
         * Next column to use when a cell has no r attribute; it follows the last explicit column
         * and resets to 0 at each row end.
         */
        private int mAutoColCount = 0;

        /**
         * Drops everything up to the first colon, e.g. "x:row" becomes "row"; names without a
         * colon are returned unchanged.
         */
        private String removeNamespace(String qName) {
            int index = qName.indexOf(":");
            if (index != -1) {
                return qName.substring(index + 1);
            }

            return qName;
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) {
            if (mRemoveXtag)
                name = removeNamespace(name);

            if ("dimension".equals(name)) {
                // ref is a range such as "A1:D10" and is stored for the owner to read the sheet's
                // extent.
                String ref = attributes.getValue("ref");
                mCellRangeAddress = CellRangeAddress.valueOf(ref);
            } else if ("is".equals(name)) {
                mIsIsOpen = true;
                mValueBuilder.setLength(0);
            } else if ("row".equals(name)) {
                int currentRowId = -1;
                String rowId = attributes.getValue("r");
                // The r attribute is 1-based, so r="5" gives row index 4.
                if (rowId != null)
                    currentRowId = Integer.parseInt(rowId) - 1;

                // A missing r or a value of 0 or less falls back to the count of rows buffered so
                // far.
                if (currentRowId < 0)
                    currentRowId = mRowCount;

                if (mIsDiscover) {
                    // In discover mode, once mBufferSize rows are buffered the next row start
                    // throws, which run() treats as a normal end.
                    if (mRowCount >= mBufferSize)
                        throw new QuitParseError();
                }
                mCurrentRow = new EventRow(currentRowId);
            } else if ("t".equals(name) && mIsIsOpen) {
                mIsReadingValue = true;
            } else if ("v".equals(name) || "inlineStr".equals(name)) {
                mIsReadingValue = true;
                mValueBuilder.setLength(0);
            } else if ("c".equals(name)) {
                mIsProcessingCell = true;

                String rowcol = attributes.getValue("r");
                if (rowcol != null) {
                    // For "C7" the column is 2, so a following cell without r gets column 3.
                    CellReference cellRef = new CellReference(rowcol);
                    mCurrentColumnId = cellRef.getCol();
                    mAutoColCount = mCurrentColumnId + 1;
                }
                else {
                    mCurrentColumnId = mAutoColCount;
                    ++mAutoColCount;
                }

                mCurrentCellType = XSSFEventCellFactory.XSSFEventHandlerCellType.EVENT_CELL_NUMBER;
                // figure out the type of cell.
                mCurrentCellStyle = null;
                String cellType = attributes.getValue("t");
                if ("s".equals(cellType)) // is this a shared string?
                    mCurrentCellType = XSSFEventCellFactory.XSSFEventHandlerCellType.EVENT_CELL_SHARED_STRING;
                else if ("inlineStr".equals(cellType) || "str".equals(cellType))
                    mCurrentCellType = XSSFEventCellFactory.XSSFEventHandlerCellType.EVENT_CELL_INLINE_STRING;
                else if ("b".equals(cellType)) {
                    mCurrentCellType = XSSFEventCellFactory.XSSFEventHandlerCellType.EVENT_CELL_BOOLEAN;
                } else if ("e".equals(cellType)) {
                    mCurrentCellType = XSSFEventCellFactory.XSSFEventHandlerCellType.EVENT_CELL_ERROR;
                } else {
                    // Only cells without a recognised t attribute look up a style, so style-based
                    // formatting such as dates is applied only to numeric cells.
                    mCurrentCellType = XSSFEventCellFactory.XSSFEventHandlerCellType.EVENT_CELL_NUMBER;
                    String cellStyleString = attributes.getValue("s");
                    if (cellStyleString != null && cellStyleString.length() > 0) {
                        // s is an index into the workbook style table.
                        int s = Integer.parseInt(cellStyleString);
                        mCurrentCellStyle = mStylesTable.getStyleAt(s);
                    }
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (mRemoveXtag)
                qName = removeNamespace(qName);

            // Closing t only stops reading; the inline-string cell is emitted when its enclosing
            // element closes.
            if ("t".equals(qName) && mIsIsOpen) {
                mIsReadingValue = false;
            }
            else if ("v".equals(qName) || "inlineStr".equals(qName)
                    || "is".equals(qName)) {
                mIsIsOpen = false;
                mIsReadingValue = false;
                mIsProcessingCell = false;
                // The builder is passed as it stands, so the cell gets the text collected since
                // the last reset at a v, inlineStr or is start.
                EventCell cell = XSSFEventCellFactory.CreateCell(mSharedStringsTable, mCurrentColumnId, mCurrentCellType,
                        mValueBuilder, mCurrentCellStyle, mIsDate1904);
                mCurrentRow.AddCell(cell);
            }
            else if ("row".equals(qName)) {
                // Rows with no cells are neither buffered nor counted, so they do not use up the
                // discover limit.
                if (mCurrentRow.getPhysicalNumberOfCells() > 0) {
                    synchronized (mLock) {
                        // Checking the abort flag between rows lets another thread stop the parse
                        // without interrupting it mid-row.
                        if (mIsAborting)
                            throw new QuitParseError();
                    }

                    try {
                        mRowBuffer.put(mCurrentRow);
                    } catch (InterruptedException e) {
                        // put can block and be interrupted; the interrupt flag is restored so the
                        // thread's owner can still see it.
                        Thread.currentThread().interrupt();
                    }
                    ++mRowCount;
                }
                mAutoColCount = 0;
            }

        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text outside a value element, or outside a cell, is ignored.
            if (mIsReadingValue && mIsProcessingCell) {
                mValueBuilder.append(ch, start, length);
            }
        }
    }

    @Override
    public void run() {
        try {
            InputSource sheetSource = new InputSource(mStream);
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // sheet XML never needs external entities or DTDs
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = saxFactory.newSAXParser();
            XMLReader sheetParser = saxParser.getXMLReader();
            ContentHandler handler = new XSSFEventParseHandler();
            sheetParser.setContentHandler(handler);
            // Parsing runs synchronously on this thread and drives every handler callback.
            sheetParser.parse(sheetSource);
        } catch (QuitParseError ignore) { // catch this error in order to stop the parser
            ;
        } catch (Exception e) {
            mCaughtException = e;
        } catch (java.lang.Error e) {
            // Errors are wrapped so that the caller checks a single exception field.
            mCaughtException = new Exception(e);
        }

        // FINISHED is set on every path, including failures, so a consumer must also check
        // mCaughtException.
        mStatus = EventParseStatus.FINISHED;
    }
}
