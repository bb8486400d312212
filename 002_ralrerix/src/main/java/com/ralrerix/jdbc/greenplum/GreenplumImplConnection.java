package com.ralrerix.jdbc.greenplum;

import com.ralrerix.greenplumutil.CharacterEncoding;
import com.ralrerix.greenplumutil.EncodingException;
import com.ralrerix.greenplumutil.HexUtil;
import com.ralrerix.greenplumutil.Utf8Encoding;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.greenplum.wp.GreenplumIncomingMessage;
import com.ralrerix.jdbc.greenplum.wp.GreenplumMessageChannel;
import com.ralrerix.jdbc.greenplum.wp.GreenplumOutgoingMessage;
import com.ralrerix.jdbc.greenplum.wp.GreenplumStream;
import com.ralrerix.jdbc.greenplumbase.BaseBulkLoad;
import com.ralrerix.jdbc.greenplumbase.BaseCallableHelper;
import com.ralrerix.jdbc.greenplumbase.BaseConnection;
import com.ralrerix.jdbc.greenplumbase.BaseConnectionImpl;
import com.ralrerix.jdbc.greenplumbase.BaseImplStatement;
import com.ralrerix.jdbc.greenplumbase.BaseStatementHandler;
import com.ralrerix.jdbc.greenplumbase.ConnectionAttributes;
import com.ralrerix.jdbc.greenplumbase.ConnectionHandle;
import com.ralrerix.jdbc.greenplumbase.DataAccessor;
import com.ralrerix.jdbc.greenplumbase.DataDescriptor;
import com.ralrerix.jdbc.greenplumbase.DriverPropertyList;

import java.net.Socket;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Properties;
import java.util.TimeZone;

