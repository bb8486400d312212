package com.ralrerix.impala.hivecommon.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The Hive URL and the native-query parameter rules the Hive drivers connect and execute by. */
class CoreUtilsTest
{
    @Test
    void urlSubNameGivesHostPortSchemaAndPropertiesOverTheGivenOnes()
    {
        Properties props = new Properties();
        props.put("UID", "given");
        assertTrue(CoreUtils.parseSubName("//127.0.0.1:21050/sales;AuthMech=3;UID=hive;PWD=a=b", props));
        assertEquals("127.0.0.1", props.get("Host"));
        assertEquals("21050", props.get("Port"));
        assertEquals("sales", props.get("ConnSchema"));
        assertEquals("3", props.get("AuthMech"));
        assertEquals("hive", props.get("UID"));
        assertEquals("a=b", props.get("PWD"));

        Properties untouched = new Properties();
        assertFalse(CoreUtils.parseSubName("127.0.0.1:21050", untouched));
        assertTrue(untouched.isEmpty());
    }

    @Test
    void parametersAreFilledOutsideQuotesAndComments() throws ErrorException
    {
        String query = "SELECT '?', `a?` FROM t -- ?\nWHERE a = ? AND b = ? /* ? */";
        assertEquals(2, CoreUtils.parameterCounter(query));
        assertEquals("SELECT '?', `a?` FROM t -- ?\nWHERE a = 7 AND b = 'it\\'s' /* ? */",
            CoreUtils.buildQueryWithParameters(query, contexts(context(7, "it's")).iterator()));
        assertEquals("SELECT 1", CoreUtils.buildQueryWithParameters("SELECT 1", contexts(context(7)).iterator()));
        assertThrows(ErrorException.class,
            () -> CoreUtils.buildQueryWithParameters("SELECT ? , ?", contexts(context(7)).iterator()));
    }

    @Test
    void insertTakesOneRowPerParameterSetAndUpdateOneStatementEach() throws ErrorException
    {
        assertEquals("INSERT INTO t VALUES (1, 'a'), (2, NULL)",
            CoreUtils.buildInsertQueryWithParameters("INSERT INTO t VALUES (?, ?)",
                contexts(context(1, "a"), context(2, null)).iterator()));
        assertEquals(Arrays.asList("UPDATE t SET b = 'x' WHERE a = 1", "UPDATE t SET b = 'y' WHERE a = 2"),
            CoreUtils.buildUpdateQueryWithParameters("UPDATE t SET b = ? WHERE a = ?",
                contexts(context("x", 1), context("y", 2)).iterator()));
        assertEquals(Arrays.asList("UPDATE t SET b = 1", "UPDATE t SET b = 1"),
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> CoreUtils.buildUpdateQueryWithParameters(
                "UPDATE t SET b = 1", contexts(context(1), context(2)).iterator())));
    }

    private static List<ExecutionContext> contexts(ExecutionContext... contexts)
    {
        return Arrays.asList(contexts);
    }

    private static ExecutionContext context(Object... values)
    {
        ExecutionContext context = new ExecutionContext();
        for (Object value : values)
        {
            DataWrapper wrapper = new DataWrapper();
            if (value instanceof Integer)
            {
                wrapper.setInteger((Integer) value);
            }
            else if (null != value)
            {
                wrapper.setVarChar((String) value);
            }
            context.addInput(new ParameterInputValue(null, wrapper));
        }
        return context;
    }
}
