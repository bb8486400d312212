package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.sparksql.ImplSqlProcessor;

/**
 * How a Hive connection writes names in its server's SQL: the HiveServer2 drivers' SQL processor.
 */
public class SqlTranslator extends ImplSqlProcessor {
    private static String footprint = "$Revision: #1 $";

    SqlTranslator(HiveImplConnection connection, int protocolType, boolean enableSqlParser, boolean removeColumnQualifiers) {
        super(connection, protocolType, enableSqlParser, removeColumnQualifiers);
    }

    public String translate(String in, String currentDatabase) {
        // Passes both arguments unchanged to the processor's process.
        return process(in, currentDatabase);
    }
}
