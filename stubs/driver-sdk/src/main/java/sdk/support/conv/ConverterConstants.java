package sdk.support.conv;

import java.math.BigInteger;

/** Stand-in (driver SDK): limits the value conversions check against. */
public final class ConverterConstants
{
    /** The largest unsigned 64-bit integer. */
    public static final BigInteger UNSIGNED_BIGINT_MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

    private ConverterConstants()
    {
    }
}
