/*
 * Computes the square root of one approximate-numeric argument and writes it into the request's
 * data as a double. A null argument gives null, and every call returns false, so the whole value
 * is delivered in one call.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

public class ETSqrtFn extends ETScalarFn
{
    
    public ETSqrtFn(IColumn metadata, List<ETValueExpr> args, List<IColumn> argumentColumns) throws ErrorException
    {
        super(metadata, args, argumentColumns);
        assert (argumentColumns.get(0).getTypeMetadata().isApproximateNumericType());
        assert (metadata.getTypeMetadata().isApproximateNumericType());
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        ISqlDataWrapper source = getArgumentData(0);
        if (source.isNull())
        {
            request.getData().setNull();
            return false;
        }
        else
        {
            double sourceDouble = source.getDouble();
            // Math.sqrt returns NaN for a negative input rather than throwing, so a negative
            // argument yields NaN.
            double result = Math.sqrt(sourceDouble);
            request.getData().setDouble(result);
            return false;
        }
    }
}
