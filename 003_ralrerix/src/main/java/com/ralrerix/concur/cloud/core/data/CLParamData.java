package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * This class act as holder for incoming data value for a parameter. 
 * During the creation, it will be given the parameter key name, type and it will 
 * allow multiple value added before flush. 
 * The temporary storage of values (call it m_batchValue) will be cleared after 
 * flush called.
 */
public class CLParamData
{
    private final String m_keyName;
    private final boolean m_isParameter;
    /**
     * This sets the batch capacity; a value of zero or less makes every addValue throw, and a
     * negative value makes the constructor throw.
     */
    private final int m_maxValuesPerCall;

    // store internally
    private final List<String> m_batchValue;

    public CLParamData(String in_keyName, boolean in_isParameter, int in_maxValuesPerCall)
    {
        m_keyName = in_keyName;
        m_isParameter = in_isParameter;
        m_maxValuesPerCall = in_maxValuesPerCall;
        m_batchValue = new ArrayList<>(m_maxValuesPerCall);
    }

    public CLParamData(CLEndpoint.CLPreReqCall.CLParameterKey in_paramKey)
    {
        this(
            in_paramKey.getKeyName(),
            in_paramKey.isQueryParameter(),
            in_paramKey.getMaxValuesPerCall());
    }

    public String getKeyName()
    {
        return m_keyName;
    }

    /**
     * A missing key gives null, which the overload rejects as a missing value.
     */
    public void addValue(Map<String, String> in_valueMap) throws ErrorException
    {
        String value = in_valueMap.get(m_keyName);
        addValue(value);
    }

    /**
     * Adds a value to the batch; fails when the batch is full or the value is
     * null or empty.
     */
    public void addValue(String value) throws ErrorException
    {
        // The limit is checked before the value, so a full batch throws even when the new value is
        // also empty.
        if (m_batchValue.size() >= m_maxValuesPerCall)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.REQUEST_CREATION_ERR,
                "Param data exceeds max values per call.");
        }
        if (Strings.isNullOrEmpty(value))
        {
            throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.REQUEST_CREATION_ERR,
                "Required param data is null or empty.");
        }
        m_batchValue.add(value);
    }

    /*
     * Contract: 
     * 1) Return the constructed url param string and clear storage, or 
     * 2) Throw exception when there's no parameter added in.
     */
    public String flush() throws ErrorException
    {
        if (m_batchValue.isEmpty())
        {
            throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.REQUEST_CREATION_ERR,
                "Missing required param data.");
        }

        // Values are joined with commas in the order they were added; for example, "a","b","c"
        // gives "a,b,c".
        String value = Joiner.on(",").join(m_batchValue);
        // The batch is cleared only after a successful flush; if flush throws, nothing changes.
        m_batchValue.clear();
        return value;
    }

    public boolean isParameter()
    {
        return m_isParameter;
    }
}
