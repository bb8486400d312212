// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.oauth;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.jdbc.common.OAuthSettings;
import sdk.jdbc.common.SSLSettings;
import sdk.jdbc.core.DSDriver;
import sdk.support.ILogger;
import sdk.support.LogUtilities;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the OAuth 2.0 client-credentials grant. Posts the client's id, secret and
 * scope to the token endpoint (AuthorizationUrl) and reads access_token and expires_in of the JSON
 * answer; the token's expiry time goes into the settings. The endpoint's own SSL settings are not
 * applied: the JVM's trust store decides.
 */
public final class OAuthFactory
{
    private OAuthFactory()
    {
    }

    public static String clientCredentialOAuth(OAuthSettings settings, SSLSettings sslSettings, ILogger logger) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, settings.m_authrizationUrl);
        try
        {
            String body = "grant_type=client_credentials&client_id=" + encode(settings.m_authClientID) + "&client_secret="
                + encode(settings.m_authClientSecret) + (null == settings.m_authScope ? "" : "&scope=" + encode(settings.m_authScope));
            HttpURLConnection connection = (HttpURLConnection) new URL(settings.m_authrizationUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            String answer = read(200 <= status && 300 > status ? connection.getInputStream() : connection.getErrorStream());
            String token = field(answer, "access_token");
            if (null == token)
            {
                throw new IllegalStateException("HTTP " + status + ": " + answer);
            }
            String expiresIn = field(answer, "expires_in");
            settings.m_expiryTime = (null == expiresIn) ? Long.MAX_VALUE
                : System.currentTimeMillis() + 1000L * (Long.parseLong(expiresIn) - settings.m_tokenExpiryBuffer);
            return token;
        }
        catch (Exception e)
        {
            ErrorException error = DSDriver.s_CommonMessages.createGeneralException("CONN_OAUTH_ERROR", e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    private static String encode(String value)
    {
        return URLEncoder.encode(null == value ? "" : value, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws java.io.IOException
    {
        if (null == in)
        {
            return "";
        }
        try (in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** A string or number member of the JSON object. */
    private static String field(String json, String name)
    {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|([0-9]+))").matcher(json);
        return m.find() ? (null != m.group(1) ? m.group(1) : m.group(2)) : null;
    }
}
