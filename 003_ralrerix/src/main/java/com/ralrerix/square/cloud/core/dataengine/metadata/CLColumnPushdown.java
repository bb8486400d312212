package com.ralrerix.square.cloud.core.dataengine.metadata;

import java.util.Collections;
import java.util.List;

/**
 * This class encapsulates column push down information from service definitions.
 *
 * This support inlining SQL-logic such as
 *
 * SELECT * FROM mytable WHERE mycolumn='Foo' ---> mypath/path?entity=Foo
 *
 */
public final class CLColumnPushdown
{
    /*
     *  CLASS MEMBER VARIABLES
     */

    /** Indicates whether or not push down is supported */
    private final boolean m_support;

    /** defines list of service request parameter keys **/
    private final List<String> m_svcReqParamKey;

    /** defines the service request parameter delimiter **/
    private final String m_svcReqParamDelimiter;
    
    /** defines list of service request parameter values **/
    private final List<String> m_svcReqParamValue;

    /*
     *  CLASS CONSTRUCTORS
     */

    /**Constructor**/
    public CLColumnPushdown(final boolean support,
                            final List<String> svcReqParamKey,
                            final String svcReqParamDelimiter,
                            final List<String> svcReqParamValue)
    {
        m_support = support;

        // A null key list becomes an empty list, so callers can iterate without null checks.
        if (svcReqParamKey != null)
        {
            m_svcReqParamKey  =  svcReqParamKey;
        }
        else
        {
              m_svcReqParamKey    =  Collections.emptyList();
        }

        if (svcReqParamDelimiter != null)
        {
            m_svcReqParamDelimiter =  svcReqParamDelimiter;
        }
        else
        {
            // A null delimiter falls back to a comma, matching the default constructor.
            m_svcReqParamDelimiter   =  ",";
        }
        
        if (svcReqParamValue != null)
        {
            m_svcReqParamValue =  svcReqParamValue;
        }
        else
        {
            m_svcReqParamValue   =  Collections.emptyList();
        }
        

    }

    /** Default Constructor */
    public CLColumnPushdown()
    {
        // The default instance disables push down and uses the same fallbacks as the main
        // constructor given nulls.
        m_support = false;
        m_svcReqParamKey = Collections.emptyList();
        m_svcReqParamDelimiter = ",";
        m_svcReqParamValue  =  Collections.emptyList();
    }

    /*
     *  CLASS ACCESSORS
     */

    /** Returns whether push down is supported or not */
    public Boolean getSupport()
    {
        // Autoboxed from the primitive field, so this never returns null.
        return m_support;
    }

    /** Returns the list of service request parameter keys */
    public List<String> getKey()
    {
        return m_svcReqParamKey;
    }

    /** Returns the service request parameter delimiter */
    public String getDelimiter()
    {
        return m_svcReqParamDelimiter;
    }
    /** Returns the list of service request parameter values */
    public List<String> getValue()
    {
        return m_svcReqParamValue;
    }
}
