/*
 * Opens an .xls file and lists its visible sheets with one record pass over the "Workbook" stream.
 * It then starts a separate parse thread for each requested sheet, and each thread rereads the
 * same stream from the start.
 */
package com.ralrerix.Database.POI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class HSSFEventWorkbook  extends EventWorkbook{

	private HSSFSheetListener mSheetListener;
	private POIFSFileSystem mPOIFs = null;
	
	public HSSFEventWorkbook(String filePath) throws IOException
	{
		mSheetListener = new HSSFSheetListener();
		// The whole file is loaded into the POIFS file system, so the file handle can be closed at
		// once while later streams are read from memory.
		FileInputStream fileStream = new FileInputStream(new File(filePath));
		try {
			mPOIFs = new POIFSFileSystem(fileStream);
		} finally {
			fileStream.close();
		}
		DocumentInputStream documentInputStream = mPOIFs.createDocumentInputStream("Workbook");
		HSSFRequest request = new HSSFRequest();
		request.addListenerForAllRecords(mSheetListener);
		HSSFEventFactory eventFactory = new HSSFEventFactory();
		eventFactory.processEvents(request, documentInputStream);
		// mSheets gets one null placeholder per visible sheet, so its indexes line up with
		// mSheetNames.
		mSheetNames = mSheetListener.mSheetNames;
		for (int i = 0; i < mSheetListener.mSheetNames.size(); ++i) {
			mSheets.add(null);
		}
	}
	
	@Override
	public void startParseThread(int sheetId, int alterRowCount, boolean needCountLine, boolean abortIfError) throws Exception
	{
		// sheetId indexes the visible sheets, and mSheetRealId turns it into a position among all
		// sheets; with a hidden first sheet, sheetId 0 maps to 1.
		String sheetName = mSheetListener.mSheetNames.get(sheetId);
		// Each thread opens a fresh document stream, because each event parse consumes its stream.
		DocumentInputStream dis = mPOIFs.createDocumentInputStream("Workbook");
		int sheetNo = mSheetListener.mSheetRealId.get(sheetId);
		mParseThread = new HSSFEventParseThread(sheetName, sheetNo, dis, alterRowCount, needCountLine, abortIfError);
		mParseThread.start();
	}

}
