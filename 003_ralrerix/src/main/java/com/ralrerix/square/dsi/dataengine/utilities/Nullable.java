package com.ralrerix.square.dsi.dataengine.utilities;

import java.util.HashMap;

/** This enum is used to store the different nullable values
 *  of a column as well as convert the nullable values between
 *  the Int value and String value.
 */
public enum Nullable
{
    /* Enumerated Values*/
    NO_NULLS    (0),
    NULLABLE    (1),
    UNKNOWN     (2);

    /*
     * Private Constants
     */
    private final int m_enumNum;
    /**
     * Filled once in the static block from the constant int values, so each int must stay unique
     * or a later constant replaces an earlier one in the map.
     */
    private static final HashMap<Integer, Nullable> s_enumMap = new HashMap<Integer, Nullable>();

    static
    {
        for (Nullable enumValue: values()) s_enumMap.put(enumValue.getIntValue(), enumValue);
    }

    /**
     *  Constructor of Nullable which assigns the nullable Int values of the columns.
     * @param enumNum Int value to be assigned to the given values.
     */
    Nullable(int enumNum)
    {
        m_enumNum = enumNum;
    }

    /**
     *  Mapped the given Nullable integer value to the Nullable enum.
     * @param num Nullable Integer to be converted.
     * @return The converted Nullable enum.
     */
    public static Nullable getEnumByValue(int num)
    {
        // With assertions off, an unknown number such as 7 gives null instead of failing.
        assert s_enumMap.containsKey(num);
        return s_enumMap.get(num);
    }

    /**
     *  Gets the Int value of the Nullable enum.
     * @return The Int value of the Nullable enum.
     */
    public int getIntValue()
    {
        return m_enumNum;
    }

    /**
     *  Mapped the given Nullable enum to the Nullable value in an appropriate string.
     * @return appropriate  Nullable value in a string.
     */
    public String isNullable()
    {
        String nullValue=null;
        // Looks up this constant again through its own int value, which only works while that
        // value is in the map.
        switch (getEnumByValue(m_enumNum))
        {
        case NO_NULLS:
            nullValue = "No";
            break;
        case NULLABLE:
            nullValue = "Yes";
            break;
        case UNKNOWN:
            // UNKNOWN gives an empty string, not null.
            nullValue = "";
            break;
        }
        return nullValue;
    }
}
