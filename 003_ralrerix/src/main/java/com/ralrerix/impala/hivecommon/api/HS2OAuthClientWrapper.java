/*
 * Adds OAuth access-token handling to HiveServer2 Thrift calls made through the parent client
 * wrapper. Each send_ override first runs validateAccessToken. That method fetches a new token or
 * re-applies a supplied one when needed, and writes it into the Authorization header of the HTTP
 * transport. The call overrides hold this object's monitor. On a TETokenExpirationException they
 * run handleTokenExpiration and repeat the parent call once. Token, expiry and refresh flag live
 * in the shared HiveJDBCSettings OAuth settings, which both helpers read and change. Whether a
 * retry can happen depends on the configured OAuth flow and on the transport being a
 * TETHttpClient.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.exceptions.TETokenExpirationException;
import com.ralrerix.impala.jdbc.common.OAuthFlow;
import com.ralrerix.impala.jdbc.oauth.OAuthFactory;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelDelegationTokenReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelDelegationTokenResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCancelOperationReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseOperationReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseOperationResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseSessionReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCloseSessionResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TExecuteStatementReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TExecuteStatementResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TFetchResultsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TFetchResultsResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetCatalogsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetCatalogsResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetColumnsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetColumnsResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetDelegationTokenReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetDelegationTokenResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetFunctionsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetFunctionsResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetInfoReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetInfoResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetOperationStatusReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetOperationStatusResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetResultSetMetadataReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetResultSetMetadataResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetSchemasReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetSchemasResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTableTypesReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTableTypesResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTablesReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTablesResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTypeInfoReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TGetTypeInfoResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOpenSessionReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOpenSessionResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TRenewDelegationTokenReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TRenewDelegationTokenResp;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * This class extends the HS2ClientWrapper class, and adds
 * OAuth-based functionality to interface with HiveService2.
 */
public class HS2OAuthClientWrapper extends HS2ClientWrapper {

    /** 
     * Key for authorization header. 
     */
    public static final String AUTHORIZATION_KEY = "Authorization";

    /** 
     * OAuth token type. 
     */
    public static final String TOKEN_TYPE_BEARER = "Bearer ";

    /**
     * Logger object.
     */
    private ILogger m_logger;

    /**
     * Hive driver connection settings.
     */
    private HiveJDBCSettings m_settings;

    /**
     * Class constructor.
     */
    public HS2OAuthClientWrapper(TProtocol oprot,
                                 ILogger logger,
                                 HiveJDBCSettings settings) {
        // The HTTP error retry settings are read from the Thrift HTTP part of settings before any
        // field is set, so settings must not be null here.
        super(  oprot,
                logger,
                settings.m_thriftHTTPSettings.m_httpErrorRetrySettings);

        // Logging comes after the parent constructor because Java requires the super call to be
        // the first statement.
        LogUtilities.logFunctionEntrance(logger, oprot, logger, 
            settings);
                
        // m_settings holds the caller's settings object itself, so token, expiry and flag changes
        // made by validateAccessToken land in that same object.
        m_logger = logger;
        m_settings = settings;
    }

    /**
     * The whole call, including any token refresh and the single retry, runs while holding this
     * object's monitor, so another thread cannot send on this wrapper while the token is being
     * replaced. Only TETokenExpirationException leads to a retry. Any other TException, or a
     * second expiration during the retry, reaches the caller.
     */
    @Override
    public TCancelDelegationTokenResp CancelDelegationToken(
        TCancelDelegationTokenReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        // validateAccessToken and handleTokenExpiration lock this again, which works because Java
        // monitors are reentrant.
        synchronized (this) {
            try {
                return super.CancelDelegationToken(req);
            } catch (TETokenExpirationException tete) {
                // handleTokenExpiration either returns after a new header has been set, or
                // rethrows tete, and then the retry below never runs.
                handleTokenExpiration(tete);
                // The retry is outside the try, so a failure here is not caught again, and there
                // are at most two attempts.
                return super.CancelDelegationToken(req);
            }
        }
    }

