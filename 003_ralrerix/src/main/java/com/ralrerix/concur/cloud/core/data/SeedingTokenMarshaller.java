/*
 * Parses a JSON response and returns the text at a fixed JSON Pointer path as the seeding token;
 * the constructor builds the pointer and reader once, and each unmarshall call reuses them.
 */
package com.ralrerix.concur.cloud.core.data;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;

/**
 * A simple un-marshaller that gets a seeding token from a json response
 *
 */
public class SeedingTokenMarshaller implements ICLDataUnmarshaller<String> {

    private final ObjectReader m_reader;
    private final JsonPointer m_path;

    public SeedingTokenMarshaller(String in_path) {
        m_path = JsonUtilities.createJsonPointer(in_path);
        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
    }

    @Override
    public String unmarshall(String in_data) {
        JsonNode value;
        try {
            value = m_reader.readTree(in_data).at(m_path);
        } catch (Exception e) {
            // Unchecked errors are rethrown as they are, and checked ones are wrapped in a
            // RuntimeException.
            throw Throwables.propagate(e);
        }

        // For an absent path, at() returns a missing node rather than null, and an explicit JSON
        // null is rejected as well.
        if (value.isMissingNode() || value.isNull()) {
            throw new RuntimeException(
                    "Seeding token response doesn't contains key: " + m_path.toString());
        }

        return value.asText();
    }

}
