/*
 * Implements TRUNCATE(value, places) for every numeric type, keeping the argument's own type in
 * the result. A null in either argument gives null, and places must fit in a short. Integer types
 * change only when places is negative, by zeroing low digits in a BigInteger. Floating and exact
 * types pass through the BigDecimal overload, which sets the precision and scale from the input
 * column metadata.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.aeprocessor.AEUtils;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.conv.ConversionResult;
import com.ralrerix.square.support.conv.ExactNumConverter;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Types;
import java.util.List;

public class ETTruncateFn extends ETScalarFn
{
    
    public ETTruncateFn(IColumn metadata, List<ETValueExpr> children, List<IColumn> argumentColumns)
            throws ErrorException
    {
        super(metadata, children, argumentColumns);
        assert AEUtils.isTypeNumeric(metadata.getTypeMetadata().getType());
        assert 2 == getNumChildren();
        assert AEUtils.isTypeNumeric(argumentColumns.get(0).getTypeMetadata().getType());
        assert argumentColumns.get(0).getTypeMetadata().getType() == metadata.getTypeMetadata()
                .getType();
        assert Types.INTEGER == argumentColumns.get(1).getTypeMetadata().getType();
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        ISqlDataWrapper dataExpr0 = getArgumentData(0);
        if (dataExpr0.isNull())
        {
            request.getData().setNull();
            return false;
        }
        
        ISqlDataWrapper dataExpr1 = getArgumentData(1);
        if (dataExpr1.isNull())
        {
            request.getData().setNull();
            return false;
        }
        
        // places is read as a long and range-checked before each later cast to short.
        long pIMajor = dataExpr1.getInteger();
        
        if (pIMajor > Short.MAX_VALUE || pIMajor < Short.MIN_VALUE)
        {
            throw SQLEngineExceptionFactory.invalidScalarFunctionDataException("TRUNCATE", 2);
        }
        
        switch (dataExpr0.getType())
        {
            case Types.TINYINT:
            {
                short result = dataExpr0.getTinyInt();
                // A non-negative places leaves an integer value unchanged, since it has no
                // fractional digits.
                if (pIMajor < 0)
                {
                    result = truncate(BigInteger.valueOf(result), (short)pIMajor).shortValue();
                }

                request.getData().setTinyInt(result);
                break;
            }
            case Types.SMALLINT:
            {
                int result = dataExpr0.getSmallInt();
                if (pIMajor < 0)
                {
                    result = truncate(BigInteger.valueOf(result), (short)pIMajor).intValue();
                }
                request.getData().setSmallInt(result);
                break;
            }
            case Types.INTEGER:
            {
                long result = dataExpr0.getInteger();
                if (pIMajor < 0)
                {
                    // Any 32-bit value has at most 10 digits, so truncating 10 or more digits
                    // always leaves 0; this also avoids building large powers of ten.
                    if (-pIMajor < 10)
                    {
                        result = truncate(BigInteger.valueOf(result), (short)pIMajor).longValue();
                    }
                    else
                    {
                        result = 0;
                    }
                }
                request.getData().setInteger(result);
                break;
            }
            case Types.BIGINT:
            {
                BigInteger result = dataExpr0.getBigInt();
                if (pIMajor < 0)
                {
                    // A 64-bit value, even unsigned, is below 10^20, so truncating 20 or more
                    // digits always leaves 0.
                    if (-pIMajor < 20)
                    {
                        result = truncate(result, (short)pIMajor);
                    }
                    else
                    {
                        result = BigInteger.ZERO;
                    }
                }
                request.getData().setBigInt(result);
                break;
            }
            case Types.REAL:
            {
                // Float.toString gives the shortest decimal form of the value, so the result
                // follows the decimal literal the user wrote.
                BigDecimal result = truncate(new BigDecimal(Float.toString(dataExpr0.getReal())), (short)pIMajor);
                request.getData().setReal((float)result.doubleValue());
                break;
            }
            case Types.FLOAT:
            case Types.DOUBLE:
            {
                // BigDecimal.valueOf goes through Double.toString, so the decimal form is the
                // shortest one that represents the double.
                BigDecimal result = truncate(BigDecimal.valueOf(dataExpr0.getDouble()), (short)pIMajor);
                request.getData().setDouble(result.doubleValue());
                break;
            }
            case Types.DECIMAL:
            case Types.NUMERIC:
            {
                // Exact numbers are passed in unchanged, so the precision and scale from the
                // column metadata apply directly.
                BigDecimal result = truncate(dataExpr0.getExactNumber(), (short)pIMajor);
                request.getData().setExactNumber(result);
                break;
            }
            default:
            {
                // Reaching this branch means the constructor's numeric-type assertion was not
                // enforced for this argument.
                throw new IllegalArgumentException("Invalid data type to TRUNCATE scalar: "
                        + getArgumentData(0).getType());
                
            }
        }
        
        return false;
    }
    
    /**
     * Truncates the last digits of source arithmetically. If pIMajor is negative then digits to the
     * left of the decimal point are truncated to zero.
     * 
     * @param source
     *            Original BigInteger
     * @param pIMajor
     *            Number of digits to truncate.
     * @return Modified integer
     */
    private BigInteger truncate(BigInteger source, short pIMajor)
    {
        // remainder keeps the sign of the dividend, so values are truncated toward zero; for
        // example, -1234 with places -2 has remainder -34 and gives -1200.
        if (pIMajor < 0)
        {
            source = source.subtract(source.remainder(BigInteger.TEN.pow(-pIMajor)));
        }
        return source;
    }

    /**
     * Truncates the last digits of source arithmetically. If pIMajor is negative then digits to the
     * left of the decimal point are truncated to zero.
     * 
     * @param source
     *            Original value
     * @param pIMajor
     *            Number of digits to keep after the decimal point
     * @return Truncated value
     * @throws ErrorException
     *             if precision after truncation is invalid or the conversion fails
     */
    private BigDecimal truncate(BigDecimal source, short pIMajor) throws ErrorException
    {
        // For negative places, the value is first reduced to scale 0, and the integer digits are
        // cut afterwards.
        boolean truncatePart = false;
        if (0 > pIMajor)
        {
            truncatePart = true;
            pIMajor = 0;
        }

        IColumn metadata = getInputMetadata(0);
        // The new precision keeps every integer digit of the input column plus the requested
        // fraction digits; for example, precision 10 and scale 4 with places 2 give precision 8
        // and scale 2.
        int newPrec = metadata.getTypeMetadata().getPrecision() - metadata.getTypeMetadata().getScale()
                + pIMajor;

        // A precision below 0 or above the short range is reported as invalid data for argument 2.
        if (0 > newPrec || Short.MAX_VALUE < newPrec)
        {
            throw SQLEngineExceptionFactory.invalidScalarFunctionDataException("TRUNCATE", 2);
        }
        
        ConversionResult conversionResult = new ConversionResult();
        BigDecimal result = ExactNumConverter.setPrecScale(source, (short) newPrec, pIMajor,
                conversionResult);

        // Only errors recorded in conversionResult are raised here.
        ConversionUtil.checkForErrorOnly(conversionResult, false, -1, -1);
        if (truncatePart)
        {
            // The original negative places is read again from the argument because the parameter
            // was set to 0. setScale(-2, DOWN) turns 1234 into 12E+2, which is 1200.
            int newScale = (int)getArgumentData(1).getInteger();
            result = result.setScale(newScale, RoundingMode.DOWN);
        }

        return result;
    }
}
