/*
 * Evaluates a binary arithmetic operation on two exact DECIMAL operands and writes the outcome
 * into the request's data wrapper. A NULL on either side yields a NULL result, and calculate is
 * not called. Otherwise the subclass's calculate is given the target precision and scale from the
 * request's metadata. It also gets a ConversionResult, whose state execute then reads:
 * out-of-range states become an arithmetic overflow error, while success or fractional rounding
 * stores the value.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.conv.ConversionResult;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.math.BigDecimal;

/**
 * Abstract class for functors implementing some arithmetic operation between two DECIMAL(p,s) values
 */
public abstract class AbstractDecimalBinArithFunctor implements IBinaryArithmeticFunctor 
{		
	@Override
	public boolean execute(ETDataRequest request, ISqlDataWrapper left, ISqlDataWrapper right, IWarningListener warnings) throws ErrorException
	{
		BigDecimal leftData = left.getExactNumber();
		BigDecimal rightData = right.getExactNumber();
		
		if(leftData == null || rightData == null)
		{
			request.getData().setExactNumber(null); // result is NULL
		}
		else
		{
			ConversionResult result = new ConversionResult();
			TypeMetadata resultMetadata = request.getMetadata();
			// Precision and scale are read from the request metadata, so the result type must
			// already be set on the request before execute runs; calculate reports range and
			// rounding through result instead of throwing.
			BigDecimal resultData = calculate(leftData,rightData,resultMetadata.getPrecision(),resultMetadata.getScale(),result);
			switch(result.getState())
			{
				case NUMERIC_OUT_OF_RANGE_TOO_LARGE:
				case NUMERIC_OUT_OF_RANGE_TOO_SMALL:
					throw SQLEngineExceptionFactory.numArithOverflowException();
				// Rounding of the fractional part is accepted silently; the warnings listener is
				// not used here.
				case SUCCESS:
				case FRAC_TRUNCATION_ROUNDED_DOWN:
				case FRAC_TRUNCATION_ROUNDED_UP:
					request.getData().setExactNumber(resultData); 
					break;
				// Any other state means calculate left result in a state this switch does not
				// handle, so it is treated as an internal error rather than an SQL error.
				default:
					throw new IllegalStateException("Unexpected conversion result: " + result.getState());
			} 
		}
		
		return false; // decimal data is never sliced
	}

	
	/**
	 * Helper function to actually calculate left-hand operand OP right-hand operand. Result must take on given precision and scale
	 */
	protected abstract BigDecimal calculate(BigDecimal leftOperand, BigDecimal rightOperand, short expectedPrecision, short expectedScale, ConversionResult result) throws ErrorException; 

}
