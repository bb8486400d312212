/*
 * Pulls one text token out of a JSON response, at a JSON pointer parsed once in the constructor
 * and reused for every response.
 */
package com.ralrerix.square.cloud.core.data;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.common.base.Throwables;
import com.ralrerix.square.cloud.core.data.json.JsonUtilities;

public class SeedingTokenMarshaller implements ICLDataUnmarshaller<String>
{
    private final ObjectReader m_reader;
    private final JsonPointer m_path;

    public SeedingTokenMarshaller(String in_rootPath)
    {
        m_path = JsonUtilities.createJsonPointer(in_rootPath);
        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
    }

    /**
     * Extracts the seeding token found at the configured path of the response
     */
    @Override
    public String unmarshall(String in_response)
    {
        JsonNode tokenNode;
        try {
            // Any parse failure is rethrown unchecked through Throwables.propagate.
            tokenNode = m_reader.readTree(in_response).at(m_path);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
        // A path that is absent or holds an explicit JSON null fails. Other node types still pass
        // through asText, so a numeric 42 comes back as "42".
        if (tokenNode.isMissingNode() || tokenNode.isNull()) {
            throw new RuntimeException("Seeding token response doesn't contains key: " + m_path.toString());
        }
        return tokenNode.asText();
    }
}
