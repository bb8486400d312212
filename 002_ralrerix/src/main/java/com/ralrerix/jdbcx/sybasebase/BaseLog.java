/*
 * Finds an optional spy-logging component only through reflection, with no compile-time reference
 * to its classes, and lets the driver wrap loggers, connections and exceptions with it. The static
 * block resolves the spy classes and their init, println, sqlException and setOptions methods
 * once, and every static helper reuses those cached Method objects. GetSpyLoggerForDataSource
 * returns the logger as a plain Object, which callers then pass to Println, GetSqlException,
 * GetSpyConnection and GetSpyPooledConnection. A null logger makes each of those helpers a
 * pass-through. A failed reflective call inside a wrapper falls back to the unwrapped value.
 */
package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.sybasebase.BaseConnection;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;

///////////////////////////////////////////////////////////////////////////////
//  Wrapper class to get spy object 
//     from jdbcspy supplied service provider inteface.
///////////////////////////////////////////////////////////////////////////////
class BaseLog
{

    private	static final String	footprint = "$Revision: #1 $";
	
	// component class names
	static String dataSourceClassName =	"javax.sql.DataSource";
	/**
	 * Fully qualified names used only with Class.forName, so they must match the loadable spy
	 * classes exactly or the static block stops at that lookup.
	 */
	static String spyLoggerForDataSourceClassName =	"com.ralrerix.jdbcspysybase.SpyLoggerForDataSource";
	static String spyConnectionPre40ClassName =	"com.ralrerix.jdbcspysybase.SpyConnection";
	static String spyPooledConnectionPre40ClassName =	"com.ralrerix.jdbcspysybase.SpyPooledConnection";
	static String spyConnectionJDBC40ClassName = "com.ralrerix.jdbcspysybase.SpyConnection40";
	static String spyPooledConnectionJDBC40ClassName = "com.ralrerix.jdbcspysybase.SpyPooledConnection40";
	static String spyLoggerClassName = "com.ralrerix.jdbcspysybase.SpyLogger"; 

    // parameter class names
	static String stringClassName = "java.lang.String";
	static String throwableClassName =	"java.lang.Throwable";
	static String propertiesClassName =	"java.util.Properties";
	static String   pooledConnectionClassName =	"javax.sql.PooledConnection";
	static String	connectionClassName	= "java.sql.Connection";
	
	// method names
    static String initMethodname ="init";
	static String spyLoggerForDataSourcePrintlnMethodname =	"println";
	static String spyLoggerForDataSourceSqlExceptionMethodname =	"sqlException";
	static String spyLoggerForDataSourceSetOptionsMethodname =	"setOptions";

	// Class/Method instances
	static Class spyPooledConnectionClass	= null;
	static Class spyConnectionClass			= null;

	/**
	 * Cached reflective handles shared by every helper below; any of them is still null when the
	 * static block ends early.
	 */
	static Class spyLoggerForDataSourceClass =	null;
	static Method spyLoggerForDataSourceInitMethod =	null;
	static Method spyLoggerForDataSourcePrintlnMethod =	null;
	static Method spyLoggerForDataSourceSQLExceptionMethod =	null;
	static Method spyLoggerForDataSourceSetOptionsMethod =	null;
	static Method spyConnectionInitMethod = null;
	static Method spyPooledConnectionInitMethod	=null;

	static {
		try {

			// Each lookup runs only if the ones before it succeeded: the first exception jumps to
			// the catch and leaves this and all later fields null.
			spyLoggerForDataSourceClass = Class.forName(spyLoggerForDataSourceClassName);
			Class dataSourceClass = Class.forName(dataSourceClassName);
			// getMethod matches exact parameter types, so this resolves only init(DataSource).
			Class[] paraList = { dataSourceClass };
			spyLoggerForDataSourceInitMethod = spyLoggerForDataSourceClass.getMethod(
					initMethodname, paraList);

			Class stringClass = Class.forName(stringClassName);
			Class[] paraList2 =	{ stringClass };
			spyLoggerForDataSourcePrintlnMethod =	spyLoggerForDataSourceClass
					.getMethod(spyLoggerForDataSourcePrintlnMethodname,
							paraList2);

			Class throwableClass = Class.forName(throwableClassName);
			Class[] paraList3 =	{ throwableClass };
			spyLoggerForDataSourceSQLExceptionMethod =	spyLoggerForDataSourceClass
					.getMethod(spyLoggerForDataSourceSqlExceptionMethodname,
							paraList3);

			Class propertiesClass = Class.forName(propertiesClassName);
			Class[] paraList4 =	{ propertiesClass };
			spyLoggerForDataSourceSetOptionsMethod =	spyLoggerForDataSourceClass
					.getMethod(spyLoggerForDataSourceSetOptionsMethodname,
							paraList4);

			// versions below 1.6 use the pre-JDBC 4.0 spy classes
			if	(com.ralrerix.sybaseutil.ddx.b() < 1.6){
			    // Both classes of a pair are chosen in the same branch, so the connection and
			    // pooled-connection wrappers always come from the same pair.
			    spyConnectionClass = Class.forName(spyConnectionPre40ClassName);
			    spyPooledConnectionClass = Class.forName(spyPooledConnectionPre40ClassName);
			}
			else	{
				spyConnectionClass = Class.forName(spyConnectionJDBC40ClassName);
				spyPooledConnectionClass = Class.forName(spyPooledConnectionJDBC40ClassName);
			}
						
			Class pooledConnectionClass = Class.forName(pooledConnectionClassName);
			// The pooled wrapper's init takes the real PooledConnection and then a
			// SpyLoggerForDataSource; GetSpyPooledConnection builds its argument array in that
			// order.
			Class[] paraList6 =	{ pooledConnectionClass, spyLoggerForDataSourceClass };
			spyPooledConnectionInitMethod =	spyPooledConnectionClass.getMethod(
					initMethodname, paraList6);

			Class connectionClass = Class.forName(connectionClassName);
			Class spyLoggerClass = Class.forName(spyLoggerClassName); 
			// The connection wrapper's init is looked up with SpyLogger as its second parameter,
			// so the logger given to GetSpyConnection must be an instance of that type; otherwise
			// invoke throws and the real connection is returned.
			Class[] paraList7 =	{ connectionClass, spyLoggerClass };
			spyConnectionInitMethod =	spyConnectionClass.getMethod(
					initMethodname, paraList7);
		} catch	(Exception e) {
			// Only the message is printed and the class still loads; helpers that later reach a
			// null class or Method throw inside their own try blocks and take their fallback path.
			System.	out.println(e.	getMessage());
		}
	}

