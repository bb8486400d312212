/*
 * Reads single cells from one columnar Thrift fetch response into a DataWrapper, using a
 * per-column null bitmap in which bit k of byte b marks row 8*b+k as null. The two public cursor
 * fields hold the current row's position in that bitmap. handleInitializeBuffer resets them for
 * each new response, and parseRow advances them one bit per row. getData tests nulls through the
 * cursor but reads values by rowNumber, so callers must call parseRow once after each row to keep
 * the two in step. getString instead derives the bitmap position from its own row index.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TBinaryColumn;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TBoolColumn;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TByteColumn;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TColumn;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TDoubleColumn;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TI16Column;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TI32Column;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TI64Column;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TStringColumn;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.List;

/**
 * This class is for storing fetch data of each (TFetchResultsResp) in the
 * columnar layout, where null values are tracked by a bitmap per column.
 */
public class HS2v6Buffer extends HS2Buffer {

    /**
     * Masks run from the least significant bit up, so bit index k selects row 8*b+k; for example,
     * row 10 is byte 1 with mask 0x04.
     */
    private static final byte[] BITMASK_TO_CELL_MAP = { 0x01, 0x02, 0x04, 0x08,
            0x10, 0x20, 0x40, (byte) 0x80 };

    /**
     * Cursor into the null bitmaps: this byte index and the bit index below always name the same
     * row for every column, because all columns share one cursor.
     */
    public int m_indexInNullArray = 0;
    public int m_bitIndexInCurrentNullByte = 0;

    public HS2v6Buffer(ILogger logger, HiveJDBCSettings settings) {
        super(logger, settings);
    }

    /**
     * Runs from the base initializeBuffer after setNumRows, so each new response is read starting
     * at row 0, which is byte 0, bit 0.
     */
    @Override
    protected void handleInitializeBuffer() {
        m_bitIndexInCurrentNullByte = 0;
        m_indexInNullArray = 0;
    }

    /**
     * For CHAR, VARCHAR and BINARY this returns whatever the DSITypeUtilities output helper
     * returns. Null cells and every other type return false. Null detection trusts the cursor
     * fields, so a cursor that is out of step with rowNumber reports another row's null state.
     */
    @Override
    /**
     * Used to get data of specified column in the current row.
     * 
     * @param columnIdx: index Of Column in the resultSet.
     * @param sizeOffset: offset of wrapper.
     * @param length: how long the data of object is
     * @param wrapper: an object used to store this column's data
     * @param dataType: data type
     * @return boolean: the result of the string/binary output helpers for those types, otherwise false.
     */
    public boolean getData(int columnIdx, long sizeOffset, long length, DataWrapper wrapper, int rowNumber, short dataType, String dataTypeName,
            HiveJDBCSettings settings) throws ErrorException {

        // These are only consulted for BIT and BOOLEAN columns.
        IServerVersionUtils serverUtils = settings.m_platformVersionUtils;
        IServerVersion serverVersion = settings.m_serverVersion;

        // Each case selects the Thrift column variant that matches the JDBC type and checks its
        // null bit before reading the value, since the value list still holds an entry for a null
        // cell.
        switch (dataType) {
        case java.sql.Types.TINYINT:
            TByteColumn byteColumn = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getByteVal();

            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, byteColumn.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            // The signed byte is widened to short, so a stored -1 is still -1 rather than 255.
            short v8 = (short) (byteColumn.getValues().get(rowNumber).byteValue());
            wrapper.setTinyInt(v8);
            break;

        case java.sql.Types.SMALLINT:
            TI16Column i16ColumnVal = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getI16Val();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, i16ColumnVal.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            wrapper.setSmallInt(i16ColumnVal.getValues().get(rowNumber));
            break;

        case java.sql.Types.INTEGER:
            TI32Column i32ColumnVal = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getI32Val();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, i32ColumnVal.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            wrapper.setInteger(i32ColumnVal.getValues().get(rowNumber));
            break;

        case java.sql.Types.BIGINT:
            TI64Column i64ColumnVal = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getI64Val();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, i64ColumnVal.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            wrapper.setBigInt(i64ColumnVal.getValues().get(rowNumber));
            break;
        case java.sql.Types.DECIMAL:
            // DECIMAL values arrive as text, so new BigDecimal throws NumberFormatException if the
            // server sends a non-numeric string.
            TStringColumn decimalResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getStringVal();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, decimalResult.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            String decimalValue = decimalResult.getValues().get(rowNumber);
            wrapper.setDecimal(new BigDecimal(decimalValue));
            break;
        case java.sql.Types.REAL:
            TDoubleColumn doubleResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getDoubleVal();
            if ((checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte,
                    doubleResult.getNulls()))) {
                wrapper.setNull(dataType);
                return false;
            }

            // REAL is carried in a double column and narrowed to float, so precision can be lost,
            // and magnitudes beyond float range become infinity.
            wrapper.setReal((float) (doubleResult.getValues()
                    .get(rowNumber).doubleValue()));
            break;

        case java.sql.Types.DOUBLE:
            TDoubleColumn doubleColum = m_hiveServer2Buffer.getResults().getColumns()
                    .get(columnIdx).getDoubleVal();

            if ((checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte,
                    doubleColum.getNulls()))) {
                wrapper.setNull(dataType);
                return false;
            }

