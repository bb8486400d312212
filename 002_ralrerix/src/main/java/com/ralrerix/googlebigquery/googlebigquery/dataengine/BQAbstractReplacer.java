package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.googlebigquery.BigQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BQAbstractReplacer
{
    /*
	 * Map of JDBC intervals to BigQuery intervals
	 */
	protected static Map<String, String> jdbcToBigQueryIntervalMap = null;
	
    /**
     * The shared static map is filled by the first instance only; the null check is not
     * synchronized, so two instances built at once may each fill their own map.
     */
    public BQAbstractReplacer() {
        //Fill the map
        if (null == jdbcToBigQueryIntervalMap) {
          jdbcToBigQueryIntervalMap = new HashMap<String, String>();
    
          // FRAC_SECOND maps to MICROSECOND, so fractional-second intervals are handled at
          // microsecond precision.
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_FRAC_SECOND.name(), "MICROSECOND");
          
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_SECOND.name(), "SECOND");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_MINUTE.name(), "MINUTE");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_HOUR.name(), "HOUR");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_DAY.name(), "DAY");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_WEEK.name(), "WEEK");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_MONTH.name(), "MONTH");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_QUARTER.name(), "QUARTER");
          jdbcToBigQueryIntervalMap.put(BigQuery.JDBCTimestampInterval.SQL_TSI_YEAR.name(), "YEAR");
        }
    }
    
	/*
     * Builds a BigQuery CAST clause for the expression, mapping the JDBC type name
     * to the matching BigQuery type. Unknown types throw IllegalArgumentException.
     */
    protected String getCastClause(String expression, String type) throws IllegalArgumentException
    {
        // Both the ODBC-style "SQL_" names and the bare type names are accepted, and case is
        // ignored.
        String dataType = null;   
        
        if (type.equalsIgnoreCase("SQL_BIGINT") || type.equalsIgnoreCase("BIGINT"))
            dataType = "INT64";
        else if (type.equalsIgnoreCase("SQL_BIT") || type.equalsIgnoreCase("BIT"))
            dataType = "BOOL";
        else if (type.equalsIgnoreCase("SQL_DOUBLE") || type.equalsIgnoreCase("DOUBLE"))
            dataType = "FLOAT64";
        else if (type.equalsIgnoreCase("SQL_VARBINARY") || type.equalsIgnoreCase("VARBINARY"))
            dataType = "BYTES";
        else if (type.equalsIgnoreCase("SQL_VARCHAR") || type.equalsIgnoreCase("VARCHAR"))
            dataType = "STRING";
        else if (type.equalsIgnoreCase("SQL_DATE") || type.equalsIgnoreCase("DATE"))
            dataType = "DATE";
        else if (type.equalsIgnoreCase("SQL_TIME") || type.equalsIgnoreCase("TIME"))
            dataType = "TIME";
        else if (type.equalsIgnoreCase("SQL_TIMESTAMP") || type.equalsIgnoreCase("TIMESTAMP"))
        	dataType = "TIMESTAMP";
        else
            throw new IllegalArgumentException(type);

        // For example, expression "x" with type "sql_bigint" gives "CAST(x AS INT64)".
        StringBuilder result = new StringBuilder("CAST(");
        result.append(expression).append(" AS ").append(dataType).append(")");

        return result.toString();
    }

    /*
     * Rebuilds the function call unchanged as "name(arg1, arg2, ...)", the first token
     * being the function name and the rest its arguments, so that the backend
     * handles or rejects it itself.
     */
   	protected StringBuilder originalExpression(ArrayList<StringBuilder> tokens, StringBuilder result)
  	{
  		// tokens must hold at least the function name; an empty list throws
  		// IndexOutOfBoundsException from get(0).
  		int size = tokens.size();
  		result.append(tokens.get(0)).append("(");
  		
  		for (int i = 1; i < size; i++)
  		{
  			result.append(tokens.get(i));
  			
  			// The separator goes between arguments only, so ["f","a","b"] gives "f(a, b)" and
  			// ["f"] gives "f()".
  			if (i != size - 1)
  				result.append(", ");
  		}
  		
  		return result.append(")");
  	}
   	
    /*
     * Wraps the expression in a CAST to DATE.
     */
    protected void wrapDateExpression(StringBuilder result)
    {
    	// The CAST is added around whatever the builder already holds, so the call changes the
    	// caller's builder directly.
    	result.insert(0, "CAST(").append(" AS DATE)");
    }
    
    /*
     * Wraps the expression in a CAST to TIME.
     */
    protected void wrapTimeExpression(StringBuilder result)
    {
    	result.insert(0, "CAST(").append(" AS TIME)");
    }
     
    /*
     * Wraps the expression in a CAST to TIMESTAMP.
     */
    protected void wrapTimestampExpression(StringBuilder result)
    {
    	result.insert(0, "CAST(").append(" AS TIMESTAMP)");
    }
}
