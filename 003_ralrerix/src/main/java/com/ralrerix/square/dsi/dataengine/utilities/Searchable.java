package com.ralrerix.square.dsi.dataengine.utilities;

import java.util.HashMap;

/** <B>Description:</B><BR>
 * This enum is used to store the different searchable values
 * for a column as well as convert the searchable values between
 * the Int value and the enum.
 */
public enum Searchable {
	
    /* Enumerated Values*/
	PREDICATE_NONE(0),
	PREDICATE_CHAR(1), 
	PREDICATE_BASIC(2), 
	SEARCHABLE(3);
	
    /*
     * Private Constants
     */
    private final int m_enumNum;
    /**
     * Filled once in the static block from each constant's int value; the values must stay unique
     * for the lookup to work.
     */
    private static final HashMap<Integer, Searchable> s_enumMap = new HashMap<Integer, Searchable>();

    static
    {
        for (Searchable enumValue: values()) s_enumMap.put(enumValue.getIntValue(), enumValue);
    }
    
    /**
     *  Constructor of Searchable which assigns the searchable Int values of the columns.
     * @param enumNum Int value to be assigned to the given values.
     */
    Searchable(int enumNum)
    {
        m_enumNum = enumNum;
    }	
	
    /**
     *  Maps the given Searchable integer value to the Searchable enum.
     * @param num Searchable Integer to be converted.
     * @return The converted Searchable enum.
     */
    public static Searchable getEnumByValue(int num)
    {
        // With assertions off, an int outside 0 to 3 gives null instead of failing.
        assert s_enumMap.containsKey(num);
        return s_enumMap.get(num);
    }
    
    /**
     *  Gets the Int value of the Searchable enum.
     * @return The Int value of the Searchable enum.
     */
    public int getIntValue()
    {
        return m_enumNum;
    }
}
