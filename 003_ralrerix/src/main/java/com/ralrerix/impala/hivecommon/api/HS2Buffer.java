/*
 * Converts row-oriented fetch results into typed values for a JDBC result set. The inherited
 * m_hiveServer2Buffer holds a list of TRow objects, each with one TColumnValue per column.
 * setNumRows stores that list's size in m_numRows. getData finds the cell at a row cursor and
 * column index, then copies it into a DataWrapper according to the requested java.sql.Types code.
 * getString and getStringColumn read the string field of cells directly. Results must already be
 * loaded before any of these calls, and getNumColumns needs at least one row.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.impala.dsi.utilities.StringConverter;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCQueryAnalyserUtils;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TColumnValue;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TRow;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Buffer for received TRows.
 */
public class HS2Buffer extends HiveServer2BaseBuffer
{
    private final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    
    /* 
     * Constructor
     */
    public HS2Buffer(ILogger serverLogger, HiveJDBCSettings settings)
    {
        super(serverLogger,settings); 
    }
    
    /**
     * Nothing needs preparing here, because getData and getString read each cell straight from the
     * fetched rows on every call.
     */
    @Override
    protected void handleInitializeBuffer()
    {
        
    }
    
    /*
     * Sets number of rows in buffer from the fetched results.
     */
    @Override
    public void setNumRows() throws  ErrorException
    {
        // The row count is the size of the fetched row list, so an empty fetch gives zero rows.
        m_numRows = m_hiveServer2Buffer.getResults().getRowsSize();
    }
  
    /**
     * Gets the data of the given row and column based on columnType and puts it into wrapper.
     */
    @Override
    public boolean getData(
                            int columnIndex, 
                            long bufferOffset, 
                            long lengthOrIndicator, 
                            DataWrapper wrapper,
                            int rowCursor,
                            short columnType,
                            String queryText, 
                            HiveJDBCSettings settings
                            ) throws ErrorException  {
        
        // Only the VARCHAR and BINARY branches change this flag. Their output helpers report
        // whether the value was only partly written for the given bufferOffset and
        // lengthOrIndicator, which lets a caller fetch a long value in pieces.
        boolean columnIncomplete = false;
        
        // rowCursor indexes the row list and columnIndex indexes that row's values. An index out
        // of range makes List.get throw IndexOutOfBoundsException.
        TColumnValue colVal = ((TRow) m_hiveServer2Buffer.getResults().getRows().get(rowCursor)).getColVals().get(columnIndex);

        // Each branch reads the TColumnValue field that matches the requested type, and treats an
        // unset value as SQL NULL.
        switch (columnType) {
            
            case Types.VARCHAR:
        
                // An unset value and a set but null string are both written as NULL.
                if(!colVal.getStringVal().isSetValue()) {
                    wrapper.setNull(columnType);
                } else {
                    String nextStringValue = colVal.getStringVal().getValue();
                    
                    if (   null == nextStringValue) {
                        wrapper.setNull(columnType);
                    } else if (HiveJDBCQueryAnalyserUtils.queryAnalysis(queryText).equalsIgnoreCase("DESCRIBE")) {
                        // Values of DESCRIBE queries are trimmed
                        columnIncomplete = DSITypeUtilities.outputVarCharStringData(nextStringValue.trim(), wrapper, bufferOffset, lengthOrIndicator);
                    } else {
                        // Any other statement keeps the string exactly as received, including
                        // leading and trailing spaces.
                        columnIncomplete = DSITypeUtilities.outputVarCharStringData(nextStringValue, wrapper, bufferOffset, lengthOrIndicator);
                    }
                }
                break;
                
            case Types.BINARY:
        
                if(!colVal.getStringVal().isSetValue()) {
                    wrapper.setNull(columnType);
                } else {
                    String nextStringValue = colVal.getStringVal().getValue();
                    
                    if (   null == nextStringValue) {
                        wrapper.setNull(columnType);
                    } else {                       

                        try {
                     
                            // Binary data arrives as a string and is sent out as its UTF-8 bytes,
                            // so "é" becomes two bytes. bufferOffset and lengthOrIndicator then
                            // select part of that byte array.
                            columnIncomplete=  DSITypeUtilities.outputBytes( nextStringValue.getBytes("UTF8"), wrapper, bufferOffset, lengthOrIndicator, columnType);                                                                            

                        } catch (IncorrectTypeException e) {
                            // Both exception types are reported as the same data-retrieving error,
                            // so callers cannot tell them apart.
                            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_RESULTSET_DATA_RETRIEVING_ERR.name(), new String[]{"Data Type May Not Supported"});
                        } catch (UnsupportedEncodingException e) {
                            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_RESULTSET_DATA_RETRIEVING_ERR.name(), new String[]{"Data Type May Not Supported"});
                        }
                        
                    }
                }
                break;
                
            case Types.BOOLEAN:
                if(!colVal.getBoolVal().isSetValue()) {
                    wrapper.setNull(columnType);
                } else {
                    wrapper.setBoolean(colVal.getBoolVal().isValue());
                }
                break;
                
