package com.ralrerix.resource.jdbcoracle.spi;

import com.ralrerix.jdbcx.oraclebase.BaseDataSource;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.security.auth.Subject;

/**
 * The part of a managed connection factory that every driver shares: it holds the driver's data
 * source (nativeDataSource), whose properties the container sets through the factory; it creates
 * the connection factory the application looks up (a javax.sql.DataSource) and the managed
 * connections, each over a pooled connection of the data source. Two factories are equal when
 * their data sources have the same properties.
 */
public abstract class JCAManagedConnectionFactoryCommon implements ManagedConnectionFactory {
	private static String footprint = "$Revision: #1 $";

	protected final String productName;
	protected final BaseDataSource nativeDataSource;
	protected final JCALogger logger = new JCALogger();

	protected JCAManagedConnectionFactoryCommon(String productName, BaseDataSource nativeDataSource) {
		this.productName = productName;
		this.nativeDataSource = nativeDataSource;
	}

	/** The driver's own properties of two data sources are equal. */
	protected abstract boolean implCompareProperties(BaseDataSource dsa, BaseDataSource dsb);

	/** The driver's own properties in one string, for hashCode. */
	protected abstract String implGetHashString();

	// the properties every driver has

	public String getServerName() {
		return nativeDataSource.getServerName();
	}

	public void setServerName(String serverName) {
		logger.printEnter("ManagedConnectionFactory.setServerName(String serverName)");
		nativeDataSource.setServerName(serverName);
		logger.printExit("ManagedConnectionFactory.setServerName");
	}

	public Integer getPortNumber() {
		// Boxed to match the Integer setter.
		return Integer.valueOf(nativeDataSource.getPortNumber());
	}

	public void setPortNumber(Integer portNumber) {
		logger.printEnter("ManagedConnectionFactory.setPortNumber(Integer portNumber)");
		// A null port fails with a NullPointerException on unboxing.
		nativeDataSource.setPortNumber(portNumber.intValue());
		logger.printExit("ManagedConnectionFactory.setPortNumber");
	}

	public String getDatabaseName() {
		return nativeDataSource.getDatabaseName();
	}

	public void setDatabaseName(String databaseName) {
		logger.printEnter("ManagedConnectionFactory.setDatabaseName(String databaseName)");
		nativeDataSource.setDatabaseName(databaseName);
		logger.printExit("ManagedConnectionFactory.setDatabaseName");
	}

	public String getUser() {
		return nativeDataSource.getUser();
	}

	public void setUser(String user) {
		logger.printEnter("ManagedConnectionFactory.setUser(String user)");
		nativeDataSource.setUser(user);
		logger.printExit("ManagedConnectionFactory.setUser");
	}

	public void setPassword(String password) {
		// Only the call is traced, never the password value.
		logger.printEnter("ManagedConnectionFactory.setPassword(String password)");
		nativeDataSource.setPassword(password);
		logger.printExit("ManagedConnectionFactory.setPassword");
	}

	// the factory contract

	public Object createConnectionFactory(ConnectionManager connectionManager) {
		return new JCADataSource(this, connectionManager);
	}

	/** Outside a container each request gets a managed connection of its own. */
	public Object createConnectionFactory() {
		return new JCADataSource(this, null);
	}

	public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException {
		// Any other ConnectionRequestInfo type fails here with a ClassCastException.
		JCAConnectionRequestInfo request = (JCAConnectionRequestInfo) info;
		try {
			// A missing request or a null user uses the data source's own credentials. The
			// connection then records a null request, so it matches only a null request info
			// later.
			if (request == null || request.user == null)
				return new JCAManagedConnection(this, nativeDataSource.getPooledConnection(), null);
			return new JCAManagedConnection(this, nativeDataSource.getPooledConnection(request.user, request.password), request);
		} catch (SQLException e) {
			// The SQL state becomes the resource error code, and the SQLException is kept as the
			// cause.
			ResourceAdapterInternalException r = new ResourceAdapterInternalException(e.getMessage(), e.getSQLState());
			r.initCause(e);
			throw r;
		}
	}

	/** A connection of this factory made for the same request can serve it again. */
	public ManagedConnection matchManagedConnections(Set connections, Subject subject, ConnectionRequestInfo info) {
		// Returns the first match. Null tells the container to create a new connection.
		for (Iterator<?> i = connections.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof JCAManagedConnection) {
				JCAManagedConnection mc = (JCAManagedConnection) o;
				// The factory must be equal and the request equal in user and password, with two
				// null requests counting as equal.
				if (equals(mc.factory) && JCAUtil.isEqual(mc.request, info))
					return mc;
			}
		}
		return null;
	}

	public PrintWriter getLogWriter() {
		return logger.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) {
		logger.setLogWriter(out);
	}

	public boolean equals(Object o) {
		// Exact class match, so factories of different drivers are never equal.
		if (o == null || o.getClass() != getClass())
			return false;
		JCAManagedConnectionFactoryCommon other = (JCAManagedConnectionFactoryCommon) o;
		BaseDataSource a = nativeDataSource;
		BaseDataSource b = other.nativeDataSource;
		return JCAUtil.isEqual(a.getServerName(), b.getServerName()) && a.getPortNumber() == b.getPortNumber()
				&& JCAUtil.isEqual(a.getDatabaseName(), b.getDatabaseName()) && JCAUtil.isEqual(a.getUser(), b.getUser())
				&& implCompareProperties(a, b);
	}

	public int hashCode() {
		// Concatenates product, server, port and the driver's string. For example, "P", "h", 5000
		// and "s" give "Ph5000s"; a null server adds the text "null".
		return (productName + nativeDataSource.getServerName() + nativeDataSource.getPortNumber() + implGetHashString()).hashCode();
	}
}
