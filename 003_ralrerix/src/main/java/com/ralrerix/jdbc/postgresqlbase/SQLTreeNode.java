package com.ralrerix.jdbc.postgresqlbase;

/**
 * A type the BaseClassCreator (or BaseSQLTreeTraversalVisitor, of this and the oraclebase layer)
 * signatures name; the PostgreSQL driver builds none.
 */
public class SQLTreeNode {
}
