package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

public class BaseURLParserConnectDrivers implements BaseURLParser {
	private static String footprint = "$Revision: #5 $";
	protected String originalUrl;
	protected String urlRemainder;
	/**
	 * attributes stores the connection properties parsed from a url
	 */
	protected ConnectionAttributes attributes;

	/**
	 * Parse a url of the form jdbc:&lt;prefix&gt;:&lt;driverName&gt;... .
	 * If attributes is null only the prefix and driver name are checked,
	 * otherwise the server information and properties are parsed into
	 * attributes.
	 * 
	 * @param driverName
	 * @param url
	 * @param attributes
	 * @return true if the url was accepted
	 * @throws SQLException 
	 */
	@Override
	public boolean parseUrl(String driverName, String url,
			ConnectionAttributes attributes) throws SQLException {
		boolean result = false;

		// originalUrl holds the driver name, which parseDriverPrefix later expects right after the
		// prefix.
		this.originalUrl = driverName;
		this.urlRemainder = url;
		this.attributes = attributes;

		// The "jdbc:" prefix is matched case-insensitively; a null url throws NullPointerException
		// here.
		if ("jdbc:".regionMatches(true, 0, urlRemainder, 0, 5)) {
			urlRemainder = urlRemainder.substring(5);
			if (parseDriverPrefix()) {
				if (attributes != null) {
					if (parseServerInfo() && parseAttributes())
						result = true;
				} else
					result = true;
			}
		}
		return result;
	}

