package com.ralrerix.tools.jdbceditor;

/**
 * The JDBC data source editor's own class: where it was loaded from, a jar or a class folder, is
 * where MAConfigUtils keeps jdbc.json.
 */
public class JdbcEditor {
}
