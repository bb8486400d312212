package com.ralrerix.jdbc.postgresqlbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.extensions.DDBulkLoadFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How bulk load splits delimited text into records and fields, and a file loaded into a table of
 * the PostgreSQL server the driver tests use.
 */
class DefaultBulkLoadTest {

    @Test
    void quotedFieldsKeepDelimitersAndQuotes() throws Exception {
        BaseConnection c = DriverUtil.openConnection("PostgreSQL");
        c.errorFactory = new ErrorFactory(new BaseMessages("PostgreSQL"), false);
        DefaultBulkLoad load = new DefaultBulkLoad(c);
        // A doubled quote inside a quoted field is one quote, and a quoted comma stays in the
        // field. Both \r\n and \n end a record. An empty unquoted field is null, while "" is the
        // empty string. A trailing delimiter adds a null field, so "3," gives 3 and null.
        List<List<String>> rows = load.parse("1,\"a, \"\"b\"\"\",x\r\n2,,\"\"\n3,");
        assertEquals(Arrays.asList(Arrays.asList("1", "a, \"b\"", "x"), Arrays.asList("2", null, ""), Arrays.asList("3", null)), rows);
        // Empty lines and a final record delimiter add no records.
        assertEquals(Arrays.asList(Arrays.asList("1", "a")), load.parse("1,a\n\n"));
        load.setBulkLoadFieldDelimiter("|");
        load.setBulkLoadRecordDelimiter(";");
        // Both delimiters can be changed. A trailing record delimiter still adds no empty record.
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")), load.parse("a|b;c;"));
    }

    @Test
    void fileIsLoadedIntoATable(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("bulk.csv");
        // Row 2 loads its quoted empty name as "" and its empty unquoted fields as SQL NULL in the
        // numeric, date and varchar columns. Row 1 uses a leap day.
        Files.write(csv, "1,\"O'Brien, \"\"Jr\"\"\",12.50,2024-02-29,x\n2,\"\",,,\n".getBytes("UTF-8"));
        // The host comes from the pg.host system property, then PGHOST, then loopback. Port and
        // credentials are fixed.
        String host = System.getProperty("pg.host", System.getenv().getOrDefault("PGHOST", "127.0.0.1"));
        Class.forName("com.ralrerix.jdbc.postgresql.PostgreSQLDriver");
        try (BaseConnection c = (BaseConnection) DriverManager.getConnection("jdbc:ralrerix:postgresql://" + host
                + ":5432;DatabaseName=ralrerix;User=ralrerix;Password=ralrerix")) {
            c.lockActive = false; // the test steps past the connection lock
            Statement s = c.createStatement();
            s.executeUpdate("drop table if exists default_bulk_load");
            s.executeUpdate("create table default_bulk_load (id int, name varchar(40), amount numeric(8,2), born date, note varchar(10))");
            // The finally drops the table even when an assertion fails.
            try {
                DDBulkLoad load = DDBulkLoadFactory.getInstance(c);
                load.setTableName("default_bulk_load");
                // load returns the number of records loaded, here 2.
                assertEquals(2, load.load(csv.toString()));
                ResultSet rs = s.executeQuery("select * from default_bulk_load order by id");
                List<String> rows = new ArrayList<>();
                while (rs.next())
                    rows.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getBigDecimal(3) + "|" + rs.getDate(4) + "|" + rs.getString(5));
                assertEquals(Arrays.asList("1|O'Brien, \"Jr\"|12.50|2024-02-29|x", "2||null|null|null"), rows);
            } finally {
                s.executeUpdate("drop table default_bulk_load");
            }
        }
    }
}
