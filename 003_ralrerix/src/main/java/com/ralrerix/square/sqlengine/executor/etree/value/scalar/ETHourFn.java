/*
 * Computes SQL HOUR for one TIME argument and returns the result as a small integer. The
 * constructor checks the argument shape once, when the tree is built, and retrieveData reads the
 * argument and writes the hour, or null, into the request.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.List;

/**
 * Execution tree element for calls to the scalar function: HOUR()
 */
    public final class ETHourFn extends ETScalarFn {

        public ETHourFn(IColumn function,
                        List<ETValueExpr> argumentExprs,
                        List<IColumn> argumentColumns)
        throws ErrorException {

        super(function, argumentExprs, argumentColumns);

        // Both the expression list and the column list must hold exactly one entry, or the
        // argument-count message is thrown.
        if (1 == argumentExprs.size() && 1 == argumentColumns.size()) {
            // A single argument that is not TIME is rejected with an exception that carries no
            // message.
            if (Types.TIME != argumentColumns.get(0).getTypeMetadata().getType()) {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException("Invalid Number of arguments for HOUR scalar function.");
        }
    }
    
    @Override
    public String getLogString()
    {
        return "ETHourFn";
    }
    
    @Override
    public boolean retrieveData(ETDataRequest dataRequest)
        throws ErrorException
    {
        ISqlDataWrapper arg = getArgumentData(0);
        
      if (arg.isNull()) {
          dataRequest.getData().setNull();
          
      } else {
          // For example, an argument of 14:30:00 stores 14.
          int funcResult = arg.getTime().getHours();
          dataRequest.getData().setSmallInt(funcResult);
      }
      // The result is one fixed-size value, so false always tells the caller that no data is left
      // to fetch.
      return false;
    }

}
