package sdk.support.conv;

/** Stand-in (driver SDK): how a conversion of a value between types went. */
public class ConversionResult
{
    public enum TypeConversionState
    {
        SUCCESS, INVALID_CHARACTER_VALUE, NUMERIC_OUT_OF_RANGE, FRACTIONAL_TRUNCATION, STRING_RIGHT_TRUNCATION,
        INVALID_CHAR_VAL_FOR_CAST, DATETIME_OVERFLOW, FRAC_TRUNCATION_ROUNDED_DOWN,
        FRAC_TRUNCATION_ROUNDED_UP, NUMERIC_OUT_OF_RANGE_TOO_LARGE, NUMERIC_OUT_OF_RANGE_TOO_SMALL
    }

    private TypeConversionState m_state = TypeConversionState.SUCCESS;

    public TypeConversionState getState()
    {
        return m_state;
    }

    public void setState(TypeConversionState state)
    {
        m_state = state;
    }
}
