/*
 * Holds the authentication configuration: a map from each authentication type to its profiles,
 * plus the token type, peer and host verification flags, the token header name, the expiry
 * information and the accept type. Each profile is a GetToken or RenewToken sequence of HTTP
 * steps. Each step carries its URL, body, signature method and parameters, grouped by
 * AuthParameterType. The getters for maps and lists return read-only views over the collections
 * passed in, which are stored without copying, so later changes by whoever built them still show
 * through.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CLAuthentication {

    /**
     * Stored exactly as passed; getAuthProfiles wraps it in a read-only view at each call.
     */
    private final Map<AuthenticationType, List<CLAuthProfile>> m_AuthProfiles;
    private final String m_tokenType;
    /**
     * The verification flags are boxed Booleans, so null is a possible third state, distinct from
     * false.
     */
    private final Boolean m_verifyPeer;
    private final Boolean m_verifyHost;
    private final String m_tokenHeaderName;
    private final CLTimeStamp m_expiryTimeInfo;
    private final AcceptType m_accept;

    public CLAuthentication(Map<AuthenticationType, List<CLAuthProfile>> authProfiles, String tokenType, Boolean verifyPeer, Boolean verifyHost, 
        String tokenHeaderName, CLTimeStamp expiryTimeInfo, AcceptType type) {
        m_AuthProfiles = authProfiles;
        m_tokenType = tokenType;
        m_verifyPeer = verifyPeer;
        m_verifyHost = verifyHost;
        m_tokenHeaderName = tokenHeaderName;
        m_expiryTimeInfo = expiryTimeInfo;
        m_accept = type;
    }

    // Accessor methods.
    public Map<AuthenticationType, List<CLAuthProfile>> getAuthProfiles() {
        // Collections.unmodifiableMap throws NullPointerException if the map passed to the
        // constructor was null.
        return Collections.unmodifiableMap(m_AuthProfiles);
    }

    public AcceptType getAccept() {
        return m_accept;
    }

    public String getTokenType() {
        return m_tokenType;
    }

    public Boolean getVerifyPeer() {
        return m_verifyPeer;
    }

    public Boolean getVerifyHost() {
        return m_verifyHost;
    }

    public String getTokenHeaderName() {
        return m_tokenHeaderName;
    }

    public CLTimeStamp getExpiryTimeInfo() {
        return m_expiryTimeInfo;
    }

    // Enums used for authentication
    public enum AuthenticationType {
        BASIC_AUTHENTICATON,
        ACCESS_TOKEN,
        OAUTH_1,
        OAUTH_2,
        NOT_SUPPORTED;
    }

    /**
     * Keys of a step's parameter map, grouping the parameters by kind.
     */
    public enum AuthParameterType {
        PARAM_REQUIRED,
        PARAM_EXPECTED,
        PARAM_HEADER;
    }

    public enum AuthSignatureMethodType {
        NO_SIGNATURE,
        HMAC_SHA1,
        RSA_SHA1;
    }

    public enum AuthProfileSequenceType {
        GET_TOKEN,
        RENEW_TOKEN;
    }

    /**
     * One named authentication flow, holding the ordered steps that the flow performs.
     */
    public static class CLAuthProfile {

        private final AuthProfileSequenceType m_type;
        /**
         * The empty-list default is always overwritten by the constructor, even with null.
         */
        private List<CLAuthSequence> m_sequences = Collections.emptyList();

        public CLAuthProfile(String name, List<CLAuthSequence> sequences) {
            // Matching is exact and case-sensitive, so "gettoken" is rejected, and a null name
            // makes the String switch throw NullPointerException.
            switch (name) {
                case "GetToken":
                    m_type = AuthProfileSequenceType.GET_TOKEN;
                    break;
                case "RenewToken":
                    m_type = AuthProfileSequenceType.RENEW_TOKEN;
                    break;
                default:
                    // Any name other than the two accepted ones fails construction. No profile is
                    // created with an unset type.
                    throw new RuntimeException("Invalid authentication profile sequence name");
            }
            m_sequences = sequences;
        }

        // Accessor methods.
        public AuthProfileSequenceType getType() {
            return m_type;
        }

        public List<CLAuthSequence> getSequences() {
            // Read-only view; throws NullPointerException here if the constructor received a null
            // list.
            return Collections.unmodifiableList(m_sequences);
        }

        public static class CLAuthSequence {

            private HttpType m_httpType;
            /**
             * These field defaults never survive, because the constructor assigns every field; a
             * null argument leaves the field null.
             */
            private Boolean m_isAuthorizationRequired = false;
            private String m_uRL = "";
            private String m_body = "";
            /**
             * The -1 initializer is replaced by the constructor argument, which may be null.
             */
            private Integer m_reason = -1;
            private AuthSignatureMethodType m_signatureMethod;
            private Map<AuthParameterType, List<CLParameter>> m_parameters = new HashMap<>();

            public CLAuthSequence(HttpType httpType, Boolean isAuthorizationRequired, String url, String body, Integer reason,
                AuthSignatureMethodType signatureMethod, Map<AuthParameterType, List<CLParameter>> parameters) {
                m_httpType = httpType;
                m_isAuthorizationRequired = isAuthorizationRequired;
                m_uRL = url;
                m_body = body;
                m_signatureMethod = signatureMethod;
                m_reason = reason;
                m_parameters = parameters;
            }

            // Accessor methods.
            public HttpType getHttpType() {
                return m_httpType;
            }

            public Boolean isAuthorizationRequired() {
                return m_isAuthorizationRequired;
            }

            public String getURL() {
                return m_uRL;
            }

            public String getBody() {
                return m_body;
            }

            public Integer getReason() {
                return m_reason;
            }

            public Map<AuthParameterType, List<CLParameter>> getParameters() {
                // Read-only view over the map given to the constructor. It is null-unsafe in the
                // same way as getSequences.
                return Collections.unmodifiableMap(m_parameters);
            }

            public AuthSignatureMethodType getSignatureMethod() {
                return m_signatureMethod;
            }

            /**
             * One request parameter of a step. All six values are stored as given, with no
             * defaults or checks.
             */
            public static class CLParameter {

                private String m_key;
                private Boolean m_isRequired;
                private String m_value;
                private String m_conversion;
                private String m_path;
                private String m_encodeValue;

                public CLParameter(String key, Boolean isRequired, String value, String conversion, String path, String encodeValue) {
                    this.m_key = key;
                    this.m_isRequired = isRequired;
                    this.m_value = value;
                    this.m_conversion = conversion;
                    this.m_path = path;
                    this.m_encodeValue = encodeValue;
                }

                // Accessor methods.
                public String getKey() {
                    return m_key;
                }

                public Boolean isRequired() {
                    return m_isRequired;
                }

                public String getValue() {
                    return m_value;
                }

                public String getConversion() {
                    return m_conversion;
                }

                public String getPath() {
                    return m_path;
                }

                public String getEncodeValue() {
                    return m_encodeValue;
                }
            }
        }
    }
}
