package com.ralrerix.jdbc.postgresqlbase;

import java.sql.Statement;

/**
 * A statement of the driver, as the statement pool and the internal queries see it.
 */
public interface CachedStatement extends Statement {
}
