/*
 * Reads a dataset's cell data from an SAP system through the JCo 2 API and presents each measure
 * as a column. The data is fetched in chunks of a fixed number of cells, and a cell's measure is
 * its cell index modulo the measure count, so the metadata methods step through the loaded table
 * by that count. next walks the rows. At the end of the table it calls fetchMeasureData, which
 * runs a BAPI for the next cell range, swaps in the returned table and advances the chunk offset.
 * setMeasureTotal must be called before any per-measure metadata method, and setCellCount before
 * any chunk after the loaded one can be fetched.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

class JCOMeasureResultSet2 extends JCOResultSet2 {

	private JCOConnection2 mConnection = null;
	/**
	 * Dataset identifier, passed unchanged as the DATASETID import parameter of every chunk
	 * request.
	 */
	private Object mObject = null;
	private int mChunkSize = -1;
	/**
	 * Start cell of the chunk to fetch next. After a fetch it is one chunk past the start of the
	 * loaded chunk, and firstRow relies on this.
	 */
	private int mNextChunkStart = 0;
	private boolean mHasNextChunk = false;
	/**
	 * Stays -1 until setMeasureTotal is called; checkMeasureIndex rejects every per-measure call
	 * while it is below 1.
	 */
	private int mMeasureTotal = -1;
	/**
	 * While this is -1, checkHasNextChunk is false, so no further chunk is fetched and fetch
	 * ranges are not clamped.
	 */
	private int mCellCount = -1;
	/**
	 * Column indexes into a cell-data row. The default scale, precision and type below are
	 * returned when a measure has no non-empty cell among the scanned rows.
	 */
	private static final int cValueTypeColumn = 3;
	private static final int cValueColumn = 1;
	private static final int cCellStatus = 9;
	private static final int cNumScale = 7;
	private static final int cNumPrec = 8;
	private static final int cUnit = 5;
	private static final int cMWKZ = 6;
	private static final int cDefaultScale = 0;
	private static final int cDefaultPrecision = 2;
	private static final int cDefaultDataType = 6;

	private static final String bCellDataBapi = "BAPI_MDDATASET_GET_CELL_DATA";
	private static final String bCellDataBapiNo1MRestrict = "RSR_MDX_GET_CELL_DATA";
	private static final String eMeasureDataError = "[JCO] Error during fetching the MeasureData Result Set\n"; 
	protected static final String eOneMillionCellAPIMissingError = "Please upgrade SAP system to retrieve more than one million data cells. For details please refer SAP note 1232751."; 
	private static final String cMeasureData = "CELL_DATA";
	private static final String cQueryId = "DATASETID";

	public JCOMeasureResultSet2(JCO.Table iResultSet, JCOFetchType iFetchType, int iChunkSize, JCOConnection2 iConnection, Object iObject, int iStartFrom) throws Exception {
		super(iResultSet, iFetchType);
		mChunkSize = iChunkSize;
		mNextChunkStart = iStartFrom;
		mConnection = iConnection;
		mObject = iObject;
		// Only MEASURE_DATA is accepted, and a chunk size below 1 is rejected because the offset
		// would then never advance.
		if (iFetchType != JCOFetchType.MEASURE_DATA) {
			throw new Exception("[JCO] Invalid JCOFetchType for JCOMeasureResultSet object");
		}
		if (mChunkSize < 1) {
			throw new Exception("[JCO] Negative chunk size for incremental fetch");
		}
		// mCellCount is still -1 here, so this yields false until setCellCount supplies a larger
		// count.
		mHasNextChunk = checkHasNextChunk();
	}

	public String getColumnName(int pos, boolean oracleFlag) throws Exception {
		// With oracleFlag set, the base class describes the table's own columns. Otherwise columns
		// are measures named by index, so pos 2 gives "Measure 2".
		if (oracleFlag) {
			return super.getColumnName(pos, oracleFlag); 
		} else {
            checkMeasureIndex(pos);
            return "Measure " + pos;
		}
	}

	private void checkMeasureIndex(int pos) throws Exception {
		if (mMeasureTotal < 1 || pos >= mMeasureTotal || pos < 0) {
			throw new Exception("[JCO] Invalid measure index: " + pos + " or measure total: " + mMeasureTotal);
		}
	}

	public int getColumnType(int pos, boolean oracleFlag) throws Exception {
		if (oracleFlag) {
			return super.getColumnType(pos, oracleFlag);
		} else {
			checkMeasureIndex(pos);
			// Only the currently loaded chunk is scanned. The row is saved here and restored
			// afterwards so a caller iterating with next is not moved.
			int origPos = getCurrentRow();
			boolean needsCasting = false;
			int unifiedType = -1;
			Set unifiedTypeSet = new TreeSet();
			for (int cellPos = firstRow(pos); cellPos < getRowCount(); cellPos += mMeasureTotal) {
				getResultSet().setRow(cellPos);
				// Collects the distinct value-type codes of non-empty cells, which UnifyDataTypes
				// reduces to one type. If no such cell exists, the default type is returned.
				if (!isEmptyCell()) {
					if (!needsCasting) {
						needsCasting = true;
					}
					unifiedTypeSet.add(getResultSet().getString(cValueTypeColumn));
				}
			}
			if (needsCasting) {
				unifiedType = JCOUtility.UnifyDataTypes(unifiedTypeSet);
			} else {
				unifiedType = cDefaultDataType;
			}
			getResultSet().setRow(origPos);
			return unifiedType;
		}
	}

	public int getColumnPrecision(int pos, boolean oracleFlag) throws Exception {
		if (oracleFlag) {
			return super.getColumnPrecision(pos, oracleFlag);
		} else {
			checkMeasureIndex(pos);
			// String measures take the base class's precision of the value column. Numeric ones
			// take the largest precision among non-empty cells in the loaded chunk, or the default
			// 2 if all are empty.
			if (getColumnType(pos, oracleFlag) == JCOUtility.MSI_STRING) {
				return super.getColumnPrecision(cValueColumn, oracleFlag);
			} else {
				int origPos = getCurrentRow();
				boolean needsCasting = false;
				int maxNumPrec = 0;
				for (int cellPos = firstRow(pos); cellPos < getRowCount(); cellPos += mMeasureTotal) {
					getResultSet().setRow(cellPos);
					if (!isEmptyCell()) {
						if (!needsCasting) {
							needsCasting = true;
						}
						int numPrec = getResultSet().getInt(cNumPrec);
						if (numPrec > maxNumPrec) {
						  maxNumPrec = numPrec;
						}
					}
				}
				getResultSet().setRow(origPos);
				return needsCasting ? maxNumPrec : cDefaultPrecision;
			}
		}
	}

	public int getColumnScale(int pos, boolean oracleFlag) throws Exception {
		if (oracleFlag) {
			return super.getColumnScale(pos, oracleFlag);
		} else {
			checkMeasureIndex(pos);
			int origPos = getCurrentRow();
			boolean needsCasting = false;
			int maxNumScale = 0;
			for (int cellPos = firstRow(pos); cellPos < getRowCount(); cellPos += mMeasureTotal) {
				getResultSet().setRow(cellPos);
				// Cells with a blank scale field are skipped along with empty cells, so they
				// neither raise the maximum nor stop the default 0 from being returned.
				if (!isEmptyCell() && getResultSet().getString(cNumScale).length() != 0) {
					if (!needsCasting) {
						needsCasting = true;
					}
					int numScale = getResultSet().getInt(cNumScale);
					if (numScale > maxNumScale) {
						maxNumScale = numScale;
					}
				}
			}
			getResultSet().setRow(origPos);
			return needsCasting ? maxNumScale : cDefaultScale;
		}
	}

	/**
	 * Row of the first cell of measure pos in the loaded chunk, which starts at cell
	 * mNextChunkStart - mChunkSize.
	 */
	private int firstRow(int pos) {
		// Java's % can return a negative value, so adding mMeasureTotal and taking % again keeps
		// the result in 0..mMeasureTotal-1. Example: chunk size 100, 3 measures, mNextChunkStart
		// 200, pos 1 gives (1 - 100) % 3 = 0, so row 0, which holds cell 100, and 100 % 3 = 1.
		return ((pos - (mNextChunkStart - mChunkSize)) % mMeasureTotal + mMeasureTotal) % mMeasureTotal;
	}

	protected void setMeasureTotal(int measCnt) {
		mMeasureTotal = measCnt;
	}

	protected void setCellCount(int cellCount) {
		mCellCount = cellCount;
		mHasNextChunk = checkHasNextChunk();
	}

	/**
	 * Works on whichever row the table is positioned at; the metadata scans and isPercentage
	 * depend on that position.
	 */
	public boolean isEmptyCell() {
		if (getResultSet().getString(cCellStatus).equals("E") || getResultSet().getString(cCellStatus).equals("N")) {
			return true;
		}
		String value = getResultSet().getString(cValueColumn);
		for (int j = 0; j < mTreatAsNullStrings.size(); j++) {
			if (value.equals(mTreatAsNullStrings.get(j))) return true;
		}
		return false;
	}

	public boolean isDateTimeCell() {
		String valueType = getResultSet().getString(cValueTypeColumn);
		if (valueType.equals("D") || valueType.equals("T"))
			return true;
		else
			return false;
	}

	/**
	 * True only for a non-empty cell whose unit and cMWKZ fields are both "%".
	 */
	public boolean isPercentage() {
		if (!isEmptyCell()
		  && getResultSet().getString(cUnit).equals("%") 
		  && getResultSet().getString(cMWKZ).equals("%"))
		  return true; 
		else
		  return false;
	}

	private void fetchMeasureData() throws Exception {
		JCOLogger.gLogger.fine("Fetching CellData chunk from " + mNextChunkStart + " to " + (mNextChunkStart + mChunkSize - 1));

		// createBapi and executeBapi report errors as text in eBuf. Any text aborts with an
		// exception, leaving the previous table and offset unchanged.
		StringBuffer eBuf = new StringBuffer("");
		JCO.Function bCellData = null;
        // the old BAPI cannot return more than one million cells
        if (mCellCount >= 1000000) {
            bCellData = mConnection.createBapi(bCellDataBapiNo1MRestrict, eBuf);
            JCOLogger.gLogger.finer("New Get Cell Data API is called in JCOMeasureResultSet2.");
        } else {
            bCellData = mConnection.createBapi(bCellDataBapi, eBuf);
            JCOLogger.gLogger.finer("Old Get Cell Data API is called in JCOMeasureResultSet2.");
        }
		if (eBuf.length() != 0) {
			throw new Exception(eMeasureDataError + eBuf.toString());
		}

		bCellData.getImportParameterList().setValue(mObject, cQueryId);
		bCellData.getImportParameterList().setValue(mNextChunkStart, "START_CELL");
		// When the cell count is known, the range end is clamped to the last cell. With start 200,
		// chunk 100 and 250 cells, END_CELL is 249 rather than 299.
		int endAt = mNextChunkStart + mChunkSize;
		int endCell = mNextChunkStart + mChunkSize - 1;
		if (mCellCount > 0) {
		    endCell = Math.min(endAt - 1, mCellCount - 1);
		}
		bCellData.getImportParameterList().setValue(endCell, "END_CELL");
		mConnection.executeBapi(bCellData, eBuf);
		if (eBuf.length() != 0) {
			throw new Exception(eMeasureDataError + eBuf.toString() + " with row limit " + mChunkSize);
		}
		setResultSet(bCellData.getTableParameterList().getTable(cMeasureData));

		JCOLogger.gLogger.fine("Num rows = " + getResultSet().getNumRows());
		writeHTML("CellData" + mNextChunkStart + ".html");

		// The offset advances only after a successful request, so afterwards it names the
		// following chunk and mHasNextChunk is recomputed against the cell count.
		mNextChunkStart += mChunkSize;
		resetResultSet();
		mHasNextChunk = checkHasNextChunk();
	}

	public boolean next() throws Exception {
	    if (getCurrentRow() + 1 < getRowCount()) {
	        setCurrentRow(getCurrentRow()+1);
	        return true;
	    } else if (mHasNextChunk) {
	        if ( getFetchType() == JCOFetchType.MEASURE_DATA) {
	            fetchMeasureData();
	            resetResultSet();
	        } else {
	            throw new Exception("[JCO] Unknown fetch type in incremental fetch");
	        }
	        if (getCurrentRow() + 1 < getRowCount()) {
	            setCurrentRow(getCurrentRow()+1);
	            return true;
	        }
	    }		
	    return false;
	}

	private boolean checkHasNextChunk() {
		return mNextChunkStart < mCellCount;
	}
	
	/**
	 * Reads the current row's value as a date for type D or as a time for type T. Any other type
	 * throws, and a null value yields null.
	 */
	public JCODateTime getDateTime() throws Exception {
		String cellValueType = getResultSet().getString(cValueTypeColumn);
		Date date = null;
		if (cellValueType.compareTo("D") == 0) {
			date = getResultSet().getField(cValueColumn).getDate(); 
		} else if (cellValueType.compareTo("T") == 0) {
			date = getResultSet().getField(cValueColumn).getTime(); 
		} else {
			throw new Exception("[JCO] Invalid datetime datatype");
		}
		JCODateTime res = null;
		if (date != null) {
			res = new JCODateTime(date);
		}
		return res;
	}
}
