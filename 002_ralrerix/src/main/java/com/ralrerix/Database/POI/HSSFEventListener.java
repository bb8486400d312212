/*
 * Receives the BIFF records of one .xls workbook stream in file order and turns the cells of a
 * single target sheet into EventRow objects handed to the owning parse thread's row buffer. BOF
 * and EOF records track nesting so that sheets can be numbered and chart substreams skipped.
 * Workbook-level SST, format and date-window records are kept for later cell records. Each cell
 * record builds an EventCell through HSSFEventCellFactory and passes it to addCell, which groups
 * cells by row and flushes a row once a later row appears; the target sheet's EOF flushes the
 * final row.
 */
package com.ralrerix.Database.POI;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.eventusermodel.EventWorkbookBuilder;
import org.apache.poi.hssf.eventusermodel.FormatTrackingHSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.MissingRecordAwareHSSFListener;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BlankRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.DateWindow1904Record;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.ExtendedFormatRecord;
import org.apache.poi.hssf.record.FormatRecord;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.hssf.record.StringRecord;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

public class HSSFEventListener implements HSSFListener {
	/**
	 * Format tracker fed explicitly with format and extended format records, then asked for each
	 * numeric or formula cell's format index.
	 */
	private FormatTrackingHSSFListener mFormatListener;
	/**
	 * Outermost listener of the wrapped chain; here it is used only to supply the stub workbook
	 * that owns the created cell styles.
	 */
	private EventWorkbookBuilder.SheetRecordCollectingListener mWorkbookBuildingListener;

	/**
	 * Shared string table from the workbook globals, needed to resolve LabelSSTRecord indexes in
	 * the sheets that follow.
	 */
	private SSTRecord mSSTRecord;
	/**
	 * Set by a formula whose cached result is a string, so that the next StringRecord on the
	 * target sheet becomes that formula's cell.
	 */
	private boolean mOutPutNextStringRecord = false;

	/**
	 * Last style chosen for a numeric or formula cell; string, blank and boolean cells are built
	 * with whatever value this holds.
	 */
	private HSSFCellStyle mCurrentCellStyle;
	// the workbook's date system, from its DateWindow1904 record
	private boolean mIsDate1904 = false;

	private EventCell mCurrentCell = null;
	private EventRow mCurrentRow = null;
	private HSSFWorkbook mStubWorkbook;

	/**
	 * Owner that supplies the target sheet index, the row buffer, the abort flag and its lock, and
	 * the discover-mode limit.
	 */
	private HSSFEventParseThread mParentThread = null;

	/**
	 * True between a chart BOF and its EOF; addCell drops cells while it is set.
	 */
	private boolean mInChart = false;
	// substreams begun and not yet ended: 1 inside a sheet, 2 inside a chart embedded in it
	private int mOpenStreams = 0;

	// cell styles cached by format index
	private Map<Integer, HSSFCellStyle> mIndextoStyle = null;

	/**
	 * Zero-based position of the target sheet among all sheets of the workbook, hidden ones
	 * included.
	 */
	private int mSheetIndex = 0;
	private int mCurrentRowCount = 0;
	// current Sheet number.
	private int mSheetNo = 0;

	private int mNextColumn = 0;
	private int mNextRow = 0;

	/**
	 * Row of the cell just built, compared with mCurrentRowCount in addCell.
	 */
	private int currentCellRow = 0; 
	public HSSFEventListener(HSSFEventParseThread parseThread) {
		mParentThread = parseThread;
		HSSFListener formatListener = new MissingRecordAwareHSSFListener(this);
		mFormatListener = new FormatTrackingHSSFListener(formatListener);
		mWorkbookBuildingListener = new EventWorkbookBuilder.SheetRecordCollectingListener(mFormatListener);
		mCurrentRow = new EventRow(0);
		mSheetIndex = parseThread.getSheetIndex();
		mIndextoStyle = new HashMap<Integer, HSSFCellStyle>();
	}

	/**
	 * Cells must arrive in nondecreasing row order. A cell in the current row is appended. A cell
	 * in a later row first pushes the finished row into the parent's buffer and then starts a new
	 * row. A cell in an earlier row is not stored. For rows 0, 0, 2 the first two cells fill row
	 * 0, then row 0 is put and row 2 begins with the third cell.
	 */
	public void addCell()
	{
		if (mInChart) {
			return;
		}

		if (currentCellRow == mCurrentRowCount) {
			mCurrentRow.AddCell(mCurrentCell);
		}
		else if (currentCellRow > mCurrentRowCount) {
			{
				// The abort flag is read under the parent's lock before each row hand-off;
				// throwing QuitParseError unwinds out of the event factory and ends the parse.
				synchronized (mParentThread.mLock)
				{
					if (mParentThread.mIsAborting) {
						throw new QuitParseError();
					}
				}
					try
					{
						// put may block until the consumer makes room; an interrupt is re-asserted
						// on the thread and the row is not retried.
						mParentThread.mRowBuffer.put(mCurrentRow);
					}
					catch (InterruptedException e1)
					{
						Thread.currentThread().interrupt();
					}

					mCurrentRowCount = currentCellRow;
			}
			// In discover mode parsing stops once the new row number reaches mBufferSize. With a
			// buffer size of 100, the first cell at row 100 or later ends the parse after the
			// earlier rows have been handed off.
			if (mParentThread.mIsDiscover && mCurrentRowCount >= mParentThread.mBufferSize) {
				throw new QuitParseError();
			}

			mCurrentRow = new EventRow(currentCellRow);
			mCurrentRow.AddCell(mCurrentCell);
		}
	}

