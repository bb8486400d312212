package com.ralrerix.jdbcx.postgresqlbase;

/**
 * A type the BaseClassCreator signatures name; the PostgreSQL driver builds none (its pooled
 * connections hand out the driver's own statements).
 */
public class SourceConnection {
}
