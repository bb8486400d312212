package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * All authentication error types initialization from JSON metadata file
 *
 */
public class MAuthErrorType
{
    // IMPLEMENTATION

    // VARIABLES

    /** error name */
    @JsonProperty( "Name" )
    String m_name ="";

    /** error path */
    @JsonProperty( "Path" )
    String m_path ="";

    /** error message */
    @JsonProperty( "Message" )
    String m_message ="";
}
