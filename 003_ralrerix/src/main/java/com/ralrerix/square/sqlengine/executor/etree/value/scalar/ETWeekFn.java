/*
 * Returns the week of the year for a DATE, with weeks running Sunday to Saturday. It finds the day
 * of the year of the Saturday that ends the date's week. It adds a week when January 1 is not a
 * Sunday, so that a partial first week counts as week 1, and then divides by 7.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Date;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ETWeekFn extends ETScalarFn
{
    
    /**
     * Constructor
     * 
     * @param metadata Column metadata for the result
     * @param children List of child expressions
     * @param argumentColumns Column metadata for arguments
     * @throws ErrorException if something goes wrong
     */
    public ETWeekFn(IColumn metadata, List<ETValueExpr> children, List<IColumn> argumentColumns) throws ErrorException
    {
        super(metadata, children, argumentColumns);
        assert 1 == getNumChildren();
        assert Types.DATE == argumentColumns.get(0).getTypeMetadata().getType();
        assert Types.INTEGER == metadata.getTypeMetadata().getType();
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        ISqlDataWrapper dateExpr = getArgumentData(0);
        if (dateExpr.isNull())
        {
            request.getData().setNull();
            return false;
        }
        Date date = dateExpr.getDate();
        // The calendar uses the default time zone, so the date's millisecond value is read as a
        // local date.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.setTimeInMillis(date.getTime());
        // Day of year of the last day of the current week
        int day = calendar.get(Calendar.DAY_OF_YEAR) + (7 - calendar.get(Calendar.DAY_OF_WEEK));
        // Moving to January 1 of the same year is done only to learn its weekday; the day count
        // was already taken.
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // For example, when January 1 is a Wednesday, January 4 (a Saturday) gives 4 + 7 = 11 and
        // week 1. January 5 (a Sunday) gives 5 + 6 + 7 = 18 and week 2.
        if (Calendar.SUNDAY != calendar.get(Calendar.DAY_OF_WEEK))
        {
            day = day + 7;
        }
        // When January 1 is a Sunday, the first Saturday is day 7, and 7 / 7 gives week 1.
        request.getData().setInteger(day / 7);
        return false;
    }
}
