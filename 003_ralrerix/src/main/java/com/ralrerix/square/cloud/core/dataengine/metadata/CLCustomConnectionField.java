package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.ralrerix.square.cloud.core.authentication.ICLAuthenticationContext;
import com.ralrerix.square.cloud.core.data.CLDataRequest;
import com.ralrerix.square.support.Pair;

/**
 * CLCustomConnectionField provides information related to a property that is
 * in the service definition.
 *
 */
public class CLCustomConnectionField
{
    /** Defines the different field types possible */
    public enum FieldType
    {
        NONE,
        QUERY,
        HEADER,
        PATH,
        BODY
    }

    /**
     * Constructor
     *
     * @param type
     *     the type of the field
     * @param key
     *     the key for the field in the property map
     * @param name
     *     name for UI and "user-friendly" purposes.
     */
    public CLCustomConnectionField(
                     final FieldType type,
                     final String key,
                     final String name)
    {
        m_in = type;
        m_name = name;
        m_key = key;
    }

    public FieldType getType()
    {
        return m_in;
    }

    public String getName()
    {
        return m_name;
    }

    public String getKey()
    {
        return m_key;
    }

    /**
     * Sets the Authentication Context so we can access the input data (properties)
     *
     * @param context
     *          containing the authentication context messaging object
     */
    public void setauthContext(final ICLAuthenticationContext context) 
    {
        // Leaves the previous value unchanged when the key is absent, so a field reused across
        // contexts can keep a stale value.
        if ( context.getInputCredentials().containsKey( m_key))
        {
            m_value = context.getInputCredentials().getProperty( m_key).getString();
        }
    }

    /**
     * Template method, which updates the request object with the attribute, as
     * detailed by the connection field {@link CLCustomConnectionField}.
     * @param request The CLDataRequest object to add this data to
     * @return the request, enriched with the field's header when applicable
     */
    public CLDataRequest addAtribute(final CLDataRequest request)
    {
        //process with each field type
        switch (m_in)
        {
            case NONE:
                break;
            case QUERY:
                break;
            // Only header fields change the request; an empty or unset value adds nothing.
            case HEADER:

                if ( m_value != null && !m_value.isEmpty() )
                {
                    // The returned request from addHeader() is passed back so callers always use
                    // the result of this method rather than the argument.
                    return request.addHeader(new Pair<>( m_key, m_value));
                }
                break;
            case PATH:
                break;
            case BODY:

                break;
            default:
                break;
        }

        return request;
    }

    private FieldType m_in;
    private String m_name;
    private String m_key;
    private String m_value;
}
