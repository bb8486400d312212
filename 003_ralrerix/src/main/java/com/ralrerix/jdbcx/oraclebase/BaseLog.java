/*
 * Wraps JDBC connections and exceptions in logging spies. The data-source logger class is reached
 * through reflection, and the connection spies are used through their types directly. The static
 * initializer looks up the logger class and its init, println, sqlException and setOptions methods
 * once. GetSpyLoggerForDataSource then builds a logger object, and the other helpers take it as a
 * plain Object. Each helper returns its input unchanged, or does nothing, when that logger is
 * null.
 */
package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcspyoracle.SpyConnection;
import com.ralrerix.jdbcspyoracle.SpyLogger;
import com.ralrerix.jdbcspyoracle.SpyLoggerForDataSource;
import com.ralrerix.jdbcspyoracle.SpyPooledConnection;
import com.ralrerix.jdbcspyoracle.SpyXAConnection;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

class BaseLog
{
	private static final String footprint = "$Revision: #4 $";
	
	static String dataSourceClassName = "javax.sql.DataSource";
	static String spyLoggerForDataSourceClassName = "com.ralrerix.jdbcspyoracle.SpyLoggerForDataSource" ;
	static String stringClassName = "java.lang.String";
	static String throwableClassName = "java.lang.Throwable";
	static String propertiesClassName = "java.util.Properties";
	static String initMethodname = "init";
	static String spyLoggerForDataSourcePrintlnMethodname = "println";
	static String spyLoggerForDataSourceSqlExceptionMethodname = "sqlException";
	static String spyLoggerForDataSourceSetOptionsMethodname = "setOptions";
	/**
	 * These reflection handles stay null if the static initializer fails; every lookup after the
	 * one that failed is also left null.
	 */
	static Class spyLoggerForDataSourceClass = null;
	static Method spyLoggerForDataSourceInitMethod = null;
	static Method spyLoggerForDataSourcePrintlnMethod = null;
	static Method spyLoggerForDataSourceSQLExceptionMethod = null;
	static Method spyLoggerForDataSourceSetOptionsMethod = null;

	static {
		try {
			spyLoggerForDataSourceClass = Class.forName(spyLoggerForDataSourceClassName);
			Class[] cpInit = new Class[1];
			Class DataSourceClass = Class.forName(dataSourceClassName);
			cpInit[0] = DataSourceClass;
			spyLoggerForDataSourceInitMethod = spyLoggerForDataSourceClass.getMethod(initMethodname, cpInit);
			Class[] cpPrintln = new Class[1];
			Class StringClass = Class.forName(stringClassName);
			cpPrintln[0] = StringClass;
			spyLoggerForDataSourcePrintlnMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourcePrintlnMethodname, cpPrintln);
			Class[] cpSqlException = new Class[1];
			Class ThrowableClass = Class.forName(throwableClassName);
			cpSqlException[0] = ThrowableClass;
			spyLoggerForDataSourceSQLExceptionMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourceSqlExceptionMethodname, cpSqlException);
			Class[] cpSetOptions = new Class[1];
			Class PropertiesClass = Class.forName(propertiesClassName);
			cpSetOptions[0] = PropertiesClass;
			spyLoggerForDataSourceSetOptionsMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourceSetOptionsMethodname, cpSetOptions);
		}
		catch(Exception e) {
			// Only the message is printed and class loading goes on, so later calls meet null
			// handles and fall into their own catch blocks.
			System.out.println(e.getMessage());
		}
	}


	/**
	 * Builds a logger, calls init(ds) on it, and applies options parsed from LogProperties. If the
	 * class lookup failed, newInstance throws and null is returned. If init or setOptions throws,
	 * the instance already created is still returned.
	 */
	static Object GetSpyLoggerForDataSource(BaseDataSource ds, String LogProperties) {
		Object o = null;
		try {
		    o = spyLoggerForDataSourceClass.newInstance();
			Object[] initParam = new Object[1];
			initParam[0] = ds;
			spyLoggerForDataSourceInitMethod.invoke(o, initParam);
			// Both null and "" skip setOptions, so the logger keeps whatever init set up.
			if (LogProperties != null && LogProperties.length() != 0) {
				Object[] setOptionsParam = new Object[1];
				setOptionsParam[0] = BaseConnection.parseUrlProperties(LogProperties);
				spyLoggerForDataSourceSetOptionsMethod.invoke(o, setOptionsParam);
			}
		} catch(Exception e) {
		}
		return o;
    }

	/**
	 * Any exception from the reflective println is dropped, so logging cannot break the caller's
	 * flow.
	 */
	static void Println(Object spyLogger, String str) {
		if (spyLogger != null) {
			try {
				Object[] printlnParam = new Object[1];
				printlnParam[0] = str;
				spyLoggerForDataSourcePrintlnMethod.invoke(spyLogger, printlnParam);	
			} catch (Exception ex) {
			}
		}
	}

	static SQLException GetSqlException(Object spyLogger, SQLException ex) {
		if (spyLogger == null)
			return ex;
		SQLException sqlException = ex;
		try {
			Object[] SQLExParam = new Object[1];
			SQLExParam[0] = ex;
			// The logger's result replaces ex. If the call throws, or returns something that is
			// not an SQLException, the catch keeps the original ex.
			sqlException = (SQLException) spyLoggerForDataSourceSQLExceptionMethod.invoke(spyLogger, SQLExParam);
		} catch(Exception e) {
		}
		return sqlException;
	}

	/**
	 * Wraps actualCon in a SpyConnection. A logger that is not a SpyLogger makes the cast throw,
	 * and the unwrapped connection is returned.
	 */
	static Connection GetSpyConnection(Connection actualCon, Object spyLogger) {
		if (spyLogger == null)
			return actualCon;
		SpyConnection spyCon = null;
		try {
			SpyLogger logger = (SpyLogger) spyLogger;
			spyCon = new SpyConnection(actualCon, logger);
		} catch (Exception ex) {
			return actualCon;
		}
		return (Connection) spyCon;
	}

	/**
	 * Same pass-through rule as GetSpyConnection, but here spyLogger is cast to
	 * SpyLoggerForDataSource. An XA connection gets the XA connection spy.
	 */
	static PooledConnection GetSpyPooledConnection(PooledConnection actualCon, Object spyLogger) {
		if (spyLogger == null)
			return actualCon;
		SpyPooledConnection spyCon = null;
		try {
			SpyLoggerForDataSource logger = (SpyLoggerForDataSource) spyLogger;
			// XAConnection extends PooledConnection, so this test must come first. Otherwise an XA
			// connection would be wrapped as a plain SpyPooledConnection.
			if (actualCon instanceof XAConnection) {
				SpyXAConnection spyXaCon = new SpyXAConnection();
				spyXaCon.init((XAConnection) actualCon, logger);
				return spyXaCon;
			}
			spyCon = new SpyPooledConnection(actualCon, logger);
		} catch (Exception ex) {
			return actualCon;
		}
		return (PooledConnection) spyCon;
	}
}
