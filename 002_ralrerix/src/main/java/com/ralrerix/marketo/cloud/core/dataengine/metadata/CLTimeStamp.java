/*
 * Describes how a timestamp column is formatted: a format string, or a Unix timestamp together
 * with its unit.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

public final class CLTimeStamp {
    /**
     * Values used in unix time stamp format
     */
    public enum TimestampUnit {
        MILLISECONDS, SECONDS, NOT_SUPPORTED
    }

    private String m_timestampFormat = "";
    private TimestampUnit m_timestampUnit = TimestampUnit.SECONDS;
    private Boolean m_isUnixTimeStampFormat = Boolean.FALSE;

    /**
     * The unit stays SECONDS unless isUnixTimestampFormat is Boolean.TRUE and a unit name is
     * given. The name must exactly match a constant, so "MILLISECONDS" works and "milliseconds"
     * makes valueOf throw IllegalArgumentException. A null flag leaves FALSE.
     */
    public CLTimeStamp(final String timestampFormat, final String
            timestampUnitName, final Boolean isUnixTimestampFormat) {
        this.m_timestampFormat = timestampFormat;

        if(null != isUnixTimestampFormat) {
            this.m_isUnixTimeStampFormat = isUnixTimestampFormat;
            if(this.m_isUnixTimeStampFormat == Boolean.TRUE && null != timestampUnitName) {
                this.m_timestampUnit = CLTimeStamp.TimestampUnit.valueOf(timestampUnitName);
            }
        }
    }

    public String getTimestampFormat() {
        return this.m_timestampFormat;
    }

    public CLTimeStamp.TimestampUnit getTimestampUnit() {
        return this.m_timestampUnit;
    }

    public Boolean isUnixTimeStampFormat() {
        return this.m_isUnixTimeStampFormat;
    }
}
