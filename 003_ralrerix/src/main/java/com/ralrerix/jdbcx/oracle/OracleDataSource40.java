/*
 * Adds JDBC Wrapper support to the Oracle data source: isWrapperFor and unwrap both delegate to
 * WrapperSupport, and unwrap turns a null result into an SQLException naming the requested class.
 */
package com.ralrerix.jdbcx.oracle;

import com.ralrerix.jdbc.oraclebase.WrapperSupport;

import java.sql.SQLException;
import java.sql.Wrapper;

public class OracleDataSource40 extends com.ralrerix.jdbcx.oracle.OracleDataSource implements Wrapper
{
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object result = WrapperSupport.unwrap(iface, this);
        if (result == null)
            throw new SQLException ("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) result;
    }
}
