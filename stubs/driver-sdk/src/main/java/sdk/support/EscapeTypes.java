package sdk.support;

/**
 * Stand-in (driver SDK): the kinds of JDBC escape clause that JDBCEscaper hands to a replacer. A
 * date/time kind prints as the SQL keyword of its literal, e.g. "DATE ".
 */
public enum EscapeTypes
{
    /** {d 'yyyy-mm-dd'} */
    DATE("DATE "),
    /** {t 'hh:mm:ss'} */
    TIME("TIME "),
    /** {ts 'yyyy-mm-dd hh:mm:ss.f'} */
    TIMESTAMP("TIMESTAMP "),
    /** {fn name(arguments)}: the name, then each argument */
    FN("FN"),
    /** {oj outer-join} */
    OUTERJOIN("OJ"),
    /** {limit n [offset m]}: n, then m */
    LIMIT_OFFSET("LIMIT"),
    /** a ? parameter marker */
    PARAM("?");

    private final String m_text;

    EscapeTypes(String text)
    {
        m_text = text;
    }

    @Override
    public String toString()
    {
        return m_text;
    }
}
