/*
 * Reads a dataset's cell data from an SAP system through the JCo 3 API in fixed-size chunks of
 * cells and presents each measure as a column. A cell's measure is its index modulo the measure
 * count. next steps through the loaded table and calls moveToNextChunk at its end, which runs
 * fetchMeasureData to request the next cell range and replace the table. Column type, precision
 * and scale depend on cells in every chunk, so prepareData computes them for all measures in one
 * pass and caches them. Each such scan saves the chunk offset and row first and calls restoreChunk
 * afterwards, so iteration resumes where it was.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class JCOMeasureResultSet3 extends JCOResultSet3 {

	private JCOConnection3 mConnection = null;
	private Object mObject = null;
	private int mChunkSize = -1;
	/**
	 * Start cell of the chunk to fetch next. The loaded chunk begins one chunk size earlier, and
	 * restoreChunk uses this to re-fetch it.
	 */
	private int mNextChunkStart = 0;
	private boolean mHasNextChunk = false;
	/**
	 * Set once prepareData has filled the three lists below; from then on metadata calls return
	 * the cached values.
	 */
	private boolean mHasPrepared = false;
	
	/**
	 * Per-measure results indexed by measure number, filled by prepareData.
	 */
	private List<Integer> mColumnTypes;
	private List<Integer> mColumnPrecision;
	private List<Integer> mColumnScale;
	
	private int mMeasureTotal = -1;
	/**
	 * While this is -1, checkHasNextChunk is false, so no further chunk is fetched and prepareData
	 * counts only the loaded rows.
	 */
	private int mCellCount = -1;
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

	public JCOMeasureResultSet3(JCoTable iResultSet, JCOFetchType iFetchType, int iChunkSize, JCOConnection3 iConnection, Object iObject, int iStartFrom) throws Exception {
		super(iResultSet, iFetchType);
		mChunkSize = iChunkSize;
		mNextChunkStart = iStartFrom;
		mConnection = iConnection;
		mObject = iObject;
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
			// Once prepared, the cached type for the measure is returned without touching the
			// loaded table or row.
			if (prepareData()) {
			  return mColumnTypes.get(pos);
			}
			int origPos = getCurrentRow();
			boolean needsCasting = false;
			int unifiedType = -1;
			Set unifiedTypeSet = new TreeSet();
            int origOffset = mNextChunkStart;
			int cellPos = pos;
			// walk through all chunks, fetching the next one when the current is exhausted
			while (true) {
				for (; cellPos < getRowCount(); cellPos += mMeasureTotal) {
				    getResultSet().setRow(cellPos);
					if (!isEmptyCell()) {
						if (!needsCasting) {
							needsCasting = true;
						}
						unifiedTypeSet.add(getResultSet().getString(cValueTypeColumn));
					}
				}
				if (!mHasNextChunk) {
					break;
				}
				moveToNextChunk();
				cellPos %= mChunkSize;
			}
            restoreChunk(origOffset, origPos);
			if (needsCasting) {
				unifiedType = JCOUtility.UnifyDataTypes(unifiedTypeSet);
			} else {
				unifiedType = cDefaultDataType;
			    getResultSet().setRow(origPos);
			}
			return unifiedType;
		}
	}

	public int getColumnPrecision(int pos, boolean oracleFlag) throws Exception {
		if (oracleFlag) {
			return super.getColumnPrecision(pos, oracleFlag);
		} else {
			checkMeasureIndex(pos);
			// Calling getColumnType first also triggers prepareData. String measures then take the
			// base class's precision of the value column.
			if (getColumnType(pos, oracleFlag) == JCOUtility.MSI_STRING) {
				return super.getColumnPrecision(cValueColumn, oracleFlag);
			} else {
	            if (prepareData()) {
	                return mColumnPrecision.get(pos);
	            }
				int origPos = getCurrentRow();
				boolean needsCasting = false;
				int maxNumPrec = 0;
				int origOffset = mNextChunkStart;
				int cellPos = pos;
				while (true) {
					for (; cellPos < getRowCount(); cellPos += mMeasureTotal) {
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
					if (!mHasNextChunk) {
						break;
					}
					moveToNextChunk();
					cellPos %= mChunkSize;
				}
                restoreChunk(origOffset, origPos);
				return needsCasting ? maxNumPrec : cDefaultPrecision;
			}
		}
	}

	public int getColumnScale(int pos, boolean oracleFlag) throws Exception {
		if (oracleFlag) {
			return super.getColumnScale(pos, oracleFlag);
		} else {
			checkMeasureIndex(pos);
            if (prepareData()) {
                return mColumnScale.get(pos);
            }
			int origPos = getCurrentRow();
			boolean needsCasting = false;
			int maxNumScale = 0;
            int origOffset = mNextChunkStart;
			int cellPos = pos;
			while (true) {
				for (; cellPos < getRowCount(); cellPos += mMeasureTotal) {
	                getResultSet().setRow(cellPos);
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
				if (!mHasNextChunk) {
					break;
				}
				moveToNextChunk();
				cellPos %= mChunkSize;
			}
            restoreChunk(origOffset, origPos);
			return needsCasting ? maxNumScale : cDefaultScale;
		}
	}

	protected void setMeasureTotal(int measCnt) {
		mMeasureTotal = measCnt;
	}

	/**
	 * Recomputes mHasNextChunk, so a count beyond the current offset enables fetching of further
	 * chunks.
	 */
	protected void setCellCount(int cellCount) {
		mCellCount = cellCount;
		mHasNextChunk = checkHasNextChunk();
	}

	public boolean isEmptyCell() {
		// Works on whichever row the table is positioned at. Status E or N, or a value equal to
		// any entry of the inherited mTreatAsNullStrings, counts as empty.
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

	public boolean isPercentage() {
		// True only for a non-empty cell whose unit and cMWKZ fields are both "%".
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
		JCoFunction bCellData = null;
        // the old BAPI cannot return more than one million cells
        if (mCellCount >= 1000000) {
            bCellData = mConnection.createBapi(bCellDataBapiNo1MRestrict, eBuf);
            JCOLogger.gLogger.finer("New Get Cell Data API is called in JCOMeasureResultSet3.");
        } else {
            bCellData = mConnection.createBapi(bCellDataBapi, eBuf);
            JCOLogger.gLogger.finer("Old Get Cell Data API is called in JCOMeasureResultSet3.");
        }
		if (eBuf.length() != 0) {
			throw new Exception(eMeasureDataError + eBuf.toString());
		}

        bCellData.getImportParameterList().setValue(cQueryId, mObject);
        bCellData.getImportParameterList().setValue("START_CELL", mNextChunkStart);
		// When the cell count is known, the range end is clamped to the last cell. With start 200,
		// chunk 100 and 250 cells, END_CELL is 249 rather than 299.
		int endAt = mNextChunkStart + mChunkSize;
		int endCell = mNextChunkStart + mChunkSize - 1;
		if (mCellCount > 0) {
		    endCell = Math.min(endAt - 1, mCellCount - 1);
		}
		bCellData.getImportParameterList().setValue("END_CELL", endCell);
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
	        moveToNextChunk();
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
			date = getResultSet().getDate(cValueColumn); 
		} else if (cellValueType.compareTo("T") == 0) {
			date = getResultSet().getTime(cValueColumn); 
		} else {
			throw new Exception("[JCO] Invalid datetime datatype");
		}
		JCODateTime res = null;
		if (date != null) {
			res = new JCODateTime(date);
		}
		return res;
	}
	
    /**
     * Does nothing when no chunk remains, so the scans and next can call it unconditionally.
     * Otherwise it fetches the next range and resets the row position in the new table.
     */
    public void moveToNextChunk() throws Exception {
        if (mHasNextChunk) {
            if ( getFetchType() == JCOFetchType.MEASURE_DATA) {
                fetchMeasureData();
                resetResultSet();
            } else {
                throw new Exception("[JCO] Unknown fetch type in incremental fetch");
            }
        }   
    }

    // re-fetches the chunk that was loaded before the scan and returns to the given row
    public void restoreChunk(int toOffset, int currentRow) throws Exception {
        // Example: chunk size 100, a scan began at offset 200 (cells 100..199 loaded) and ended at
        // 500. The offset is set to 100, and the fetch reloads cells 100..199, leaving the offset
        // at 200 again. If the offset never moved, no request is made.
        if (toOffset != mNextChunkStart) {
            mNextChunkStart = toOffset - mChunkSize;
            mHasNextChunk = checkHasNextChunk();
            moveToNextChunk();
        }
        // mCurrentRow is set along with the table row so that getCurrentRow and next continue from
        // the saved position.
        getResultSet().setRow(currentRow);
        mCurrentRow = currentRow;
    }
    
   // computes type, precision and scale of every measure in a single pass over all chunks
   private boolean prepareData() throws Exception {
       // The pass runs once per object; after that, every call returns true with the cached lists
       // in place.
       if (mHasPrepared) {
           return true;
       }
       // Without a measure count, cells cannot be assigned to measures, so false tells callers to
       // use their own scans.
       if (mMeasureTotal < 0) {
           return false;
       }
       mColumnTypes = new ArrayList<Integer>();
       mColumnPrecision = new ArrayList<Integer>();
       mColumnScale = new ArrayList<Integer>();
       List<Set<String>> sets = new ArrayList<Set<String>>();
       for (int i = 0; i < mMeasureTotal; ++i) {
           // MSI_STRING stays for measures whose cells are all empty.
           mColumnTypes.add(JCOUtility.MSI_STRING);
           // Precision and scale start at the defaults and are only ever raised, so a prepared
           // result is never below 2 or 0 respectively.
           mColumnPrecision.add(cDefaultPrecision);
           mColumnScale.add(cDefaultScale);
           sets.add(new TreeSet<String>());
       }
       int origPos = getCurrentRow();
       int cellPos = 0;
       int origOffset = mNextChunkStart;
       // The scan starts from the first chunk, so chunk i below begins at cell i * mChunkSize.
       restoreChunk(mChunkSize, origPos);
       // The chunk count is the ceiling of total cells over chunk size. For 250 cells in chunks of
       // 100, integer division gives 2, and the 50-cell remainder adds 1, making 3.
       int cellTotal = mCellCount > 0 ? mCellCount: getRowCount(); 
       int chunkCnt = (int)(cellTotal / mChunkSize);
       if (cellTotal % mChunkSize > 0) {
           chunkCnt += 1;
       }
       for (int i = 0; i < chunkCnt; ++i) {
           for (; cellPos < getRowCount(); ++cellPos) {
               // Maps the row index inside the chunk to the global cell index to find its measure.
               int measId = (i * mChunkSize + cellPos) % mMeasureTotal;
               getResultSet().setRow(cellPos);
               if (!isEmptyCell()) {
                   // Every non-empty cell can raise its measure's precision and scale, and its
                   // value-type code joins that measure's set for unifying after the pass.
                   int tempPrec = getResultSet().getInt(cNumPrec);
                   if (tempPrec > mColumnPrecision.get(measId)) {
                       mColumnPrecision.set(measId, tempPrec);
                   }
                   int tempScale = getResultSet().getInt(cNumScale);
                   if (tempScale > mColumnScale.get(measId)) {
                       mColumnScale.set(measId, tempScale);
                   }
                   String dataType = getResultSet().getString(cValueTypeColumn);
                   sets.get(measId).add(dataType);
               }
           }
           // Without a next chunk the pass ends after the loaded table. This is always the case
           // when the cell count is unknown, whatever chunkCnt says.
           if (mHasNextChunk) {
               moveToNextChunk();
               cellPos = 0;
           } else {
               break;
           }
       }
       // Reloads the chunk and row that were current before the pass, so an iteration in progress
       // is not disturbed.
       restoreChunk(origOffset, origPos);
       for (int i = 0; i < mMeasureTotal; ++i) {
           // Each measure's set of type codes is reduced to a single type by
           // JCOUtility.UnifyDataTypes.
           if (!sets.get(i).isEmpty()) {
               mColumnTypes.set(i, JCOUtility.UnifyDataTypes(sets.get(i)));
           }
       }
       mHasPrepared = true;
       return true;
   }

}
