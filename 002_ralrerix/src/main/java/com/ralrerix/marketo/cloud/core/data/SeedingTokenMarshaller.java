/*
 * Pulls a single string token out of a JSON response, at a JSON Pointer path fixed at
 * construction.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectReader;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;

public class SeedingTokenMarshaller implements ICLDataUnmarshaller<String> {

    private final ObjectReader m_reader;
    private final JsonPointer m_path;

    public SeedingTokenMarshaller( final String path ) {
        m_path = JsonUtilities.createJsonPointer( path );
        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
    }

    @Override
    public String unmarshall( final String response ) {
        try {
            // Jackson's at returns a missing node rather than null when the path is absent, which
            // the check below relies on.
            final JsonNode rootNode = m_reader.readTree( response ).at( m_path );

            // An explicit JSON null is rejected the same way as an absent key.
            if ( rootNode.isMissingNode() || rootNode.isNull() ) {
                throw new RuntimeException( "Seeding token response doesn't contains key: " + m_path.toString() );
            }

            return rootNode.asText();
        }
        catch ( Exception e ) {
            // Throwables.propagate wraps checked parse exceptions in a RuntimeException and
            // rethrows the exception above unchanged.
            throw Throwables.propagate( e );
        }
    }
}
