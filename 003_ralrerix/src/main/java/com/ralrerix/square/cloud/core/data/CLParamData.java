package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class wraps the parameter within one service request.
 * User should first define the parameter name, whether if it is a query parameter,
 * and the maximum allowed times this parameter will be used within one service request.
 */
public class CLParamData
{
    private final String m_keyName;
    private final boolean m_isParameter;
    /**
     * Caps how many values one request may carry; with a cap of zero or less every addValue fails.
     */
    private final int m_maxValuesPerCall;
    private final List<String> m_batchValue;


    public CLParamData(String keyName, boolean isParameter, int maxValuesPerCall)
    {
        m_keyName = keyName;
        m_isParameter = isParameter;
        m_maxValuesPerCall = maxValuesPerCall;
        m_batchValue = new ArrayList<String>(m_maxValuesPerCall);
    }

    public CLParamData(CLEndpoint.CLPreReqCall.CLParameterKey paramKey)
    {
        this(paramKey.getKeyName(), paramKey.isQueryParameter(), paramKey.getMaxValuesPerCall());
    }

    /**
     * Gets the key name of the parameter.
     */
    public String getKeyName()
    {
        return m_keyName;
    }

    /**
     * Gets the value from the indicated map and add it into the batch of value required by the parameter.
     * The value will be appended to this parameter.
     */
    public void addValue(Map<String, String> valueMap) throws ErrorException
    {
        // A key missing from the map yields null, which addValue rejects as a missing value.
        addValue(valueMap.get(m_keyName));
    }

    /**
     * Adds the specified value into the batch of value required by the parameter.
     */
    public void addValue(String value) throws ErrorException
    {
        // The cap is checked before the value, so a full batch reports overflow even for an empty
        // value.
        if (m_batchValue.size() >= m_maxValuesPerCall) {
            throw CLDriver.s_DriverMessages.
                createGeneralException(CLMessageKey.
                        REQUEST_CREATION_ERR, "Param data exceeds max values per call.");
        }
        if (Strings.isNullOrEmpty(value)) {
            throw CLDriver.s_DriverMessages.
                createGeneralException(CLMessageKey.
                        REQUEST_CREATION_ERR, "Required param data is null or empty.");
        }
        m_batchValue.add(value);
    }

    /**
     * Generates the value of this parameter and clear the batch for further use.
     */
    public String flush() throws ErrorException
    {
        // Flushing an empty batch is an error, so each request needs at least one value per
        // parameter.
        if (m_batchValue.isEmpty()) {
            throw CLDriver.s_DriverMessages.
                createGeneralException(CLMessageKey.
                        REQUEST_CREATION_ERR, "Missing required param data.");
        }
        // We use comma to separate values.
        String value = Joiner.on(",").join(m_batchValue);
        m_batchValue.clear();
        return value;
    }

    /**
     * Indicates whether this parameter is query parameter
     */
    public boolean isParameter()
    {
        return m_isParameter;
    }
}
