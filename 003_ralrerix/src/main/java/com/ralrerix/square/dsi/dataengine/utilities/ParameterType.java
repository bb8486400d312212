package com.ralrerix.square.dsi.dataengine.utilities;

import java.util.HashMap;

/**
 *
 *  <P>
 *  <B>Description:</B><BR>
 *  An enumeration of the different types of parameters.
 *
 */
public enum ParameterType
{
    /* Enumerated values.*/

    UNKNOWN         (0),
    INPUT           (1),
    INPUT_OUTPUT    (2),
    /**
     * The int values skip 3, so getEnumByValue(3) has no match.
     */
    OUTPUT          (4),
    RETURN_VALUE    (5);

    
    /**
     * Filled once in the static block from each constant's int value; the values must stay unique
     * for the lookup to work.
     */
    private static final HashMap<Integer, ParameterType> s_enumMap = new HashMap<Integer, ParameterType>();
    static
    {
        for (ParameterType enumValue: values()) s_enumMap.put(enumValue.getIntValue(), enumValue);

    }
    
    
    /**
     *  This converts the given integer into a ParameterType enum.
     *  @param num an int that should have a corresponding ParameterType enum value
     *  @return the mapped ParameterType
     */
    public static ParameterType getEnumByValue(int num)
    {
        // With assertions off, an unknown number such as 3 gives null instead of failing.
        assert(s_enumMap.containsKey(num));
        return s_enumMap.get(num);
    }

    /**
     *  Gets the integer associated with this ParameterType
     *  @return the integer for this ParameterType
     */
    public int getIntValue()
    {
        return m_enumNum;
    }

    /** $MCC$
     *  Constructor of ParameterType
     */
    ParameterType(int enumNum)
    {
        m_enumNum = enumNum;
    }

    private final int m_enumNum;
}
