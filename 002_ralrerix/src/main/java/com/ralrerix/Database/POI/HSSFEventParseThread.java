/*
 * Runs one event-driven parse of an .xls workbook stream on its own thread, with an
 * HSSFEventListener that pushes the target sheet's rows into this thread's buffer.
 */
package com.ralrerix.Database.POI;

import java.io.InputStream;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;

public class HSSFEventParseThread extends EventParseThread {
	private HSSFEventListener mEventListener;
	/**
	 * Zero-based position among all sheets, read by the listener to select its target sheet.
	 */
	private int mSheetIndex;
	
	public HSSFEventParseThread(String sheetName, int sheetIndex, InputStream stream, 
			int alterRowCount, boolean needCountLine, boolean abortIfError) 
	{
		super(sheetName, stream, alterRowCount, needCountLine, abortIfError);
		mSheetIndex = sheetIndex;
		mEventListener = new HSSFEventListener(this);
	}	

	public int getSheetIndex() {
		return mSheetIndex;
	}

	@Override
	public void run() 
	{
		try {
			HSSFRequest request = new HSSFRequest();
			request.addListenerForAllRecords(mEventListener);
			HSSFEventFactory eventFactory = new HSSFEventFactory();
			// Blocks until the whole stream is read or the listener stops it by throwing.
			eventFactory.processEvents(request, mStream);
		} 
		catch (QuitParseError e)
		{
		}
		catch (Exception e1) { 
			mCaughtException = e1;
		}
		catch (Error e) {
			mCaughtException = new Exception(e);
		}
		// Reached after a full read, after an early stop by QuitParseError (which is caught before
		// the general Error clause and leaves no exception), or after a failure has been stored;
		// any other Error is wrapped in an Exception.
		mStatus = EventParseStatus.FINISHED;
	}
}
