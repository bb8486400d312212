package com.ralrerix.jdbc.hivebase;

/**
 * A statement service of a Hive connection (a catalog function, a fetch), carried out in its
 * statement context: a base service (sparksqlbase.BaseImplService).
 */
public interface AbstractStatement {
}
