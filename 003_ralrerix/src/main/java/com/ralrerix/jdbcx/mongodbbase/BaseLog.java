/*
 * Loads a data-source spy logger by class name and calls it through reflection, so that logging
 * stays optional and no failure in it reaches the caller. The static initializer resolves the
 * logger class and its `init(DataSource)`, `println(String)`, `sqlException(Throwable)` and
 * `setOptions(Properties)` methods once, when the class loads. `GetSpyLoggerForDataSource` then
 * builds a logger, and the other helpers use that logger to write messages, to pass on exceptions,
 * or to wrap connections in spy wrappers. Each helper returns its input unchanged, or does
 * nothing, when the logger is null or a call fails.
 */
package com.ralrerix.jdbcx.mongodbbase;

import com.ralrerix.jdbc.mongodbbase.BaseConnection;
import com.ralrerix.jdbcspyoracle.SpyConnection;
import com.ralrerix.jdbcspyoracle.SpyLogger;
import com.ralrerix.jdbcspyoracle.SpyLoggerForDataSource;
import com.ralrerix.jdbcspyoracle.SpyPooledConnection;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;

/** Common internal methods
*/
class BaseLog {

	private static final String footprint = "$Revision: #4 $";

	/**
	 * The class names are resolved with `Class.forName`, so the spy classes are looked up at run
	 * time rather than linked directly.
	 */
	static String dataSourceClassName = "javax.sql.DataSource";
	static String spyLoggerForDataSourceClassName = "com.ralrerix.jdbcspyoracle.SpyLoggerForDataSource";
	static String stringClassName = "java.lang.String";
	static String throwableClassName = "java.lang.Throwable";
	static String propertiesClassName = "java.util.Properties";

	static String initMethodname = "init";
	static String spyLoggerForDataSourcePrintlnMethodname = "println";
	static String spyLoggerForDataSourceSqlExceptionMethodname = "sqlException";
	static String spyLoggerForDataSourceSetOptionsMethodname = "setOptions";

	/**
	 * These stay null if any lookup in the static block fails, and so do any lookups after the
	 * failing one, since the block stops at the first exception.
	 */
	static Class spyLoggerForDataSourceClass = null;
	static Method spyLoggerForDataSourceInitMethod = null;
	static Method spyLoggerForDataSourcePrintlnMethod = null;
	static Method spyLoggerForDataSourceSQLExceptionMethod = null;
	static Method spyLoggerForDataSourceSetOptionsMethod = null;

	static {
		try {
			spyLoggerForDataSourceClass = Class.forName(spyLoggerForDataSourceClassName);

			Class dataSourceClass = Class.forName(dataSourceClassName);
			Class[] paramArray = new Class[1];
			paramArray[0] = dataSourceClass;
			spyLoggerForDataSourceInitMethod = spyLoggerForDataSourceClass.getMethod(initMethodname, paramArray);

			Class stringClass = Class.forName(stringClassName);
			Class[] paramArray1 = new Class[1];
			paramArray1[0] = stringClass;
			spyLoggerForDataSourcePrintlnMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourcePrintlnMethodname,
					paramArray1);

			Class throwableClass = Class.forName(throwableClassName);
			Class[] paramArray2 = new Class[1];
			paramArray2[0] = throwableClass;
			spyLoggerForDataSourceSQLExceptionMethod = spyLoggerForDataSourceClass.getMethod(
					spyLoggerForDataSourceSqlExceptionMethodname, paramArray2);

			Class propertiesClass = Class.forName(propertiesClassName);
			Class[] paramArray3 = new Class[1];
			paramArray3[0] = propertiesClass;
			spyLoggerForDataSourceSetOptionsMethod = spyLoggerForDataSourceClass.getMethod(
					spyLoggerForDataSourceSetOptionsMethodname, paramArray3);
		} catch (Exception ex) {
			// A lookup failure only prints the message. Later calls then hit null `Method` fields,
			// and their own catch blocks swallow the resulting exceptions.
			System.out.println(ex.getMessage());
		}
	}

	static Object GetSpyLoggerForDataSource (BaseDataSource ds, String options) {
		Object logger = null;
		try {
			// Needs a no-argument constructor. If the class lookup failed, this throws a
			// NullPointerException, which is caught, and null is returned.
			logger = spyLoggerForDataSourceClass.newInstance();
			Object[] paramArray = new Object[1];
			paramArray[0] = ds;
			// The instance exists before `init` runs, so if `init` throws, a non-null but
			// uninitialized logger is still returned.
			spyLoggerForDataSourceInitMethod.invoke(logger, paramArray);
			// A null or empty options string skips `setOptions`, so the logger keeps its own
			// defaults.
			if ((options != null) && (options.length() != 0)) {
				Object[] paramArray2 = new Object[1];
				paramArray2[0] = BaseConnection.parseOptions(options);
				spyLoggerForDataSourceSetOptionsMethod.invoke(logger, paramArray2);
			}
		} catch (Exception ex) {
		}

		return logger;
	}

	static void Println(Object logger, String msg) {
		try {
			// With a null logger nothing is written. Reflective failures are ignored, so logging
			// can never interrupt the caller.
			if (logger != null) {
				Object[] paramArray = new Object[1];
				paramArray[0] = msg;
				spyLoggerForDataSourcePrintlnMethod.invoke(logger, paramArray);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * A null logger passes the exception through unchanged, and so does a failed reflective call.
	 */
	static SQLException GetSqlException(Object logger, SQLException sqlEx) {
		if (null == logger)
			return sqlEx;
		SQLException sqlEx2 = sqlEx;

		try {
			Object[] paramArray = new Object[1];
			paramArray[0] = sqlEx;
			// On success, the exception that the logger returns replaces the original one given to
			// the caller.
			sqlEx2 = (SQLException)spyLoggerForDataSourceSQLExceptionMethod.invoke(logger, paramArray);
		} catch (Exception ex) {
		}

		return sqlEx2;
	}	

	/**
	 * Returns the plain connection when no logger is set or the logger is not a SpyLogger.
	 */
	static Connection GetSpyConnection (Connection con, Object logger){
		if (null == logger)
			return con;
		Connection spyConnection = null;
		try {
			// Any exception from the cast or from the `SpyConnection` constructor falls back to
			// the unwrapped connection.
			SpyLogger spyLogger = (SpyLogger) logger;
			spyConnection = new SpyConnection(con, spyLogger);
		} catch (Exception ex) {
			return con;
		}

		return spyConnection;
	}

	/**
	 * Returns the plain pooled connection without a logger or with a logger of the wrong type.
	 */
	static PooledConnection GetSpyPooledConnection (PooledConnection pCon, Object logger){
		if (null == logger)
			return pCon;
		
		PooledConnection spyPooledConnection = null;
		try {
			// This needs a `SpyLoggerForDataSource`, whereas `GetSpyConnection` casts to
			// `SpyLogger`. A logger that fails this cast leaves the pooled connection unwrapped.
			SpyLoggerForDataSource spyLogger = (SpyLoggerForDataSource) logger;
			spyPooledConnection = new SpyPooledConnection (pCon, spyLogger);
		} catch (Exception ex) {
			return pCon;
		}

		return spyPooledConnection;
	}
}
