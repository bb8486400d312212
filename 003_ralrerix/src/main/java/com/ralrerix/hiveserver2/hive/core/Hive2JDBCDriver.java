package com.ralrerix.hiveserver2.hive.core;

import com.ralrerix.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.ralrerix.hiveserver2.hivecommon.api.HiveServer2ClientFactory;
import com.ralrerix.hiveserver2.hivecommon.api.IHiveClientFactory;
import com.ralrerix.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver2.hivecommon.querytranslation.IQueryGenerator;
import com.ralrerix.hiveserver2.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.hiveserver2.hivecommon.querytranslation.hql.HiveQueryTranslator;
import com.ralrerix.hiveserver2.support.exceptions.ErrorException;

/**
 * Driver for Hive Server 2, the one HS2Driver and HS2DataSource register. It wires in the
 * HiveServer2 client factory and the shared translator, and has no query generator.
 */
public class Hive2JDBCDriver extends HiveJDBCCommonDriver
{
    private static IQueryTranslator s_translator = new HiveQueryTranslator();

    public Hive2JDBCDriver() throws ErrorException
    {
        super("HiveJDBCDriver", "Hive", "HiveJDBC_driver");
    }

    @Override
    public IEnvironment createEnvironment() throws ErrorException
    {
        return new HiveJDBCEnvironment(this);
    }

    @Override
    public IHiveClientFactory getClientFactory()
    {
        return new HiveServer2ClientFactory();
    }

    @Override
    public IQueryGenerator getQueryGenerator()
    {
        return null;
    }

    @Override
    public IQueryTranslator getQueryTranslator()
    {
        return s_translator;
    }
}
