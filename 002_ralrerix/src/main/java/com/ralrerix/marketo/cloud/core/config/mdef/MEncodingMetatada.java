/*
 * Binds the encoding section's Types array into a list of EncodingType values. The shared
 * immutable empty list is kept when the array is absent.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
final class MEncodingMetatada {
    @JsonProperty("Types")
    @JsonDeserialize(contentAs = EncodingType.class)
    List<EncodingType> m_types = Collections.emptyList();
}
