/*
 * Implements TIMESTAMPDIFF, which returns the number of interval units between a start and an end
 * timestamp as an integer. Both timestamps are wrapped in ETSqlTimestamp, and the interval name
 * picks which of its DiffIn methods computes the count.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

public final class ETTimestampDiffFn extends ETScalarFn
{
    
    public ETTimestampDiffFn(IColumn metadata, List<ETValueExpr> children, List<IColumn> argumentColumns)
            throws ErrorException
    {
        super(metadata, children, argumentColumns);
        assert 3 == getNumChildren();
        assert argumentColumns.get(0).getTypeMetadata().isCharacterType();
        assert Types.TIMESTAMP == argumentColumns.get(1).getTypeMetadata().getType();
        assert Types.TIMESTAMP == argumentColumns.get(2).getTypeMetadata().getType();
    }
    
    @Override
    public String getLogString()
    {
        return "ETTimestampDiffFn";
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        // Both timestamp arguments are fetched before the null check, and either one being null
        // gives a null result.
        ISqlDataWrapper startData = getArgumentData(1);
        ISqlDataWrapper endData = getArgumentData(2);
        Timestamp start;
        Timestamp endExpr;
        long count = 0;
        
        if (startData.isNull() || endData.isNull())
        {
            request.getData().setNull();
            return false;
        }
        start = startData.getTimestamp();
        endExpr = endData.getTimestamp();
        
        // Each call to a DiffIn method is made on the start value, with the end value as its
        // argument.
        ETSqlTimestamp startValue = new ETSqlTimestamp(start);
        ETSqlTimestamp endValue = new ETSqlTimestamp(endExpr);
        String interval = getArgumentData(0).getChar();
        
        // The interval name is compared without regard to case; the order of the branches has no
        // effect because each name matches at most one branch.
        if (interval.equalsIgnoreCase("SQL_TSI_FRAC_SECOND"))
        {
            count = startValue.DiffInFractionalSeconds(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_SECOND"))
        {
            count = startValue.DiffInSeconds(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_MINUTE"))
        {
            count = startValue.DiffInMinutes(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_HOUR"))
        {
            count = startValue.DiffInHours(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_DAY"))
        {
            count = startValue.DiffInDays(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_WEEK"))
        {
            count = startValue.DiffInWeeks(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_YEAR"))
        {
            count = startValue.DiffInYears(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_MONTH"))
        {
            count = startValue.DiffInMonths(endValue);
        }
        else if (interval.equalsIgnoreCase("SQL_TSI_QUARTER"))
        {
            count = startValue.DiffInQuarters(endValue);
        }
        else
        {
            // An unrecognised interval name is reported as invalid data for argument 1, and no
            // result is written.
            throw SQLEngineExceptionFactory.invalidScalarFunctionDataException("TIMESTAMPDIFF", 1);
        }
        
        // The count is stored through setInteger as a long.
        request.getData().setInteger(count);
        return false;
    }
    
}
