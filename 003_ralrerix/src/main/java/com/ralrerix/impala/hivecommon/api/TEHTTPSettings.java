package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc.common.HttpErrorCode;
import com.ralrerix.impala.jdbc.common.HttpRetrySettings;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class TEHTTPSettings
{

    public TEHTTPSettings(){
        m_httpErrorRetrySettings = new HashMap<>();
        // Default retry windows in seconds: 15*60 = 900 for HTTP 503 and 2*60 = 120 for HTTP 429.
        m_httpErrorRetrySettings.put(HttpErrorCode.Http503, new HttpRetrySettings(15*60));
        m_httpErrorRetrySettings.put(HttpErrorCode.Http429, new HttpRetrySettings(2*60));
    }
    /**
     * Whether to use session tag for HTTP headers.
     */
    public boolean m_enableSessionTag = false;

    /**
     * User agent entry for the HTTP header.
     */
    public String m_userAgentEntry = createUserAgentDefault();

    /**
     * Custom HTTP headers.
     */
    private Map< String, String > m_customHeaders = null;

    // Format of a valid user agent entry and the session tag header name.
    private static final String USER_AGENT_REGEX = "[^\\/\\s]+(\\/\\d+(\\.\\d+)*)? ?(\\([^\\(\\)\\n]*\\))?";
    private static final String THRIFT_SESSION_TAG_HEADER = "X-Thriftserver-Session-Tag";

    // Legacy user agent entry.
    private static final String THRIFT_USER_ENTRY = " Java/THttpClient/HC ";
    /**
     * Retry settings per for various HTTP errors
     */
    public Map< HttpErrorCode, HttpRetrySettings> m_httpErrorRetrySettings;
    /**
     * Whether OAuth authentication is used.
     */
    public boolean m_isOAuth;
    /**
     * Adds a custom HTTP header.
     *
     * @param in_headerName
     * @param in_headerValue
     */
    public void addCustomHeader( String in_headerName,
                                 String in_headerValue )
    {
        // The header map is created lazily. getCustomHeaders returns null until a header is added
        // or set.
        if ( null == m_customHeaders )
        {
            m_customHeaders = new HashMap<>();
        }
        m_customHeaders.put( in_headerName, in_headerValue );
    }

    public Map<String, String> getCustomHeaders() { return m_customHeaders; }

    /**
     * Removes header and return old value
     * 
     * @param in_headerName
     * @return Old value
     */
    public String removeCustomHeader( String in_headerName )
    {
        if ( null != m_customHeaders )
        {
            return m_customHeaders.remove( in_headerName );
        }

        return null;
    }

    /**
     * Removes session tag for HTTP headers.
     */
    public void removeThriftSessionTag( ILogger in_log )
    {
        LogUtilities.logFunctionEntrance( in_log );

        String oldValue = removeCustomHeader( THRIFT_SESSION_TAG_HEADER );

        LogUtilities.logDebug( "Removed Thrift session tag in HTTP header: " + oldValue,
                               in_log );
    }

    /**
     * Sets to legacy user agent entry for HTTP header.
     */
    public void setLegacyUserAgent()
    {
        m_userAgentEntry = THRIFT_USER_ENTRY;
    }

    /**
     * Sets custom HTTP headers.
     * 
     * @param in_customHeaders
     */
    public void setCustomHeaders( Map< String, String > in_customHeaders )
    {
        // Stores the caller's map itself, so later header changes go into that map.
        m_customHeaders = in_customHeaders;
    }

    /**
     * Sets session tag for HTTP headers.
     */
    public void setThriftSessionTag( ILogger in_log )
    {
        // Every call produces a new random tag, which replaces any earlier tag under the same
        // header name.
        String newTag = UUID.randomUUID().toString();

        LogUtilities.logDebug( "Setting Thrift session tag in HTTP header: " + newTag,
                               in_log );

        addCustomHeader( THRIFT_SESSION_TAG_HEADER,
                         newTag );
    }

    /**
     * Sets user agent entry.
     * 
     * @param in_userAgentEntry
     * @throws ErrorException
     */
    public void setUserAgentEntry( Variant in_userAgentEntry ) throws ErrorException
    {
        Exception exception = null;

        try
        {
            String userAgentEntryString = in_userAgentEntry.getString();

            if ( validUserAgentEntry( userAgentEntryString ) )
            {
                // Appended directly to the current entry, which ends with a space by default.
                // Repeated calls keep appending.
                m_userAgentEntry = m_userAgentEntry.concat( userAgentEntryString );

                return;
            }
        }
        catch ( Exception e )
        {
            exception = e;
        }

        // Reached both when the entry fails the pattern and when reading it throws. In the second
        // case getString may fail again here.
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException( HiveJDBCMessageKey.USER_AGENT_ENTRY_ERROR.name(),
                                                                                                   in_userAgentEntry.getString() );

        if ( null != exception )
        {
            errorException.initCause( exception );
        }

        throw errorException;
    }

    /**
     * Creates default user agent entry.
     * 
     * @return
     */
    private static String createUserAgentDefault()
    {
        int majorNumber = 2;
        int minorNumber = 6;
        int revisionNumber = 18;

        // Pads minor and revision to two digits: 2, 6 and 18 give "2.06.18".
        String versionNumber = MessageFormat.format( "{0,number,0}.{1,number,00}.{2,number,00}",
                                                     majorNumber,
                                                     minorNumber,
                                                     revisionNumber );
        // "ImpalaJDBC" becomes "ImpalaJDBCDriver". Whitespace is stripped so the product token
        // holds no spaces.
        final String DRIVER_NAME = "ImpalaJDBC".replace( "JDBC",
                                                         "JDBCDriver" )
                                               .replaceAll( "\\s",
                                                            "" );

        String userAgent = "RalreRix" + DRIVER_NAME + "/" + versionNumber
                + THRIFT_USER_ENTRY;

        return userAgent;
    }

    /**
     * Checks if a user agent entry is valid.
     * 
     * @param in_newUserAgent
     * @return
     */
    private boolean validUserAgentEntry( String in_newUserAgent )
    {
        // Pattern.matches requires the whole string to match, not just a prefix.
        return Pattern.matches( USER_AGENT_REGEX,
                                in_newUserAgent );
    }

}
