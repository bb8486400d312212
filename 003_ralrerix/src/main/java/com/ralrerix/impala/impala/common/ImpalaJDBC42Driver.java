/*
 * Impala driver class whose only change reports the class two levels above its runtime class as
 * the Hive common driver class.
 */
package com.ralrerix.impala.impala.common;

import com.ralrerix.impala.impala.core.ImpalaJDBCDriver;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class ImpalaJDBC42Driver extends ImpalaJDBCDriver {
    public ImpalaJDBC42Driver() throws ErrorException {}

    @Override
    protected Class<?> getHiveCommonDriverClass() {
        return getClass().getSuperclass().getSuperclass();
    }
}
