package com.ralrerix.jdbc.postgresqlbase;

/**
 * A type the BaseClassCreator (or BaseSQLTreeTraversalVisitor) signatures name; the PostgreSQL
 * driver builds none.
 */
public class StatementOptions {
}
