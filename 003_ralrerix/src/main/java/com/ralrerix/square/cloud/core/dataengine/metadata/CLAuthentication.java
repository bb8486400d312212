package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.ralrerix.square.cloud.core.config.mdef.AcceptType;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulates the result of parsing the `CloudServiceAuthenticationProfiles` element
 * within a service definition.
 *
 */

public final class CLAuthentication
{
    /** Enumeration of the supported authentication types */
    public enum AuthenticationType
    {
        BASIC_AUTHENTICATON,
        ACCESS_TOKEN,
        OAUTH_1,
        OAUTH_2,
        NOT_SUPPORTED
    }

    /** Enumeration of the signature methods */
    public enum AuthSignatureMethodType
    {
        NO_SIGNATURE,
        HMAC_SHA1,
        RSA_SHA1
    }

    /** Indicates if the parameter is required, and where to find it */
    public enum AuthParameterType
    {
        PARAM_REQUIRED,
        PARAM_EXPECTED,
        PARAM_HEADER
    }

    /** Enumeration of the authentication profile sequence types */
    public enum AuthProfileSequenceType
    {
        GET_TOKEN,
        RENEW_TOKEN
    }


    /**
     * Constructor
     */
    public CLAuthentication(final Map<AuthenticationType,
                                      List<CLAuthProfile>> authProfiles,
                            final String tokenType,
                            final Boolean verifyPeer,
                            final Boolean verifyhost,
                            final String tokenHeaderName,
                            final CLTimeStamp expiryTimeInfo,
                            final AcceptType accept)
    {
        // Arguments are stored as given; any of them may be null, including the Boolean
        // verification flags, so callers must check before unboxing.
        m_AuthProfiles = authProfiles;
        m_tokenType = tokenType;
        m_verifyPeer = verifyPeer;
        m_verifyHost = verifyhost;
        m_tokenHeaderName = tokenHeaderName;
        m_expiryTimeInfo = expiryTimeInfo;
        m_accept = accept;
    }

    /** Returns an unmodifiable view of the authentication profiles by type */
    public Map<AuthenticationType, List<CLAuthProfile>> getAuthProfiles()
    {
        // The view blocks callers from changing the map, but it reflects the caller-supplied map,
        // and a null map fails on this call.
        return Collections.unmodifiableMap( m_AuthProfiles);
    }

    public AcceptType getAccept()
    {
        return m_accept;
    }

    public String getTokenType()
    {
        return m_tokenType;
    }

    public Boolean getVerifyPeer()
    {
        return m_verifyPeer;
    }

    public Boolean getVerifyHost()
    {
        return m_verifyHost;
    }

    public String getTokenHeaderName()
    {
        return m_tokenHeaderName;
    }

    public CLTimeStamp getExpiryTimeInfo()
    {
        return m_expiryTimeInfo;
    }

    /**
     * This class encapsulates an authentication profile element within a service definition.
     *
     */
    public static class CLAuthProfile
    {
        /*
         * INNER CLASS MEMBER VARIABLES
         */

        /** The authentication profile sequences */
        private List<CLAuthSequence> m_sequences = Collections.emptyList();

        /** The authentication profile type (from the name, example GetToken) */
        private final AuthProfileSequenceType m_type;

        /*
         * INNER CLASS CONSTRUCTORS
         */

        /** Constructor */
        public CLAuthProfile(final String type,
                             final List<CLAuthSequence> sequences)
        {
            
            // Only the exact, case-sensitive names "GetToken" and "RenewToken" are accepted; any
            // other name throws, and a null name throws a NullPointerException from the switch.
            switch( type) {
                case("GetToken"):
                    m_type = AuthProfileSequenceType.GET_TOKEN;
                    break;
               case("RenewToken"):
                   m_type = AuthProfileSequenceType.RENEW_TOKEN;
                   break;
               default:
                   throw new RuntimeException( "Invalid authentication profile sequence name");
            }
            // The list is stored as given; passing null makes getSequences() throw, since the
            // empty default is overwritten.
            m_sequences = sequences;
        }
        
        /*
         * INNER CLASS ACCESSORS
         */
        public AuthProfileSequenceType getType()
        {
            return m_type;
        }

        /** Returns an unmodifiable view of the list of authentication sequences */
        public List<CLAuthSequence> getSequences()
        {
            // Read-only view over the stored list; changes made by whoever built the list still
            // show through.
            return Collections.unmodifiableList(m_sequences);
        }


        /**
         * This class encapsulates a sequence element block within the authentication profile.
         *
         */
        public static class CLAuthSequence
        {
            /*
             * INNER CLASS MEMBER VARIABLES
             */

            /** Defines the HTTP method to use for the authentication sequence */
            private HttpType m_httpType;

            /**
             * Defines if an Authorization header provided by the access token is required for
             * this request
             */
            private Boolean m_isAuthorizationRequired = Boolean.FALSE;

