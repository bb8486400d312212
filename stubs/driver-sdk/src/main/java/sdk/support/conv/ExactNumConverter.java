package sdk.support.conv;

import java.math.BigDecimal;
import java.math.RoundingMode;

import sdk.support.conv.ConversionResult.TypeConversionState;

/** Stand-in (driver SDK): conversions of exact numbers to a given precision and scale. */
public final class ExactNumConverter
{
    private ExactNumConverter()
    {
    }

    /**
     * The value with the given scale, digits beyond it cut toward zero (FRAC_TRUNCATION_ROUNDED_DOWN);
     * more integer digits than precision - scale give null and NUMERIC_OUT_OF_RANGE.
     */
    public static BigDecimal setPrecScale(BigDecimal value, short precision, short scale, ConversionResult result)
    {
        BigDecimal scaled = value.setScale(scale, RoundingMode.DOWN);
        if (scaled.precision() - scaled.scale() > precision - scale && 0 != scaled.signum())
        {
            result.setState(TypeConversionState.NUMERIC_OUT_OF_RANGE);
            return null;
        }
        if (0 != scaled.compareTo(value))
        {
            result.setState(TypeConversionState.FRAC_TRUNCATION_ROUNDED_DOWN);
        }
        return scaled;
    }
}
