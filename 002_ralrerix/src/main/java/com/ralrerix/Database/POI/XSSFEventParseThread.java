/*
 * Runs the SAX parse of one worksheet XML stream on its own thread and turns its elements into
 * rows of typed cells placed into the shared row buffer. run configures the parser, installs the
 * inner handler and records how parsing ended. The handler is a small state machine over row, c,
 * v, is, t and inlineStr elements. It accumulates cell text and builds each cell through
 * XSSFEventCellFactory, using the styles, shared strings and 1904 flag given to the constructor.
 * Parsing stops early by throwing QuitParseError, either on abort or once discovery has buffered
 * enough rows.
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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.ralrerix.Database.POI.XSSFEventCellFactory.XSSFEventHandlerCellType;

public class XSSFEventParseThread extends EventParseThread
{
	private StylesTable mStylesTable;
	private ReadOnlySharedStringsTable mSharedStringsTable;
	/**
	 * Passed to every created cell so that date conversion uses the workbook's date system.
	 */
	private boolean mIsDate1904;

	public XSSFEventParseThread(String threadName, InputStream stream, StylesTable stylesTable,
			ReadOnlySharedStringsTable sharedStringsTable, boolean isDate1904, int bufferSize, boolean isDiscover, boolean isRemoveXtag)
	{
		super(threadName, stream, bufferSize, isDiscover, isRemoveXtag);

		mStylesTable = stylesTable;
		mSharedStringsTable = sharedStringsTable;
		mIsDate1904 = isDate1904;
	}

	@Override
	public void run()
	{
		try
		{
			InputSource sheetSource = new InputSource(mStream);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs from the sheet XML
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();

			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(new XSSFEventParseHandler());
			// QuitParseError is the deliberate stop signal and ends the parse quietly. Other
			// exceptions are kept in mCaughtException, and errors are wrapped in an Exception
			// first.
			reader.parse(sheetSource);
		}
		catch (QuitParseError err)
		{
		}
		catch (Exception err)
		{
			mCaughtException = err;
		}
		catch (Error err)
		{
			mCaughtException = new Exception(err);
		}

		// Reached after a normal end, an early stop or a caught failure, so the status becomes
		// FINISHED in each case.
		mStatus = EventParseStatus.FINISHED;
	}

	class XSSFEventParseHandler extends DefaultHandler
	{
		/**
		 * Set from a c start until its value closes; characters are collected only while both this
		 * flag and mIsReadingValue are set.
		 */
		private boolean mIsProcessingCell = false;

		private boolean mIsReadingValue = false;

		/**
		 * Tracks an open is element so that t text is taken only from inline strings.
		 */
		private boolean mIsIsOpen = false;

		/**
		 * Shared text buffer, reset at each v, inlineStr or is start; cells copy or parse it when
		 * they are created.
		 */
		private StringBuilder mValueBuilder = new StringBuilder();

		private EventRow mCurrentRow;

		private XSSFEventHandlerCellType mCurrentCellType;

		private XSSFCellStyle mCurrentCellStyle = null;

		/**
		 * Counts rows actually handed to the buffer, meaning rows with at least one cell; supplies
		 * missing row numbers and drives the discovery limit.
		 */
		private int mRowCount = 0;
		
		private int mCurrentColumnId = -1;

		/**
		 * Strips a namespace prefix, so "x:row" becomes "row".
		 */
		private String removeNamespace(String qName)
		{
			int iIndex = qName.indexOf(":");
			if (iIndex != -1)
			{
				qName = qName.substring(iIndex + 1);
			}
			return qName;
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
		{
			if (mRemoveXtag)
			{
				name = removeNamespace(name);
			}

			if ("dimension".equals(name))
			{
				// <dimension ref="A1:C7" />

				// Dimensions of the sheet
				String cellRange = attributes.getValue("ref");
				// Keeps the sheet's declared extent, such as "A1:C7", for consumers.
				mCellRangeAddress = CellRangeAddress.valueOf(cellRange);
				return;
			}
			if ("is".equals(name))
			{
				mIsIsOpen = true;
				mValueBuilder.setLength(0);
				return;
			}
			// row => row
			if ("row".equals(name))
			{
				// The r attribute is one-based, so r="5" gives row 4.
				int rowNumber = -1;
				String rowString = attributes.getValue("r");

				if (rowString != null)
				{
					// The r attribute may be missing on some rows
					rowNumber = Integer.parseInt(rowString) - 1;
				}

				// If the row number is unset, use the running row count
				if (rowNumber < 0)
				{
					rowNumber = mRowCount;
				}

				// Stop if we reach the requested buffer size
				if (mIsDiscover && mRowCount >= mBufferSize)
				{
					throw new QuitParseError();
				}

				mCurrentRow = new EventRow(rowNumber);
			}
			// v => contents of a cell
			// inlineStr is used when there are inline strings

			// A t tag CAN be present: <t xml:space="preserve"> </t>
			// Only accept it if the is-element is also open
			else if ("t".equals(name) && mIsIsOpen)
			{
				mIsReadingValue = true;
			}
			else if ("v".equals(name) || "inlineStr".equals(name))
			{
				// Tag to indicate the style of input reader we need to use
				mIsReadingValue = true;

				// Reset the content builder
				mValueBuilder.setLength(0);
			}
			// c => cell
			else if ("c".equals(name))
			{
				mIsProcessingCell = true;
				// The column comes from the cell reference, so "C7" gives column 2.
				mCurrentColumnId = (new CellReference(attributes.getValue("r"))).getCol();
				mCurrentCellType = XSSFEventHandlerCellType.EVENT_CELL_NUMBER;
				mCurrentCellStyle = null;

				String theType = attributes.getValue("t");
				// If string -> new cell as a string
				if ("s".equals(theType))
				{
					mCurrentCellType = XSSFEventHandlerCellType.EVENT_CELL_SHARED_STRING;
				}
				else if ("inlineStr".equals(theType) || "str".equals(theType))
				{
					mCurrentCellType = XSSFEventHandlerCellType.EVENT_CELL_INLINE_STRING;
				}
				else if ("b".equals(theType))
				{
					mCurrentCellType = XSSFEventHandlerCellType.EVENT_CELL_BOOLEAN;
				}
				else if ("e".equals(theType))
				{
					mCurrentCellType = XSSFEventHandlerCellType.EVENT_CELL_ERROR;
				}
				// Otherwise it is a number; keep its style, if any
				else
				{
					mCurrentCellType = XSSFEventHandlerCellType.EVENT_CELL_NUMBER;
					// Only numeric cells resolve a style, using the s attribute as an index into
					// the styles table.
					String cellStyleString = attributes.getValue("s");
					if (cellStyleString != null && cellStyleString.length() > 0)
					{
						int cellStyleId = Integer.parseInt(cellStyleString);
						mCurrentCellStyle = mStylesTable.getStyleAt(cellStyleId);

					}
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
		{
			if (mRemoveXtag)
			{
				name = removeNamespace(name);
			}

			// Closing a t inside is only stops collecting; the cell is created when is closes, so
			// text from several t runs is joined.
			if ("t".equals(name) && mIsIsOpen)
			{
				mIsReadingValue = false;
				return;
			}
			// A cell is built only when a value element closes, so a c element without v,
			// inlineStr or is adds no cell to the row.
			if ("v".equals(name) || "inlineStr".equals(name) || "is".equals(name))
			{
				mIsIsOpen = false;
				mIsReadingValue = false;
				mIsProcessingCell = false;

				EventCell currentCell = XSSFEventCellFactory.CreateCell(mSharedStringsTable, mCurrentColumnId,
						mCurrentCellType, mValueBuilder, mCurrentCellStyle, mIsDate1904);
				mCurrentRow.AddCell(currentCell);
			}

			// Rows without cells are neither buffered nor counted. An abort request is checked
			// under the lock before each hand-off and stops parsing through QuitParseError.
			if ("row".equals(name) && mCurrentRow.getPhysicalNumberOfCells() > 0)
			{
				synchronized (mLock)
				{
					if (mIsAborting)
					{
						throw new QuitParseError();
					}
				}

				try
				{
					mRowBuffer.put(mCurrentRow);
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt status so it stays visible to code running on this
					// thread.
					Thread.currentThread().interrupt();
				}

				mRowCount++;
			}
		}

		/**
		 * SAX may deliver an element's text in several chunks, so each chunk is appended rather
		 * than assigned.
		 */
		public void characters(char[] ch, int start, int length)
		{
			if (mIsReadingValue && mIsProcessingCell)
			{
				mValueBuilder.append(ch, start, length);
			}
		}
	}
}