            case Types.TINYINT:
                if(!colVal.getByteVal().isSetValue() ) {
                    wrapper.setNull(columnType);
                } else {
                    // The signed byte is widened to short, so a stored -5 stays -5.
                    wrapper.setTinyInt((short) colVal.getByteVal().getValue());
                }
                break;
                
            case Types.SMALLINT:
                // The server version decides whether SMALLINT values come in the 16-bit field or
                // the 32-bit field. Reading the wrong field for a server would find it unset and
                // return NULL.
                if (settings.m_platformVersionUtils.supportI16BufferForSmallInt(settings.m_serverVersion))
                {
                    if (!colVal.getI16Val().isSetValue()){
                        wrapper.setNull(columnType);
                    }
                    else{
                        wrapper.setSmallInt((short) colVal.getI16Val().getValue());
                    }
                }else{
	                if (!colVal.getI32Val().isSetValue()){
	                    wrapper.setNull(columnType);
	                }
	                else{
	                    // The cast keeps only the low 16 bits. Values from -32768 to 32767 pass
	                    // through unchanged.
	                    wrapper.setSmallInt((short) colVal.getI32Val().getValue());
	                }
                } 
                break;
                
            case Types.INTEGER:
                if(!colVal.getI32Val().isSetValue()) {
                    wrapper.setNull(columnType);
                } else {
                    wrapper.setInteger( colVal.getI32Val().getValue());
                }
                break;
                
            case Types.BIGINT:
                if( !colVal.getI64Val().isSetValue() ) {
                    wrapper.setNull(columnType);
                } else {
                   wrapper.setInteger( colVal.getI64Val().getValue());
                }
                break;
                
            case Types.REAL:
                if( !colVal.getDoubleVal().isSetValue()) {
                    wrapper.setNull(columnType);    
                } else {
                    
                    // REAL values travel as doubles and are narrowed to float here, so 0.1 becomes
                    // the nearest float and gains small rounding error.
                    wrapper.setReal( (float)colVal.getDoubleVal().getValue());
                }
                break;
            case Types.DOUBLE:
                if( !colVal.getDoubleVal().isSetValue()) {
                    wrapper.setNull(columnType);
                } else {
                    wrapper.setDouble(colVal.getDoubleVal().getValue());
                }   
                break;
            case Types.DATE:
                if( !colVal.getStringVal().isSetValue()|| colVal.getStringVal().getValue() ==null) {
                    wrapper.setNull(columnType);    
                } else {
                	// Date.valueOf accepts only the yyyy-[m]m-[d]d form, for example "2020-01-05".
                	// Any other text throws IllegalArgumentException.
                	wrapper.setDate(Date.valueOf(colVal.getStringVal().getValue()));
                }
                break;
            case Types.TIMESTAMP:
                if( !colVal.getStringVal().isSetValue()|| colVal.getStringVal().getValue() ==null) {
                    wrapper.setNull(columnType);    
                } else {
                	wrapper.setTimestamp(StringConverter.parseTimestamp(colVal.getStringVal().getValue(),null));
                }
                break;
            case Types.CHAR:
            	// Unlike the other branches, this one checks neither whether the value is set nor
            	// whether it is null.
            	wrapper.setChar(colVal.getStringVal().getValue());
            	break;
            case Types.DECIMAL:
            	if( !colVal.getStringVal().isSetValue()|| colVal.getStringVal().getValue() ==null) {
                    wrapper.setNull(columnType);    
                } else {
                	// The decimal string keeps its scale, so "12.50" becomes a BigDecimal with
                	// scale 2. Text that is not a number throws NumberFormatException.
                	wrapper.setDecimal(new BigDecimal(colVal.getStringVal().getValue()));
                }
                break;
            default:
                // Encountered a non-supported data type not listed above
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_RESULTSET_DATA_RETRIEVING_ERR.name(), new String[]{"Data Type May Not Supported"});
        }
        
        // For every branch except VARCHAR and BINARY this is false, meaning the whole value was
        // written.
        return columnIncomplete;
    }

    @Override
    public int getNumColumns() {
        // The column count comes from the first row alone, so a fetch with no rows fails here with
        // IndexOutOfBoundsException.
        return ((TRow) m_hiveServer2Buffer.getResults().getRows().get(0)).getColVals().size();
    }

    public String getString(int rowIndex,int columnIndex) {
        // The cell's string field is read whatever the column's real type, with no check that it
        // is set.
        TColumnValue colData = ((TRow) m_hiveServer2Buffer.getResults().getRows().get(rowIndex)).getColVals().get(columnIndex);
        return colData.getStringVal().getValue();
    }
    
    @Override
    public List<String> getStringColumn(int columnIndex) {
        // The list holds one entry per buffered row, in row order, for the single column
        // requested.
        List<String> colStrings = new ArrayList<String>();
        int numRows = getNumRowsInBuffer();
        for(int i = 0;i<numRows;i++){
            colStrings.add(getString(i,columnIndex));
        }
        return colStrings;
    }

    /**
     * Nothing is released here, since this class holds no resources beyond the inherited fields.
     */
    @Override
    public void close() {
    }
}