	/**
	 * Accepts "ralrerix:", "merant:" or "neon:" followed by the driver name; a prefix that is
	 * not followed by ':', or an input ending right after the prefix, fails.
	 */
	protected final boolean parseDriverPrefix() {
		boolean result = false;
		String merantPrefix = "merant", ralrerixPrefix = "ralrerix";
		String neonPrefix = "neon";
		boolean neon = false;
		if (urlRemainder.regionMatches(true, 0, ralrerixPrefix, 0,
				ralrerixPrefix.length())) {
			urlRemainder = urlRemainder.substring(ralrerixPrefix.length());
			if (urlRemainder.startsWith(":")) {
				urlRemainder = urlRemainder.substring(1);
				result = true;
			}
		} else if (urlRemainder.regionMatches(true, 0, merantPrefix, 0,
				merantPrefix.length())) {
			urlRemainder = urlRemainder.substring(merantPrefix.length());
			if (urlRemainder.startsWith(":")) {
				urlRemainder = urlRemainder.substring(1);
				result = true;
			}
		} else if (urlRemainder.regionMatches(true, 0, neonPrefix, 0,
				neonPrefix.length())) {
			urlRemainder = urlRemainder.substring(neonPrefix.length());
			if (urlRemainder.startsWith(":")) {
				urlRemainder = urlRemainder.substring(1);
				neon = true;
				result = true;
			}
		}
		
		if (result) {
			result = false;
			// The driver name must be followed by end of input, ':' or a space, so "oraclex" does
			// not match "oracle".
			if (urlRemainder.regionMatches(true, 0, originalUrl, 0,
					originalUrl.length())) {
				urlRemainder = urlRemainder.substring(originalUrl.length());
				if (urlRemainder.length() == 0 || urlRemainder.charAt(0) == ':'
						|| urlRemainder.charAt(0) == ' ') {
					// if the whole remaining url is like driverName:xxxx; or
					// driverName, then result is true;
					result = true;
				}
			} else {
				// with the neon prefix the rest of the url starts with the
				// data source name, optionally followed by properties.
				if (neon) {
					// With neon, "neon:mydsn;a=b" becomes "dataSourceName=mydsn;a=b", ready for
					// parseAttributes.
					int propertySplit = urlRemainder.indexOf(';');
					if (propertySplit == -1) {
						// there is only dsn name and no additional properties
						urlRemainder = "dataSourceName=" + urlRemainder;
					} else {
						// there are additional properties
						urlRemainder = "dataSourceName="
								+ urlRemainder.substring(0, propertySplit)
								+ urlRemainder.substring(propertySplit);
					}
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Splits "//[user@]host[:port][/path][;props]" into attributes; "http" or "https" after the
	 * colon also sets encryptionMethod.
	 */
	protected final boolean parseServerInfo() {
		boolean result = false;
		int colonIndex = 0;
		boolean hasPort = false;
		boolean noPortDelimiter = false;
		boolean IPv6 = false;

		if (urlRemainder.regionMatches(true, 0, ":http://", 0, 8)) {
			attributes.put("encryptionMethod", "noEncryption");
			urlRemainder = urlRemainder.substring(5);
		} else if (urlRemainder.regionMatches(true, 0, ":https://", 0, 9)) {
			attributes.put("encryptionMethod", "SSL");
			urlRemainder = urlRemainder.substring(6);
		}

		if (urlRemainder.regionMatches(true, 0, "://", 0, 3)) {
			urlRemainder = urlRemainder.substring(3);
			int index = urlRemainder.indexOf(';');
			// A single trailing ';' is dropped, so "h:1;" is handled like "h:1".
			if (index == (urlRemainder.length() - 1)) {
				urlRemainder = urlRemainder.substring(0, index);
				index = -1;
			}
			// With index -1 these searches start from the end of the string.
			int lastColonIndex = urlRemainder.lastIndexOf(':', index);
			int backslashIndex = urlRemainder.lastIndexOf('\\', index);
			boolean delimiterBeforProperties = backslashIndex < index
					&& backslashIndex != -1;
			int endIP6Index = urlRemainder.lastIndexOf(']', index);
			String serverInfoBeforeColon = "";
			if (index > 0)
				serverInfoBeforeColon = urlRemainder.substring(0, index);
			// For "[::1]:1521" the colon index points just after ']', so the colons inside the
			// address are not taken as the port separator.
			if (urlRemainder.charAt(0) == '[') { // IPv6 address in square brackets
				colonIndex = urlRemainder.indexOf("]:");
				if (colonIndex != -1) { // square bracket followed by colon
					colonIndex++;
				} else {
					if (delimiterBeforProperties && lastColonIndex > backslashIndex) {
						colonIndex = lastColonIndex;
					}
				}
				IPv6 = true;
			} else if (serverInfoBeforeColon.contains(",")) {
				// When the server part contains a ',', ':' does not
				// signify a port separator, so ';' is used as the
				// delimiter instead.
				colonIndex = index;
			} else {
				colonIndex = urlRemainder.indexOf(':');

			}
			// A colon counts as the port separator only if it comes before the first ';'.
			if ((colonIndex != -1)
					&& ((index == -1) || ((index != -1) && (index > colonIndex)))) {
				hasPort = true;
			} else {
				colonIndex = urlRemainder.indexOf(';');
				if (colonIndex == -1) {
					colonIndex = urlRemainder.length();
					noPortDelimiter = true;
				}
			}
			if (colonIndex > 0) {
				// the server name may be preceded by "<user>@"
				int n = 0;
				if (attributes != null) {
					String server = urlRemainder.substring(0, colonIndex);
					// lastIndexOf is used so a user name containing '@' is kept whole.
					n = server.lastIndexOf('@');
					if (n != -1) {
						String tokenString = server.substring(0, n);
						attributes.setUser(tokenString.toCharArray());
						server = server.substring(n + 1, server.length());
					}
					if (IPv6) {
						if (delimiterBeforProperties) {
							String serverTmp = server.substring(1, endIP6Index);
							server = serverTmp
									+ server.substring(backslashIndex);
						} else {
							server = server.substring(1, server.length() - 1);
						}
					}
					int serverPathIndex = server.indexOf('/');
					if (serverPathIndex > 0) {
						String serverPath = server.substring(serverPathIndex);
						attributes.put("serverPath", serverPath);
						server = server.substring(0, serverPathIndex);
					}
					attributes.put("serverName", server);
				}
				if (noPortDelimiter) {
					urlRemainder = "";
				} else {
					urlRemainder = urlRemainder.substring(colonIndex + 1);
				}
				if (hasPort) {
					// the port may be followed by a server path and a
					// property string, i.e. host:port/serverPath;prop
					String portS = null;
					String serverPathS = null;
					int propertiesBeg = urlRemainder.indexOf(';');
					int serverPathBeg = urlRemainder.indexOf('/');
					// A '/' that appears after the first ';' belongs to the properties and not to
					// the server path.
					if (propertiesBeg != -1 && propertiesBeg < serverPathBeg) {
						serverPathBeg = -1;
					}
					if (serverPathBeg == -1) {
						if (propertiesBeg == -1) {
							portS = urlRemainder;
						} else {
							portS = urlRemainder.substring(0, propertiesBeg);
						}
					} else {
						portS = urlRemainder.substring(0, serverPathBeg);
					}
					String portValue = null;
					if (portS != null) {
						boolean validPort = true;
						try {
							portValue = portS;
							// The port is checked only for being an integer; no range is enforced,
							// and a non-numeric port leaves result false.
							Integer.parseInt(portS);
						} catch (NumberFormatException e) {
							validPort = false;
						}
						if (validPort) {
							result = true;
							if (attributes != null)
								attributes.put("portNumber", portValue);
							urlRemainder = urlRemainder
									.substring(portValue.length());
						}
					}
					if (serverPathBeg > -1) {
						if (propertiesBeg > -1) {
							// Positions were taken before the port was cut off, so the port length
							// is subtracted: for "1521/db;x=1" the path is "/db".
							int serverPathEnd = propertiesBeg
									- portValue.length();
							serverPathS = urlRemainder.substring(0,
									serverPathEnd);
							urlRemainder = urlRemainder
									.substring(serverPathS.length());
						} else {
							serverPathS = urlRemainder;
							urlRemainder = "";
						}
						attributes.put("serverPath", serverPathS);
					}
				} else {
					result = true;
				}
			}
		} else if (urlRemainder.length() > 0 && urlRemainder.charAt(0) == ':') {
			urlRemainder = urlRemainder.substring(1);
			result = true;
		} else {
			// either acceptURL() or connect() will differentiate
			result = true;
		}
		return result;
	}

	/**
	 * Parse the remaining properties. These are of the form:
	 * 
	 * <br>
	 * [;&lt;property&gt;=&lt;value&gt;]*<br>
	 * 
	 * <p>
	 * A value starting with '(' runs up to its matching ')'; semicolons
	 * inside the parentheses do not end the value.
	 * </p>
	 */
	protected boolean parseAttributes() {
		boolean result = true;
		int i;
		// Look for property;
		while ((urlRemainder.length() > 0) && result) {
			result = false;

			for (i = 0; i < urlRemainder.length(); i++) {
				char next = urlRemainder.charAt(i);
				if ((next != ';') && !Character.isWhitespace(next)) {
					break;
				}
			}
			urlRemainder = urlRemainder.substring(i);

			i = urlRemainder.indexOf("=");
			if (i > 0) {
				String name = null;
				String value = null;

				name = urlRemainder.substring(0, i);
				urlRemainder = urlRemainder.substring(i + 1).trim();
				if (urlRemainder.length() > 0) {
					// A parenthesised value runs until its brackets balance: "(a;b);c=1" gives
					// "(a;b)". Unbalanced brackets make the parse fail.
					if (urlRemainder.charAt(0) == '(') {
						i = 0;
						int leftCount = 0;
						int rightCount = 0;
						while (true) {
							if (i >= urlRemainder.length())
								return false;
							char next = urlRemainder.charAt(i);
							if (next == '(')
								leftCount++;
							else if (next == ')')
								rightCount++;
							i++;
							if (rightCount >= leftCount)
								break;
						}
						i = urlRemainder.indexOf(';', i - 1);
					} else {
						i = urlRemainder.indexOf(';');
					}
					if (i == -1) {
						value = urlRemainder;
						urlRemainder = "";
						result = true;
					} else if (i > 0) {
						value = urlRemainder.substring(0, i);
						urlRemainder = urlRemainder.substring(i + 1);
						result = true;
					} else if (i == 0) {
						urlRemainder = urlRemainder.substring(1);
						result = true;
					}

					// set value if the value has been properly scanned
					if ((value != null) && (attributes != null)) {
						// User, password and new password are matched case-insensitively and
						// stored as char arrays rather than as ordinary attributes.
						if (name.compareToIgnoreCase("USER") == 0) {
							attributes.setUser( value.toCharArray() );
						} else if (name.compareToIgnoreCase("PASSWORD") == 0) {
							attributes.setPassword( value.toCharArray() );
						}  else if (name.compareToIgnoreCase("NEWPASSWORD") == 0) {
							attributes.setNewPassword( value.toCharArray() );
						} else {
							attributes.put(name, value);
						}
					}
				} else {
					// A name with an empty value is skipped and still counts as success.
					result = true;
				}
			}
		}
		return result;
	}
}
