/*
 * Binds one custom connection field: a name, a key, and a CLCustomConnectionField.FieldType read
 * from In, which stays null when absent.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCustomConnectionField;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings({ "unused", "WeakerAccess" })
class MCustomConnectionField {

    @JsonProperty("Name")
    String                m_name = "";
    @JsonProperty("In")
    CLCustomConnectionField.FieldType m_in;
    @JsonProperty("Key")
    String                m_key  = "";
}
