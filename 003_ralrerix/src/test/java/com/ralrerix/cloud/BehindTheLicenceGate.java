package com.ralrerix.cloud;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.rest.RestStandIn;

/**
 * Test helper: a cloud driver (its classes under com.ralrerix.NAME, each driver with its own copy)
 * against the REST stand-in. Opening it checks that DriverManager runs the driver's connection up
 * to its licence check, which refuses; then it does what CLConnection.connect does after that
 * check, and its rows run SQL through the driver's own data engine.
 */
public final class BehindTheLicenceGate implements AutoCloseable
{
    private final RestStandIn m_rest;
    private final String m_prefix;
    private final Object m_connection;
    private final Object m_engine;

    /** Settings besides Host, Port and UseEncryptedEndpoints, e.g. Auth_Type and the token. */
    public BehindTheLicenceGate(String driver, Map<String, String> settings) throws Exception
    {
        m_rest = new RestStandIn(new File("../stubs/rest-standin/data"), 0);
        m_prefix = "com.ralrerix." + driver;
        String host = "127.0.0.1/" + driver;
        String url = "jdbc:" + driver + "://" + host + ":" + m_rest.getPort() + ";UseEncryptedEndpoints=0";
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        assertTrue(refused.getMessage().contains("licence"), refused.getMessage());

        Object request = type("dsi.core.utilities.ConnSettingRequestMap").getConstructor().newInstance();
        for (Map.Entry<String, String> s : settings.entrySet())
        {
            call(request, "setProperty", s.getKey(), type("dsi.core.utilities.Variant").getConstructor(String.class).newInstance(s.getValue()));
        }
        Object driverObject = type("cloud.core.CLDriver").getConstructor().newInstance();
        m_connection = call(call(driverObject, "createEnvironment"), "createConnection");
        Object context = call(m_connection, "getContext");
        call(context, "initSettings", request);
        call(context, "setHost", host);
        call(context, "setPort", m_rest.getPort());
        call(context, "setSecureConnection", false);
        call(context, "setBaseURL");
        Object uri = call(call(context, "getURIBuilderFactory"), "create", false, call(context, "getBaseURL"),
                call(call(context, "getMetadata"), "getTestUrl"));
        call(call(context, "getAuthenticationHandler"), "authenticate", uri);
        Object source = call(context, "getCloudDataSource");
        // marketo's connect (the older cloud core) has no views step
        if (java.util.Arrays.stream(source.getClass().getMethods()).anyMatch(m -> m.getName().equals("initializeViews")))
        {
            call(source, "initializeViews", context);
        }
        m_engine = call(call(m_connection, "createStatement"), "createDataEngine");
        m_rest.getRequests().clear();
    }

    /** The rows of a query, each the given columns' values joined by a space. */
    public List<String> rows(String sql, int... columns) throws Exception
    {
        Object query = call(m_engine, "prepare", sql);
        Object contexts = type("dsi.dataengine.utilities.ExecutionContexts").getConstructor().newInstance();
        call(contexts, "add", type("dsi.dataengine.utilities.ExecutionContext").getConstructor().newInstance());
        call(query, "execute", contexts, call(m_connection, "getWarningListener"));
        Object result = call(call(call(query, "getResults"), "get", 0), "getResult");
        List<String> rows = new ArrayList<>();
        while ((Boolean) call(result, "moveToNextRow"))
        {
            StringBuilder row = new StringBuilder();
            for (int column : columns)
            {
                Object data = type("dsi.dataengine.utilities.DataWrapper").getConstructor().newInstance();
                call(result, "getData", column, 0L, Long.MAX_VALUE, data);
                row.append(row.length() > 0 ? " " : "").append(call(data, "getObject"));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The requests the stand-in answered since the connection (the caller clears them between queries). */
    public List<String> requests()
    {
        return m_rest.getRequests();
    }

    @Override
    public void close()
    {
        m_rest.stop();
    }

    private Class<?> type(String name) throws ClassNotFoundException
    {
        return Class.forName(m_prefix + "." + name);
    }

    /** Calls the public method of that name whose parameters take the arguments. */
    private static Object call(Object target, String name, Object... args) throws Exception
    {
        for (Method m : target.getClass().getMethods())
        {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && takes(m.getParameterTypes(), args))
            {
                m.setAccessible(true);
                try
                {
                    return m.invoke(target, args);
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean takes(Class<?>[] params, Object[] args)
    {
        for (int i = 0; i < params.length; i++)
        {
            Class<?> p = params[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(params[i]).wrap().returnType() : params[i];
            if (null != args[i] && !p.isInstance(args[i]))
            {
                return false;
            }
        }
        return true;
    }
}
