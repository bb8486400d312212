package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The "Authentication" attribute in the JSON metadata file
 *
 */
final class MAuthentication
{
    // IMPLEMENTATION

    static class MAuthProfile
    {
        // CONSTRUCTION

        static class MAuthSequence
        {

            // CONSTRUCTION

            static class MParameter
            {
                // VARIABLES

                /** parameter key word */
                @JsonProperty( "Key" )
                String m_key = "";

                /** check if parameter is required */
                @JsonProperty( "IsRequired" )
                Boolean m_isRequired = Boolean.TRUE;

                /** parameter value */
                @JsonProperty( "Value" )
                String m_value = "";

                /** optional value conversion */
                @JsonProperty( "Conversion" )
                String m_conversion = "";

                /** JSON path to use if parameter is not given directly in the mdef-file */
                @JsonProperty( "Path" )
                String m_path = "";

                /** encode Key or Value */
                @JsonProperty( "EncodeValue" )
                String m_encodeValue = "";
            }


            // CONSTRUCTION

            @JsonCreator
            MAuthSequence( @JsonProperty( "RequiredParams" ) final List<MParameter> in_requiredParams,
                           @JsonProperty( "Headers" ) final List<MParameter> in_headers,
                           @JsonProperty( "ExpectedParams" ) final List<MParameter> in_expectedParams,
                           @JsonProperty( "HttpType" ) final Integer in_httpType,
                           @JsonProperty( "SignatureAlgorithm" ) final Integer in_signature )
            {
                // Missing parameter lists leave no key in m_parameters, so readers must handle an
                // absent type rather than an empty list.
                if( null != in_requiredParams )
                {
                    m_parameters.put( CLAuthentication.AuthParameterType.PARAM_REQUIRED, in_requiredParams );
                }
                if( null != in_headers )
                {
                    m_parameters.put( CLAuthentication.AuthParameterType.PARAM_HEADER, in_headers );
                }
                if( null != in_expectedParams )
                {
                    m_parameters.put( CLAuthentication.AuthParameterType.PARAM_EXPECTED, in_expectedParams );
                }

                if( null != in_httpType )
                {
                    // Only 1 selects GET; absent or any other number gives POST.
                    if( in_httpType == 1 )
                    {
                        m_httpType = HttpType.GET;
                    }
                    else // any other value
                    {
                        m_httpType = HttpType.POST;
                    }
                }
                else    // default
                {
                    m_httpType = HttpType.POST;
                }

                // With no SignatureAlgorithm m_signatureMethod stays null; 1 is HMAC-SHA1, 2 is
                // RSA-SHA1, anything else NO_SIGNATURE.
                if( null != in_signature )
                {
                    if( in_signature == 1 )
                    {
                        m_signatureMethod = CLAuthentication.AuthSignatureMethodType.HMAC_SHA1;
                    }
                    else if( in_signature == 2 )
                    {
                        m_signatureMethod = CLAuthentication.AuthSignatureMethodType.RSA_SHA1;
                    }
                    else // any other value
                    {
                        m_signatureMethod = CLAuthentication.AuthSignatureMethodType.NO_SIGNATURE;
                    }
                }

            }


            // VARIABLES

            HttpType m_httpType;

            /** flag if an authentication call is required */
            @JsonProperty( "IsAuthorizationRequired" )
            Boolean m_isAuthorizationRequired = Boolean.FALSE;

            /** authentication url */
            @JsonProperty( "URL" )
            String m_uRL ="";

            /** authentication call body */
            @JsonProperty( "Body" )
            String m_body ="";

            /** determines the reason why the sequence is executed */
            @JsonProperty( "Reason" )
            Integer m_reason = -1;

            @JsonProperty( "BasicAuthAsHeaderKey" )
            Boolean m_isBasicAuthAsHeaderKeyRequired = Boolean.FALSE;

            CLAuthentication.AuthSignatureMethodType m_signatureMethod;

            /** all parameters needed for the authentication call; depending on the parameter type,
             *  they belong to the:
             *  RequiredParams object, with type = "required",
             *  Headers object, with type = "header" and
             *  ExpectedParams object, with type = "expected" */
            Map<CLAuthentication.AuthParameterType, List<MParameter>> m_parameters = new HashMap<>();
        }


        // VARIABLES

        /** the profile name is used to load the profile from the credentials */
        @JsonProperty( "Name" )
        String m_name = "";