public class GreenplumImplConnection extends BaseConnectionImpl {
    private static String footprint = "$Revision: #29 $";
    GreenplumStream protocol;
    GreenplumMessageChannel messageChannel;
    private StringBuilder sqlBuilder = null;
    private int statementCounter = 1;
    public int binaryStorageThreshold = 32768;
    public int charStorageThreshold = 32768;
    public boolean useParamBindingsAsHintsForStoredProcCall = true;
    public int varcharClobThreshold = 32768;
    public boolean fetchTWFSasTime = false;
    private String databaseName;
    public String productName;
    public String productVersion;
    public long versionNumber;
    public int majorVersion;
    public int minorVersion;
    private String clientEncoding;
    public String javaEncoding;
    private String serverEncoding;
    public boolean standardConformingStrings;
    public int backendProcessId;
    public int backendSecretKey;
    public int maxVarcharSize;
    public int maxLongVarcharSize;
    public int maxNumericScale;
    public int maxNumericPrecision;
    public boolean supportsCatalogs;
    boolean isGreenplum;
    private boolean beginIssued;
    private boolean commitIssued;
    private boolean rollbackIssued;
    private boolean endIssued;
    private boolean savepointIssued;
    public String savepointName;
    static final char[] greenplumChars = new char[]{'G', 'r', 'e', 'e', 'n', 'p', 'l', 'u', 'm'};
    static final char[] postgresChars = new char[]{'P', 'o', 's', 't', 'g', 'r', 'e', 'S', 'Q', 'L'};
    static final char[] hawqChars = new char[]{'H', 'A', 'W', 'Q'};
    public static final byte[][] encodingParamNames = new byte[][]{{(byte) 99, (byte) 108, (byte) 105, (byte) 101, (byte) 110, (byte) 116, (byte) 95, (byte) 101, (byte) 110, (byte) 99, (byte) 111, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, {(byte) 115, (byte) 101, (byte) 114, (byte) 118, (byte) 101, (byte) 114, (byte) 95, (byte) 101, (byte) 110, (byte) 99, (byte) 111, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, {(byte) 115, (byte) 116, (byte) 97, (byte) 110, (byte) 100, (byte) 97, (byte) 114, (byte) 100, (byte) 95, (byte) 99, (byte) 111, (byte) 110, (byte) 102, (byte) 111, (byte) 114, (byte) 109, (byte) 105, (byte) 110, (byte) 103, (byte) 95, (byte) 115, (byte) 116, (byte) 114, (byte) 105, (byte) 110, (byte) 103, (byte) 115}};
    private GreenplumTypeInfo typeInfo;

    public GreenplumImplConnection() {
        this.maxVarcharSize = 10485760;
        this.maxLongVarcharSize = 1073741823;
        this.maxNumericScale = 998;
        this.maxNumericPrecision = 1000;
        this.supportsCatalogs = false;
        this.savepointName = "ISP";
        this.typeInfo = new GreenplumTypeInfo();
        super.connectionMode = 2;
        // The Greenplum build is recognised by the lower-case product name in the class name
        String lowChars = new String(greenplumChars).toLowerCase();
        isGreenplum = this.toString().indexOf(lowChars) != -1;
    }

    public StringBuilder getScratchBuilder() {
        if (sqlBuilder == null)
            sqlBuilder = new StringBuilder(1024);
        else
            sqlBuilder.setLength(0);

        return sqlBuilder;
    }

    @Override
    protected BaseStatementHandler createStatementHandler() throws SQLException {
        return new GreenplumStatementHandler(this);
    }

    @Override
    protected BaseImplStatement createImplStatement(int first, int second)
            throws SQLException {
        return new GreenplumImplStatement(this);
    }

    @Override
    protected void addDriverProperties(DriverPropertyList propertyList) {
        propertyList.add("user", "Login ID", "", null, false);
        propertyList.add("password", "Login Password", "", null, false);
        propertyList.add("databaseName", "Database name", "", null, false);
        propertyList.add("serverName", "Server name", "", null, true);
        propertyList.add("portNumber", "Port number", "5432", null, false);
        propertyList.add("encryptionMethod", "Type of encryption to use for the connection", "noEncryption", new String[]{"noEncryption", "SSL", "requestSSL"}, false);
        propertyList.add("keyStore", "The location of the key store used for SSL client authentication", "", null, false);
        propertyList.add("keyStorePassword", "The password needed to access the contents of the key store", "", null, false);
        propertyList.add("keyPassword", "The password of the key in the key store used for SSL client authentication", "", null, false);
        propertyList.add("trustStore", "The location of the trust store used for SSL server authentication", "", null, false);
        propertyList.add("trustStorePassword", "The password needed to access the contents of the trust store", "", null, false);
        propertyList.add("validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
        propertyList.add("hostNameInCertificate", "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.", "", null, false);
        propertyList.add("varcharClobThreshold", "Specifies the threshold above which varchar columns will support the getClob method.", "32768", null, false);
        propertyList.add("supportsCatalogs", "Specifies whether the driver will emulate support for Catalogs or not.", "false", null, false);
        propertyList.add("maxVarcharSize", "Specifies the display size and max precision for a varchar column described in ResultSetMetaData resultsets.", "10485760", null, false);
        propertyList.add("maxNumericScale", "Specifies the max scale for a numeric column described in ResultSetMetaData resultsets.", "998", null, false);
        propertyList.add("maxNumericPrecision", "Specifies the max precision for a numeric column described in ResultSetMetaData resultsets.", "1000", null, false);
        propertyList.add("maxLongVarcharSize", "Specifies the display size and max precision for a long varchar column described in ResultSetMetaData resultsets.", "1073741823", null, false);
        if (isGreenplum) {
            propertyList.add("TransactionErrorBehavior", "Determines how the driver handles errors that occur within a transaction.", "RollbackTransaction", new String[]{"None", "RollbackTransaction"}, false);
        } else {
            propertyList.add("TransactionErrorBehavior", "Determines how the driver handles errors that occur within a transaction.", "RollbackTransaction", new String[]{"None", "RollbackTransaction", "RollbackSavepoint"}, false);
        }

    }

    private final void authenticate() throws SQLException {
        GreenplumOutgoingMessage startup = messageChannel.beginMessage('\u0000');
        // Protocol version 3.0
        startup.writeInt(196608);
        startup.writeString("user");
        char[] user = super.connectionProperties.getUser();
        startup.writeChars(user);
        String database = super.connectionProperties.getProperty("databaseName");
        if (database != null && database.length() > 0) {
            startup.writeString("database");
            startup.writeString(database);
            databaseName = database;
        } else {
            databaseName = new String(user);
        }

        startup.writeString("DateStyle");
        startup.writeString("ISO,YMD");
        startup.writeString("extra_float_digits");
        startup.writeString("2");
        startup.writeNull();
        GreenplumIncomingMessage response = messageChannel.send();
        byte id = messageChannel.readMessageType();

        boolean authenticated = false;
        while (!authenticated) {
            int authType;
            switch (authType = response.readInt()) {
                case 0:
                    authenticated = true;
                    break;
                default:
                    String[] unknownArgs = new String[]{"UNKNOWN ID: " + authType};
                    throw super.exceptions.createExceptionWithState(7000, unknownArgs, "08001");
                case 2:
                    String[] kerberosArgs = new String[]{"KRBV5"};
                    throw super.exceptions.createExceptionWithState(7000, kerberosArgs, "08001");
                case 3:
                    messageChannel.reset();
                    messageChannel.beginMessage('p');
                    startup.writeChars(super.connectionProperties.getPassword());
                    messageChannel.send();
                    id = messageChannel.readMessageType();
                    break;
                case 4:
                    String[] cryptArgs = new String[]{"CRYPT"};
                    throw super.exceptions.createExceptionWithState(7000, cryptArgs, "08001");
                case 5:
                    // MD5 of password + user, hex encoded, then hashed again with the 4-byte salt
                    char[] password = super.connectionProperties.getPassword();
                    byte[] credentials = new byte[password.length + user.length];

                    int index;
                    for (index = 0; index < password.length; ++index) {
                        credentials[index] = (byte) password[index];
                    }

                    for (index = 0; index < user.length; ++index) {
                        credentials[password.length + index] = (byte) user[index];
                    }

                    MessageDigest digest = null;

                    try {
                        digest = MessageDigest.getInstance("MD5");
                    } catch (Exception e) {
                        String[] digestArgs = new String[]{e.getMessage()};
                        throw super.exceptions.createException(6001, digestArgs);
                    }

                    digest.update(credentials, 0, password.length + user.length);
                    byte[] hash = digest.digest();
                    byte[] hex = new byte[(hash.length << 1) + 4 + 1];
                    HexUtil.toHex(hash, hex);
                    hex[32] = 0;
                    response.readBytes(hex, 32, 4);
                    digest.update(hex, 0, 36);
                    byte[] saltedHash = digest.digest();
                    HexUtil.toHex(saltedHash, hex);
                    hex[32] = 0;
                    messageChannel.reset();
                    messageChannel.beginMessage('p');
                    startup.writeRaw("md5");
                    startup.writeBytes(hex, 0, 33);
                    messageChannel.send();
                    id = messageChannel.readMessageType();
                    break;
                case 6:
                    String[] credentialArgs = new String[]{"SCM_CREDENTIAL"};
                    throw super.exceptions.createExceptionWithState(7000, credentialArgs, "08001");
                case 7:
                case 8:
                    String[] gssArgs = new String[]{"GSS"};
                    throw super.exceptions.createExceptionWithState(7000, gssArgs, "08001");
                case 9:
                    String[] sspiArgs = new String[]{"SSPI"};
                    throw super.exceptions.createExceptionWithState(7000, sspiArgs, "08001");
            }
        }

        // 'K' backend key data and 'S' parameter status until 'Z' ready for query
        while (id != 90) {
            switch (id) {
                case 75:
                    this.backendProcessId = response.readInt();
                    this.backendSecretKey = response.readInt();
                    break;
                case 83:
                    switch (messageChannel.matchParameterName(encodingParamNames)) {
                        case 0:
                            clientEncoding = messageChannel.readString();
                            break;
                        case 1:
                            serverEncoding = messageChannel.readString();
                            break;
                        case 2:
                            String value = messageChannel.readString();
                            if (value.equals("on"))
                                standardConformingStrings = true;
                            else if (value.equals("off"))
                                standardConformingStrings = false;
                            break;
                        default:
                            messageChannel.skipValue();
                    }
                    break;
                default:
                    break;
            }

            id = messageChannel.readMessageType();
        }

        messageChannel.readReadyForQuery();
    }

    private final void configureEncoding() throws SQLException {
        if (!clientEncoding.equals(serverEncoding)) {
            String[] mismatchArgs = new String[]{"Unexpected mismatch of client_encoding and server_encoding"};
            throw super.exceptions.createException(6001, mismatchArgs);
        } else {
            String encodingName = clientEncoding;
            if (clientEncoding.equals("WIN1252")) {
                encodingName = "1252";
                javaEncoding = "windows-1252";
            } else if (clientEncoding.equals("UTF8")) {
                javaEncoding = "UTF-8";
            }

            Object discarded = null;

            CharacterEncoding encoding;
            try {
                encoding = CharacterEncoding.forName(encodingName, super.baseConnection.getEncodingContext());
            } catch (EncodingException e) {
                setClientEncoding("UTF8");
                encoding = new Utf8Encoding();
                javaEncoding = "UTF-8";
            }

            protocol.setEncoding(encoding);
        }
    }

    private final void readServerVersion() throws SQLException {
        String version = this.queryForSingleValue("select version()");
        if (version.indexOf("EnterpriseDB") != -1) {
            String[] enterpriseArgs = new String[]{"EnterpriseDB"};
            throw super.exceptions.createException(7001, enterpriseArgs);
        } else {
            String greenplum = new String(greenplumChars);
            String postgres = new String(postgresChars);
            String hawq = new String(hawqChars);
            int versionStart;
            if (version.indexOf(greenplum) != -1) {
                if (!isGreenplum) {
                    String[] greenplumArgs = new String[]{greenplum};
                    throw super.exceptions.createException(7001, greenplumArgs);
                }

                int hawqIndex = version.indexOf(hawq);
                if (hawqIndex != -1) {
                    productName = version.substring(hawqIndex, hawqIndex + hawq.length());
                    versionStart = hawq.length() + hawqIndex;
                } else {
                    productName = version.substring(version.indexOf(greenplum), version.indexOf(greenplum) + greenplum.length());
                    versionStart = version.indexOf(' ', version.indexOf(greenplum) + greenplum.length() + 1);
                }

                productVersion = version.substring(versionStart + 1, version.indexOf(' ', versionStart + 1));
            } else {
                if (isGreenplum) {
                    String[] postgresArgs = new String[]{postgres};
                    throw super.exceptions.createException(7001, postgresArgs);
                }

                versionStart = version.indexOf(' ');
                productName = version.substring(0, versionStart);
                int versionEnd = version.indexOf(' ', versionStart + 1);
                if (version.charAt(versionEnd - 1) == ',') {
                    --versionEnd;
                }

                productVersion = version.substring(versionStart + 1, versionEnd);
            }

            String[] parts = new String[]{"0", "0", "0", "0"};
            int partStart = 0;
            int dot = productVersion.indexOf('.');

            int partCount;
            for (partCount = 0; dot != -1; dot = productVersion.indexOf('.', partStart + 1)) {
                parts[partCount++] = productVersion.substring(partStart, dot);
                partStart = dot + 1;
            }

            parts[partCount] = productVersion.substring(partStart, productVersion.length());
            versionNumber = Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 10000 + Integer.parseInt(parts[2]) * 100 + Integer.parseInt(parts[3]);
            majorVersion = Integer.parseInt(parts[0]);
            minorVersion = Integer.parseInt(parts[1]);
        }
    }

    @Override
    public void openSession() throws SQLException {
        CharacterEncoding encoding = null;

        try {
            encoding = CharacterEncoding.forName("1252", super.baseConnection.getEncodingContext());
        } catch (EncodingException e) {
            ;
        }

        protocol = new GreenplumStream(this);
        protocol.setEncoding(encoding);
        messageChannel = new GreenplumMessageChannel(protocol, super.warnings);
        String encryptionMethod = super.connectionProperties.getProperty("encryptionMethod");
        if (encryptionMethod != null && (encryptionMethod.equalsIgnoreCase("REQUESTSSL") || encryptionMethod.equalsIgnoreCase("SSL"))) {
            if (requestSsl()) {
                protocol.enableSsl();
                messageChannel = new GreenplumMessageChannel(protocol, super.warnings);
            } else {
                if (encryptionMethod.equalsIgnoreCase("SSL")) {
                    throw super.exceptions.createExceptionForState(7007, "08001");
                }

                super.warnings.addWarning(7008);
            }
        }

        authenticate();
    }

    @Override
    protected void initialize() throws SQLException {
        this.configureEncoding();
        this.readServerVersion();
        TimeZone zone = TimeZone.getDefault();
        this.executeSimpleQuery("SET TIME ZONE '" + zone.getID() + "'");
        String value = super.connectionProperties.getProperty("fetchTWFSasTime");
        if (value != null) {
            try {
                fetchTWFSasTime = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("TransactionErrorBehavior");
        if (value != null) {
            protocol.setTransactionErrorBehavior(value);
        }

        value = super.connectionProperties.getProperty("varcharClobThreshold");
        if (value != null) {
            try {
                varcharClobThreshold = Integer.parseInt(value);
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("useParamBindingsAsHintsForStoredProcCall");
        if (value != null) {
            try {
                useParamBindingsAsHintsForStoredProcCall = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("charStorageThreshold");
        if (value != null) {
            try {
                charStorageThreshold = Integer.parseInt(value);
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("binaryStorageThreshold");
        if (value != null) {
            try {
                binaryStorageThreshold = Integer.parseInt(value);
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("maxVarcharSize");
        if (value != null) {
            try {
                int size = Integer.parseInt(value);
                if (size >= 1 && size <= 10485760)
                    maxVarcharSize = size;
                else
                    super.warnings.addWarningWithArgs(7009, new String[]{"maxVarcharSize", "1", "10485760"});
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("maxLongVarcharSize");
        if (value != null) {
            try {
                int size = Integer.parseInt(value);
                if (size >= 1 && size <= 1073741823)
                    maxLongVarcharSize = size;
                else
                    super.warnings.addWarningWithArgs(7009, new String[]{"maxLongVarcharSize", "1", "1073741823"});
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("maxNumericScale");
        if (value != null) {
            try {
                int scale = Integer.parseInt(value);
                if (scale >= 0 && scale <= 998)
                    maxNumericScale = scale;
                else
                    super.warnings.addWarningWithArgs(7009, new String[]{"maxNumericScale", "0", "998"});
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("maxNumericPrecision");
        if (value != null) {
            try {
                int precision = Integer.parseInt(value);
                if (precision >= 1 && precision <= 1000)
                    maxNumericPrecision = precision;
                else
                    super.warnings.addWarningWithArgs(7009, new String[]{"maxNumericPrecision", "1", "1000"});
            } catch (Exception e) {
                ;
            }
        }

        value = super.connectionProperties.getProperty("supportsCatalogs");
        if (value != null) {
            try {
                supportsCatalogs = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ;
            }
        }

        if (productName.equals("HAWQ"))
            super.extendedFeaturesEnabled = false;

    }

    @Override
    public void closeSession() throws SQLException {
        messageChannel.beginMessage('X');
        messageChannel.send();
        protocol.close();
    }

    @Override
    protected void beginTransaction() throws SQLException {
        if (beginIssued)
            protocol.beginPending = true;
        else {
            sendTransactionCommand("BEGIN", 'B');
            beginIssued = true;
        }

        if (protocol.transactionErrorBehavior == 2)
            setSavepoint();

    }

    @Override
    protected void endTransaction() throws SQLException {
        if (endIssued)
            sendTransactionCommand(null, 'E');
        else {
            sendTransactionCommand("END", 'E');
            endIssued = true;
        }

    }

    @Override
    protected void rollbackTransaction() throws SQLException {
        if (isGreenplum)
            executeSimpleQuery("ROLLBACK");
        else if (rollbackIssued)
            sendTransactionCommand(null, 'R');
        else {
            sendTransactionCommand("ROLLBACK", 'R');
            rollbackIssued = true;
        }

    }

    public void setSavepoint() throws SQLException {
        if (savepointIssued)
            sendTransactionCommand(null, 'S');
        else {
            sendTransactionCommand("SAVEPOINT " + savepointName, 'S');
            savepointIssued = true;
        }

    }

    public void rollbackToSavepoint()
            throws SQLException {
        StringBuilder builder = this.getScratchBuilder();
        builder.append("ROLLBACK TO SAVEPOINT ");
        builder.append(savepointName);
        this.executeSimpleQuery(builder.toString());
    }

    @Override
    protected void commitTransaction() throws SQLException {
        if (commitIssued)
            sendTransactionCommand(null, 'C');
        else {
            sendTransactionCommand("COMMIT", 'C');
            commitIssued = true;
        }

    }

    @Override
    public BaseCallableHelper createCallableHelper() throws SQLException {
        return new GreenplumCallableHelper();
    }

    @Override
    public DDBulkLoad createBulkLoad() throws SQLException {
        return new BaseBulkLoad(super.baseConnection);
    }

    @Override
    public DataAccessor createDataAccessor(int accessorType, DataDescriptor descriptor) {
        switch (accessorType) {
            case 151:
                return new GreenplumBitData(this, descriptor.getLength());
            case 152:
                return new GreenplumBooleanData(this);
            case 153:
                return new GreenplumSmallintData(this, descriptor.getLength());
            case 154:
                return new GreenplumIntegerData(this, descriptor.getLength());
            case 155:
                return new GreenplumBigintData(this, descriptor.getLength());
            case 156:
                return new GreenplumNumericData(this, descriptor.getLength());
            case 157:
                return new GreenplumDateData(this, descriptor.getLength());
            case 158:
                return new GreenplumTimeData(this, descriptor.getLength());
            case 159:
                return new GreenplumTimeTzData(this, descriptor.getLength());
            case 160:
                return new GreenplumTimestampData(this, descriptor.getLength());
            case 161:
                return new GreenplumTimestampTzData(this, descriptor.getLength());
            case 162:
                return new GreenplumLongCharData(this, 162);
            case 163:
                return new GreenplumLongCharData(this, 163);
            case 164:
                return new GreenplumLongTextData(this, 164);
            case 165:
                return new GreenplumLongTextData(this, 165);
            case 166:
                return new GreenplumByteaData(this, 166);
            case 167:
                return new GreenplumLongBitData(this, 167);
            case 168:
                return new GreenplumCharData(this, descriptor.getLength());
            case 169:
                return new GreenplumBinarySmallintData(this);
            case 170:
                return new GreenplumBinaryIntegerData(this);
            case 171:
                return new GreenplumBinaryBigintData(this);
            case 172:
                return new GreenplumBinaryByteaData(this);
            case 173:
                return new GreenplumBinaryRealData(this);
            case 174:
                return new GreenplumBinaryDoubleData(this);
            default:
                return super.createDataAccessor(accessorType, descriptor);
        }
    }

    @Override
    protected int getDefaultIsolationLevel() throws SQLException {
        return 2;
    }

    @Override
    protected void setIsolationLevel(int level) throws SQLException {
        StringBuilder builder = this.getScratchBuilder();
        builder.append("SET TRANSACTION ISOLATION LEVEL ");
        switch (level) {
            case 1:
                builder.append("READ UNCOMMITTED");
                break;
            case 2:
                builder.append("READ COMMITTED");
                break;
            case 4:
                builder.append("REPEATABLE READ");
                break;
            case 8:
                builder.append("SERIALIZABLE");
                break;
            default:
                String[] levelArgs = new String[]{String.valueOf(level)};
                throw super.exceptions.createException(7004, levelArgs);
        }

        this.executeSimpleQuery(builder.toString());
    }

    @Override
    public void applyClientInfo(Properties properties) throws SQLException {
    }

    @Override
    public String getClientInfoValue(String name) throws SQLException {
        return null;
    }

    @Override
    public void setClientInfoValue(String name, Object value) throws SQLException {
    }

    @Override
    protected String preprocessSql(String sql) throws SQLException {
        return sql;
    }

    @Override
    protected String preprocessCallSql(String sql) throws SQLException {
        return sql;
    }

    @Override
    protected String[] getExtraProperties() {
        return null;
    }

    @Override
    protected boolean supportsNativeBatch() {
        return false;
    }

    @Override
    public boolean supportsSavepoints() {
        return true;
    }

    @Override
    protected String fetchDatabaseName() throws SQLException {
        return databaseName;
    }

    @Override
    public Socket getSocket() {
        return this.protocol.socket;
    }

    @Override
    public String getDatabaseName() {
        return this.databaseName;
    }

    @Override
    public int getProtocolVersion() {
        return 3;
    }

    @Override
    protected boolean supportsIsolationLevel(int level) {
        return true;
    }

    @Override
    public void copyAttributes(ConnectionAttributes source, ConnectionAttributes target) throws SQLException {
        super.copyAttributes(source, target);
    }

    @Override
    public void transferAttributes(ConnectionAttributes attributes, BaseConnection connection, ConnectionHandle handle) throws SQLException {
    }

    @Override
    protected void releaseSavepoint(String name) throws SQLException {
        StringBuilder builder = this.getScratchBuilder();
        builder.append("RELEASE SAVEPOINT ");
        builder.append(name);
        this.executeSimpleQuery(builder.toString());
    }

    @Override
    protected void createSavepoint(String name) throws SQLException {
        StringBuilder builder = this.getScratchBuilder();
        builder.append("SAVEPOINT ");
        builder.append(name);
        this.executeSimpleQuery(builder.toString());
    }

    @Override
    protected void rollbackSavepoint(String name) throws SQLException {
        StringBuilder builder = this.getScratchBuilder();
        builder.append("ROLLBACK TO SAVEPOINT ");
        builder.append(name);
        this.executeSimpleQuery(builder.toString());
    }

    @Override
    protected void discardSavepoint(String name) throws SQLException {
        StringBuilder builder = this.getScratchBuilder();
        builder.append("RELEASE SAVEPOINT ");
        builder.append(name);
        this.executeSimpleQuery(builder.toString());
    }

    public boolean requestSsl() throws SQLException {
        boolean accepted = false;
        // SSLRequest code; the server answers with a single 'S' or 'N'
        messageChannel.beginMessage('\u0000').writeInt(80877103);
        if ((char) messageChannel.send().readByte() == 'S') {
            accepted = true;
        }

        Object discardedRequest = null;
        Object discardedResponse = null;
        messageChannel.reset();
        return accepted;
    }

    @Override
    public boolean supportsStoredProcedures() {
        return true;
    }

    @Override
    public boolean supportsMultipleTransactions() {
        return true;
    }

    @Override
    public boolean supportsAutoGeneratedKeys() {
        return false;
    }

    @Override
    public void resetConnectionState() throws SQLException {
    }

    @Override
    protected String getUserName()
            throws SQLException {
        char[] user = super.connectionProperties.getUser();
        return new String(user);
    }

    @Override
    public boolean supportsMultipleResultSets() {
        return false;
    }

    @Override
    public boolean supportsNamedCursors() {
        return false;
    }

    @Override
    public boolean supportsParameterMetadata() {
        return true;
    }

    @Override
    public boolean supportsHoldability() {
        return false;
    }

    @Override
    public boolean supportsStatementPooling() {
        return false;
    }

    @Override
    protected boolean supportsTransactions() {
        return true;
    }

    @Override
    protected boolean supportsConversion(String from, String to) throws SQLException {
        return false;
    }

    private final String queryForSingleValue(String sql) throws SQLException {
        messageChannel.beginMessage('Q').writeString(sql);
        messageChannel.send();

        byte id;
        GreenplumColumn[] columns = null;
        for (id = messageChannel.readMessageType(); id != 90; id = messageChannel.readMessageType()) {
            if (id == 84) {
                columns = messageChannel.readRowDescription(this, false);
            } else if (id == 68) {
                messageChannel.readDataRow(columns);
            } else {
                messageChannel.skipMessage();
            }
        }

        messageChannel.readReadyForQuery();
        return columns[0].accessor.getString(-1, super.exceptions);
    }

    private final void setClientEncoding(String encodingName) throws SQLException {
        messageChannel.beginMessage('Q').writeString("SET CLIENT_ENCODING TO '" + encodingName + "'");
        messageChannel.send();
        byte id = messageChannel.readMessageType();
        if (id == 83) {
            switch (messageChannel.matchParameterName(encodingParamNames)) {
                case 1:
                    String returned = messageChannel.readString();
                    if (!returned.equals(encodingName)) {
                        String[] mismatchArgs = new String[]{"Returned client_encoding does not match specified client_encoding"};
                        throw super.exceptions.createException(6001, mismatchArgs);
                    }
                    break;
                default:
                    messageChannel.skipValue();
            }

            id = messageChannel.readMessageType();
        }

        if (id == 67) {
            messageChannel.readCommandComplete();
            id = messageChannel.readMessageType();
        }

        if (id == 90) {
            messageChannel.readReadyForQuery();
        }

    }

    public void executeSimpleQuery(String sql) throws SQLException {
        messageChannel.beginMessage('Q').writeString(sql);
        messageChannel.send();

        for (byte id = messageChannel.readMessageType(); id != 90; id = messageChannel.readMessageType()) {
            if (id == 67) {
                messageChannel.readCommandComplete();
            } else if (id != 69 && id != 78) {
                messageChannel.skipMessage();
            }
        }

        messageChannel.readReadyForQuery();
    }

    // The statement is parsed once under a name taken from the command character; later calls only bind and execute it
    protected void sendTransactionCommand(String sql, char command) throws SQLException {
        GreenplumOutgoingMessage message;
        if (sql == null)
            message = messageChannel.beginMessage('B');
        else {
            message = messageChannel.beginMessage('P');
            message.writeByte((byte) command);
            message.writeNull();
            message.writeString(sql);
            message.writeZeroShort();
            message.startMessage('B');
        }

        message.writeNull();
        message.writeByte((byte) command);
        message.writeNull();
        message.writeZeroShort();
        message.writeZeroShort();
        message.writeZeroShort();
        message.startMessage('E');
        message.writeNull();
        message.writeInt(0);
        message.startMessage('S');
        messageChannel.send();

        byte id;
        for (id = messageChannel.readMessageType(); id != 90; id = messageChannel.readMessageType()) {
            if (id == 67) {
                messageChannel.readCommandComplete();
            } else {
                messageChannel.skipMessage();
            }
        }

        messageChannel.readReadyForQuery();
    }

    public int nextStatementId() {
        return statementCounter++;
    }

    private final int resolveLength(int length, int typeModifier) {
        if (length < 0) {
            if (typeModifier == -1)
                return 0;
            else
                return typeModifier - 4;
        } else
            return length;
    }

    public static byte isNumericOid(int oid) {
        return (byte) (oid != 21 && oid != 23 && oid != 20 && oid != 700 && oid != 701 && oid != 17 ? 0 : 1);
    }

    public GreenplumTypeInfo describeType(int oid, int length, int typeModifier, int format) {
        this.typeInfo.encoding = this.protocol.getEncoding();
        this.typeInfo.nullable = 1;
        this.typeInfo.searchable = 4;
        switch (oid) {
            case 16:
                this.typeInfo.sqlType = 16;
                this.typeInfo.displaySize = 1;
                this.typeInfo.precision = 1;
                this.typeInfo.signed = false;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "BOOLEAN";
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumBooleanData(this);
                }
                break;
            case 17:
                this.typeInfo.sqlType = -4;
                this.typeInfo.displaySize = Integer.MAX_VALUE;
                this.typeInfo.precision = Integer.MAX_VALUE;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "BYTEA";
                this.typeInfo.signed = false;
                if (format == 1)
                    this.typeInfo.accessor = new GreenplumBinaryByteaData(this);
                else if (format == 0)
                    this.typeInfo.accessor = new GreenplumByteaData(this, 166);
                break;
            case 19:
                this.typeInfo.sqlType = 1;
                this.typeInfo.displaySize = this.typeInfo.precision = this.resolveLength(length, typeModifier);
                this.typeInfo.scale = 0;
                this.typeInfo.signed = false;
                this.typeInfo.typeName = "NAME";
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumCharData(this, this.typeInfo.precision * this.protocol.maxBytesPerChar);
                }
                break;
            case 20:
                this.typeInfo.sqlType = -5;
                this.typeInfo.displaySize = 20;
                this.typeInfo.precision = 19;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "BIGINT";
                this.typeInfo.signed = true;
                if (format == 1)
                    this.typeInfo.accessor = new GreenplumBinaryBigintData(this);
                else if (format == 0)
                    this.typeInfo.accessor = new GreenplumBigintData(this, this.typeInfo.precision);
                break;
            case 21:
                this.typeInfo.sqlType = 5;
                this.typeInfo.displaySize = 6;
                this.typeInfo.precision = 5;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "SMALLINT";
                this.typeInfo.signed = true;
                if (format == 1)
                    this.typeInfo.accessor = new GreenplumBinarySmallintData(this);
                else if (format == 0)
                    this.typeInfo.accessor = new GreenplumSmallintData(this, this.typeInfo.precision);
                break;
            case 23:
                this.typeInfo.sqlType = 4;
                this.typeInfo.displaySize = 11;
                this.typeInfo.precision = 10;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "INTEGER";
                this.typeInfo.signed = true;
                if (format == 1)
                    this.typeInfo.accessor = new GreenplumBinaryIntegerData(this);
                else if (format == 0)
                    this.typeInfo.accessor = new GreenplumIntegerData(this, this.typeInfo.precision);
                break;
            case 25:
                this.typeInfo.sqlType = -1;
                this.typeInfo.displaySize = this.maxLongVarcharSize;
                this.typeInfo.precision = this.maxLongVarcharSize;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "TEXT";
                this.typeInfo.signed = false;
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumLongTextData(this, 164);
                }
                break;
            case 142:
                this.typeInfo.sqlType = 2009;
                this.typeInfo.displaySize = 10485760;
                this.typeInfo.precision = 10485760;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "XML";
                this.typeInfo.searchable = 1;
                this.typeInfo.signed = false;
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumLongTextData(this, 165);
                }
                break;
            case 700:
                this.typeInfo.sqlType = 7;
                this.typeInfo.displaySize = 13;
                this.typeInfo.precision = 7;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "REAL";
                this.typeInfo.signed = true;
                if (format == 1)
                    this.typeInfo.accessor = new GreenplumBinaryRealData(this);
                else if (format == 0)
                    this.typeInfo.accessor = new GreenplumNumericData(this, this.typeInfo.precision);
                break;
            case 701:
                this.typeInfo.sqlType = 8;
                this.typeInfo.displaySize = 22;
                this.typeInfo.precision = 15;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "DOUBLE PRECISION";
                this.typeInfo.signed = true;
                if (format == 1)
                    this.typeInfo.accessor = new GreenplumBinaryDoubleData(this);
                else if (format == 0)
                    this.typeInfo.accessor = new GreenplumNumericData(this, this.typeInfo.precision);
                break;
            case 1042:
                this.typeInfo.sqlType = 1;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "CHARACTER";
                this.typeInfo.signed = false;
                int charLength = this.resolveLength(length, typeModifier);
                if (0 < charLength) {
                    this.typeInfo.precision = charLength;
                    this.typeInfo.displaySize = charLength;
                } else {
                    this.typeInfo.precision = 10485760;
                    this.typeInfo.displaySize = 10485760;
                }

                if (format != -1) {
                    if (this.typeInfo.precision <= this.charStorageThreshold) {
                        this.typeInfo.accessor = new GreenplumCharData(this, this.typeInfo.precision * this.protocol.maxBytesPerChar);
                    } else {
                        this.typeInfo.accessor = new GreenplumLongCharData(this, 162);
                    }
                }
                break;
            case 1043:
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "CHARACTER VARYING";
                this.typeInfo.signed = false;
                int varcharLength = this.resolveLength(length, typeModifier);
                if (0 < varcharLength) {
                    this.typeInfo.precision = varcharLength;
                    this.typeInfo.displaySize = varcharLength;
                } else {
                    this.typeInfo.precision = 10485760;
                    this.typeInfo.displaySize = 10485760;
                }

                if (this.typeInfo.precision <= this.varcharClobThreshold) {
                    this.typeInfo.sqlType = 12;
                } else {
                    this.typeInfo.sqlType = -1;
                }

                if (format != -1) {
                    if (this.typeInfo.precision <= this.varcharClobThreshold) {
                        this.typeInfo.accessor = new GreenplumCharData(this, this.typeInfo.precision * this.protocol.maxBytesPerChar);
                    } else {
                        this.typeInfo.accessor = new GreenplumLongCharData(this, 163);
                    }
                }

                if (this.typeInfo.displaySize > this.maxVarcharSize) {
                    this.typeInfo.displaySize = this.typeInfo.precision = this.maxVarcharSize;
                }
                break;
            case 1082:
                this.typeInfo.sqlType = 91;
                this.typeInfo.displaySize = 10;
                this.typeInfo.precision = 10;
                this.typeInfo.scale = 0;
                this.typeInfo.typeName = "DATE";
                this.typeInfo.signed = false;
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumDateData(this, this.typeInfo.precision);
                }
                break;
            case 1083:
                if (this.fetchTWFSasTime)
                    this.typeInfo.sqlType = 92;
                else
                    this.typeInfo.sqlType = 93;

                this.typeInfo.signed = false;
                this.typeInfo.typeName = "TIME";
                this.typeInfo.scale = typeModifier;
                if (this.typeInfo.scale == 0) {
                    this.typeInfo.precision = 8;
                    this.typeInfo.displaySize = 8;
                } else {
                    if (this.typeInfo.scale == -1) {
                        this.typeInfo.scale = 10;
                    }

                    this.typeInfo.displaySize = this.typeInfo.precision = 9 + this.typeInfo.scale;
                }

                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumTimeData(this, this.typeInfo.precision);
                }
                break;
            case 1114:
                this.typeInfo.sqlType = 93;
                this.typeInfo.typeName = "TIMESTAMP";
                this.typeInfo.scale = typeModifier;
                this.typeInfo.signed = false;
                if (this.typeInfo.scale == 0) {
                    this.typeInfo.precision = 19;
                    this.typeInfo.displaySize = 19;
                } else {
                    if (this.typeInfo.scale == -1) {
                        this.typeInfo.scale = 6;
                    }

                    this.typeInfo.displaySize = this.typeInfo.precision = 20 + this.typeInfo.scale;
                }

                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumTimestampData(this, this.typeInfo.precision);
                }
                break;
            case 1184:
                this.typeInfo.sqlType = 93;
                this.typeInfo.typeName = "TIMESTAMP WITH TIME ZONE";
                this.typeInfo.signed = false;
                this.typeInfo.scale = typeModifier;
                if (this.typeInfo.scale == 0) {
                    this.typeInfo.precision = 25;
                    this.typeInfo.displaySize = 25;
                } else {
                    if (this.typeInfo.scale == -1) {
                        this.typeInfo.scale = 6;
                    }

                    this.typeInfo.displaySize = this.typeInfo.precision = 26 + this.typeInfo.scale;
                }

                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumTimestampTzData(this, this.typeInfo.precision);
                }
                break;
            case 1266:
                if (this.fetchTWFSasTime)
                    this.typeInfo.sqlType = 92;
                else
                    this.typeInfo.sqlType = 93;

                this.typeInfo.typeName = "TIME WITH TIME ZONE";
                this.typeInfo.signed = false;
                this.typeInfo.scale = typeModifier;
                if (this.typeInfo.scale == 0) {
                    this.typeInfo.precision = 14;
                    this.typeInfo.displaySize = 14;
                } else {
                    this.typeInfo.displaySize = this.typeInfo.precision = 15 + this.typeInfo.scale;
                }

                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumTimeTzData(this, this.typeInfo.precision);
                }
                break;
            case 1560:
                if (length != -1) {
                    this.typeInfo.displaySize = length;
                    this.typeInfo.precision = length;
                } else if (typeModifier != -1) {
                    this.typeInfo.displaySize = typeModifier;
                    this.typeInfo.precision = typeModifier;
                } else {
                    this.typeInfo.displaySize = 0;
                    this.typeInfo.precision = 0;
                }

                this.typeInfo.signed = false;
                this.typeInfo.scale = 0;
                if (this.typeInfo.precision == 1) {
                    this.typeInfo.sqlType = -7;
                } else {
                    this.typeInfo.sqlType = -2;
                }

                this.typeInfo.typeName = "BIT";
                if (format != -1) {
                    if (this.typeInfo.precision <= this.binaryStorageThreshold) {
                        this.typeInfo.accessor = new GreenplumBitData(this, this.typeInfo.precision);
                    } else {
                        this.typeInfo.accessor = new GreenplumLongBitData(this, 167);
                    }
                }
                break;
            case 1562:
                if (length != -1) {
                    this.typeInfo.displaySize = length;
                    this.typeInfo.precision = length;
                } else if (typeModifier != -1) {
                    this.typeInfo.displaySize = typeModifier;
                    this.typeInfo.precision = typeModifier;
                } else {
                    this.typeInfo.displaySize = 83886080;
                    this.typeInfo.precision = 83886080;
                }

                this.typeInfo.signed = false;
                this.typeInfo.scale = 0;
                this.typeInfo.sqlType = -3;
                this.typeInfo.typeName = "BIT VARYING";
                if (format != -1) {
                    if (this.typeInfo.precision <= this.binaryStorageThreshold) {
                        this.typeInfo.accessor = new GreenplumBitData(this, this.typeInfo.precision);
                    } else {
                        this.typeInfo.accessor = new GreenplumLongBitData(this, 167);
                    }
                }
                break;
            case 1700:
                // The type modifier holds the precision in the high word and scale + 4 in the low word
                this.typeInfo.sqlType = 2;
                this.typeInfo.precision = typeModifier >> 16 & '\uffff';
                if (this.typeInfo.precision > this.maxNumericPrecision) {
                    this.typeInfo.precision = this.maxNumericPrecision;
                }

                this.typeInfo.scale = (typeModifier & '\uffff') - 4;
                if (this.typeInfo.scale > this.maxNumericScale) {
                    this.typeInfo.scale = this.maxNumericScale;
                }

                this.typeInfo.displaySize = this.typeInfo.precision + 1;
                if (this.typeInfo.scale > 0) {
                    ++this.typeInfo.displaySize;
                }

                this.typeInfo.signed = true;
                this.typeInfo.typeName = "NUMERIC";
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumNumericData(this, this.typeInfo.precision);
                }
                break;
            default:
                if (oid == 1790) {
                    this.typeInfo.typeName = "REFCURSOR";
                } else if (oid == 2278) {
                    this.typeInfo.typeName = "OUTPUT PARAM";
                } else {
                    this.typeInfo.typeName = "UNKNOWN";
                }

                this.typeInfo.sqlType = 12;
                this.typeInfo.signed = false;
                this.typeInfo.displaySize = this.typeInfo.precision = this.resolveLength(length, typeModifier) * this.protocol.maxBytesPerChar;
                if (format != -1) {
                    this.typeInfo.accessor = new GreenplumCharData(this, this.typeInfo.precision);
                }
        }

        return this.typeInfo;
    }

    public static int sqlTypeToOid(int sqlType) {
        switch (sqlType) {
            case -7:
                return 1560;
            case -6:
                return 21;
            case -5:
                return 20;
            case -4:
                return 0;
            case -3:
                return 0;
            case -2:
                return 0;
            case -1:
                return 25;
            default:
                return 1042;
            case 2:
                return 1700;
            case 3:
                return 1700;
            case 4:
                return 23;
            case 5:
                return 21;
            case 6:
                return 700;
            case 7:
                return 700;
            case 8:
                return 701;
            case 12:
                return 1043;
            case 16:
                return 16;
            case 91:
                return 1082;
            case 92:
                return 1083;
            case 93:
                return 1114;
            case 2009:
                return 142;
        }
    }
}
