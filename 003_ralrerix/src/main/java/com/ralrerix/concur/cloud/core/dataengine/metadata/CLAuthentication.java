/*
 * Holds the metadata needed to authenticate against a service. A map groups authentication
 * profiles by AuthenticationType. Each profile is a GetToken or RenewToken flow made of an ordered
 * list of HTTP sequences. Each sequence carries its own parameters, grouped by AuthParameterType.
 * Constructors store the given references without copying. Getters for maps and lists return
 * read-only views, so changes the caller later makes to the original collections still show
 * through.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.config.mdef.AcceptType;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to represent information to perform authentication
 */
public final class CLAuthentication
{
	public enum AuthenticationType {
		BASIC_AUTHENTICATON, ACCESS_TOKEN, OAUTH_1, OAUTH_2, OAUTH_2_BEARER, NOT_SUPPORTED
	}

	public enum AuthSignatureMethodType {
		NO_SIGNATURE, HMAC_SHA1, RSA_SHA1
	}

	/**
	 * The type of enum for profile sequence Type
	 */
	public enum AuthProfileSequenceType {
		GET_TOKEN, RENEW_TOKEN
	}

	public enum AuthParameterType {
		PARAM_REQUIRED, PARAM_EXPECTED, PARAM_HEADER
	}

	private final AcceptType m_accept;
	private final Map<AuthenticationType, List<CLAuthProfile>> m_AuthProfiles;
	private final String m_tokenType;
	private final Boolean m_verifyPeer;
	private final Boolean m_verifyHost;
	private final String m_tokenHeaderName;
	private final CLTimeStamp m_expiryTimeInfo;

	/**
	 * Every argument is stored as given, with no null checks. The Boolean and String getters can
	 * therefore return null.
	 */
	public CLAuthentication(
			Map<AuthenticationType, List<CLAuthProfile>> in_AuthProfiles,
			String in_tokenType,
			Boolean in_verifyPeer, Boolean in_verifyHost,
			String in_tokenHeaderName,
			CLTimeStamp in_timestampInfo, AcceptType in_accept) {
		m_AuthProfiles = in_AuthProfiles;
		m_tokenType = in_tokenType;
		m_verifyPeer = in_verifyPeer;
		m_verifyHost = in_verifyHost;
		m_tokenHeaderName = in_tokenHeaderName;
		m_expiryTimeInfo = in_timestampInfo;
		m_accept = in_accept;
	}

	/**
	 * Collections.unmodifiableMap throws NullPointerException if the stored map is null. The
	 * wrapper guards only the map itself: the profile lists inside it are returned as stored and
	 * stay modifiable.
	 */
	public Map<AuthenticationType, List<CLAuthProfile>> getAuthProfiles() {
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



	public static class CLAuthProfile {
		private final AuthProfileSequenceType m_type;
		/**
		 * The empty-list initializer is always overwritten by the constructor, because the
		 * constructor either assigns the sequences or throws before returning.
		 */
		private List<CLAuthSequence> m_sequences = Collections.emptyList();

		public CLAuthProfile(String in_name, List<CLAuthSequence> in_sequences) {

			// Matching is exact and case-sensitive: "GetToken" gives GET_TOKEN, while "getToken"
			// reaches the default branch and throws. A null name throws NullPointerException from
			// the String switch before any case is checked.
			switch (in_name) {
			case "GetToken":
				m_type = AuthProfileSequenceType.GET_TOKEN;
				break;

			case "RenewToken":
				m_type = AuthProfileSequenceType.RENEW_TOKEN;
				break;

			default:
				throw new RuntimeException(
						"Invalid authentication profile sequence name");
			}

			// A null list is accepted here, but getSequences will then throw NullPointerException
			// when it wraps it.
			m_sequences = in_sequences;
		}

		public AuthProfileSequenceType getType() {
			return m_type;
		}

		public List<CLAuthSequence> getSequences() {
			return Collections.unmodifiableList(m_sequences);
		}

		public static class CLAuthSequence {
			private HttpType m_httpType;
			/**
			 * These initializers are replaced by the constructor's assignments. A null argument
			 * therefore leaves null in the field rather than false, "" or -1.
			 */
			private Boolean m_isAuthorizationRequired = false;
			private String m_uRL = "";
			private String m_body = "";
			private Integer m_reason = -1;
			private AuthSignatureMethodType m_signatureMethod;
			private Boolean m_isBasicAuthAsHeaderKeyRequired;

			/**
			 * Parameters are grouped by how they are used in the request: required, expected or
			 * header.
			 */
			private Map<AuthParameterType, List<CLParameter>> m_parameters = new HashMap<>();

			public CLAuthSequence(HttpType in_httpType,
					Boolean in_isAuthorizationRequired, String in_uRL,
					String in_body, Integer in_reason,
					Boolean in_isBasicAuthAsHeaderKeyRequired,
					AuthSignatureMethodType in_signatureMethod,
					Map<AuthParameterType, List<CLParameter>> in_parameters) {
				m_httpType = in_httpType;
				m_isAuthorizationRequired = in_isAuthorizationRequired;
				m_uRL = in_uRL;
				m_body = in_body;
				m_reason = in_reason;
				m_signatureMethod = in_signatureMethod;
				m_parameters = in_parameters;
				m_isBasicAuthAsHeaderKeyRequired = in_isBasicAuthAsHeaderKeyRequired;
			}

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

			public Boolean isBasicAuthAsHeaderKeyRequired() {
				return m_isBasicAuthAsHeaderKeyRequired;
			}

			/**
			 * Only the map is read-only; the CLParameter lists inside it are handed out as stored.
			 */
			public Map<AuthParameterType, List<CLParameter>> getParameters() {
				return Collections.unmodifiableMap(m_parameters);
			}

			public AuthSignatureMethodType getSignatureMethod() {
				return m_signatureMethod;
			}

			public static class CLParameter {
				private String m_key;

				private Boolean m_isRequired;

				private String m_value;
				private String m_conversion;
				private String m_path;
				private String m_encodeValue;

				public CLParameter(String in_key, Boolean in_isRequired,
						String in_value, String in_conversion, String in_path,
						String in_encodeValue) {

					m_key = in_key;
					m_isRequired = in_isRequired;
					m_value = in_value;
					m_conversion = in_conversion;
					m_path = in_path;
					m_encodeValue = in_encodeValue;

				}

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
