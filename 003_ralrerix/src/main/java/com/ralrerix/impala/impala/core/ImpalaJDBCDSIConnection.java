/*
 * Connection-level behaviour on top of HiveJDBCCommonConnection: platform defaults, per-connection
 * option parsing, settings validation, the default port and cleanup on close. establishConnection
 * runs the inherited connect first and then reads four options from the request map into the
 * shared m_settings, posting warnings for unusable values. updateConnectionSettings decides which
 * connection properties are required or optional, based on the server type and the authentication
 * mechanism. doReset reruns setImplementationDefaultSettings, so a reset restores the platform
 * defaults, and close removes a flagged trust store file before the inherited close runs.
 */
package com.ralrerix.impala.impala.core;

import com.ralrerix.impala.dsi.core.interfaces.IEnvironment;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.hivecommon.AuthMech;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.HiveServerType;
import com.ralrerix.impala.hivecommon.TransportMode;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.dataengine.IHiveCustomScalarFnFactory;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.impala.dataengine.ImpalaCustomScalarHelper;
import com.ralrerix.impala.jdbc.common.ProductInfoHandler;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.io.File;

public class ImpalaJDBCDSIConnection extends HiveJDBCCommonConnection {
    public ImpalaJDBCDSIConnection(IEnvironment parent) throws ErrorException {
        super(parent);
        // getConnectionLog falls back to the parent environment's log whenever m_log is null.
        LogUtilities.logFunctionEntrance(getConnectionLog(), new Object[] { parent });
    }

