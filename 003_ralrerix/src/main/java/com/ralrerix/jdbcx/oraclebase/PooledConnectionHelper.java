package com.ralrerix.jdbcx.oraclebase;

import java.sql.SQLException;
import java.util.List;

/**
 * What a pooled connection does with the statements and resources a handle leaves behind: when
 * the handle is closed, or the physical connection fails, they are closed.
 */
public class PooledConnectionHelper {
	private static String footprint = "$Revision: #1 $";

	private final BasePooledConnection pooledConnection;

	public PooledConnectionHelper(BasePooledConnection pooledConnection) {
		this.pooledConnection = pooledConnection;
	}

	/**
	 * Both lists are always closed; if both fail, the statements' exception is thrown and the
	 * resources' one is dropped.
	 */
	public void processStatementLists(List statements, List resources) throws SQLException {
		SQLException first = close(statements);
		SQLException second = close(resources);
		if (first != null)
			throw first;
		if (second != null)
			throw second;
	}

	/**
	 * Failures while closing here are discarded.
	 */
	public void handleError(SQLException e, List statements) {
		close(statements);
	}

	/**
	 * A null list gives null. Elements that are not AutoCloseable are skipped, and only the first
	 * failure is kept, wrapped if it is not an SQLException.
	 */
	private static SQLException close(List children) {
		SQLException failure = null;
		if (children == null)
			return null;
		for (Object o : children) {
			try {
				if (o instanceof AutoCloseable)
					((AutoCloseable) o).close();
			} catch (SQLException e) {
				if (failure == null)
					failure = e;
			} catch (Exception e) {
				if (failure == null)
					failure = new SQLException(e.getMessage(), "HY000", e);
			}
		}
		return failure;
	}
}
