package sdk.dsi.core.utilities;

/** Stand-in (driver SDK): makers of common variants. */
public final class Variants
{
    private Variants()
    {
    }

    public static Variant makeWString(String value)
    {
        return new Variant(value);
    }
}
