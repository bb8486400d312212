package sdk.sqlengine.exceptions;

import sdk.sqlengine.SQLEngineGenericContext;
import sdk.sqlengine.utilities.SQLEngineMessageKey;
import sdk.support.exceptions.DiagState;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the SQL engine's errors, keyed in sdk/sqlengine/messages.properties. */
public final class SQLEngineExceptionFactory
{
    /** Component id of the engine's messages. */
    public static final int COMPONENT_ID = 3;

    private SQLEngineExceptionFactory()
    {
    }

    public static ErrorException create(SQLEngineMessageKey key, String... params)
    {
        SQLEngineGenericContext.getDefaultMsgSource();
        return new SQLEngineException(key.name(), params);
    }

    public static ErrorException syntaxError(String near)
    {
        SQLEngineGenericContext.getDefaultMsgSource();
        return new SQLEngineException(DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION, SQLEngineMessageKey.SYNTAX_ERROR.name(), near);
    }

    public static ErrorException numArithOverflowException()
    {
        SQLEngineGenericContext.getDefaultMsgSource();
        return new SQLEngineException(DiagState.DIAG_NUMERIC_VALUE_OUT_OF_RANGE, SQLEngineMessageKey.NUMERIC_OVERFLOW.name());
    }

    public static ErrorException divByZeroException()
    {
        SQLEngineGenericContext.getDefaultMsgSource();
        return new SQLEngineException(DiagState.DIAG_DIVISION_BY_ZERO, SQLEngineMessageKey.DIVISION_BY_ZERO.name());
    }

    public static ErrorException datetimeArithOverflowException()
    {
        return create(SQLEngineMessageKey.DATETIME_OVERFLOW);
    }

    /** The data of the function's argument (1-based) can not be used. */
    public static ErrorException invalidScalarFunctionDataException(String function, int argument)
    {
        return create(SQLEngineMessageKey.INVALID_SCALAR_FUNCTION_DATA, function, String.valueOf(argument));
    }

    public static ErrorException invalidTypeParameterException(String typeName)
    {
        return create(SQLEngineMessageKey.INVALID_TYPE_PARAMS, typeName);
    }

    public static ErrorException unsupportedTypesException(String typeName)
    {
        return create(SQLEngineMessageKey.UNSUPPORTED_TYPES, typeName);
    }

    public static ErrorException invalidAETreeForPassdown()
    {
        return create(SQLEngineMessageKey.INVALID_AETREE_FOR_PASSDOWN);
    }

    public static ErrorException invalidParseTreeException()
    {
        return create(SQLEngineMessageKey.INVALID_PARSE_TREE);
    }

    /** Unchecked, for a call that declares no exceptions: its cause is the engine's runtime error (caused by the one given). */
    public static RuntimeException runtimeException(Exception cause)
    {
        ErrorException error = create(SQLEngineMessageKey.RUNTIME_ERROR, String.valueOf(cause.getMessage()));
        error.initCause(cause);
        return new RuntimeException(error.getMessage(), error);
    }
}
