package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrerix.googlebigquery.support.JDBCEscaper;

import org.junit.jupiter.api.Test;

/** JDBC escapes rewritten into BigQuery's two dialects, the way BQDataEngine.prepare does it. */
class BQReplacerTest
{
    /**
     * One escaper serves both dialects. The replacer passed to Apply decides the output.
     */
    private static final JDBCEscaper ESCAPER = new JDBCEscaper();

    @Test
    void standardSql()
    {
        // Nested escapes are rewritten from the inside out. Quoted text and ? are left alone. An
        // unknown function such as foo only loses its braces.
        assertEquals("SELECT DATE_DIFF(CAST(CURRENT_DATE AS DATE),CAST(DATE '2024-01-01' AS DATE),DAY), STRPOS(name,'b'),"
                + " CAST('abc' AS STRING), foo(a, b), '{d x}' FROM t WHERE a = ? LIMIT 5 OFFSET 10",
            ESCAPER.Apply(new BQStandardReplacer(),
                "SELECT {fn TIMESTAMPDIFF(SQL_TSI_DAY, {d '2024-01-01'}, {fn CURDATE()})}, {fn LOCATE('b', name)},"
                    + " {fn CONVERT('abc', SQL_VARCHAR)}, {fn foo(a, b)}, '{d x}' FROM t WHERE a = ? {limit 5 offset 10}"));
        // TIMESTAMPADD on a plain column by weeks goes through DATE and back to TIMESTAMP.
        // RIGHT(s, 2) becomes SUBSTR(s, -2, 2).
        assertEquals("SELECT TIMESTAMP_ADD(CAST(TIMESTAMP '2024-01-05 10:00:00' AS TIMESTAMP),INTERVAL 2 HOUR),"
                + " CAST(DATE_ADD(CAST(d AS DATE),INTERVAL 1 WEEK) AS TIMESTAMP), SUBSTR('abcdef',-2,2)",
            ESCAPER.Apply(new BQStandardReplacer(),
                "SELECT {fn TIMESTAMPADD(SQL_TSI_HOUR, 2, {ts '2024-01-05 10:00:00'})}, {fn TIMESTAMPADD(SQL_TSI_WEEK, 1, d)},"
                    + " {fn RIGHT('abcdef', 2)}"));
    }

    @Test
    void legacySql()
    {
        // In legacy SQL, {oj} keeps its join in parentheses, and {ts} becomes a CAST.
        assertEquals("SELECT UPPER(LOWER(x)), CAST ('2024-01-05 10:00:00' AS TIMESTAMP), INSTR(name,'b')"
                + " FROM (a LEFT OUTER JOIN b ON a.id = b.id) LIMIT 3",
            ESCAPER.Apply(new BQLegacyReplacer(),
                "SELECT {fn UCASE({fn LCASE(x)})}, {ts '2024-01-05 10:00:00'}, {fn LOCATE('b', name)}"
                    + " FROM {oj a LEFT OUTER JOIN b ON a.id = b.id} {limit 3}"));
    }
}