    @Override
    public void establishConnection(ConnSettingRequestMap requestMap, int loginTimeout) throws ErrorException {
        // The inherited connect runs first, so the assignments below override anything it set for
        // these fields.
        super.establishConnection(requestMap, loginTimeout);
        // True is the value used when the option is absent.
        this.m_settings.m_optimizedInsert = true;
        Variant optimizedInsertSetting = getOptionalSetting("OptimizedInsert", requestMap);
        if (null != optimizedInsertSetting) {
            try {
                // 1 gives true and 0 gives false; any other integer, for example 2, keeps the
                // default true and posts a warning.
                if (optimizedInsertSetting.getInt() == 1) {
                    this.m_settings.m_optimizedInsert = true;
                } else if (optimizedInsertSetting.getInt() == 0) {
                    this.m_settings.m_optimizedInsert = false;
                } else {
                    getWarningListener()
                            .postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_OPTIMIZED_INSERT_ERROR
                                    .name()));
                }
            } catch (Exception e) {
                // A value getInt cannot read also ends up as true, with the same warning.
                this.m_settings.m_optimizedInsert = true;
                getWarningListener()
                        .postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_OPTIMIZED_INSERT_ERROR
                                .name()));
            }
        }
        this.m_definedSettings.put("CastStringLiteralsForInsert", Boolean.valueOf(true));

        Variant castStringLitForInsert = getOptionalSetting("CastStringLiteralsForInsert", requestMap);
        // -1 stays in place when getInt fails, so neither branch below runs. Any integer other
        // than 0 or 1, for example 5, likewise leaves m_castStringLiteralForInsert unassigned
        // here, and in that case no warning is posted.
        int intCastSetting = -1;

        if (null != castStringLitForInsert) {

            try {
                intCastSetting = castStringLitForInsert.getInt();
            } catch (Exception e) {
                // The warning carries the raw string value and the option name, and it is posted
                // only when a listener exists.
                if (null != getWarningListener()) {

                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(), new String[] {
                                                                                                                                    castStringLitForInsert.getString(), "CastStringLiteralsForInsert" }));
                }
            }

            if (1 == intCastSetting) {
                this.m_settings.m_castStringLiteralForInsert = true;

            }

            if (0 == intCastSetting) {
                this.m_settings.m_castStringLiteralForInsert = false;
            }

        } else {
            // An absent option means true.
            this.m_settings.m_castStringLiteralForInsert = true;
        }

        this.m_definedSettings.put("CastStringParamsForInsert", Boolean.valueOf(true));
        Variant castStringParamsForInsert = getOptionalSetting("CastStringParamsForInsert", requestMap);
        // The sentinel is reset so the previous option's parsed value cannot carry over into this
        // one.
        intCastSetting = -1;

        if (null != castStringParamsForInsert) {

            try {
                intCastSetting = castStringParamsForInsert.getInt();
            } catch (Exception e) {
                if (null != getWarningListener()) {

                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(), new String[] {
                                                                                                                                    castStringParamsForInsert.getString(), "CastStringParamsForInsert" }));
                }
            }

            if (1 == intCastSetting) {
                this.m_settings.m_castStringParamsForInsert = true;
            }

            if (0 == intCastSetting) {
                this.m_settings.m_castStringParamsForInsert = false;
            }

        } else {
            this.m_settings.m_castStringParamsForInsert = true;
        }

        // True by default; only an explicit 0 turns it off.
        this.m_settings.m_supportTimeOnlyTimestamp = true;
        Variant supportTimeOnlyTimestamp = getOptionalSetting("SupportTimeOnlyTimestamp", requestMap);
        if (null != supportTimeOnlyTimestamp) {
            try {
                // Any integer other than 0, including 1, keeps true but posts the type warning.
                // For example, 1 leads to the else branch, which posts the warning and leaves the
                // field true.
                if (supportTimeOnlyTimestamp.getInt() == 0) {
                    this.m_settings.m_supportTimeOnlyTimestamp = false;
                } else {
                    getWarningListener()
                            .postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_SUPPORT_TIME_ONLY_TIMESTAMP_TYPE_ERR
                                    .name()));
                }
            } catch (Exception e) {
                // An unreadable value also keeps true, but it posts a different message key from
                // the one for an out-of-range integer.
                this.m_settings.m_supportTimeOnlyTimestamp = true;
                getWarningListener()
                        .postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_SUPPORT_TIME_ONLY_TIMESTAMP_ERR.name()));
            }
        }
    }

    @Override
    protected boolean isPortRequired() {
        return false;
    }

    @Override
    protected void setImplementationDefaultSettings() {
        // doReset calls this method again, so everything assigned here is restored on a reset.
        // Fields set by establishConnection options are not touched by this method.
        this.m_settings.m_platformVersionUtils = new ImpalaJDBCServerVersionUtils();
        this.m_settings.m_platformDefaultUID = "impala";
        this.m_settings.m_platformDelegationUIDPropertyKey = "impala.doas.user";
        this.m_settings.m_platformCatalog = "Impala";
        this.m_settings.m_dbmsName = "Impala";
        this.m_settings.m_enableDirectResults = false;
        this.m_settings.m_thriftHTTPSettings.m_enableSessionTag = false;
        this.m_settings.m_setKeyValueQueryResultSet = true;

        this.m_settings.m_cteQueryResultSet = false;
    }

    @Override
    protected ProductInfoHandler getProductInfoHandler() {

        String driverVersion = null;

        try {
            // Any failure while reading the property, including a null result whose getString
            // throws, produces an empty version string.
            driverVersion = getProperty(170).getString();
        } catch (Exception ex) {
            driverVersion = "";
        }
        return new ProductInfoHandler("SimbaApacheImpalaJDBCDriver.lic", "Simba Apache Impala JDBC Driver", driverVersion,
                HiveJDBCCommonDriver.class);
    }

    @Override
    public ILogger getConnectionLog() {
        // The cast requires the parent environment to be an ImpalaJDBCEnvironment; any other type
        // throws ClassCastException here.
        if (null == this.m_log) {
            return ((ImpalaJDBCEnvironment) getParentEnvironment()).getLog();
        }
        return this.m_log;
    }

    @Override
    public void close() {
        // Logs through m_log directly, not through the getConnectionLog fallback.
        LogUtilities.logFunctionEntrance(this.m_log, new Object[0]);
        // The trust store file is removed only when the settings flag it, and always before the
        // inherited close runs.
        if (this.m_settings.m_serverSSLSettings.m_deleteTrustStoreAtConnectionClose) {
            deleteAltusTrustStore(this.m_settings.m_serverSSLSettings.m_sslTrustStore, this.m_log);
        }
        super.close();
    }

    @Override
    protected void setDriverSpecificSettings() {
        this.m_settings.m_stringColumnSize = 32767;
    }

    @Override
    public ConnSettingResponseMap updateConnectionSettings(HiveJDBCSettings settings, ConnSettingRequestMap connPropsContainer,
            ConnSettingResponseMap result) {
        // Records whether the caller chose an authentication mechanism. If not, NOAUTH is filled
        // in and the UID and PWD checks below stay optional.
        boolean userSetAuth = false;

        verifyOptionalSetting("LowerCaseResultSetColumnName", connPropsContainer, result);

        verifyRequiredSetting("HiveServerType", connPropsContainer, result);

        verifyOptionalSetting("OptimizedInsert", connPropsContainer, result);
        verifyOptionalSetting("UseSasl", connPropsContainer, result);
        verifyOptionalSetting("SupportTimeOnlyTimestamp", connPropsContainer, result);

        if (null == settings.m_authMech) {
            settings.m_authMech = AuthMech.NOAUTH;
        } else {
            userSetAuth = true;
        }

        // All authentication and SSL checks below apply only to HiveServer2; other server types
        // get only the checks made above.
        if (HiveServerType.HiveServer2 == settings.m_hiveServerType) {
            // For example, NOAUTH_SSL switches SSL on and stays NOAUTH, so none of the credential
            // checks that follow apply.
            if (AuthMech.NOAUTH_SSL == settings.m_authMech) {

                settings.m_serverSSLSettings.m_enableSSL = true;
            }

            // SASL_PLAIN_UIDPWD_SSL is rewritten to UIDPWD with SSL on. Because the UIDPWD test
            // comes next, its checks then run, and since this mode can only come from the caller,
            // UID and PWD become required.
            if (AuthMech.SASL_PLAIN_UIDPWD_SSL == settings.m_authMech) {

                settings.m_serverSSLSettings.m_enableSSL = true;
                settings.m_authMech = AuthMech.UIDPWD;
            }

            if (AuthMech.UIDPWD == settings.m_authMech) {

                if (userSetAuth) {
                    verifyRequiredSetting("UID", connPropsContainer, result);
                    verifyRequiredSetting("PWD", connPropsContainer, result);
                } else {

                    verifyOptionalSetting("UID", connPropsContainer, result);
                    verifyOptionalSetting("PWD", connPropsContainer, result);
                }
            }

            if (AuthMech.SASL_PLAIN_UID == settings.m_authMech) {

                if (userSetAuth) {
                    verifyRequiredSetting("UID", connPropsContainer, result);
                } else {
                    verifyOptionalSetting("UID", connPropsContainer, result);
                }
            }

            // Kerberos requires the host FQDN and the service name; the realm and the Kerberos
            // auth type are optional.
            if (AuthMech.SASL_KERBEROS == settings.m_authMech) {

                verifyOptionalSetting("KrbRealm", connPropsContainer, result);
                verifyRequiredSetting("KrbHostFQDN", connPropsContainer, result);
                verifyRequiredSetting("KrbServiceName", connPropsContainer, result);
                verifyOptionalSetting("krbAuthType", connPropsContainer, result);
            }

            // The flag is read after the rewrites above, so both SSL authentication modes also add
            // the SSL keystore, truststore and certificate options as optional settings.
            if (settings.m_serverSSLSettings.m_enableSSL) {
                verifyOptionalSetting("SSLKeyStore", connPropsContainer, result);
                verifyOptionalSetting("SSLKeyStorePwd", connPropsContainer, result);
                verifyOptionalSetting("SSLTrustStore", connPropsContainer, result);
                verifyOptionalSetting("SSLTrustStorePwd", connPropsContainer, result);
                verifyOptionalSetting("AllowSelfSignedCerts", connPropsContainer, result);
                verifyOptionalSetting("CAIssuedCertNamesMismatch", connPropsContainer, result);
            }
        }

        return result;
    }

    @Override
    protected String getConnectionLogFileName() {
        return "Impala_connection_";
    }

    @Override
    protected void doReset() throws ErrorException {
        // A reset only reapplies the platform defaults from setImplementationDefaultSettings.
        setImplementationDefaultSettings();
    }

    @Override
    public IHiveCustomScalarFnFactory getScalarFnHelper() {
        return new ImpalaCustomScalarHelper();
    }

    @Override
    protected void setDefaultProperties() throws ErrorException {
        super.setDefaultProperties();
        try {
            // Any failure to set this property becomes a general default-property error that
            // carries the original message.
            setProperty(1012, new Variant(5, Short.valueOf((short) 1)));
        } catch (Exception e) {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR.name(),
                    e.getMessage());
        }
    }

    @Override
    protected void setDefaultPort() {
        LogUtilities.logFunctionEntrance(getConnectionLog(), new Object[0]);

        // HTTP gets 28000, and every other mode, including a null transport mode, gets 21050.
        if (TransportMode.HTTP == this.m_settings.m_transportMode) {
            this.m_settings.m_port = 28000;
        } else
            this.m_settings.m_port = 21050;
    }

    /**
     * Removes only an existing regular file; directories and missing paths are left alone. A null
     * path makes the File constructor throw NullPointerException, which is caught and logged as a
     * warning, so this method does not throw.
     */
    public static void deleteAltusTrustStore(String trustStorePath, ILogger log) {
        LogUtilities.logFunctionEntrance(log, new Object[] {trustStorePath, log });
        try {
            File file = new File(trustStorePath);

            if (file.exists() && file.isFile()) {
                file.delete();
                LogUtilities.logInfo("deleted altus trust store", log);
            }
        } catch (Exception e) {
            LogUtilities.logWarning("Exception occurred while cleaning up Altus trust store: " + e.getMessage(), log);
        }
    }
}
