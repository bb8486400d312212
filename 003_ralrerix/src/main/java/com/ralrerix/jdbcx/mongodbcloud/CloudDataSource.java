/*
 * Holds the configuration properties of a cloud data source and writes them out in two forms: as a
 * JNDI `Reference`, and as a semicolon-separated `name=value` string. Most string setters turn
 * null into the field's default, so a null is never written out. Both outputs list the same keys
 * in the same order. Three numeric keys are left out while they still hold their defaults. Logging
 * setup first reads spy attributes from a log config file, keyed by a database name that the
 * subclass supplies.
 */
package com.ralrerix.jdbcx.mongodbcloud;

import com.ralrerix.jdbc.mongodbcloud.CloudLogConfig;
import com.ralrerix.jdbcx.mongodbbase.BaseDataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
* Base class for the data source class.
* A data source class supports the Optional JDBC Package interface.
*/

public abstract class CloudDataSource extends BaseDataSource {

	private static final long serialVersionUID = 0x1L;

	private static String footprint = "$Revision: #7 $";

	protected int defaultStmtCallLimit = 0;
	/**
	 * Java runs this initializer before any subclass constructor, so the starting value is 0 even
	 * if a subclass later changes `defaultStmtCallLimit`.
	 */
	int stmtCallLimit = defaultStmtCallLimit;
	String stmtCallLimitBehavior = "ErrorAlways";
	boolean readOnly;
	String configOptions = "";
	String createMap = "NotExist";
	int fetchSize = 100;
	String transactionMode = "NoTransactions";
	String logConfigFile = "ddlogging.properties";
	int refreshDirtyCache = 1;
	int resultMemorySize = -1;

	public String schemaMap = "";

	@Override
	protected void initializeLogging() {
   	String databaseName = getActualDatabaseName();
   	// Attributes from the file are used only when none were set explicitly, so an explicit setting
   	// wins. They are applied before the base class logging setup runs.
   	String attributes = CloudLogConfig.readSpyAttributes(logConfigFile, databaseName);
   	if (attributes != null && getSpyAttributes() == null)
   		setSpyAttributes(attributes);
   	super.initializeLogging();
	}
	
	protected abstract String getActualDatabaseName(); 
	 	
	public void setStmtCallLimit (int s) {
		stmtCallLimit = s;
	}

	public int getStmtCallLimit () {
		return stmtCallLimit;
	}
	
	public void setFetchSize (int s) {
		fetchSize = s;
	}

	public int getFetchSize () {
		return fetchSize;
	}

	public int getRefreshDirtyCache () {
		return refreshDirtyCache;
	}

	public void setRefreshDirtyCache (int r) {
		refreshDirtyCache = r;
	}

	/** Specify the behavior when the statement call limit is exceeded.
	*/
	public void  setStmtCallLimitBehavior (String s) {
		if (s == null) {
			// A null value restores the same default as the field initializer, so resetting to
			// null and never setting give the same output.
			stmtCallLimitBehavior = "ErrorAlways";
		} else {
			stmtCallLimitBehavior = s;
		}
	}

	/** Returns the behavior when the statement call limit is exceeded.
	*/
	public String  getStmtCallLimitBehavior () {
		return stmtCallLimitBehavior;
	}
	
	/** Returns true if the enterprise database is read only or not.
		 */
	public boolean getReadOnly () {
		return readOnly;
	}

	/** Set read only to true if the enterprise database is read only or false if it is not.
		 */
	public void setReadOnly (boolean b) {
		readOnly = b;
	}

 	public String getConfigOptions () {
		return configOptions;
	}

	public void setConfigOptions (String s) {
		if (s == null) {
			configOptions = "";
		} else {
			configOptions = s;
		}
	}
	
	/**
	 * `createDb` is an alias, so both names read and write the single `createMap` field. That
	 * field is serialized under the key `createdb`.
	 */
	public String getCreateDb () {
		return getCreateMap();
	}

	public void setCreateDb (String s) {
		setCreateMap(s);
	}
	
	public String getCreateMap () {
		return createMap;
	}

	public void setCreateMap (String createMap) {
		if (createMap == null) {
			this.createMap = "NotExist";
		} else {
			this.createMap = createMap;
		}
	}
	 
