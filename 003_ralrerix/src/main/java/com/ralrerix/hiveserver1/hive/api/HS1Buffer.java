package com.ralrerix.hiveserver1.hive.api;

import com.ralrerix.hiveserver1.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hiveserver1.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hiveserver1.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver1.hivecommon.api.IHiveServerBuffer;
import com.ralrerix.hiveserver1.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

/**
 * Buffer for the rows a HiveServer1 fetchN returns: one string per row, its fields separated by
 * tabs, SQL NULL written as "NULL". Text and binary values are handed out by offset and length, as
 * the HiveServer2 buffers do; getData returns whether a value did not fit.
 */
public class HS1Buffer implements IHiveServerBuffer
{
    private static final String FIELD_SEPARATOR = "\t";

    private static final String NULL_FIELD = "NULL";

    /**
     * The rows of the last fetch, as HS1Client stores them.
     */
    public List<String> m_hiveServer1Buffer = null;

    private String[] m_fields = new String[0];

    private int m_parsedRow = -1;

    @Override
    public void close()
    {
        m_hiveServer1Buffer = null;
    }

    @Override
    public boolean getData(
        int columnIndex,
        long offset,
        long length,
        DataWrapper wrapper,
        int rowCursor,
        short columnType,
        String queryText,
        HiveJDBCSettings settings) throws ErrorException
    {
        if (rowCursor != m_parsedRow)
        {
            parseRow(rowCursor);
        }
        String field = (columnIndex < m_fields.length) ? m_fields[columnIndex] : null;
        if ((null == field) || NULL_FIELD.equals(field))
        {
            wrapper.setNull(columnType);
            return false;
        }
        switch (columnType)
        {
            case Types.BOOLEAN:
                wrapper.setBoolean(Boolean.parseBoolean(field));
                break;
            case Types.TINYINT:
                wrapper.setTinyInt(Short.parseShort(field));
                break;
            case Types.SMALLINT:
                wrapper.setSmallInt(Integer.parseInt(field));
                break;
            case Types.INTEGER:
            case Types.BIGINT:
                wrapper.setInteger(Long.parseLong(field));
                break;
            case Types.REAL:
                wrapper.setReal(Float.parseFloat(field));
                break;
            case Types.DOUBLE:
                wrapper.setDouble(Double.parseDouble(field));
                break;
            case Types.DECIMAL:
                wrapper.setDecimal(new BigDecimal(field));
                break;
            case Types.DATE:
                wrapper.setDate(Date.valueOf(field));
                break;
            case Types.TIMESTAMP:
                wrapper.setTimestamp(Timestamp.valueOf(field));
                break;
            case Types.BINARY:
                return DSITypeUtilities.outputBytes(field.getBytes(StandardCharsets.UTF_8), wrapper, offset, length, columnType);
            case Types.CHAR:
                return DSITypeUtilities.outputCharStringData(field, wrapper, offset, length);
            default:
                return DSITypeUtilities.outputVarCharStringData(field, wrapper, offset, length);
        }
        return false;
    }

    @Override
    public int getNumRowsInBuffer()
    {
        return (null == m_hiveServer1Buffer) ? 0 : m_hiveServer1Buffer.size();
    }

    @Override
    public boolean isGetNextBuffer(int in_prevRowOffset) throws ErrorException
    {
        return in_prevRowOffset >= getNumRowsInBuffer();
    }

    @Override
    public void initializeBuffer() throws ErrorException
    {
        m_fields = new String[0];
        m_parsedRow = -1;
    }

    @Override
    public void parseRow(int in_requestedRowOffset) throws ErrorException
    {
        m_fields = m_hiveServer1Buffer.get(in_requestedRowOffset).split(FIELD_SEPARATOR, -1);
        m_parsedRow = in_requestedRowOffset;
    }
}
