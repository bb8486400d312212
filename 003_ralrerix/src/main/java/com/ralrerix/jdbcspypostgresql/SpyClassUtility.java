package com.ralrerix.jdbcspypostgresql;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.PooledConnection;

/**
 * Wraps JDBC objects so that every call is logged: the call with its arguments, then "OK" with
 * the result, or the exception. Objects the calls return (statements, result sets, metadata) are
 * wrapped the same way; streams and lobs as the logger's options ask.
 */
public class SpyClassUtility {

    public static final SpyClassUtility instance = new SpyClassUtility();

    private static final Class<?>[] WRAPPED = {CallableStatement.class, PreparedStatement.class, Statement.class,
        ResultSet.class, DatabaseMetaData.class, ResultSetMetaData.class, ParameterMetaData.class, Connection.class,
        PooledConnection.class};
    private static final AtomicInteger ids = new AtomicInteger();

    public static Connection wrap(Connection connection, SpyLogger logger) {
        return (Connection) instance.wrapObject(connection, Connection.class, logger);
    }

    public static PooledConnection wrap(PooledConnection connection, SpyLogger logger) {
        return (PooledConnection) instance.wrapObject(connection, PooledConnection.class, logger);
    }

    public ParameterMetaData wrapParameterMetaData(ParameterMetaData pmd, SpyLogger logger) {
        return (ParameterMetaData) wrapObject(pmd, ParameterMetaData.class, logger);
    }

    Object wrapObject(final Object target, Class<?> iface, final SpyLogger logger) {
        if (target == null || Proxy.isProxyClass(target.getClass()))
            return target;
        final String name = iface.getSimpleName() + "[" + ids.incrementAndGet() + "]";
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getDeclaringClass() == Object.class) {
                    if (m.getName().equals("toString"))
                        return name;
                    if (m.getName().equals("equals"))
                        return Boolean.valueOf(proxy == args[0]);
                    return m.invoke(target, args);
                }
                StringBuilder call = new StringBuilder("\n").append(name).append('.').append(m.getName()).append('(');
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < types.length; i++)
                    call.append(i == 0 ? "" : ", ").append(types[i].getSimpleName());
                logger.println(call.append(')').toString());
                for (int i = 0; args != null && i < args.length; i++)
                    logger.println("arg " + (i + 1) + " = " + (args[i] instanceof byte[] ? logger.toHex((byte[]) args[i])
                            : args[i] instanceof String[] ? logger.formatStrings((String[]) args[i])
                            : args[i] instanceof int[] ? logger.formatInts((int[]) args[i]) : String.valueOf(args[i])));
                Object result;
                logger.enterCall();
                try {
                    result = m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    logger.exitCall();
                    throw logger.sqlException(e.getCause());
                }
                logger.exitCall();
                result = wrapResult(result, m.getReturnType(), logger);
                if (m.getReturnType() == void.class)
                    logger.println("OK");
                else
                    logger.println("OK (" + (result instanceof byte[] ? logger.toHex((byte[]) result)
                            : result instanceof int[] ? logger.formatInts((int[]) result) : String.valueOf(result)) + ")");
                return result;
            }
        });
    }

    private Object wrapResult(Object result, Class<?> declared, SpyLogger logger) {
        if (result instanceof InputStream || result instanceof Reader || result instanceof Blob || result instanceof Clob)
            return logger.wrapIfEnabled(result);
        for (Class<?> c : WRAPPED)
            if (c.isInstance(result) && declared.isAssignableFrom(c))
                return wrapObject(result, c, logger);
        return result;
    }
}
