package com.ralrerix.jdbcx.postgresqlbase;

import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbc.postgresqlbase.DriverUtil;

/**
 * What a data source needs of its driver: the database type it serves (FooDataSource serves
 * "Foo"; this package's BaseDataSource the PostgreSQL driver) and new unconnected connections.
 */
final class DataSourceSupport {

    /**
     * "FooDataSource" gives "Foo" (10 is the length of "DataSource"). Names starting with "Base"
     * or not ending in "DataSource" give "PostgreSQL".
     */
    static String getDatabaseTypeName(BaseDataSource ds) {
        String name = ds.getClass().getSimpleName();
        if (name.endsWith("DataSource") && !name.startsWith("Base"))
            return name.substring(0, name.length() - 10);
        return "PostgreSQL";
    }

    static BaseConnection createConnection(BaseDataSource ds) {
        return DriverUtil.openConnection(getDatabaseTypeName(ds));
    }
}
