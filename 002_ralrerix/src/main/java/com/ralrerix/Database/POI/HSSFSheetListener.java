/*
 * Collects, from the BoundSheet records of a workbook stream, the names of the visible sheets and
 * each one's position among all sheets in file order.
 */
package com.ralrerix.Database.POI;

import java.util.ArrayList;

import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.Record;

public class HSSFSheetListener implements HSSFListener {

	public ArrayList<String> mSheetNames = new ArrayList<String>();
	public ArrayList<Integer> mSheetRealId = new ArrayList<Integer>();
	private int mRealSheetCount = 0;
	
	@Override
	public void processRecord(Record record) 
	{
		switch (record.getSid())
		{
			case BoundSheetRecord.sid:
		    {
				BoundSheetRecord bsr = (BoundSheetRecord) record;
				if (bsr.isHidden() == false && bsr.isVeryHidden() == false)
				{
					mSheetNames.add(bsr.getSheetname());
					mSheetRealId.add(mRealSheetCount);
				}
				// The counter also advances for hidden and very hidden sheets, so mSheetRealId
				// keeps positions among all sheets: sheets A (hidden) and B give names [B] and ids
				// [1].
				mRealSheetCount++;
				break;
		    }
		}
	}
}
