package com.ralrerix.dataservice.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules of the bridge's JDBC parameter strings: braces, flags, the no-password form, validity. */
class ConnectionStringParserTest {

    @Test
    void parsesParametersAndFlags() {
        // Braces keep a semicolon inside a value. Only the first '=' splits key from value, so
        // Expr is "x=1". A bare key with no '=' is a flag.
        ConnectionStringParser p = new ConnectionStringParser("Host=h;Opt={a;b};Flag;Expr=x=1;PWD=secret;");
        assertTrue(p.isConnectionStringValid());
        assertEquals("a;b", p.getParameterValue("Opt"));
        assertEquals("x=1", p.getParameterValue("Expr"));
        assertTrue(p.IsFlagPresent("Flag"));
        assertFalse(p.IsFlagPresent("Host"));
        // A value holding '=' is braced when the string is rebuilt.
        assertEquals("Host=h;Opt={a;b};Flag;Expr={x=1};", p.getCompleteStringNoPassword());
        assertEquals("Host=h;Opt={a;b};Flag;Expr={x=1};PWD=secret;", p.getCompleteString());

        // A repeated key or an empty value makes the string invalid.
        assertFalse(new ConnectionStringParser("A=1;A=2").isConnectionStringValid());
        assertFalse(new ConnectionStringParser("A=;B=1").isConnectionStringValid());
    }
}
