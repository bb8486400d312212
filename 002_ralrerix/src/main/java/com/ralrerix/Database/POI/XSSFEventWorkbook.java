package com.ralrerix.Database.POI;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSheet;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorkbookPr;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STSheetState;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.WorkbookDocument;
import org.xml.sax.SAXException;

/**
 * Handles reading EventWorkbook and creating the appropriate data structures
 */
public class XSSFEventWorkbook extends EventWorkbook
{
	private OPCPackage mPackage;			// Manages the overall sheets
	private StylesTable mStylesTable;		// Manages the information stored in the styles.xml sheet
	private ReadOnlySharedStringsTable mStringsTable; // Manages the information stored in the sharedStrings.XML
	private boolean mIsDate1904;			// Managed workbook date1904 property
	private int[] mSheetIdMap = new int[0]; // Maps visible sheet positions to their positions in the workbook (hidden sheets skipped).
	private int mSheetCount = 0;			// Stores the number of visible sheets

	/**
	 * Reads in a spreadsheet file stream and parses it
	 */
	public XSSFEventWorkbook(InputStream file) throws XmlException, OpenXML4JException, SAXException, IOException
	{
		// Read in and store the XML
		ZipSecureFile.setMinInflateRatio(.005);
		// The inflate ratio set just above is process-wide in POI, so it also loosens the zip-bomb
		// check for every other workbook opened in this JVM.
		mPackage = OPCPackage.open(file);

		ParsePackage();
	}

	/**
	 * Reads in a spreadsheet from a file path and parses it.
	 */
	public XSSFEventWorkbook(String fileName) throws XmlException, OpenXML4JException, SAXException, IOException
	{
		ZipSecureFile.setMinInflateRatio(.005);
		mPackage = OPCPackage.open(fileName, PackageAccess.READ);

		try
		{
			ParsePackage();
		}
		catch(Exception e)
		{
			mPackage.revert();
			throw e;
		}
	}

	/**
	 * Handles the constructor - parses the given POI package and fills out all the tables with their correct info.
	 */
	private void ParsePackage() throws XmlException, OpenXML4JException, SAXException, IOException
	{
		// Passing false leaves phonetic runs out of the shared string text.
		mStringsTable = new ReadOnlySharedStringsTable(mPackage, false);
		XSSFReader reader = new XSSFReader(mPackage);
		mStylesTable = reader.getStylesTable();

		// Check the workbook's date1904 property. If it isn't there, 1900 is used as default
		boolean isDate1904 = false;
		CTWorkbook wb = WorkbookDocument.Factory.parse(reader.getWorkbookData()).getWorkbook();
		CTWorkbookPr wbpr = wb.getWorkbookPr();
		// The workbookPr element is optional, so when it is missing the 1900 date system is kept.
		if(wbpr != null)
		{
			isDate1904 = wbpr.getDate1904();
		}
		mIsDate1904 = isDate1904;

		// Parse all the sheet names so that they can be accessed by sheetname later
		// Hidden sheets are skipped, so build an index translation map from visible sheets to workbook sheets.
		CTSheet ctSheets[] = wb.getSheets().getSheetArray();

		int idmap[] = new int[ctSheets.length];
		int sheetCount = 0;
		int currentSheetIndex = 0;
		
		for(CTSheet ctSheet : ctSheets)
		{
			// only visible sheets
			if(ctSheet.getState() != STSheetState.HIDDEN && ctSheet.getState() != STSheetState.VERY_HIDDEN)
			{						
				mSheetNames.add(ctSheet.getName());
				// The null placeholder keeps mSheets the same length as mSheetNames, so a visible
				// index means the same sheet in both lists.
				mSheets.add(null);
				// This relies on the sheet iterator returning sheets in the same order as the
				// workbook's sheet array. For example, with A visible, B hidden and C visible,
				// idmap becomes [0, 2].
				idmap[sheetCount] = currentSheetIndex;

				sheetCount++;
			}

			currentSheetIndex++;
		}

		// Now copy the first sheetCount indexes from the idmap into a smaller array
		if(sheetCount > 0)
		{
			// When no sheets are visible, mSheetIdMap stays empty and mSheetCount stays 0.
			mSheetIdMap = new int[sheetCount];
			System.arraycopy(idmap, 0, mSheetIdMap, 0, sheetCount);
			mSheetCount = sheetCount;
		}
	}

	/**
	* Open the thread for parseing the spreadsheet
	*/
	@Override
	public void startParseThread(int sheetNumber, int sheetManager, boolean readValues, boolean readHyperlinks) throws Exception
	{
		// We need to access the sheets by index.
		InputStream sheet = null;
		String sheetname = null;
		// An out-of-range sheetNumber throws ArrayIndexOutOfBoundsException on the map lookup
		// below; with no visible sheets the map is empty, so every request throws.
		int adjusted_idx = 0; // The actual sheet idx of the sheet we return
		// Maps the visible sheet index from the UI to the workbook sheet index.
		int requested_idx = mSheetIdMap[sheetNumber];

		XSSFReader sheetReader = new XSSFReader(mPackage);

		// Read the sheets until we reach the correct one
		int sheetIdx = 0;
		XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator)sheetReader.getSheetsData();

		while(iter.hasNext()) 
		{
			// Only the stream of the sheet we stop on is handed on; streams that are skipped are
			// never read.
			sheet = iter.next();
			sheetname = iter.getSheetName();

			if (sheetIdx == requested_idx) 
				break;

			++sheetIdx; 
		}

		// If the iterator runs out first, sheetIdx ends at the number of sheets, so it cannot
		// equal an index past the end.
		adjusted_idx = sheetIdx;

		// The requested index was never reached
		if(adjusted_idx != requested_idx)
			throw new Exception("Sheet doesn't exist.");

		// The parse thread takes over the chosen sheet stream and reads it.
		mParseThread = new XSSFEventParseThread(sheetname, sheet, mStylesTable, mStringsTable, mIsDate1904, sheetManager, readValues, readHyperlinks);
		mParseThread.start();
	}
}
