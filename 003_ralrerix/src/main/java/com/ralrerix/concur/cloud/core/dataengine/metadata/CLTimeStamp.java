package com.ralrerix.concur.cloud.core.dataengine.metadata;

/**
 * Structure to hold object's time stamp value.
 * 
 */
public final class CLTimeStamp
{
    /**
     * An enum class which represents the time stamp unit.
     */
    public enum TimestampUnit
    {
        /**Timestamp unit is milliseconds.*/
        MILLISECONDS, 
        /**Timestamp unit is seconds (default).*/
        SECONDS, 
        /**Timestamp is not supported, i.e, not unix time stamp format.*/
        NOT_SUPPORTED
    }
    
    /**
     * Constructor
     * 
     * @param in_timestampFormat The value for time stamp format.
     * @param in_timestampUnit The unit info for time stamp.
     * @param in_isUnixTimeStampFormat If false, time stamp format is not unix format, does not support time stamp conversion.
     */
    public CLTimeStamp(String in_timestampFormat, String in_timestampUnit, Boolean in_isUnixTimeStampFormat)
    {
        m_timestampFormat = in_timestampFormat;
        //check whether timestamp is unix format
        if (null != in_isUnixTimeStampFormat)
        {
            // A null flag keeps the defaults: not unix format, unit SECONDS.
            m_isUnixTimeStampFormat = in_isUnixTimeStampFormat;
            //check the unit
            if (m_isUnixTimeStampFormat == Boolean.TRUE && null != in_timestampUnit)
            {
                // Get TimestampUnit from in_timestampUnit
                m_timestampUnit = TimestampUnit.valueOf(in_timestampUnit);
            }
        }
    }
    
    /**
     * Get time stamp format.
     * 
     * @return time stamp format
     */
    public String getTimestampFormat()
    {
        return m_timestampFormat;
    }
    
    /**
     * Get time stamp unit.
     * 
     * @return time stamp unit  
     */
    public TimestampUnit getTimestampUnit()
    {
        return m_timestampUnit;
    }
    
    /**
     * Is unix time stamp format or not.
     * 
     * @return if time stamp format is unix
     */
    public Boolean isUnixTimeStampFormat()
    {
        return m_isUnixTimeStampFormat;
    }

    private String m_timestampFormat = "";
    /**
     * This default remains whenever the unit is absent or the format is not unix.
     */
    private TimestampUnit m_timestampUnit = TimestampUnit.SECONDS;
    private Boolean m_isUnixTimeStampFormat = Boolean.FALSE;
}