            /**
             * Defines the URL where the authentication service is located for this profile
             */
            private String m_uRL = "";

            /** Defines the request body */
            private String m_body = "";

            /**
             * Defines the normal response code HTTP status code denoting success
             * of this authentication sequence
             */
            private Integer m_reason = -1;

            /** This is defined the signature method */
            private AuthSignatureMethodType m_signatureMethod;

            /**
             * Defines the parameters for the authentication sequence, as a map keyed by
             * the parameter type, with a list of parameters for each type as value
             */
            private Map<AuthParameterType, List<CLParameter>> m_parameters = new HashMap<>();


            /*
             * INNER CLASS CONSTRUCTORS
             */

            /** Constructor */
            public CLAuthSequence(final HttpType httpType,
                                  final Boolean isAuthorizationRequired,
                                  final String uRL,
                                  final String body,
                                  final Integer reason,
                                  final AuthSignatureMethodType signatureMethod,
                                  final Map<AuthParameterType, List<CLParameter>> parameters)
            {
                // The field defaults declared above, such as the empty URL and a reason of -1, are
                // all overwritten here, so null arguments stay null.
                m_httpType = httpType;
                m_isAuthorizationRequired = isAuthorizationRequired;
                m_uRL = uRL;
                m_body = body;
                m_reason = reason;
                m_signatureMethod = signatureMethod;
                m_parameters = parameters;
            }


            /*
             * INNER CLASS ACCESSORS
             */

            /** Returns the HTTP method to use for the authentication sequence */
            public HttpType getHttpType()
            {
                return m_httpType;
            }

            /** Returns the flag indicating if an authorization is required */
            public Boolean isAuthorizationRequired()
            {
                return m_isAuthorizationRequired;
            }

            /** Returns the URL where the authentication service is located for this profile */
            public String getURL()
            {
                return m_uRL;
            }

            /** Returns the request body */
            public String getBody()
            {
                return m_body;
            }

            /**
             * Returns the normal response code HTTP status code denoting success
             * of this authentication sequence
             */
            public Integer getReason()
            {
                return m_reason;
            }

            /**
             * Returns the parameters for the authentication sequence as an unmodifiable map
             * keyed by the parameter type, with a list of parameters for each type as value
             */
            public Map<AuthParameterType, List<CLParameter>> getParameters()
            {
                // Fails with a NullPointerException if the constructor was given a null parameter
                // map.
                return Collections.unmodifiableMap(m_parameters);
            }

            /**
             * Returns the signature method
             */
            public AuthSignatureMethodType getSignatureMethod()
            {
                return m_signatureMethod;
            }

            /**
             * This class encapsulates a parameter element block within the authentication sequence.
             *
             */
            public static class CLParameter
            {
                /*
                 * INNER CLASS MEMBER VARIABLES
                 */

                /** Defines the key of the parameter  */
                private String m_key;

                /** Defines if the field is required  */
                private Boolean m_isRequired;

                /** Defines the value of the parameter, if applicable */
                private String m_value;

                /** Defines the conversion to apply to the parameter */
                private String m_conversion;

                /** Defines the path to extract the value of the parameter from the previous request,
                 * when a two-step call is needed */
                private String m_path;
                
                /** Defines the encoded value of the parameter */
                private String m_encodeValue;


                /*
                 * INNER CLASS CONSTRUCTORS
                 */

                /**
                 * Constructor
                 */
                public CLParameter(final String key,
                                   final Boolean isRequired,
                                   final String value,
                                   final String conversion,
                                   final String path,
                                   final String encodedValue)
                {
                    // Values are stored unchecked, so any of them, including the required flag,
                    // may be null.
                    m_key = key;
                    m_isRequired = isRequired;
                    m_value = value;
                    m_conversion = conversion;
                    m_path = path;
                    m_encodeValue = encodedValue;
                }


                /*
                 * INNER CLASS ACCESSORS
                 */

                /** Returns the key of the parameter */
                public String getKey()
                {
                    return m_key;
                }

                /** Returns if the field is required */
                public Boolean isRequired()
                {
                    return m_isRequired;
                }

                /** Returns the value of the parameter */
                public String getValue()
                {
                    return m_value;
                }

                /** Returns the conversion to apply to the parameter */
                public String getConversion()
                {
                    return m_conversion;
                }

                /** Returns the path to extract the value of the parameter */
                public String getPath()
                {
                    return m_path;
                }
                /** Returns the encoded value of the parameter */
                public String getEncodeValue()
                {
                    return m_encodeValue;
                }
            }
        }
    }

    /*
     * CLASS MEMBERS
     */
    private final Map<AuthenticationType, List<CLAuthProfile>> m_AuthProfiles;
    private final String m_tokenType;
    private final Boolean m_verifyPeer;
    private final Boolean m_verifyHost;
    private final String m_tokenHeaderName;
    private final CLTimeStamp m_expiryTimeInfo;
    private final AcceptType m_accept;
}