        /**
         * Defaults to the shared immutable empty list when "Sequence" is absent, so this list must
         * not be appended to.
         */
        @JsonProperty( "Sequence" )
        @JsonDeserialize( contentAs = MAuthSequence.class )
        List<MAuthSequence> m_sequences = Collections.emptyList();

    }


    /** Collection of authentication type and profile names */
    Map<CLAuthentication.AuthenticationType, List<MAuthProfile>> m_AuthProfiles = new HashMap<>();


    // CONSTRUCTION

    @JsonCreator
    MAuthentication( @JsonProperty( "Accept" ) final String in_accept,
                     @JsonProperty( "Types" ) final List<String> in_types,
                     @JsonDeserialize( contentAs = MAuthProfile.class )
                     @JsonProperty( "Basic Authentication" ) final List<MAuthProfile> in_basicAuth,
                     @JsonDeserialize( contentAs = MAuthProfile.class )
                     @JsonProperty( "Access Token" ) final List<MAuthProfile> in_accessToken,
                     @JsonDeserialize( contentAs = MAuthProfile.class )
                     @JsonProperty( "OAuth 2.0" ) final List<MAuthProfile> in_oAuth2,
                     @JsonDeserialize( contentAs = MAuthProfile.class )
                     @JsonProperty( "OAuth 2.0 Bearer" ) final List<MAuthProfile> in_oAuth2Bearer,
                     @JsonDeserialize( contentAs = MAuthProfile.class )
                     @JsonProperty( "OAuth 1.0" ) final List<MAuthProfile> in_oAuth1 )
    {
        // An unrecognised Accept string makes AcceptType.fromString throw, which fails
        // deserialization of the whole block.
        if( null != in_accept )
        {
            m_acceptType = AcceptType.fromString( in_accept );
        }
        else    // default
        {
            m_acceptType = AcceptType.JSON;
        }

        // fill m_AuthProfiles with the configured profiles of each listed authentication type;
        // a type without profiles and unknown types get an empty profile list
        if( null != in_types )
        {
            final Iterator<String> authTypeIter = in_types.iterator();
            while( authTypeIter.hasNext() )
            {
                // If the name is not in the mapping, get yields null and the switch throws
                // NullPointerException.
                final CLAuthentication.AuthenticationType auth_type = MetadataDefinition.AuthenticationTypesMapping.get(
                        authTypeIter.next() );
                switch( auth_type )
                {
                case BASIC_AUTHENTICATON:
                    if( null != in_basicAuth )
                    {
                        m_AuthProfiles.put( auth_type, in_basicAuth );
                        // continue skips the empty-list put below, so a present profile list is
                        // not overwritten.
                        continue;
                    }
                    break;

                case ACCESS_TOKEN:
                    if( null != in_accessToken )
                    {
                        m_AuthProfiles.put( auth_type, in_accessToken );
                        continue;
                    }
                    break;

                case OAUTH_2:
                    if( null != in_oAuth2 )
                    {
                        m_AuthProfiles.put( auth_type, in_oAuth2 );
                        continue;
                    }
                    break;

                case OAUTH_2_BEARER:
                    if( null != in_oAuth2Bearer )
                    {
                        m_AuthProfiles.put( auth_type, in_oAuth2Bearer );
                        continue;
                    }
                    break;

                case OAUTH_1:
                    if( null != in_oAuth1 )
                    {
                        m_AuthProfiles.put( auth_type, in_oAuth1 );
                        continue;
                    }
                    break;

                default:
                    break;
                }
                // Reached for a type without profiles or types not handled above; it records
                // the type with no profiles.
                m_AuthProfiles.put( auth_type, Collections.<MAuthProfile>emptyList() );
            }
        }
    }


    // VARIABLES

    /** authentication token type */
    @JsonProperty( "TokenType" )
    String m_tokenType ="";

    /** check SSL server certificate */
    @JsonProperty( "VerifyPeer" )
    Boolean m_verifyPeer = Boolean.TRUE;

    /** check server host name in certificate */
    @JsonProperty( "VerifyHost" )
    Boolean m_verifyHost = Boolean.TRUE;

    /** name for the http header to be used for the authentication call */
    @JsonProperty( "TokenHeaderName" )
    String m_tokenHeaderName ="Authorization";

    /** accept type for http header */
    final AcceptType m_acceptType;

    /** timestamp format */
    @JsonProperty( "ExpirationTimeFormat" )
    String m_expirationTimeFormat ="";

    /** timestamp unit like second, millisecond */
    @JsonProperty( "ExpirationTimeUnit" )
    String m_timestampUnit = null;
}
