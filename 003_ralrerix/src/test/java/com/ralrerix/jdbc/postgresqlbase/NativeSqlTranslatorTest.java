package com.ralrerix.jdbc.postgresqlbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrerix.jdbc.postgresql.PgNativeSqlContext;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * JDBC escapes to native SQL, quoted text left alone, and broken escapes.
 */
class NativeSqlTranslatorTest {

    static String translate(String sql) throws SQLException {
        return new NativeSqlTranslator(sql, 3, true, new PgNativeSqlContext(),
                new ErrorFactory(new BaseMessages("PostgreSQL"), false)).translate();
    }

    @Test
    void escapesBecomeNativeSql() throws SQLException {
        // '{d 1}' inside a string literal is left as it is; only escapes outside quotes are
        // translated. {d ...} becomes a DATE literal and {fn ucase} becomes upper.
        assertEquals("select DATE '2024-01-02', upper(name) from t where x = '{d 1}'",
                translate("select {d '2024-01-02'}, {fn ucase(name)} from t where x = '{d 1}'"));
        // An {oj ...} escape loses only its braces.
        assertEquals("select * from a left join b on a.id = b.id", translate("select * from {oj a left join b on a.id = b.id}"));
        // An unclosed brace or an unclosed quote throws instead of passing the text through.
        assertThrows(SQLException.class, () -> translate("select {d '2024-01-02'"));
        assertThrows(SQLException.class, () -> translate("select 'open"));
    }
}
