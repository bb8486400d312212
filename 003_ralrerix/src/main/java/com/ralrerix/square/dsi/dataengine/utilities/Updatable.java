package com.ralrerix.square.dsi.dataengine.utilities;

import java.util.HashMap;

/** This enum is used to store the different updatable values
 *  for a column as well as convert the updatable values between
 *  the Int value and the enum.
 */
public enum Updatable {
	
	/* Enumerated Values*/
	READ_ONLY(0),
	WRITE(1),
	UNKNOWN(2);
	
    /*
     * Private Constants
     */
    private final int m_enumNum;
    /**
     * Filled once in the static block from each constant's int value; the values must stay unique
     * for the lookup to work.
     */
    private static final HashMap<Integer, Updatable> s_enumMap = new HashMap<Integer, Updatable>();
	
	
    static
    {
        for (Updatable enumValue: values()) s_enumMap.put(enumValue.getIntValue(), enumValue);
    }    
    
    Updatable(int enumNum)
    {
        m_enumNum = enumNum;
    }
    /**
     *  Maps the given Updatable integer value to the Updatable enum.
     * @param num Updatable Integer to be converted.
     * @return The converted Updatable enum.
     */
    public static Updatable getEnumByValue(int num)
    {
        // With assertions off, an int outside 0 to 2 gives null instead of failing.
        assert s_enumMap.containsKey(num);
        return s_enumMap.get(num);
    }
    
    /**
     *  Gets the Int value of the Updatable enum.
     * @return The Int value of the Updatable enum.
     */
    public int getIntValue()
    {
        return m_enumNum;
    }  
}
