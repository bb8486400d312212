/*
 * Contract for building a request body field by field: write adds each value under a key,
 * serialize renders the whole body, and reset clears it for reuse.
 */
package com.ralrerix.concur.cloud.core.data.payload;

import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;

import java.util.Map;

public interface IPayLoadHandler {

    void write(String in_key, DataWrapper in_value, String in_type, Map<String, String> in_attributes , ICLColumnMetadata in_column );

    String serialize(boolean in_cleanPayload);

    void reset();

}