	/**
	 * Index 2 matches the third substream opened at nesting depth 1, counting hidden and chart
	 * sheets.
	 */
	private boolean isCurrentSheet() {
		// current sheet number (1-based) matches the target index
		return mSheetNo == mSheetIndex + 1;
	}

	/**
	 * Called once per record by HSSFEventFactory in stream order; thisColumn and thisStr are
	 * scratch values for the record being handled.
	 */
	public void processRecord(Record record) {
		int thisColumn=-1; 
		String thisStr=null; 
		switch (record.getSid()) {
		case EOFRecord.sid: {
			// Every EOF, including the one that closes the workbook globals, closes one substream,
			// which keeps mOpenStreams in step with BOF.
			mOpenStreams--;
			// A chart's EOF only clears the flag, so it never flushes the sheet's row.
			if (mInChart) {
				mInChart = false;
				break;
			}
			// The last collected row is handed off here because no later cell will make addCell
			// flush it; an empty row is skipped.
			if( mSheetNo == mSheetIndex+1 ) {
				if (!mCurrentRow.mCells.isEmpty()) {
					try
					{
						mParentThread.mRowBuffer.put(mCurrentRow);
					} 
					catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
					}
				}
			}
			break;
		}
		case SSTRecord.sid: 
			mSSTRecord = (SSTRecord) record;
			break;
		case DateWindow1904Record.sid:
			// A windowing value of 1 selects the 1904 date system, which number cells carry for
			// date conversion.
			mIsDate1904 = ((DateWindow1904Record) record).getWindowing() == 1;
			break;
		case BlankRecord.sid: {// Cell contains no string value
			if (isCurrentSheet()) {
				BlankRecord brec = (BlankRecord) record;

				thisColumn = brec.getColumn();
				currentCellRow = brec.getRow();
				// A blank becomes an empty string cell, so its column still appears in the row.
				thisStr = "";
				mCurrentCell = HSSFEventCellFactory.CreateCell(thisStr, thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_STRING, mCurrentCellStyle);
				
				addCell();
			}
			break;
		}
		case NumberRecord.sid: {// Cell contains a numeric value, Call the
								// corresponding event handling method
			if (isCurrentSheet()) {
				NumberRecord numrec = (NumberRecord) record;

				// The tracker maps the cell's extended format index to a format index. Each
				// distinct format index gets one stub-workbook style, which later cells with that
				// format reuse.
				Integer formatIndex = mFormatListener.getFormatIndex(numrec);
				if (mIndextoStyle.containsKey(formatIndex)) {
					mCurrentCellStyle = mIndextoStyle.get(formatIndex);
				} else {
					mCurrentCellStyle = mStubWorkbook.createCellStyle();
					mCurrentCellStyle.setDataFormat(formatIndex.shortValue());
					mIndextoStyle.put(formatIndex, mCurrentCellStyle);
				}
				thisColumn = numrec.getColumn();
				currentCellRow = numrec.getRow();
				mCurrentCell = HSSFEventCellFactory.CreateCell(numrec.getValue(), thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_NUMBER, mCurrentCellStyle, mIsDate1904);
				

				addCell();
			}
			break;
		}
		case FormulaRecord.sid: {
			if (isCurrentSheet()) {// Cell contains a formula record
				FormulaRecord frec = (FormulaRecord) record;
				// A string result is deferred until the following StringRecord supplies its text
				// and position.
				if (frec.hasCachedResultString()) {
					// No cell is built here; the next StringRecord supplies the text and uses this
					// row and column.
					mOutPutNextStringRecord = true;
					mNextRow = frec.getRow();
					mNextColumn = frec.getColumn();
				} else {
					thisColumn = frec.getColumn();
					currentCellRow = frec.getRow();
					Integer formatIndex = mFormatListener.getFormatIndex(frec);
					if (mIndextoStyle.containsKey(formatIndex))
						mCurrentCellStyle = mIndextoStyle.get(formatIndex);
					else {
						mCurrentCellStyle = mStubWorkbook.createCellStyle();
						mCurrentCellStyle.setDataFormat(formatIndex.shortValue());
						mIndextoStyle.put(formatIndex, mCurrentCellStyle);
					}
					// A boolean result becomes "1" or "0" and an error result becomes its code as
					// decimal text; any other result is treated as numeric.
					if (frec.getCachedResultType() == CellType.BOOLEAN.getCode())
						mCurrentCell = HSSFEventCellFactory.CreateCell(frec.getCachedBooleanValue() ? "1" : "0", thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_BOOLEAN, mCurrentCellStyle);
					else if (frec.getCachedResultType() == CellType.ERROR.getCode())
						mCurrentCell = HSSFEventCellFactory.CreateCell(String.valueOf(frec.getCachedErrorValue()), thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_ERROR, mCurrentCellStyle);
					else
						mCurrentCell = HSSFEventCellFactory.CreateCell(frec.getValue(), thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_NUMBER, mCurrentCellStyle, mIsDate1904);
					
					addCell();
				}
			}
			break;
		}
		case StringRecord.sid: {
			// A StringRecord with no preceding string-result formula is ignored, and clearing the
			// flag after use lets each formula claim one string.
			if (isCurrentSheet() && mOutPutNextStringRecord) {
				// String for formula
				StringRecord srec = (StringRecord) record;

				thisColumn = mNextColumn;
				currentCellRow = mNextRow;
				thisStr = srec.getString();
				mCurrentCell = HSSFEventCellFactory.CreateCell(thisStr, thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_STRING, mCurrentCellStyle);

				mOutPutNextStringRecord = false;
				addCell();
			}
			break;
		}
		case LabelSSTRecord.sid: { // LabelSSTRecord: Record for storing the cell's label
			if (isCurrentSheet()) {
				LabelSSTRecord sstrec = (LabelSSTRecord) record;
				thisColumn = sstrec.getColumn();
				currentCellRow = sstrec.getRow();
				// The SST index picks the text from the table captured earlier, and String.valueOf
				// turns the returned object into plain text.
				Object Sobj = mSSTRecord.getString(sstrec.getSSTIndex());
				mCurrentCell = HSSFEventCellFactory.CreateCell(String.valueOf(Sobj), thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_STRING, mCurrentCellStyle);
				
				addCell();
			}
			break;
		}
		case BoolErrRecord.sid: {// Cell contains a boolean field
			if (isCurrentSheet()) {
				BoolErrRecord boolrec = (BoolErrRecord) record;
				// A BoolErr record holds either a boolean or an error code, so one of the two
				// branches runs.
				if (boolrec.isBoolean()) {
					thisColumn = boolrec.getColumn();
					currentCellRow = boolrec.getRow();
					mCurrentCell = HSSFEventCellFactory.CreateCell(boolrec.getBooleanValue() ? "1" : "0", thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_BOOLEAN,
							mCurrentCellStyle);

					addCell();
				}
				if (boolrec.isError()) {
					thisColumn = boolrec.getColumn();
					currentCellRow = boolrec.getRow();
					mCurrentCell = HSSFEventCellFactory.CreateCell(String.valueOf(boolrec.getErrorValue()), thisColumn, HSSFEventCellFactory.HSSFEventHandlerCellType.EVENT_CELL_ERROR,
							mCurrentCellStyle);

					addCell();
				}
			}
			break;
		}
		case FormatRecord.sid:
			FormatRecord thisFormat = (FormatRecord) record;
			mFormatListener.processRecordInternally(thisFormat);
			// The format also goes into the stub workbook's internal format list, in addition to
			// the tracker.
			mStubWorkbook.getInternalWorkbook().getFormats().add(thisFormat);
			break;
		case ExtendedFormatRecord.sid: {
			ExtendedFormatRecord thisTemp = (ExtendedFormatRecord) record;
			// Extended formats go only to the tracker, which uses them to resolve each cell's
			// format index.
			mFormatListener.processRecordInternally(thisTemp);
			break;
		}
		case BOFRecord.sid: {
			BOFRecord bofRecord = (BOFRecord) record;
			// Nesting depth is 1 for the workbook globals or a sheet and 2 for a chart embedded
			// inside a sheet.
			mOpenStreams++;
			if (bofRecord.getType() == BOFRecord.TYPE_WORKBOOK) {
				// The stub workbook is taken once, at the workbook BOF that precedes every sheet,
				// so the cell handlers have a workbook in which to create styles.
				if (mWorkbookBuildingListener != null && mStubWorkbook == null) {
					mStubWorkbook = mWorkbookBuildingListener.getStubHSSFWorkbook();
				}
			} else if (mOpenStreams == 1) {
				// Assign new sheet number when enter a sheet; chart and macro sheets count too,
				// as HSSFSheetListener counts every sheet
				mSheetNo++;
			}
			// Chart sheets and embedded charts both set mInChart, so none of their cell records
			// are added to rows.
			if (bofRecord.getType() == BOFRecord.TYPE_CHART) { // chart, pass
				mInChart = true;
			}

			break;
		}
		}
	}

}