            wrapper.setDouble(doubleColum.getValues().get(rowNumber));
            break;

        case java.sql.Types.CHAR:
            TStringColumn stringResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getStringVal();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, stringResult.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            // This returns directly, bypassing the shared return false at the end of the method.
            return DSITypeUtilities.outputCharStringData(stringResult.getValues().get(rowNumber), wrapper, sizeOffset, length);

        case java.sql.Types.VARCHAR:
            TStringColumn stringValue = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getStringVal();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, stringValue.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            return DSITypeUtilities.outputVarCharStringData(stringValue.getValues().get(rowNumber), wrapper, sizeOffset, length);

        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN:
            // On server versions flagged by hasIssueWithNullTypeData, a boolean column can arrive
            // as a string column. That is accepted only for a null cell; a non-null string there
            // throws.
            if (serverUtils.hasIssueWithNullTypeData(serverVersion)) {
                // getSetField names which member of the TColumn union the server filled in.
                if (m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getSetField().getFieldName().equals("stringVal")) {
                    TStringColumn stringVal = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getStringVal();
                    if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, stringVal.getNulls())) {
                        wrapper.setNull(dataType);
                        return false;
                    } else {
                        throw HiveJDBCCommonDriver.s_HiveMessages
                                .createGeneralException(
                                        HiveJDBCMessageKey.HIVE_RESULTSET_DATA_RETRIEVING_ERR.name(),
                                        new String[] { "Incorrect data type returned from server." });
                    }
                }
            }

            TBoolColumn booleanResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getBoolVal();
            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, booleanResult.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            wrapper.setBoolean(booleanResult.getValues().get(rowNumber));
            break;

        case java.sql.Types.BINARY:
            TBinaryColumn binaryResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getBinaryVal();

            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, binaryResult.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            // A missing ByteBuffer, or one without a backing array, is reported as null even when
            // the bitmap says the cell is not null.
            ByteBuffer bytes = binaryResult.getValues().get(rowNumber);
            if ((null == bytes) || (null == bytes.array())) {
                wrapper.setNull(dataType);
                return false;
            } else {
                return DSITypeUtilities.outputBinary(bytes.array(), wrapper, sizeOffset, length);
            }

        case java.sql.Types.DATE:
            TStringColumn dateResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getStringVal();

            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, dateResult.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            // Date.valueOf requires yyyy-[m]m-[d]d text and throws IllegalArgumentException
            // otherwise.
            wrapper.setDate(Date.valueOf(dateResult.getValues().get(rowNumber)));
            break;

        case java.sql.Types.TIMESTAMP:
            TStringColumn timestampResult = m_hiveServer2Buffer.getResults().getColumns().get(columnIdx).getStringVal();

            if (checkIfNull(m_indexInNullArray, m_bitIndexInCurrentNullByte, timestampResult.getNulls())) {
                wrapper.setNull(dataType);
                return false;
            }

            String timestampVal = timestampResult.getValues().get(rowNumber);
            // If full timestamp parsing fails, convertTimestamp can fall back to time-only or
            // date-only parsing, depending on the server version and settings.
            wrapper.setTimestamp(convertTimestamp(timestampVal));
            break;
        default:
            // Any JDBC type code not listed above, for example ARRAY, ends up here.
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_RESULTSET_DATA_RETRIEVING_ERR.name(),
                    new String[] { "Data Type May Not Supported" });
        }
        return false;
    }

    /**
     * Check if corresponding value in nulls is null or not.
     * 
     * @param rowNumber Which row value is in.
     * @param nulls     array of null index.
     * @return boolean: if it is null return true, otherwise return false.
     */
    private static boolean checkIfNull(int rowNumber, byte[] nulls) {
        // Random-access form of the null test: row 13 gives byte 1 and bit 5, which is mask 0x20.
        int byteIndex = rowNumber / 8, bitIndex = rowNumber % 8;
        return checkIfNull(byteIndex, bitIndex, nulls);
    }

    private static boolean checkIfNull(int indexInNullArray, int bitIndexInCurrentNullByte, byte[] nulls) {
        // Rows beyond the end of the bitmap count as not null, so an empty or short bitmap marks
        // those rows non-null.
        if (indexInNullArray >= nulls.length)
            return false;
        else
            return (nulls[indexInNullArray] & BITMASK_TO_CELL_MAP[bitIndexInCurrentNullByte]) != 0;
    }

    @Override
    public int getNumColumns() {
        // The column count comes from the Thrift response itself, not from result-set metadata.
        return m_hiveServer2Buffer.getResults().getColumnsSize();
    }

    /**
     * The row number is ignored; each call moves the cursor one row. For example, eight calls
     * starting from byte 0, bit 0 leave it at byte 1, bit 0.
     */
    public void parseRow(int rowNumber) throws ErrorException {
        ++m_bitIndexInCurrentNullByte;
        if (m_bitIndexInCurrentNullByte == 8) {
            m_bitIndexInCurrentNullByte = 0;
            ++m_indexInNullArray;
        }
    }

    @Override
    /**
     * Fetch the number of rows in this m_hiveServer2Buffer.
     */
    public void setNumRows() throws ErrorException {

        // A response without a row set cannot be read, so both a missing result and a missing
        // column list are fetch errors.
        if (null == m_hiveServer2Buffer.getResults()) {
            throw HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(
                            HiveJDBCMessageKey.HIVE_ROW_FETCHING_ERR.name(),
                            "Thrift column information request error");
        }

        List<TColumn> columns = m_hiveServer2Buffer.getResults().getColumns();
        if (null == columns) {
            throw HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(
                            HiveJDBCMessageKey.HIVE_ROW_FETCHING_ERR.name(),
                            "Thrift column information request error");
        }

        // With no columns there is nothing to count, so the buffer reports zero rows and
        // isGetNextBuffer asks for the next buffer at once.
        if (0 == columns.size()) {
            this.m_numRows = 0;
        } else {
            TColumn firstCol = columns.get(0);

            // The row count is the length of whichever variant of the first column is set, with
            // the string variant as the fallback; every column is taken to hold the same number of
            // rows.
            if (firstCol.isSetBinaryVal())
                this.m_numRows = firstCol.getBinaryVal().getValuesSize();
            else if (firstCol.isSetBoolVal())
                this.m_numRows = firstCol.getBoolVal().getValuesSize();
            else if (firstCol.isSetByteVal())
                this.m_numRows = firstCol.getByteVal().getValuesSize();
            else if (firstCol.isSetDoubleVal())
                this.m_numRows = firstCol.getDoubleVal().getValuesSize();
            else if (firstCol.isSetI16Val())
                this.m_numRows = firstCol.getI16Val().getValuesSize();
            else if (firstCol.isSetI32Val())
                this.m_numRows = firstCol.getI32Val().getValuesSize();
            else if (firstCol.isSetI64Val())
                this.m_numRows = firstCol.getI64Val().getValuesSize();
            else
                this.m_numRows = firstCol.getStringVal().getValuesSize();
        }
    }

    /**
     * Get the corresponding String value by indicating row index and column index
     * 
     * @param rowIdx
     * @param colIdx
     * @return
     */
    public String getString(int rowIdx, int colIdx) {
        TStringColumn stringResult = m_hiveServer2Buffer.getResults().getColumns().get(colIdx).getStringVal();
        // This computes the bitmap position from rowIdx rather than from the cursor, so it works
        // in any row order; it only applies to string-typed columns.
        if (checkIfNull(rowIdx, stringResult.getNulls())) {
            return null;
        }
        return stringResult.getValues().get(rowIdx);
    }

    /**
     * This method is used for get data for DataType, which will be transformed
     * to String.
     * 
     * @param colIdx index of column in result set
     * @return a List<String> instance which contains column's data.
     */
    @Override
    public List<String> getStringColumn(int colIdx) {
        // The null bitmap is not consulted here, so null cells appear as whatever entry the server
        // placed in the value list.
        return getHiveServer2Buffer().getResults().getColumns().get(colIdx).getStringVal().getValues();
    }

}
