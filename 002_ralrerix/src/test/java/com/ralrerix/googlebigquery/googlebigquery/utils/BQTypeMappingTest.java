package com.ralrerix.googlebigquery.googlebigquery.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQColumnMetadata;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** BigQuery types and values as the driver hands them to JDBC, and JDBC types as it sends them. */
class BQTypeMappingTest
{
    @Test
    void typesBothWays() throws ErrorException
    {
        // Type names match regardless of case, as "integer" shows. DATETIME and RECORD both map to
        // VARCHAR.
        String[] bigQuery = {"INT64", "integer", "FLOAT", "BOOL", "NUMERIC", "STRING", "DATETIME", "RECORD", "BYTES",
            "DATE", "TIME", "TIMESTAMP"};
        int[] sql = {Types.BIGINT, Types.BIGINT, Types.DOUBLE, Types.BOOLEAN, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP};
        for (int i = 0; i < bigQuery.length; i++)
        {
            assertEquals(sql[i], BQCoreUtils.bigqueryToSqlTypeConverter(bigQuery[i]), bigQuery[i]);
        }
        // A type with no mapping throws rather than falling back to a default.
        assertThrows(ErrorException.class, () -> BQCoreUtils.bigqueryToSqlTypeConverter("GEOGRAPHY"));

        // The reverse mapping widens: SMALLINT goes to INT64, REAL to FLOAT64 and BIT to BOOL.
        // CLOB has no mapping and throws.
        assertEquals("INT64", BQCoreUtils.convertSqlTypeToBigQueryType(Types.SMALLINT));
        assertEquals("FLOAT64", BQCoreUtils.convertSqlTypeToBigQueryType(Types.REAL));
        assertEquals("BOOL", BQCoreUtils.convertSqlTypeToBigQueryType(Types.BIT));
        assertEquals("STRING", BQCoreUtils.convertSqlTypeToBigQueryType(Types.NVARCHAR));
        assertThrows(ErrorException.class, () -> BQCoreUtils.convertSqlTypeToBigQueryType(Types.CLOB));
    }

    @Test
    void columnMetadataFollowsDialectAndSettings() throws ErrorException
    {
        BQConnectionOptions options = new BQConnectionOptions();
        options.m_queryDialect = BQConnectionOptions.QueryDialect.SQL;
        options.m_stringColumnLength = 300;
        // Under standard SQL, INTEGER is reported as INT64, 8 bytes long. NUMERIC has scale 9.
        // STRING takes its length from m_stringColumnLength.
        BQColumnMetadata id = new BQColumnMetadata("p", "d", "t", new TableFieldSchema().setName("id").setType("INTEGER").setMode("REQUIRED"), options);
        assertEquals("INT64", id.getTypeMetadata().getTypeName());
        assertEquals(8, id.getByteLength());
        BQColumnMetadata price = new BQColumnMetadata("p", "d", "t", new TableFieldSchema().setName("price").setType("NUMERIC"), options);
        assertEquals(9, price.getTypeMetadata().getScale());
        BQColumnMetadata name = new BQColumnMetadata("p", "d", "t", new TableFieldSchema().setName("name").setType("STRING"), options);
        assertEquals(300, name.getColumnLength());

        // The same options object is reused with only the dialect changed. Legacy SQL keeps the
        // name INTEGER.
        options.m_queryDialect = BQConnectionOptions.QueryDialect.BIG_QUERY;
        assertEquals("INTEGER", new BQColumnMetadata("p", "d", "t", new TableFieldSchema().setName("id").setType("INTEGER"), options)
            .getTypeMetadata().getTypeName());
    }

    @Test
    void timestampsFromUnixSeconds() throws ErrorException
    {
        // For -1.5 s, getTime is -1500 ms. Taking off the 500 ms held in nanos gives -2000, the
        // whole second below. The nanos stay positive at 500000000.
        Timestamp t = BQCoreUtils.convertUnixToTimestamp(-1.5);
        assertEquals(-2000, t.getTime() - t.getNanos() / 1000000);
        assertEquals(500000000, t.getNanos());
        // The fraction .1234567 s is rounded to microseconds, giving .123457.
        assertEquals(Timestamp.from(java.time.Instant.parse("2024-01-05T10:00:00.123457Z")),
            BQCoreUtils.convertUnixToTimestamp(1704448800.1234567));
    }
}
