package com.ralrerix.jdbc.sparksqlbase;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;

/**
 * The JDBC connection an implementation connection serves. The statement it makes for the
 * implementation's own use (the session of connect) carries the protocol statement and is closed
 * with it; the statement calls of applications go through the base layer's connection.
 */
public class BaseConnection {
    private static String footprint = "$Revision: #1 $";

    public final com.ralrerix.jdbc.oraclebase.BaseConnection connection;
    private final BaseImplConnection implConnection;

    public BaseConnection(com.ralrerix.jdbc.oraclebase.BaseConnection connection, BaseImplConnection implConnection) {
        this.connection = connection;
        this.implConnection = implConnection;
    }

    public Statement createStatement() throws SQLException {
        final BaseImplStatement implStatement = implConnection.createStatementHandle(0, 0);
        InvocationHandler handler = new InvocationHandler() {
            private boolean closed;

            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                case "getImplStatement":
                    return implStatement;
                case "close":
                    closed = true;
                    return null;
                case "isClosed":
                    return closed;
                case "toString":
                    return "Statement(" + implStatement + ")";
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new SQLFeatureNotSupportedException(method.getName());
                }
            }
        };
        return (Statement) Proxy.newProxyInstance(BaseConnection.class.getClassLoader(),
                new Class<?>[] {Statement.class, BaseStatement.class}, handler);
    }
}
