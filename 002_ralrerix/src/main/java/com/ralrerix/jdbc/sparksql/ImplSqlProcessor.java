package com.ralrerix.jdbc.sparksql;

/**
 * How a connection writes names in its server's SQL: a schema name in back quotes.
 */
public class ImplSqlProcessor {
    private static String footprint = "$Revision: #1 $";

    final SparkSQLImplConnection connection;
    final int protocolLevel;
    final boolean sqlParser;
    final boolean removeColumnQualifiers;

    ImplSqlProcessor(SparkSQLImplConnection connection, int protocolLevel, boolean sqlParser, boolean removeColumnQualifiers) {
        this.connection = connection;
        this.protocolLevel = protocolLevel;
        this.sqlParser = sqlParser;
        this.removeColumnQualifiers = removeColumnQualifiers;
    }

    /** The schema name quoted for the server (the current schema when none is given). */
    public String process(String schemaName, String currentSchema) {
        String name = schemaName == null ? currentSchema : schemaName;
        return "`" + name.replace("`", "``") + "`";
    }
}