	// *************************************************************************
	// Get an unique logger object, loggerForDataSource.
	// *************************************************************************
	static Object GetSpyLoggerForDataSource(BaseDataSource dataSource,
			String options) {
		// Stays null if any reflective step fails before the assignment.
		Object ret = null;
		try {
			ret = spyLoggerForDataSourceClass.newInstance();
			// source = dataSource
			Object[] source = new Object[1];
			source[0] =	dataSource;
			// init is invoked before setOptions, with the data source as its single argument.
			spyLoggerForDataSourceInitMethod.invoke(ret, source);

			// Null or empty options skip setOptions, so only init is applied.
			if	((options != null) && (options.length() != 0)) {
				// The Properties returned here go unchanged to setOptions; if this or setOptions
				// throws, the logger built so far is still returned because ret was already
				// assigned.
				Properties p = BaseConnection.a(options);

				// args[0] = p
				Object[] args =	new Object[1];
				args[0] = p;

				spyLoggerForDataSourceSetOptionsMethod.invoke(ret, args);
			}
		} catch	(Exception e) {
		}
		return ret;
	}

	// *************************************************************************
	// Works like java.io.PrintWriter.println().
	// logger could be null.
	// *************************************************************************
	static void	Println(Object logger, String	message) {
		// A null logger drops the message without any reflective call.
		if	(logger	== null) {
			return;
		}
		try	{
			// args[0] = message
			Object[] args =	new Object[1];
			args[0] = message;

			// Exceptions from the reflective call are discarded, so tracing does not propagate
			// errors to the caller.
			spyLoggerForDataSourcePrintlnMethod.invoke(logger, args);
		} catch	(Exception e) {
		}
	}

	// *************************************************************************
	// Wrap an	exception
	// Logger could be null.
	// *************************************************************************
	static SQLException	GetSqlException(Object logger, SQLException	e) {

		if	(logger	== null) {
			return e;
		}

		SQLException ret = null;
		try	{
			// args[0] = e
			Object[] args =	new Object[1];
			args[0] = e;

			// The spy's sqlException supplies the exception to hand back; if invoke throws or the
			// result is not an SQLException, the original e is returned instead.
			ret	= (SQLException)
					spyLoggerForDataSourceSQLExceptionMethod
							.invoke(logger, args);
		} catch	(Exception ex) {
			ret	= e;
		}
		return ret;
	}

	// *************************************************************************
	// Get spy connection from real connection
	// *************************************************************************
	static Connection GetSpyConnection(Connection realConnection,
			Object logger) {
		if	(logger	== null) {
			return realConnection;
		}
		Connection ret = null;
		try	{
			// A new wrapper is created on each call and bound through init(realConnection,
			// logger); if either step throws, the caller gets realConnection back instead.
			ret	= (Connection) spyConnectionClass.newInstance();
			// args[0] = realConnection
			// args[1] = logger
			Object[] args = new Object[2];
			args[0] = realConnection;
			args[1] = logger;

			spyConnectionInitMethod.invoke(ret, args);
		} catch	(Exception e) {
			ret	= realConnection;
		}
		return ret;
	}

	// *************************************************************************
	// Get spy pooledConnection from real pooledConnection
	// *************************************************************************
	static PooledConnection GetSpyPooledConnection(
			PooledConnection realPooledConnection, Object logger) {
		if	(logger	== null) {
			return realPooledConnection;
		}
		PooledConnection ret = null;
		try
		{
			// Same scheme as GetSpyConnection: a fresh wrapper bound through
			// init(realPooledConnection, logger), or the real pooled connection if anything
			// throws.
			ret = (PooledConnection) spyPooledConnectionClass.newInstance();
			// args[0] = realPooledConnection
			// args[1] = logger
			Object[] args = new Object[2];
			args[0] = realPooledConnection;
			args[1] = logger;

			spyPooledConnectionInitMethod.invoke(ret, args);
		} catch	(Exception e) {
			ret	= realPooledConnection;
		}
		return ret;
	}

}
