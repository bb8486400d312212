package com.ralrerix.googlebigquery.googlebigquery.core;

import com.ralrerix.googlebigquery.dsi.core.impl.DSIStatement;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IDataEngine;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.BQDataEngine;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

/**
 * Object representing resources used for maintaining overall state, inclusive of primary query
 */
public class BQStatement extends DSIStatement
{

	/**
	 * Creates an Google BigQuery statement instance.
	 * @param dsiConnection Connection that is creating this statement instance
	 * @throws ErrorException
	 */
	BQStatement(BQConnection dsiConnection) throws ErrorException
	{
		// No extra state is kept here; each data engine gets this statement through
		// createDataEngine.
		super(dsiConnection);
	}

	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(this.getLog());
	}

	@Override
	public IDataEngine createDataEngine()
	{
		// A new data engine is returned on every call, so callers own the instance and nothing is
		// cached.
		return new BQDataEngine(this);
	}
}