    /**
     * Uses the same lock, refresh and single-retry steps as CancelDelegationToken. On expiration
     * the same close request is passed to the parent a second time.
     */
    @Override
    public TCloseOperationResp CloseOperation(
        TCloseOperationReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.CloseOperation(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.CloseOperation(req);
            }
        }
    }

    /**
     * On expiration the same close-session request is repeated once with the refreshed header. A
     * second failure propagates and the session handle stays as the server left it.
     */
    @Override
    public TCloseSessionResp CloseSession(
        TCloseSessionReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.CloseSession(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.CloseSession(req);
            }
        }
    }

    /**
     * If the first attempt fails with a token expiration, the identical request object is
     * submitted again after the refresh. The statement is never rebuilt here.
     */
    @Override
    public TExecuteStatementResp ExecuteStatement(
        TExecuteStatementReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.ExecuteStatement(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.ExecuteStatement(req);
            }
        }
    }

    /**
     * A retry reuses req unchanged, so the fetch parameters of the failed attempt apply to the
     * second attempt too.
     */
    @Override
    public TFetchResultsResp FetchResults(
        TFetchResultsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.FetchResults(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.FetchResults(req);
            }
        }
    }

    /**
     * Catalog listing follows the same locked call, refresh and one-retry pattern.
     */
    @Override
    public TGetCatalogsResp GetCatalogs(
        TGetCatalogsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetCatalogs(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetCatalogs(req);
            }
        }
    }

    /**
     * Column metadata requests get one retry after a successful token refresh, and otherwise the
     * expiration exception propagates.
     */
    @Override
    public TGetColumnsResp GetColumns(
        TGetColumnsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetColumns(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetColumns(req);
            }
        }
    }

    /**
     * Even delegation token requests go through the OAuth retry, so they need a valid bearer
     * header just like query calls.
     */
    @Override
    public TGetDelegationTokenResp GetDelegationToken(
        TGetDelegationTokenReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetDelegationToken(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetDelegationToken(req);
            }
        }
    }

    /**
     * Function listing uses the same locked single-retry path as the other metadata calls.
     */
    @Override
    public TGetFunctionsResp GetFunctions(
        TGetFunctionsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetFunctions(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetFunctions(req);
            }
        }
    }

    /**
     * GetInfo is also serialized on this wrapper and repeated once after a refresh.
     */
    @Override
    public TGetInfoResp GetInfo(
        TGetInfoReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetInfo(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetInfo(req);
            }
        }
    }

    /**
     * Status polling holds the monitor for the full round trip, so polls from several threads on
     * one wrapper run one after another.
     */
    @Override
    public TGetOperationStatusResp GetOperationStatus(
        TGetOperationStatusReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetOperationStatus(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetOperationStatus(req);
            }
        }
    }

    /**
     * Result set metadata requests follow the same refresh-then-retry-once rule.
     */
    @Override
    public TGetResultSetMetadataResp GetResultSetMetadata(
    	TGetResultSetMetadataReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetResultSetMetadata(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetResultSetMetadata(req);
            }
        }
    }

    /**
     * Schema listing uses the same single retry after an expiration.
     */
    @Override
    public TGetSchemasResp GetSchemas(
        TGetSchemasReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetSchemas(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetSchemas(req);
            }
        }
    }

    /**
     * Table type listing retries once, and only when handleTokenExpiration returns normally.
     */
    @Override
    public TGetTableTypesResp GetTableTypes(
        TGetTableTypesReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetTableTypes(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetTableTypes(req);
            }
        }
    }

    /**
     * Table listing follows the same locked single-retry pattern.
     */
    @Override
    public TGetTablesResp GetTables(
        TGetTablesReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetTables(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetTables(req);
            }
        }
    }

    /**
     * Type info requests are retried once after a successful refresh.
     */
    @Override
    public TGetTypeInfoResp GetTypeInfo(
        TGetTypeInfoReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.GetTypeInfo(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.GetTypeInfo(req);
            }
        }
    }

    /**
     * In the TOKEN_PASSTHROUGH flow handleTokenExpiration never refreshes, so an expiration on
     * session open reaches the caller directly.
     */
    @Override
    public TOpenSessionResp OpenSession(
        TOpenSessionReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.OpenSession(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.OpenSession(req);
            }
        }
    }

    /**
     * Renewal of a delegation token is retried once if the OAuth token had expired.
     */
    @Override
    public TRenewDelegationTokenResp RenewDelegationToken(
        TRenewDelegationTokenReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger, req);
        synchronized (this) {
            try {
                return super.RenewDelegationToken(req);
            } catch (TETokenExpirationException tete) {
                handleTokenExpiration(tete);
                return super.RenewDelegationToken(req);
            }
        }
    }

    /**
     * Validation runs before each send so the header carries a current token. The boolean result
     * is ignored here, because any header change has already been made on the transport.
     */
    @Override
    public void send_CancelDelegationToken(
        TCancelDelegationTokenReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        // Reached only after validation succeeds. A TTransportException or TException from
        // validation stops this request before the parent send is called.
        super.send_CancelDelegationToken(req);
    }

    /**
     * Cancellation requests get the same pre-send token check.
     */
    @Override
    public void send_CancelOperation(
        TCancelOperationReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_CancelOperation(req);
    }

    /**
     * The token is checked before the close request is handed to the parent send.
     */
    @Override
    public void send_CloseOperation(
        TCloseOperationReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_CloseOperation(req);
    }

    /**
     * Session close is sent only after the token check passes.
     */
    @Override
    public void send_CloseSession(
        TCloseSessionReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_CloseSession(req);
    }

    /**
     * The token check runs before the statement request is sent.
     */
    @Override
    public void send_ExecuteStatement(
        TExecuteStatementReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_ExecuteStatement(req);
    }

    /**
     * Each fetch send checks the token first, so a token that expires between fetches is refreshed
     * before the next one.
     */
    @Override
    public void send_FetchResults(
        TFetchResultsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_FetchResults(req);
    }

    /**
     * Same pre-send token check as the other send_ overrides.
     */
    @Override
    public void send_GetCatalogs(
        TGetCatalogsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetCatalogs(req);
    }

    /**
     * The token is validated before the columns request goes out.
     */
    @Override
    public void send_GetColumns(
        TGetColumnsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetColumns(req);
    }

    /**
     * The token is validated before the delegation token request is sent.
     */
    @Override
    public void send_GetDelegationToken(
        TGetDelegationTokenReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetDelegationToken(req);
    }

    /**
     * Function listing requests are sent only after the token check.
     */
    @Override
    public void send_GetFunctions(
        TGetFunctionsReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetFunctions(req);
    }

    /**
     * The token is checked before the info request is sent.
     */
    @Override
    public void send_GetInfo(
        TGetInfoReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetInfo(req);
    }

    /**
     * Each status poll send checks token expiry first.
     */
    @Override
    public void send_GetOperationStatus(
        TGetOperationStatusReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetOperationStatus(req);
    }

    /**
     * The token is validated before the metadata request is sent.
     */
    @Override
    public void send_GetResultSetMetadata(
        TGetResultSetMetadataReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetResultSetMetadata(req);
    }

    /**
     * The schema request is sent after the token check.
     */
    @Override
    public void send_GetSchemas(
        TGetSchemasReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetSchemas(req);
    }

    /**
     * The table types request is sent after the token check.
     */
    @Override
    public void send_GetTableTypes(
        TGetTableTypesReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetTableTypes(req);
    }

    /**
     * The tables request is sent after the token check.
     */
    @Override
    public void send_GetTables(
        TGetTablesReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetTables(req);
    }

    /**
     * The type info request is sent after the token check.
     */
    @Override
    public void send_GetTypeInfo(
        TGetTypeInfoReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_GetTypeInfo(req);
    }

    /**
     * Opening a session also triggers the first token fetch when no token is stored yet in flows
     * other than passthrough.
     */
    @Override
    public void send_OpenSession(
        TOpenSessionReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_OpenSession(req);
    }

    /**
     * The renewal request is sent only after the token check.
     */
    @Override
    public void send_RenewDelegationToken(
        TRenewDelegationTokenReq req) throws TException {
        LogUtilities.logFunctionEntrance(m_logger);

        // Validate the access token.
        validateAccessToken();
        super.send_RenewDelegationToken(req);
    }

    /**
     * Validates the access token, checking if expired.
     *
     * @return Whether a new access token was set on the authorization header.
     */
    private boolean validateAccessToken() throws TException {

        // The monitor guards the check-then-write of the shared token, expiry and refresh flag, so
        // two sends on this wrapper cannot both fetch a token or both use up the refresh flag.
        synchronized (this) {
            boolean refresh = false;

            // In the passthrough flow the token is supplied from outside and never fetched here.
            // The method only acts when m_refreshAccessToken is set, treating it as a one-time
            // request to put the stored token into the header.
            if (OAuthFlow.TOKEN_PASSTHROUGH ==
                    m_settings.m_oAuthSettings.m_authFlow) {

                // For the TOKEN_PASSTHROUGH flow, where the access token is
                // sent to the connector, the only accepted value is where an
                // access token has been provided.
                // Return false if there is no attempt to refresh the token;
                // otherwise, throw a transport exception if no
                // access token is provided.
                if (m_settings.m_oAuthSettings.m_refreshAccessToken) {
                    // With the flag set and the token null, this throws and the flag stays set, so
                    // every later send throws again until a token is supplied.
                    if (null == m_settings.m_oAuthSettings.m_accessToken) {
                        throw new TTransportException(
                            "No access token provided");
                    }

                    // Ensure that the flag indicating an attempt to refresh
                    // the token has been cleared.
                    refresh = true;
                    // Clearing the flag makes later sends skip the header update until it is set
                    // again. The stored token itself is kept.
                    m_settings.m_oAuthSettings.m_refreshAccessToken = false;
                } else {
                    // With the flag clear, the existing header is left unchanged and nothing is
                    // fetched.
                    return false;
                }
            } else {
                // If no access token is currently retrieved, or if accessToken is expired,
                // retrieve new access token.
                if ((null == m_settings.m_oAuthSettings.m_accessToken) ||
                    (((null != m_settings) && (null != m_settings.m_oAuthSettings)) &&
                        (System.currentTimeMillis() >=
                            m_settings.m_oAuthSettings.m_expiryTime))) {

                    // Every flow other than TOKEN_PASSTHROUGH reaches here. The check uses >=, so
                    // with m_expiryTime 1000, a send at exactly 1000 ms fetches again. A null
                    // token always leads to a fetch, which handleTokenExpiration relies on.
                    try {
                        // The fetched token replaces the stored one in the shared settings. The
                        // token endpoint SSL settings are passed to the factory as a separate
                        // argument.
                        m_settings.m_oAuthSettings.m_accessToken =
                            OAuthFactory.clientCredentialOAuth(
                                m_settings.m_oAuthSettings,
                                m_settings.m_oAuthSettings.m_tokenEndpointSSLSettings,
                                m_logger);
                    } catch (ErrorException ee) {
                        // Only the cause of the ErrorException is placed in the new TException,
                        // not the ErrorException itself. The stored token keeps its value from
                        // before the failed fetch.
                        throw new TException(ee.getCause());
                    }
                    // refresh records that the header must be rewritten with the token just
                    // fetched.
                    refresh = true;
                }
            }

            // Check if the transport protocol used by the output protocol is the
            // correct one in order to access the custom headers functionality.
            if ((refresh)
                && (getOutputProtocol().getTransport() instanceof TETHttpClient)) {

                // Always set the custom header to the latest and valid access token.
                ((TETHttpClient) getOutputProtocol().getTransport()).setCustomHeader(
                    AUTHORIZATION_KEY,
                    TOKEN_TYPE_BEARER +
                    m_settings.m_oAuthSettings.m_accessToken);
                // Returns true only when the header was actually rewritten. For example, token abc
                // gives the header value Bearer abc, with the space coming from TOKEN_TYPE_BEARER.
                return true;
            }
        }

        // Reached when nothing changed, or when a token was refreshed but the transport is not a
        // TETHttpClient. In that case the token is stored but no header is set, and false tells
        // handleTokenExpiration not to retry.
        return false;
    }

    /**
     * Handles a token expiration exception.
     */
    private void handleTokenExpiration(TETokenExpirationException tete)
        throws TException {
        // If there is an error that seems to be due to the access token
        // being expired, retry with a valid token.
        // Do this only if the authFlow chosen was CLIENT_CREDENTIALS,
        // in which case the connector can fetch a valid access token.
        if (OAuthFlow.CLIENT_CREDENTIALS ==
            m_settings.m_oAuthSettings.m_authFlow) {

            //Get new token
            m_settings.m_oAuthSettings.m_accessToken = null;
            // Setting the token to null forces validateAccessToken into the fetch branch whatever
            // m_expiryTime says, since CLIENT_CREDENTIALS is not TOKEN_PASSTHROUGH. This way the
            // server's rejection overrides the locally recorded expiry. If the fetch itself fails,
            // its TException propagates instead of tete.
            if (validateAccessToken()) {
                // A true result means the Authorization header now holds the new token, so
                // repeating the call can succeed.
                LogUtilities.logInfo(
                    "Trying again as previous call failed beacuse access" +
                    " token was expired.",
                    m_logger);
                // Returning normally is what tells the calling override to repeat its request
                // once.
                return;
            }
        }
        // Reached for every flow other than CLIENT_CREDENTIALS, and for CLIENT_CREDENTIALS when no
        // header could be set. The original expiration exception reaches the caller unchanged.
        throw tete;
    }
}
