/*
 * Plugs Impala-specific parts into the shared HiveJDBCCommonDriver: an environment that creates
 * Impala connections, a HiveServer2 client factory, an insert query generator, an Impala query
 * translator and a table of union type coercions. The query generator lives in a static field, so
 * every driver instance hands out the same object. The environment, client factory and translator
 * are built fresh on each call. setCustomTypeCoercion writes the inherited s_typeCoercionMapping
 * field rather than returning a table, so its rules only exist once that method has run.
 */
package com.ralrerix.impala.impala.core;

import com.ralrerix.impala.dsi.core.interfaces.IEnvironment;
import com.ralrerix.impala.hivecommon.api.HiveServer2ClientFactory;
import com.ralrerix.impala.hivecommon.api.IHiveClientFactory;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCCoercionHandler;
import com.ralrerix.impala.hivecommon.model.TypeCoercionMap;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryGenerator;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.impala.impala.querytranslation.ImpalaInsertQueryGenerator;
import com.ralrerix.impala.impala.querytranslation.ImpalaQueryTranslator;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Its overrides are called by the common driver base to obtain Impala behaviour; it adds no state
 * beyond the shared s_generator.
 */
public class ImpalaJDBCDriver                         extends HiveJDBCCommonDriver
{
    /*
     * Shared Impala query generator instance.
     */
    private static IQueryGenerator s_generator = new ImpalaInsertQueryGenerator();

    /*
     * Creates a new ImpalaJDBCDriver object.
     */
    public ImpalaJDBCDriver()                     throws ErrorException
    {
        // The three fixed strings go to the common base, and any ErrorException the base raises
        // propagates, since this constructor does nothing else.
        super("ImpalaJDBCDriver", "Impala", "ImpalaJDBC_driver");
    }

    @Override
    public IEnvironment createEnvironment()       throws ErrorException
    {
        // Passing this driver lets the environment write its construction log entry through this
        // driver's log before any connection exists.
        return new ImpalaJDBCEnvironment(this);
    }

    @Override
    public IHiveClientFactory getClientFactory()
    {
        // A new factory object is returned on every call; nothing is cached here.
        return new HiveServer2ClientFactory();
    }

    @Override
    public IQueryGenerator getQueryGenerator()
    {
        // Always the same static instance, so it is shared across every caller and every driver
        // object, along with any state it keeps.
        return s_generator;
    }

    @Override
    public IQueryTranslator getQueryTranslator()
    {
        // Unlike the generator, a new translator is built on each call, so no translator state
        // carries over between callers.
        return new ImpalaQueryTranslator();
    }

    /**
     * Replaces the inherited mapping with a fresh array each time it runs. The table has 36
     * entries: each of four left codes is paired with the same nine right codes, and the result
     * code always equals the left code. For example, a union of 12 with 4 gives 12, and a union of
     * -9 with 8 gives -9. Supporting one more right-hand code means adding four entries, one per
     * left code.
     */
    @Override
    public void setCustomTypeCoercion()
    {
        // A union of a string type (12, -1, -10, -9) with a numeric type keeps the string type.
        s_typeCoercionMapping = new TypeCoercionMap[]
        {
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, -6, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 5, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 4, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, -5, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 2, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 3, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 7, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 6, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, 12, 8, 12, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, -6, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 5, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 4, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, -5, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 2, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 3, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 7, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 6, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -1, 8, -1, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, -6, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 5, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 4, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, -5, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 2, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 3, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 7, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 6, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -10, 8, -10, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, -6, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 5, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 4, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, -5, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 2, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 3, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 7, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 6, -9, true),
            new TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp.OP_UNION, -9, 8, -9, true)
        };
    }
}
