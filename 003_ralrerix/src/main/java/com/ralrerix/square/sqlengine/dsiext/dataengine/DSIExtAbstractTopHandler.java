/*
 * Pushes a TOP-N limit down into the operand table's result set once the limit resolves to a
 * non-negative long. passdown reads the limit from a literal, parsed as text, or from a bound
 * parameter. A parameter's value is converted by getIntegralData, by a BigInteger range check for
 * BIGINT, or by strToLong for character types. The subclass then builds the limited result set in
 * passdownTopN. A null, negative, out-of-range or unparsable limit, or a limit of any other
 * expression or type, makes passdown return null, leaving the tree unchanged.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AETop;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.conv.CharConverter;
import com.ralrerix.square.support.conv.ConversionResult;

import java.math.BigInteger;
import java.sql.Types;

/**
 * Abstract implementation of ITopHandler for extensibility over DSIExtJResultSet.
 */
public abstract class DSIExtAbstractTopHandler implements ITopHandler {

  public DSIExtAbstractTopHandler(IWarningListener warningListener) {
  }

  /**
   * Parses text as an integer through CharConverter. Any state other than SUCCESS yields -1, which
   * callers treat like any negative limit, so both "abc" and "-3" end up rejected.
   */
  private long strToLong(String v) {
    ConversionResult result = new ConversionResult();
    long res = CharConverter.toInteger(v, result, false);
    if (ConversionResult.TypeConversionState.SUCCESS == result.getState()) {
      return res;
    }
    return -1;
  }

  /**
   * Widens the three small integral types to long; passdown only calls this for those types.
   */
  private long getIntegralData(DataWrapper param) throws IncorrectTypeException {
    int type = param.getType();
    switch (type) {
      case Types.TINYINT:
        return param.getTinyInt().shortValue();
      case Types.SMALLINT:
        return param.getSmallInt().intValue();
      case Types.INTEGER:
        return param.getInteger();
      default:
        throw new IllegalArgumentException(
            String.format("Logic error: type %d not char-type", param.getType()));
    }
  }

  /**
   * Abstraction of passdownTopN functionality to sub-class.
   *
   * @param operand Result set underlying the operand of the top.
   * @param limitNum Number to limit.
   * @return successful pass down JResultSet.
   */
  protected abstract DSIExtJResultSet passdownTopN(DSIExtJResultSet operand, long limitNum);

  private String getStringData(DataWrapper param) throws IncorrectTypeException {
    int type = param.getType();
    String strData = null;
    switch (type) {
      case Types.CHAR:
      case -8: // wide char
        strData = param.getChar();
        break;
      case Types.VARCHAR:
      case -9: // wide varchar
        strData = param.getVarChar();
        break;
      case Types.LONGVARCHAR:
      case -10: // wide long varchar
        strData = param.getLongVarChar();
        break;
      default:
        throw new IllegalArgumentException(
            String.format("Logic error: type %d not char-type", param.getType()));
    }
    return strData;
  }

  @Override
  public DSIExtJResultSet passdown(final AETop top) {

    //Assume that tree passed down was validated.
    assert (top.getOperand() instanceof AETable);
    // Percent limits are not handled; only absolute row counts reach passdownTopN.
    assert (!top.isPercent());
    AEValueExpr topExpr = top.getSelectLimitExpr();

    long topVal = 0;
    if (topExpr instanceof AELiteral) {
      // For example, the literal "10" gives a limit of 10.
      topVal = strToLong(((AELiteral) topExpr).getStringValue());
      if (0 > topVal) {
        //Error, return without changing.
        return null;
      }
    } else if (topExpr instanceof AEParameter) {
      DataWrapper param = ((AEParameter) topExpr).getInputData();
      if (param.isNull()) {
        //Error, return without changing.
        return null;
      }
      try {
        int type = param.getType();
        switch (type) {
          case Types.TINYINT:
          case Types.SMALLINT:
          case Types.INTEGER:
            topVal = getIntegralData(param);
            break;
          case Types.BIGINT:
            BigInteger bigInt = param.getBigInt();
            // A BIGINT may exceed the long range, so values above Long.MAX_VALUE or below zero are
            // rejected before longValue could wrap them; 2^63, for instance, returns null.
            if (0 < bigInt.compareTo(new BigInteger(String.valueOf(Long.MAX_VALUE)))
                || 0 > bigInt.compareTo(BigInteger.ZERO)) {
              //Error, return original.
              return null;
            }
            topVal = bigInt.longValue();
            break;
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
          case -8: // wide char
          case -9: // wide varchar
          case -10: // wide long varchar
            topVal = strToLong(getStringData(param));
            break;
          default:
            //Error, return original.
            return null;
        }
      } catch (IncorrectTypeException e) {
        //Error. return original.
        return null;
      }
      // Catches negative integral values and the -1 from failed string parsing. A limit of zero
      // passes through.
      if (0 > topVal) {
        //Error, return original.
        return null;
      }
    } else {
      //Error, return original.
      return null;
    }
    // The limit is applied to the result set underlying the operand table.
    return passdownTopN(((AETable) top.getOperand()).getTable(), topVal);
  }
}
