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

public class ETLowerFn extends ETScalarFn {

    private final long m_columnLength;

    public ETLowerFn(IColumn function,
            List<ETValueExpr> argumentExprs,
            List<IColumn> argumentColumns)
    throws ErrorException {
        super(function, argumentExprs, argumentColumns);

        assert 1 == getNumChildren();
        assert argumentColumns.get(0).getTypeMetadata().isCharacterType();
        assert function.getTypeMetadata().isCharacterType();

        // The declared length of the result column caps how much lowercased text can be returned
        // across all chunks.
        m_columnLength = function.getColumnLength();
    }


    /*
     * Lowercases the argument. Data beyond the column length remaining after the
     * request offset is cut off and a right truncation warning is posted.
     * @param  ETDataRequest
     * @return boolean - true if more data is left
     * @throws ErrorException - thrown if an error occurs while attempting to retrieve data
     */
    @Override
    public boolean retrieveData(ETDataRequest dataRequest) throws ErrorException {

            ISqlDataWrapper data_wrapper = getArgumentData(0, dataRequest.getOffset(), dataRequest.getMaxSize());

            if (data_wrapper.isNull()) {
                dataRequest.getData().setNull();
                return false;
            }

            String dbData = data_wrapper.getChar();
            boolean hasMoreData;

            // Characters still allowed after this chunk's offset. Dividing by 2 treats the offset
            // as a byte count of two-byte characters. For example, length 10 with offset 8 leaves
            // 6.
            long lim =  m_columnLength - (dataRequest.getOffset()/2);

            // If the data would go past the column length, it is cut to fit, a right-truncation
            // warning is posted, and no further chunks are reported.
            if (dbData.length()>lim) {
                hasMoreData = false;
                dbData = dbData.substring(0, (int)lim);
                getWarningListener().postWarning(new Warning(WarningCode.STRING_RIGHT_TRUNCATION_WARNING, 7, SQLEngineMessageKey.STRING_RIGHT_TRUNCATION.name(), -1L, -1));
            } else
                hasMoreData = hasMoreData(0);

            // toLowerCase uses the default locale, so results can vary between locales (for
            // example, the Turkish dotted I).
            dataRequest.getData().setChar(dbData.toLowerCase());

            return hasMoreData;
    }
}
