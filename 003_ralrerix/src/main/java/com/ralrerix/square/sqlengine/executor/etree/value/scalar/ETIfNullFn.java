/*
 * Evaluates SQL IFNULL over two arguments. It returns the first argument's value when that value
 * is not null, otherwise the second's, and null when both are null. The request's offset and
 * maximum size are passed to each argument fetch, so long character or binary values can be read
 * in pieces. The chosen value is copied into the request data through the setter that matches its
 * SQL type code. The boolean result reports whether the chosen argument still has data left.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

public class ETIfNullFn extends ETScalarFn {

    public ETIfNullFn(IColumn function,
                      List<ETValueExpr> argumentExprs,
                      List<IColumn> argumentColumns)
    throws ErrorException {
        super(function, argumentExprs, argumentColumns);
        // Two arguments are expected, but these checks run only when assertions are enabled.
        assert 2 == argumentExprs.size();
        assert 2 == argumentColumns.size();
    }

    @Override
    public boolean retrieveData(ETDataRequest DataRequest) throws ErrorException
    {
        long dataOffset = DataRequest.getOffset();
        long dataSize = DataRequest.getMaxSize();
        ISqlDataWrapper dw = getArgumentData(0,dataOffset,dataSize);
        // The more-data flag is read from the first argument right after its fetch, so it matches
        // that piece.
        boolean bDataLeft=hasMoreData(0);
          
        if (dw.isNull())
        {
        	// The fallback fetch uses the same offset and size, so each later piece is read from
        	// the second argument in the same way; for example, IFNULL(NULL, 'abc') yields 'abc'.
        	dw = getArgumentData(1,dataOffset,dataSize);
            if(dw.isNull())
            {
            	DataRequest.getData().setNull();
            	// When both arguments are null, the result is null and no further pieces exist.
            	return false;
            }
        	// The flag is replaced so that continuation follows the argument whose data is
        	// actually returned.
        	bDataLeft=hasMoreData(1);
        }
    	//Both arguments are assumed to have the same type; SQL type codes as in ODBC
        switch (dw.getType()) {
        	case -11: // GUID
                DataRequest.getData().setGuid(dw.getGuid());
                break;
            case -10: // WLONGVARCHAR
            case -9: // WVARCHAR
            case -8: // WCHAR
            case -1: // LONGVARCHAR
            case 1: // CHAR
            case 12: // VARCHAR
                DataRequest.getData().setChar(dw.getChar());
                break;
            case -7: // BIT
            case 16: // BOOLEAN
                DataRequest.getData().setBoolean(dw.getBoolean());
                break;
            case -6: // TINYINT
                DataRequest.getData().setTinyInt(dw.getTinyInt());
                break;
            case -5: // BIGINT
                DataRequest.getData().setBigInt(dw.getBigInt());
                break;
            case -4: // LONGVARBINARY
            case -3: // VARBINARY
            case -2: // BINARY
                DataRequest.getData().setBinary(dw.getBinary());
                break;
            case 2: // NUMERIC
            case 3: // DECIMAL
                DataRequest.getData().setExactNumber(dw.getExactNumber());
                break;
            case 4: // INTEGER
                DataRequest.getData().setInteger(dw.getInteger());
                break;
            case 5: // SMALLINT
                DataRequest.getData().setSmallInt(dw.getSmallInt());
                break;
            case 6: // FLOAT
            // FLOAT and DOUBLE share the double setter, while REAL takes its own setter.
            case 8: // DOUBLE
                DataRequest.getData().setDouble(dw.getDouble());
                break;
            case 7: // REAL
                DataRequest.getData().setReal(dw.getReal());
                break;
            case 91: // DATE
                DataRequest.getData().setDate(dw.getDate());
                break;
            case 92: // TIME
                DataRequest.getData().setTime(dw.getTime());
                break;
            case 93: // TIMESTAMP
                DataRequest.getData().setTimestamp(dw.getTimestamp());
                break;
            default: {
                // Any type code outside the listed cases is rejected, and the code is included in
                // the message.
                throw new IllegalArgumentException("Invalid data type to IFNULL scalar: " + dw.getType());
            }
        }
        // Only the chosen argument's flag is returned, so a caller keeps fetching at later offsets
        // while it is true.
        return bDataLeft;
    }
}
