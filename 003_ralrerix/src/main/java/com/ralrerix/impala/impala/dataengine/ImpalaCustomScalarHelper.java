package com.ralrerix.impala.impala.dataengine;

import com.ralrerix.impala.hivecommon.dataengine.IHiveCustomScalarFnFactory;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AEScalarFnMetadataFactory;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.CustomScalarFunction;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Scalar function helper of Impala connections: a scalar function the SQL engine knows by name and
 * number of arguments becomes an ImpalaCustomScalarFunction carrying the engine's metadata, so the
 * call is passed down to Impala in the translated query.
 */
public class ImpalaCustomScalarHelper implements IHiveCustomScalarFnFactory
{
    @Override
    public CustomScalarFunction createScalarFunction(String fnName, int numArgs) throws ErrorException
    {
        AEScalarFnMetadataFactory.ScalarFnMetadata metadata =
            AEScalarFnMetadataFactory.getMetadata(fnName, numArgs);
        // The lookup is by name and argument count together: a known name with another count gives
        // null, which callers must expect instead of an exception.
        return (null == metadata) ? null : new ImpalaCustomScalarFunction(fnName, metadata);
    }
}
