/*
 * Describes one custom connection field, identified by a key and a name. The field first takes its
 * value from the credentials of an authentication context, then attaches that value to a data
 * request as a header or query parameter, according to its FieldType. setauthContext must run
 * before addAtribute. Until it finds a matching credential, m_value stays null and addAtribute
 * returns the request unchanged.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.authentication.ICLAuthenticationContext;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class CLCustomConnectionField {
	private FieldType m_in;
	private String m_name;
	private String m_key;
	private String m_value;

	public CLCustomConnectionField(FieldType in_in, String in_Key, String in_name) {
		m_in = in_in;
		m_name = in_name;
		m_key = in_Key;

	}

	public FieldType getType() {
		return m_in;
	}

	public String getName() {
		return m_name;
	}

	public String getKey() {
		return m_key;
	}

	/**
	 * The key is looked up before the name, so a credential stored under the key wins. If neither
	 * is present, m_value keeps whatever it held before.
	 */
	public void setauthContext(ICLAuthenticationContext in_authContext) {

		if (in_authContext.getInputCredentials().containsKey(m_key)) {
			m_value = in_authContext.getInputCredentials().getProperty(m_key)
					.getString();
		}

		else if (in_authContext.getInputCredentials().containsKey(m_name)) {
			m_value = in_authContext.getInputCredentials().getProperty(m_name)
					.getString();
		}
	}

	/**
	 * Only HEADER and QUERY change the request; NONE, BODY and PATH return it untouched. The
	 * returned request must be used, because addHeader and setUri results are what get passed
	 * back.
	 */
	public CLDataRequest addAtribute(CLDataRequest in_request) {
		switch (m_in) {
		case NONE:
			break;
		case BODY:
			break;
		case PATH:
			break;
		case HEADER:
			String updatevalue;

			if (!Strings.isNullOrEmpty(m_value)) {
				updatevalue = m_value;
				in_request = in_request.addHeader(new Pair<String, String>(
						m_key, updatevalue));
			}
			break;
		case QUERY:
			if (!Strings.isNullOrEmpty(m_value)) {

				// Key and value are percent-encoded here and the existing query is kept in its raw
				// form. For example, query "a=1" with key "k" and value "v" gives "a=1&k=v".
				String newPair;
				try {
					// URLEncoder form-encodes a space as "+", so each "+" is rewritten to %20. A
					// literal plus in the input is already encoded as %2B and is not affected.
					newPair = URLEncoder.encode(m_key, "UTF-8").replace("+", "%20") + "="
							+ URLEncoder.encode(m_value, "UTF-8").replace("+", "%20");
				} catch (UnsupportedEncodingException e2) {
					// Every break inside this case leaves the switch early, and the request is
					// returned without the new query pair.
					break;
				}
				String finalQuery = null;
				try {

					finalQuery = in_request.getUri().getRawQuery();

				} catch (ErrorException e1) {
					break;
				}

				if (Strings.isNullOrEmpty(finalQuery)) {
					finalQuery = newPair;
				} else {
					finalQuery = finalQuery + "&" + newPair;
				}

				URI uri;
				try {
					URI original = in_request.getUri();
					StringBuilder rebuilt = new StringBuilder();
					if (original.getScheme() != null) {
						rebuilt.append(original.getScheme()).append(':');
					}
					if (original.getRawAuthority() != null) {
						rebuilt.append("//").append(original.getRawAuthority());
					}
					if (original.getRawPath() != null) {
						rebuilt.append(original.getRawPath());
					}
					rebuilt.append('?').append(finalQuery);
					if (original.getRawFragment() != null) {
						rebuilt.append('#').append(original.getRawFragment());
					}
					// Parsing the rebuilt string can throw URISyntaxException. In that case the
					// request keeps its original URI.
					uri = new URI(rebuilt.toString());
				} catch (URISyntaxException | ErrorException e) {
					break;
				}

				in_request = in_request.setUri(uri);

			}
			break;

		default:
			break;
		}
		return in_request;
	}

	public enum FieldType {
		NONE, QUERY, HEADER, PATH, BODY
	};

}
