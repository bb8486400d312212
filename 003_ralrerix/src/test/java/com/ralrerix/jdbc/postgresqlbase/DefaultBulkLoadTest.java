package com.ralrerix.jdbc.postgresqlbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * How bulk load splits delimited text into records and fields.
 */
class DefaultBulkLoadTest {

    @Test
    void quotedFieldsKeepDelimitersAndQuotes() throws Exception {
        BaseConnection c = DriverUtil.openConnection("PostgreSQL");
        c.errorFactory = new ErrorFactory(new BaseMessages("PostgreSQL"), false);
        DefaultBulkLoad load = new DefaultBulkLoad(c);
        List<List<String>> rows = load.parse("1,\"a, \"\"b\"\"\",x\r\n2,,\n3");
        assertEquals(Arrays.asList(Arrays.asList("1", "a, \"b\"", "x"), Arrays.asList("2", "", ""), Arrays.asList("3")), rows);
        load.setBulkLoadFieldDelimiter("|");
        load.setBulkLoadRecordDelimiter(";");
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")), load.parse("a|b;c;"));
    }
}
