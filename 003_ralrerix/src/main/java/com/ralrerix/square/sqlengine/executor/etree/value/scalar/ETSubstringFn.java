/*
 * Evaluates SUBSTRING(string, start[, length]) over character data that can arrive in chunks,
 * where each character counts as two bytes of request offset. retrieveData turns the 1-based start
 * and the optional length into a byte limit and reads the source from its beginning up to that
 * limit. It then drops the characters before start. Finally it uses the source data still left to
 * decide whether to ask for another chunk or post a right-truncation warning.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.sqlengine.utilities.SQLEngineMessageKey;
import com.ralrerix.square.support.Warning;
import com.ralrerix.square.support.WarningCode;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

/**
 * Class that implements SUBSTRING() scalar function
 */
public final class ETSubstringFn extends ETScalarFn
{

    /**
     * Number of characters in the column
     */
    private final long m_columnLength;
    /**
     * Flags that the third argument was provided
     */
    private final boolean m_hasLengthArg;
    
    public ETSubstringFn(IColumn metadata, List<ETValueExpr> children, List<IColumn> argumentColumns)
            throws ErrorException 
    {
        super(metadata, children, argumentColumns);
        assert 2 == getNumChildren() || 3 == getNumChildren();
        assert metadata.getTypeMetadata().isCharacterType();
        m_columnLength = metadata.getColumnLength();
        m_hasLengthArg = 2 < getNumChildren();
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        // Offset in characters
        long charOffset = request.getOffset() / 2;
        long expectedBytes = request.getMaxSize();

        // Max number of characters we can return ignoring length argument
        long maxChar = m_columnLength - charOffset;

        // Getting start argument
        ISqlDataWrapper startAT = getArgumentData(1);
        if (startAT.isNull())
        {
            request.getData().setNull();
            return false;
        }
        // Start values below 1 are clamped to 1, made 0-based and shifted past the characters
        // already delivered; for example, start 3 with no offset gives index 2.
        long start = Math.max(startAT.getInteger(), 1) - 1 + charOffset;
        // Byte index at which to stop reading the source string
        long endIndex = (start + m_columnLength) * 2;
        long maxLength = 0;

        // Getting optional length argument
        if (m_hasLengthArg)
        {
            ISqlDataWrapper length = getArgumentData(2);
            if (length.isNull())
            {
                request.getData().setNull();
                return false;
            }
            // A negative length counts as 0, and the characters already delivered are subtracted
            // from what may still be returned.
            maxLength = Math.max(length.getInteger(), 0) - charOffset;

            // A length shorter than the column narrows the byte limit. For example, column length
            // 10, start 3 and length 4 give start 2, maxLength 4 and endIndex (2+4)*2 = 12, so the
            // first 6 characters are read and characters 3 to 6 are kept.
            if (m_columnLength > maxLength)
            {
                endIndex = (start + maxLength) * 2;
            }
        }
        // A max size of -1 means the caller sets no byte limit; otherwise the bytes past start are
        // capped at that size.
        if (-1 != expectedBytes && endIndex - start * 2 > expectedBytes)
        {
            endIndex = start * 2 + expectedBytes;
        }
        // The source is read from byte 0 rather than from start, so the characters before start
        // must be removed afterwards.
        ISqlDataWrapper s = getArgumentData(0, 0, endIndex);

        if (s.isNull())
        {
            request.getData().setNull();
            return false;
        }
        String subStr = s.getChar();
        // Clamping to the string length makes a start past the end give an empty string instead of
        // an exception.
        String result = subStr.substring((int)Math.min(start, subStr.length()));
        request.getData().setChar(result);

        long resultLength = result.length();
        // While the source still has data, reaching the column's remaining room with no smaller
        // length in force posts a truncation warning and ends the value. Otherwise, if there is no
        // length argument or it is not yet met, returning true asks the caller for another chunk.
        if (hasMoreData(0))
        {
            // Remaining data does not fit into the column
            if (resultLength >= maxChar && (!m_hasLengthArg || maxChar < maxLength))
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.STRING_RIGHT_TRUNCATION_WARNING, 7,
                                SQLEngineMessageKey.STRING_RIGHT_TRUNCATION.name(), -1L, -1));
            }
            else if (!m_hasLengthArg || resultLength < maxLength)
            {
                return true;
            }
        }
        return false;
    }
}
