package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.util.DataRetrievalUtil;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

/**
 * This is a wrapper for the scalar function LTRIM.
 */
public class ETLTrim extends ETScalarFn {

    public ETLTrim(IColumn function,
                   List<ETValueExpr> argumentExprs,
                   List<IColumn> argumentColumns)
    throws ErrorException {
        super(function, argumentExprs, argumentColumns);

        assert 1 == getNumChildren();
        assert argumentColumns.get(0).getTypeMetadata().isCharacterType();
        assert function.getTypeMetadata().isCharacterType();
    }

    /*
     * The implementation issue here is that the argument to trim is being passed
     * in a single fetch, which is a problem if the argument is a block type. We
     * cannot scroll through the data multiple times to figure out whitespace.
     * Hence restrict it only to scalar types which can be passed in a single block.
     * @param  ETDataRequest
     * @return boolean - true if more data is left
     * @throws ErrorException - thrown if an error occurs while attempting to retrieve data
     */
    @Override
    public boolean retrieveData(ETDataRequest dataRequest) throws ErrorException {
        // The whole argument is read in one fetch, because leading whitespace cannot be found by
        // scrolling back through chunked data.
        ISqlDataWrapper data_wrapper = getArgumentData(0);
        // If the argument has more than one chunk it cannot be trimmed correctly, so it is
        // rejected with an error naming LTRIM and argument 1.
        if(hasMoreData(0))
    		throw SQLEngineExceptionFactory.invalidScalarFunctionDataException( "LTRIM",1);

        if (data_wrapper.isNull())
        {
            dataRequest.getData().setNull();
            return false;
        }
        String dbData = data_wrapper.getChar();

        int i = 0, offset=0;
        // Character.isWhitespace also removes tabs and newlines, not only blanks. For example, "
        // \tab" gives "ab", and an all-blank string gives "".
        while(i<dbData.length() && Character.isWhitespace(dbData.charAt(i)))
        {
        	i++;
        	offset++;
        }
        String outData = dbData.substring(offset);

        dataRequest.getData().setChar(outData);
        // The trimmed string is stored first, then cut to the requested offset and size; the
        // helper's result tells whether more chunks remain.
        return DataRetrievalUtil.retrieveCharData(dataRequest.getData(),dataRequest.getOffset(),dataRequest.getMaxSize());
    }
}
