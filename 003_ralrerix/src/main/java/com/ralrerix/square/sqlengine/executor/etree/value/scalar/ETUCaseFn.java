/*
 * Implements UCASE over character data read in chunks at the request's offset and size. Each chunk
 * is cut to the room left in the result column, posting a truncation warning when it is cut. It is
 * then upper-cased, and the return value tells the caller whether more chunks follow.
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

public class ETUCaseFn extends ETScalarFn
{
    
    /**
     * Constructor
     * 
     * @param metadata Column metadata for the result
     * @param children List of child expressions
     * @param argumentColumns Column metadata for arguments
     * @throws ErrorException if something goes wrong
     */
    public ETUCaseFn(IColumn metadata, List<ETValueExpr> children, List<IColumn> argumentColumns) throws ErrorException
    {
        super(metadata, children, argumentColumns);
        assert 1 == getNumChildren();
        assert argumentColumns.get(0).getTypeMetadata().isCharacterType();
        assert metadata.getTypeMetadata().isCharacterType();
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        // The request's byte offset and max size are passed straight to the argument, so each call
        // reads only the chunk being asked for.
        ISqlDataWrapper data = getArgumentData(0, request.getOffset(), request.getMaxSize());
        if (data.isNull())
        {
            request.getData().setNull();
            return false;
        }
        String str = data.getChar();
        boolean hasMoreData = hasMoreData(0);
        // The offset is in bytes at two per character, so halving it gives the characters already
        // delivered.
        long requestOffset = request.getOffset() / 2;
        long maxLength = getResultMetadata().getColumnLength();
        // For example, column length 10 with offset 16 bytes (8 characters) and a 5-character
        // chunk gives 13 > 10. Only 2 characters are kept, and no further chunks are requested.
        if (str.length() + requestOffset > maxLength)
        {
            hasMoreData = false;
            str = str.substring(0, (int)(maxLength - requestOffset));
            getWarningListener().postWarning(
                    new Warning(WarningCode.STRING_RIGHT_TRUNCATION_WARNING, 7,
                            SQLEngineMessageKey.STRING_RIGHT_TRUNCATION.name(), -1L, -1));
        }
        // The string is upper-cased after cutting, so the cut is made on the source characters.
        str = str.toUpperCase();
        request.getData().setChar(str);
        return hasMoreData;
    }
}
