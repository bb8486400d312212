package com.ralrerix.square.dsi.dataengine.utilities;

import com.ralrerix.square.dsi.dataengine.impl.DSIEmptyResultSet;
import com.ralrerix.square.dsi.dataengine.interfaces.IErrorResult;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.dataengine.interfaces.IRowCountResult;
import com.ralrerix.square.support.exceptions.ErrorException;

// $MODULE$ com.ralrerix.square.dsi.dataengine.utilities
/**
 *  Holds the result information of a statement execution.
 */
public final class ExecutionResult
{
    /*
     * Private Fields
     */
    private ExecutionResultType m_type;
    private Object m_result;
    /**
     * Starts as an empty result set, so getGeneratedResult never returns null unless
     * setGeneratedResult is given null.
     */
    private IResultSet m_generatedResult = new DSIEmptyResultSet();


    /*
     * Public Constructors
     */

    /** $MCC$ This constructor creates a new error result
     *
     *  @param result the result that holds the error info
     *  @param isResultSet whether or not the result is a result set.
     *  If it is not a result set it is a row-count.
     */
    public ExecutionResult(IErrorResult result, boolean isResultSet)
    {
        // The error's type is decided only by this flag: a result-set error is later read through
        // IResultSet, a row-count error through IRowCountResult, so the flag must match the
        // interface the error object really implements.
        if (isResultSet)
        {
            m_type = ExecutionResultType.ERROR_RESULT_SET;
        }
        else
        {
            m_type = ExecutionResultType.ERROR_ROW_COUNT;
        }

        m_result = result;
    }

    /** $MCC$ This constructor creates a new result set
     *
     *  @param result the result set
     */
    public ExecutionResult(IResultSet result)
    {
        m_type = ExecutionResultType.RESULT_SET;
        m_result = result;
    }

    /** $MCC$ This constructor creates a new row-count result
     *
     *  @param result the row-count result
     */
    public ExecutionResult(IRowCountResult result)
    {
        m_type = ExecutionResultType.ROW_COUNT;
        m_result = result;
    }

    /*
     * Public Methods
     */

    /** $MCC$
	 *  Returns the result (which can be a result set, row-count result,
	 *  or an error result)
	 * 
	 *  @return object containing the result
	 */
    public Object getResult()
    {
        return m_result;
    }

    /** $MCC$
     *  Returns the type of result
     *
     *  @return the type of result
     */
    public ExecutionResultType getType()
    {
        return m_type;
    }

    /** $MCC$
     *  Returns the number of rows that this result holds overall.
     *
     *  @return the number of rows
     *  @throws ErrorException if an error occurs in getting the number of rows
     */
    public long getRowCount() throws ErrorException
    {
        // m_result is cast by m_type, so each constructor must pair the type with an object of the
        // matching interface or this throws ClassCastException.
        switch (m_type)
        {
            // These types have a result set.
            case RESULT_SET:
            case ERROR_RESULT_SET:
                return ((IResultSet) m_result).getRowCount();

            // These types have a row-count.
            case ROW_COUNT:
            case ERROR_ROW_COUNT:
                return ((IRowCountResult) m_result).getRowCount();

            // Otherwise, we don't support returning a row count.
            default:
                // Only reached for an ExecutionResultType value not listed above; -1 means no row
                // count is available.
                return -1;
        }
    }

    /** $MCC$
	 *  Returns the result set generated during execution (an empty result
	 *  set unless a generated result has been set).
	 * 
	 *  @return object containing the result set
	 */
	public IResultSet getGeneratedResult()
	{
		return m_generatedResult;
	}
	
	/** $MCC$
	 *  Sets the result set generated during execution
	 * 
	 *  @param generatedResult the generated result set
	 */
	public void setGeneratedResult(IResultSet generatedResult)
	{
		// No check is made here; passing null replaces the empty default with null.
		m_generatedResult = generatedResult;
	}
}