	public String getTransactionMode () {
		return transactionMode;
	}

	public void setTransactionMode (String mode) {
		if (mode == null) {
			transactionMode = "NoTransactions";
		} else {
			transactionMode = mode;
		}
	}

	public String getLogConfigFile () {
		return logConfigFile;
	}

	public void setLogConfigFile (String s) {
		if (s == null) {
			logConfigFile = "ddlogging.properties";
		} else {
			logConfigFile = s;
		}
	}

	public int getResultMemorySize () {
		return resultMemorySize;
	}

	public void setResultMemorySize ( int size) {
		resultMemorySize = size;
	}
		
	public void setSchemaMap (String map) {
		if (map == null) {
			schemaMap = "";
		} else {
			schemaMap = map;
		}
	}

	public String getSchemaMap () {
		return schemaMap;
	}

	/**
	 * `schemaDefinition` is an alias for `schemaMap`, so both share one field and one serialized
	 * key.
	 */
	public String getSchemaDefinition () {
		return getSchemaMap();
	}

	public void setSchemaDefinition (String s) {
		setSchemaMap(s);
	}

	@Override
	protected void implAddProperties (Reference ref) {
		// Left out while it equals the current default. For example, a limit of 0 with default 0
		// adds nothing, while a limit of 10 adds `stmtcalllimit=10`.
		if (stmtCallLimit != defaultStmtCallLimit) {
			ref.add(new StringRefAddr("stmtcalllimit", Integer.toString(stmtCallLimit)));
		}
		ref.add(new StringRefAddr("stmtcalllimitbehavior", stmtCallLimitBehavior));
		// This produces `true` or `false`, the same text as `Boolean.toString` in the string form
		// below.
		ref.add(new StringRefAddr("readonly", new Boolean (readOnly).toString()));
		ref.add(new StringRefAddr("configoptions", configOptions));
		ref.add(new StringRefAddr("createdb", createMap));
		// `fetchSize` and `refreshDirtyCache` are written only when they differ from their
		// hard-coded defaults of 100 and 1.
		if (fetchSize != 100) {
			ref.add(new StringRefAddr("fetchsize", Integer.toString(fetchSize)));
		}
		if (refreshDirtyCache != 1) {
			ref.add(new StringRefAddr("refreshdirtycache", Integer.toString(refreshDirtyCache)));
		}
		ref.add(new StringRefAddr("transactionmode", transactionMode));
		ref.add(new StringRefAddr("logconfigfile", logConfigFile));
		ref.add(new StringRefAddr("schemamap", schemaMap));
	}

	@Override
	protected String implGetPropertyNameValuePairs() throws SQLException {
		// With every default in place, the result is:
		// `stmtcalllimitbehavior=ErrorAlways;readonly=false;configoptions=;createdb=NotExist;transactionmode=NoTransactions;logconfigfile=ddlogging.properties;schemamap=`
		StringBuffer properties = new StringBuffer();
		if (stmtCallLimit != defaultStmtCallLimit) {
			append(properties, "stmtcalllimit", Integer.toString(stmtCallLimit));
		}
		append(properties, "stmtcalllimitbehavior", stmtCallLimitBehavior);
		append(properties, "readonly", Boolean.toString(readOnly));
		append(properties, "configoptions", configOptions);
		append(properties, "createdb", createMap);
		if (fetchSize != 100) {
			append(properties, "fetchsize", Integer.toString(fetchSize));
		}
		if (refreshDirtyCache != 1) {
			append(properties, "refreshdirtycache", Integer.toString(refreshDirtyCache));
		}
		append(properties, "transactionmode", transactionMode);
		append(properties, "logconfigfile", logConfigFile);
		append(properties, "schemamap", schemaMap);

		return properties.toString();
	}
	
	/** Adds a name=value pair to property list
	*/
	protected static void append (StringBuffer props, String name, String value) {
		// The separator goes in only after the first pair. An empty buffer plus
		// `("readonly","false")` gives `readonly=false`, and a next pair gives
		// `readonly=false;configoptions=`.
		if (props.length() > 0) {
			props.append(";");
		}
		props.append(name + "=" + value);
	}
	
}
