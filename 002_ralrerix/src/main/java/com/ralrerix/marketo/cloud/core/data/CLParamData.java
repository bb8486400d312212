package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.google.common.base.Joiner;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects values for an api parameter, batched up to maxValuesPerCall values per call.
 * Uses cloud metadata key names to look up the associated data.
 */
public class CLParamData {

    private final String m_keyName;
    private final boolean m_isParameter;
    private final int m_maxValuesPerCall;
    private final List<String> m_batchValue;

    public CLParamData(String keyName, boolean isParameter, int maxValuesPerCall) {
        m_keyName = keyName;
        m_isParameter = isParameter;
        m_maxValuesPerCall = maxValuesPerCall;
        // The capacity matches the batch limit, because addValue never lets the list grow past it.
        m_batchValue = new ArrayList<String>(m_maxValuesPerCall);
    }

    public CLParamData(CLEndpoint.CLPreReqCall.CLParameterKey key) {
        this(key.getKeyName(), key.isQueryParameter(), key.getMaxValuesPerCall());
    }


    /**
     * Name of associated data
     * @return key name
     */
    public String getKeyName() {
        return m_keyName;
    }

    /**
     * Adds the value stored under the key name.
     * @param params map of source data in where key is keyName -> batch values
     * @throws ErrorException same errors as addValue(String)
     */
    public void addValue(Map<String, String> params) throws ErrorException {
        // A missing key yields null, which addValue rejects as empty.
        addValue(params.get(m_keyName));
    }

    /**
     * @param value the next value to use in a multi-value parameter
     */
    public void addValue(String value) throws ErrorException {
        // The limit is checked before the value, so a full batch fails even for an empty value.
        // With a limit of 0 every add fails.
        if (m_batchValue.size() >= m_maxValuesPerCall) {
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.REQUEST_CREATION_ERR, "Param data exceeds max values per call.");
        }
        if (Strings.isNullOrEmpty(value)) {
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.REQUEST_CREATION_ERR, "Required param data is null or empty.");
        }
        // Duplicates are kept; the same value added twice appears twice in the joined string.
        m_batchValue.add(value);
    }

    /**
     * Reset to start reading new data value after each usage.
     * @return comma separated values of single param value string.
     */
    public String flush() throws ErrorException {
        // An empty batch is an error, so flush must follow at least one addValue.
        if (m_batchValue.isEmpty()) {
            throw CLDriver.s_DriverMessages.createGeneralException( 
                    CLMessageKey.REQUEST_CREATION_ERR, "Missing required param data.");
        }
        // Values are joined in insertion order, e.g. "a", "b", "c" becomes "a,b,c".
        String joinedFilterValue = Joiner.on(",").join(m_batchValue);
        // Clearing after joining lets the same instance collect the next batch.
        m_batchValue.clear();
        return joinedFilterValue;
    }

    /**
     * @return whether the key is a query parameter of the prereq call
     */
    public boolean isParameter() {
        return m_isParameter;
    }
    
}
