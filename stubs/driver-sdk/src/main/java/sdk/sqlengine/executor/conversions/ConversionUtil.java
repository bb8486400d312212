package sdk.sqlengine.executor.conversions;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.utilities.SQLEngineMessageKey;
import sdk.support.IWarningListener;
import sdk.support.Warning;
import sdk.support.WarningCode;
import sdk.support.conv.ConversionResult;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): converters between the types of two columns, and conversion errors as engine errors. */
public final class ConversionUtil
{
    private ConversionUtil()
    {
    }

    /** The generator's converter from one column's type to another's; null where the types are the same. */
    public static ISqlConverter createConverter(ISqlConverterGenerator generator, IColumn from, IColumn to)
    {
        return from.getTypeMetadata().getType() == to.getTypeMetadata().getType() ? null : generator.createConverter(from, to);
    }

    /** The converter that reads a value as the target's type, noting a value that does not read as such. */
    public static final ISqlConverterGenerator DEFAULT_GENERATOR = (from, to) -> (source, target) ->
    {
        ConversionResult result = new ConversionResult();
        try
        {
            target.setValue(source);
        }
        catch (ErrorException e)
        {
            result.setState(ConversionResult.TypeConversionState.INVALID_CHARACTER_VALUE);
        }
        return result;
    };

    /** Fails with the engine's error where a conversion failed; truncations (warnings) pass. */
    public static void checkForErrorOnly(ConversionResult result, boolean isLiteral, long row, int column) throws ErrorException
    {
        switch (result.getState())
        {
            case SUCCESS: case FRACTIONAL_TRUNCATION: case FRAC_TRUNCATION_ROUNDED_DOWN: case FRAC_TRUNCATION_ROUNDED_UP:
            case STRING_RIGHT_TRUNCATION:
                return;
            default:
                throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.RUNTIME_ERROR, result.getState().name());
        }
    }

    /**
     * Posts a warning where a conversion lost fractional digits, and fails with the engine's error
     * where its value did not fit; row and column are -1 where none applies.
     */
    public static void checkResult(ConversionResult result, IWarningListener listener, long row, int column) throws ErrorException
    {
        switch (result.getState())
        {
            case SUCCESS:
                return;
            case FRACTIONAL_TRUNCATION: case FRAC_TRUNCATION_ROUNDED_DOWN: case FRAC_TRUNCATION_ROUNDED_UP:
                listener.postWarning(new Warning(WarningCode.FRACTIONAL_TRUNCATION, SQLEngineExceptionFactory.COMPONENT_ID,
                    SQLEngineMessageKey.FRACTIONAL_TRUNCATION.name(), row, column));
                return;
            case STRING_RIGHT_TRUNCATION:
                listener.postWarning(new Warning(WarningCode.STRING_RIGHT_TRUNCATION_WARNING, SQLEngineExceptionFactory.COMPONENT_ID,
                    SQLEngineMessageKey.STRING_RIGHT_TRUNCATION.name(), row, column));
                return;
            case NUMERIC_OUT_OF_RANGE: case NUMERIC_OUT_OF_RANGE_TOO_LARGE: case NUMERIC_OUT_OF_RANGE_TOO_SMALL:
                throw SQLEngineExceptionFactory.numArithOverflowException();
            case DATETIME_OVERFLOW:
                throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.DATETIME_OVERFLOW);
            default:
                checkForErrorOnly(result, false, row, column);
        }
    }
}
