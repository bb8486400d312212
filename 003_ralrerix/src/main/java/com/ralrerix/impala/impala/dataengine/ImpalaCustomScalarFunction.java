/*
 * Wraps a scalar function name together with the argument and result column metadata read from a
 * ScalarFnMetadata. It returns that metadata through the input and output metadata getters.
 */
package com.ralrerix.impala.impala.dataengine;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AEScalarFnMetadataFactory;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.CustomScalarFunction;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.IColumnInfo;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.List;

public class ImpalaCustomScalarFunction extends CustomScalarFunction {

	public List<IColumn> m_inputMetadata = null;
	public IColumn m_outputMetadata = null;
	
	/**
	 * Leaves both metadata fields null, so getInputMetadata and getOutputMetadata return null
	 * until a caller assigns the public fields.
	 */
	protected ImpalaCustomScalarFunction(String functionName) {
		
		super(functionName);
		
 	}
	
    /**
     * Reads the expected argument list and the result column from fnMetadata once, at
     * construction. The getters hand back exactly these stored references.
     */
    public ImpalaCustomScalarFunction(String functionName, AEScalarFnMetadataFactory.ScalarFnMetadata fnMetadata) {
    	
    	super(functionName);
    	
        m_inputMetadata = fnMetadata.getExpectedArgumentMetadata();
        m_outputMetadata = fnMetadata.getColumnMetadata();
    }
    
	@Override
	public void execute(List<? extends ISqlDataWrapper> inputColumns)
			throws ErrorException {
	}

	@Override
	public List<IColumn> getInputMetadata() {
		return m_inputMetadata;
	}

	@Override
	public IColumn getOutputMetadata() {
		return m_outputMetadata;
	}

	@Override
	public boolean retrieveData(ISqlDataWrapper colWrapper, long nRowOffset,
			long nRowsToFetch) throws ErrorException {
		return false;
	}

	@Override
	public void updateMetadata(List<IColumnInfo> inputColInfo,
			boolean isExpected) throws ErrorException {
	}

}
