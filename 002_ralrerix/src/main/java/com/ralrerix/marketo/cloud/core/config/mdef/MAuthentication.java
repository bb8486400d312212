/*
 * Holds the authentication section of a metadata definition as Jackson binds it. The creator
 * resolves each name in the Types list to an authentication type and stores that type's profile
 * list, while the plain fields take token, host and peer settings with defaults. Each profile has
 * a name and a list of request sequences. Each sequence groups its parameter lists by role and
 * picks an HTTP method and an optional signature method from integer codes. The nested classes are
 * filled by the same deserialization pass that builds this object.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unused" })
final class MAuthentication {
    // Only types named in the Types list get a key. A declared type whose profile block is absent
    // maps to an empty list, so a lookup that returns null means the type was never declared, and
    // an empty list means it was declared without profiles.
    Map<CLAuthentication.AuthenticationType, List<MAuthProfile>> m_AuthProfiles = new HashMap<CLAuthentication.AuthenticationType, List<MAuthProfile>>();
    @JsonProperty("TokenType")
    String              m_tokenType            = "";
    @JsonProperty("VerifyPeer")
    Boolean             m_verifyPeer           = Boolean.TRUE;
    @JsonProperty("VerifyHost")
    Boolean             m_verifyHost           = Boolean.TRUE;
    @JsonProperty("TokenHeaderName")
    String              m_tokenHeaderName      = "Authorization";
    @JsonProperty("ExpirationTimeFormat")
    String              m_expirationTimeFormat = "";
    @JsonProperty("ExpirationTimeUnit")
    String              m_timestampUnit        = null;
    
    // Final, so only the creator sets it: the Accept string parsed by AcceptType.fromString, or
    // JSON when Accept is absent.
    final AcceptType    m_acceptType;
    @JsonCreator
    MAuthentication(@JsonProperty("Accept") String accept, @JsonProperty("Types") List<String> types,
                    @JsonProperty("Basic Authentication") @JsonDeserialize(contentAs = MAuthProfile.class) List<MAuthProfile> basicProfiles,
                    @JsonProperty("Access Token") @JsonDeserialize(contentAs = MAuthProfile.class) List<MAuthProfile> accessTokenProfiles,
                    @JsonProperty("OAuth 2.0") @JsonDeserialize(contentAs = MAuthProfile.class) List<MAuthProfile> oauth2Profiles,
                    @JsonProperty("OAuth 1.0") @JsonDeserialize(contentAs = MAuthProfile.class) List<MAuthProfile> oauth1Profiles) {
        if (null != accept) {
            m_acceptType = AcceptType.fromString(accept);
        } else {
            m_acceptType = AcceptType.JSON;
        }
        if (null != types) {
            for (String type : types) { 
                // Turns the textual type name into the enum key used by m_AuthProfiles, using the
                // shared name-to-type table in MetadataDefinition.
                CLAuthentication.AuthenticationType authType = MetadataDefinition.AuthenticationTypesMapping.get(type);
                switch (authType) {
                    case BASIC_AUTHENTICATON:
                        if (null != basicProfiles) {
                            m_AuthProfiles.put(authType, basicProfiles);
                            // continue skips the empty-list put below, so a supplied block is not
                            // overwritten; break instead reaches that put.
                            continue;
                        }
                        break;
                    case ACCESS_TOKEN:
                        if (null != accessTokenProfiles) {
                            m_AuthProfiles.put(authType, accessTokenProfiles);
                            continue;
                        }
                        break;
                    case OAUTH_2:
                        if (null != oauth2Profiles) {
                            m_AuthProfiles.put(authType, oauth2Profiles);
                            continue;
                        }
                        break;
                    // As in the other cases, a missing OAuth 1.0 block falls through to the
                    // empty-list put.
                    case OAUTH_1:
                        if (null != oauth1Profiles) {
                            m_AuthProfiles.put(authType, oauth1Profiles);
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                // Reached through break when the matching block is missing, or through default for
                // any other type, so every listed type still gets an entry. Collections.emptyList
                // is immutable, so code reading this map must not add to that list.
                m_AuthProfiles.put(authType, Collections.emptyList());
            }
        }
    }

    @SuppressWarnings("unused")
    static class MAuthProfile {
        @JsonProperty("Name")
        String                      m_name      = "";
        @JsonProperty("Sequence")
        @JsonDeserialize(contentAs = MAuthSequence.class)
        List<MAuthSequence> m_sequences = Collections.emptyList();

        @SuppressWarnings("unused")
        static class MAuthSequence {
            /**
             * Only parameter roles present in the JSON get a key. An absent list leaves no entry
             * rather than an empty one.
             */
            Map<CLAuthentication.AuthParameterType, List<MParameter>> m_parameters = new HashMap<CLAuthentication.AuthParameterType, List<MParameter>>();
            /**
             * Always assigned by the creator. Code 1 means GET, and any other code or a missing
             * one means POST.
             */
            HttpType                                 m_httpType;
            @JsonProperty("IsAuthorizationRequired")
            Boolean                                  m_isAuthorizationRequired = Boolean.FALSE;
            @JsonProperty("URL")
            String                                   m_uRL                     = "";
            @JsonProperty("Body")
            String                                   m_body                    = "";
            @JsonProperty("Reason")
            Integer                               m_reason                  = -1;
            /**
             * Stays null when SignatureAlgorithm is absent. It is NO_SIGNATURE only when a code
             * other than 1 or 2 is given.
             */
            CLAuthentication.AuthSignatureMethodType m_signatureMethod;

            @JsonCreator
            MAuthSequence(@JsonProperty("RequiredParams") List<MParameter> requiredParams,
                          @JsonProperty("Headers") List<MParameter> headers,
                          @JsonProperty("ExpectedParams") List<MParameter> expectedParams,
                          @JsonProperty("HttpType") Integer httpType,
                          @JsonProperty("SignatureAlgorithm") Integer signatureAlgorithm) {
                if (null != requiredParams) {
                    m_parameters.put(CLAuthentication.AuthParameterType.PARAM_REQUIRED, requiredParams);
                }
                if (null != headers) {
                    m_parameters.put(CLAuthentication.AuthParameterType.PARAM_HEADER, headers);
                }
                if (null != expectedParams) {
                    m_parameters.put(CLAuthentication.AuthParameterType.PARAM_EXPECTED, expectedParams);
                }
                
                if (null != httpType) {
                    // Example: HttpType 1 gives GET, while 0, 2 or 7 give POST, the same as
                    // omitting it.
                    if (httpType == 1) {
                        m_httpType = HttpType.GET;
                    } else {
                        m_httpType = HttpType.POST;
                    }
                } else {
                    m_httpType = HttpType.POST;
                }
                if (null != signatureAlgorithm) {
                    // 1 selects HMAC-SHA1 and 2 selects RSA-SHA1. A code such as 3 falls to
                    // NO_SIGNATURE.
                    if (signatureAlgorithm == 1) {
                        m_signatureMethod = CLAuthentication.AuthSignatureMethodType.HMAC_SHA1;
                    } else if (signatureAlgorithm == 2) {
                        m_signatureMethod = CLAuthentication.AuthSignatureMethodType.RSA_SHA1;
                    } else {
                        m_signatureMethod = CLAuthentication.AuthSignatureMethodType.NO_SIGNATURE;
                    }
                }
            }

            @SuppressWarnings("unused")
            static class MParameter {
                @JsonProperty("Key")
                String  m_key        = "";
                @JsonProperty("IsRequired")
                Boolean m_isRequired = Boolean.TRUE;
                @JsonProperty("Value")
                String  m_value      = "";
                @JsonProperty("Conversion")
                String  m_conversion = "";
                @JsonProperty("Path")
                String  m_path       = "";
                @JsonProperty("EncodeValue")
                String  m_encodeValue = "";
            }
        }
    }
}
