package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

/**
 * This is a wrapper for the scalar function LENGTH.
 */
public final class ETLengthFn extends ETScalarFn {

    public ETLengthFn(IColumn function,
                      List<ETValueExpr> argumentExprs,
                      List<IColumn> argumentColumns)
    throws ErrorException {
        super(function, argumentExprs, argumentColumns);

        assert 1 == argumentExprs.size();
        assert argumentColumns.get(0).getTypeMetadata().isCharacterType();
        assert function.getTypeMetadata().isIntegerType();
    }

    @Override
    public boolean retrieveData(ETDataRequest dataRequest)
    throws ErrorException {
        // The chunks of the argument are joined, so a trailing-blank scan over the whole value is
        // possible.
        ISqlDataWrapper arg = getArgumentData(0);

        if (arg.isNull()) {
            dataRequest.getData().setNull();
        } else {
            String value = arg.getChar();
            // Each further chunk starts at the byte offset (two a character) of the text so far
            while (hasMoreData(0)) {
                value += getArgumentData(0, value.length() * 2L, -1).getChar();
            }

            // Trailing blanks are not counted
            int len = value.length();
            // Scans from the end and stops at the first character that is not a blank. Only ' ' is
            // dropped, so tabs still count. For example, "ab  " gives 2 and "   " gives 0.
            for (int i = len - 1; i>= 0; i--)
            {
            	if (' ' == value.charAt(i))
            	{
            		len = i;	
            	}
            	else
            		break;
            }
            
            // The length is stored as SMALLINT, so values above 32767 would not fit that type.
            dataRequest.getData().setSmallInt(len);
        }
        return false;
    }
}
