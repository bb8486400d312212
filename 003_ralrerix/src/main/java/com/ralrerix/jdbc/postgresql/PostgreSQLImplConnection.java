/*
 * Implements the connection layer for PostgreSQL and related servers. connectToServer opens a
 * WireStream with a provisional encoding, optionally upgrades it to SSL, and runs the protocol-3
 * startup and authentication exchange, keeping the backend key data and the encoding and
 * standard_conforming_strings parameters. initSettings then fixes the session encoding, parses the
 * server version text, copies connection properties into public fields and loads extra type oids.
 * Afterwards the object acts for the base driver as a factory for statements and value accessors,
 * maps server type oids to JDBC column metadata through one reused ColumnInfo, and sends
 * transaction and savepoint commands either as simple queries or as named prepared statements.
 * Most methods share the protocol, protocolStream, queryBuffer and columnInfo fields.
 */
package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbc.postgresqlbase.ConnectionOptions;
import com.ralrerix.jdbc.postgresqlbase.EncodingNames;
import com.ralrerix.jdbc.postgresqlbase.DefaultBulkLoad;
import com.ralrerix.jdbc.postgresqlbase.DataAccessor;
import com.ralrerix.jdbc.postgresqlbase.TypeDescriptor;
import com.ralrerix.jdbc.postgresqlbase.ProtocolConnection;
import com.ralrerix.jdbc.postgresqlbase.DatabaseMetaDataInfo;
import com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet;
import com.ralrerix.jdbc.postgresqlbase.NativeSqlContext;
import com.ralrerix.jdbc.postgresqlbase.AdvancedOptions;
import com.ralrerix.jdbc.postgresqlbase.BaseResultSet;
import com.ralrerix.jdbc.postgresqlbase.StatementProtocol;
import com.ralrerix.jdbc.postgresqlbase.CachedStatement;
import com.ralrerix.postgresqlutil.CharEncoding;
import com.ralrerix.postgresqlutil.Utf8Encoding;

import java.net.Socket;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The three variant flags set in the constructor (isVanillaPostgres, isGreenplum, isRedshift)
 * steer the advertised properties, version parsing, rollback, prepare threshold and citext
 * loading.
 */
public class PostgreSQLImplConnection extends ProtocolConnection {

    @SuppressWarnings("unused")
    private static String footprint = "$Revision: #86 $";

    /**
     * The wire stream and protocol handler that every query method writes to; connectToServer
     * creates both, builds a new protocol after an SSL upgrade, and useSession swaps both in from
     * another connection.
     */
    com.ralrerix.jdbc.postgresql.wp.WireStream protocolStream;
    com.ralrerix.jdbc.postgresql.wp.WireProtocol protocol;

    /** Statements run over the session a connection that opens its own (Greenplum) has opened. */
    public final void useSession(com.ralrerix.jdbc.postgresql.wp.WireStream stream, com.ralrerix.jdbc.postgresql.wp.WireProtocol wire) {
        // Both are assigned together so that protocol keeps wrapping the stream it is paired with;
        // neither the previous stream nor the previous protocol is closed here.
        protocolStream = stream;
        protocol = wire;
    }

    /**
     * One reusable builder handed out by takeQueryBuffer; it is created on first use and emptied
     * on each later use.
     */
    private StringBuilder queryBuffer = null;
    /**
     * Next value nextStatementId hands out; it starts at 1.
     */
    private int statementCounter = 1;

    // size thresholds above which the large-value accessors are used
    public int binaryStorageThreshold = 32*1024;
    /**
     * Overridden by the thresholdForDiskOverflow property in initSettings; a value that does not
     * parse as an int keeps 2048.
     */
    public int diskOverflowThreshold = 2*1024;
    /**
     * describeColumn gives a CHARACTER column a StringAccessor up to this precision and a
     * LongCharAccessor above it; the charStorageThreshold property overrides it.
     */
    public int charStorageThreshold = 32*1024;

    /**
     * Set from useParamBindingsAsHintsForStoredProcCall in initSettings; Boolean.parseBoolean
     * turns any text other than true, in any letter case, into false.
     */
    public boolean useParamBindingsAsHints = true;

    /**
     * For CHARACTER VARYING columns, a precision at or below this value is reported as VARCHAR
     * with a StringAccessor, and a precision above it as LONGVARCHAR with a LongCharAccessor. For
     * example, an unbounded column gets precision 10485760, which is far above the default 32768.
     */
    public int varcharClobThreshold = 32*1024;
    /**
     * When true, TIME and TIME WITH TIME ZONE columns are described as Types.TIME; otherwise they
     * are described as Types.TIMESTAMP with a wider precision.
     */
    public boolean fetchTwfsAsTime = false;

    /**
     * Set in authenticate to the databaseName property, or to the user name when that property is
     * empty.
     */
    private String databaseName;

    /**
     * productName and serverVersion are cut from the select version() text in readServerVersion;
     * initSettings and getCapabilityFlags compare productName with the hawqMarker text, so
     * readServerVersion must run before them.
     */
    public String productName;
    public String serverVersion;
    /**
     * Up to four dotted version parts packed as two decimal digits each: 9.6.3 gives 9060300.
     */
    public long serverVersionNumber;
    /**
     * majorVersion decides supportsModernProtocol for vanilla servers.
     */
    public int majorVersion;
    public int minorVersion;
    /**
     * Read from ExtendedColumnMetaData; because Boolean.parseBoolean(null) is false, an absent
     * property sets false.
     */
    public boolean extendedColumnMetaData = false;
    /**
     * clientEncoding and serverEncoding hold the ParameterStatus values captured in authenticate;
     * setupEncoding fills a missing one from the other and requires the two to be equal.
     */
    private String clientEncoding;
    /**
     * Java charset name picked in setupEncoding; it stays unset for encoding names that
     * setupEncoding does not handle explicitly.
     */
    public String javaEncoding;
    private String serverEncoding;
    /**
     * Updated from the standard_conforming_strings parameter only when the value is exactly on or
     * off, and forced to true when the version text contains redshiftMarker.
     */
    public boolean standardConformingStrings;

    /**
     * processId and secretKey come from the backend key data ('K') message read during
     * authenticate.
     */
    public int processId;
    public int secretKey;

    // Default values will take effect if the property values specified are out-of-range.
    public int maxVarcharSize = 10*1024*1024;
    /**
     * Upper bounds used when describing long character and numeric columns. initSettings accepts
     * overrides only inside 1..1073741823, 0..998 and 1..1000; outside those ranges it warns and
     * keeps these defaults.
     */
    public int maxLongVarcharSize = 1073741823;
    public int maxNumericScale = 998;
    public int maxNumericPrecision = 1000;
    public boolean supportsCatalogs = false;

    /**
     * Fixed in the constructor; isVanillaPostgres is true only when neither of the other two flags
     * is set.
     */
    boolean isVanillaPostgres;
    boolean isGreenplum;
    boolean isRedshift;

    /**
     * Each flag records that the named statement for its command has already been parsed, so later
     * calls only bind and execute it through sendProtocolMessage.
     */
    private boolean beginSent;
    private boolean commitSent;
    private boolean rollbackSent;
    private boolean endSent;
    private boolean savepointSent;
    /**
     * Savepoint name used by setSavepoint and rollbackToSavepoint.
     */
    public String savepointName = "ISP";

    /**
     * Read in initSettings just before setupEncoding; when set, it replaces the server's encoding
     * name both for CharEncoding and for javaEncoding.
     */
    public String codePageOverride;

    /**
     * Changed only for vanilla connections through applyIncludeFunctionsSetting, or directly
     * through setIncludeFunctions.
     */
    private boolean includeFunctions = false;
    /**
     * Text result of current_setting('max_index_keys'), or 32 when that query fails.
     */
    public String maxIndexKeys;

    private final String prepareThresholdProperty  = "prepareThreshold";
    /**
     * Read from the property only for isGreenplum connections; text that is not a number leaves
     * the current value, and a negative value is raised to 0.
     */
    private int prepareThresholdValue = 0;

    /**
     * The constructor matches these markers in lowercase against toString(), while
     * readServerVersion matches them as written against the version text.
     */
    static final char[] greenplumMarker = {'G','r','e','e','n','p','l','u','m'};
    static final char[] postgresMarker = {'P','o','s','t','g','r','e','S','Q','L'};
    static final char[] hawqMarker = {'H','A','W','Q'};
    static final char[] redshiftMarker = {'R','e','d','s','h','i','f','t'};

    /**
     * Extra oid-to-name entries consulted in the default branch of describeColumn; loadCitextOids
     * adds the citext type oids here under the name CITEXT.
     */
    public HashMap<Integer,String> oidTypeNames = new HashMap<Integer,String>();

    /**
     * The order matters: authenticate and setClientEncoding switch on the index returned by
     * matchParameter, where 0 is client_encoding, 1 is server_encoding and 2 is
     * standard_conforming_strings.
     */
    public static final byte[][] parameterNames = {"client_encoding".getBytes(), "server_encoding".getBytes(), "standard_conforming_strings".getBytes()};

    /**
     * Returned by leadingDigits when a version part starts with no digit.
     */
    static String zeroValue = "0";

    /**
     * A single ColumnInfo that every describeColumn call fills and returns.
     */
    private ColumnInfo columnInfo = new ColumnInfo();

    /**
     * Returns the same builder each time, emptied. A caller must finish with its content, or turn
     * it into a String, before anything else takes the buffer; the savepoint and isolation methods
     * do this by calling toString before executeSimpleQuery.
     */
    public StringBuilder takeQueryBuffer() {
        if (null == queryBuffer) {
            queryBuffer = new StringBuilder(1024);
        } else {
            queryBuffer.setLength(0);
        }
        return queryBuffer;
    }

    @Override
    protected DatabaseMetaDataInfo createStatement() throws SQLException {
        return new ClobImpl(this);
    }

    public PostgreSQLImplConnection() {
        // Isolation 2 is the value getDefaultIsolationLevel returns, and setIsolationLevel maps it
        // to READ COMMITTED.
        super.transactionIsolation = 2;

        // The variant is decided before any server contact, by finding the lowercased marker in
        // this object's own toString() text. The redshift check runs only when the first check
        // fails, so at most one of the two flags is set.
        String s = new String(greenplumMarker).toLowerCase();
        isGreenplum = toString().indexOf(s) != -1;

        if (!isGreenplum) {
            s = new String(redshiftMarker).toLowerCase();
            isRedshift = toString().indexOf(s) != -1;
        }

        isVanillaPostgres = !isRedshift && !isGreenplum;

        if (isVanillaPostgres)
            super.standardPostgres = true;
    }

    @Override
    protected StatementProtocol createPreparedStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new PgStatementProtocol(this);
    }

    /**
     * Lists the properties offered to tools. The variant flags decide the default port, whether
     * authenticationMethod is offered, the TransactionErrorBehavior choices, and the extra
     * bulk-transfer and prepareThreshold entries.
     */
    @Override
    protected void addConnectionProperties(PropertyInfoSet properties) {
        properties.add("user", "Login ID", "", null, false);
        properties.add("password", "Login Password", "", null, false);
        properties.add("databaseName", "Database name", "", null, false);
        properties.add("serverName", "Server name", "", null, true);
        if (isRedshift) {
            properties.add("portNumber", "Port number", "5439", null, false);
        } else {
            properties.add("portNumber", "Port number", "5432", null, false);
            properties.add("authenticationMethod", "Authentication method to connect", "userIdPassword", new String[]{"userIdPassword", "kerberos"}, false);
        }
        properties.add("encryptionMethod", "Type of encryption to use for the connection", "noEncryption", new String[]{"noEncryption", "SSL", "requestSSL"}, false);
        properties.add("keyStore", "The location of the key store used for SSL client authentication", "", null, false);
        properties.add("keyStorePassword", "The password needed to access the contents of the key store", "", null, false);
        properties.add("keyPassword", "The password of the key in the key store used for SSL client authentication", "", null, false);
        properties.add("trustStore", "The location of the trust store used for SSL server authentication", "", null, false);
        properties.add("trustStorePassword", "The password needed to access the contents of the trust store", "", null, false);
        properties.add("validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
        properties.add("hostNameInCertificate", "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.", "", null, false);
        properties.add("varcharClobThreshold", "Specifies the threshold above which varchar columns will support the getClob method.", "32768", null, false);
        properties.add("supportsCatalogs", "Specifies whether the driver will emulate support for Catalogs or not.", "false", null, false);
        properties.add("maxVarcharSize", "Specifies the display size and max precision for a varchar column described in ResultSetMetaData resultsets.", "10485760", null, false);
        properties.add("maxNumericScale", "Specifies the max scale for a numeric column described in ResultSetMetaData resultsets.", "998", null, false);
        properties.add("maxNumericPrecision", "Specifies the max precision for a numeric column described in ResultSetMetaData resultsets.", "1000", null, false);
        properties.add("maxLongVarcharSize", "Specifies the display size and max precision for a long varchar column described in ResultSetMetaData resultsets.", "1073741823", null, false);
        properties.add("codePageOverride", "Code page override", null, null, false);

        String[] supportedPgTransactionErrorBehaviors;
        // For these two variants, RollbackSavepoint is not offered as a choice.
        if (isGreenplum || isRedshift) {
            supportedPgTransactionErrorBehaviors = new String[]{"None", "RollbackTransaction"};
        } else {
            supportedPgTransactionErrorBehaviors = new String[]{"None", "RollbackTransaction", "RollbackSavepoint"};
        }
        properties.add("TransactionErrorBehavior", "Determines how the driver handles errors that occur within a transaction.", "RollbackTransaction", supportedPgTransactionErrorBehaviors, false);

        String[] supportedBatchMechanisms;
        if (isVanillaPostgres || isRedshift || isGreenplum) {
            supportedBatchMechanisms = new String[]{"", "NativeBatch", "MultiRowInsert", "Copy"};
        } else {
            supportedBatchMechanisms = new String[]{"", "NativeBatch", "MultiRowInsert"};
        }
        properties.add("BatchMechanism", "Indicates what mechanism should be used by the batch execution.", "", supportedBatchMechanisms, false);

        properties.add("ExtendedColumnMetaData", "Specifies whether the driver will make an extra roundtrip to DB for exteneded result set metadata", "false", null, false);

        if (isRedshift) {
            properties.add("S3Region", "Specifies the region that will be used for batch transfer.", "", null, false);
            properties.add("S3AccessKey", "An access key that has rights to upload to the S3 bucket.", "", null, false);
            properties.add("S3SecretAccessKey", "The secret key that corresponds to the S3AccessKey", "", null, false);
            properties.add("S3Host", "The hostname for the batch transfer", "", null, false);
            properties.add("S3Bucket", "The bucket name for the batch transfer", "", null, false);
            properties.add("S3Folder", "An optional folder under the hostname for the batch transfer", "", null, false);
            properties.add("S3Role", "A role that has rights to execute a COPY FROM an S3 file", "", null, false);
        }

        if (isGreenplum)
            properties.add("prepareThreshold", "Threshold limit after which server side prepare can be used", "0", null, false);
    }

    /**
     * Sends the protocol-3 startup message, answers the server's authentication requests until it
     * reports success, then reads ParameterStatus and BackendKeyData messages up to ReadyForQuery.
     * It needs protocol and protocolStream from connectToServer, and it leaves clientEncoding,
     * serverEncoding, standardConformingStrings, processId and secretKey for initSettings.
     */
    private final void authenticate() throws SQLException {
        // start the auth handshake
        com.ralrerix.jdbc.postgresql.wp.MessageWriter startupMessage = protocol.beginMessage(((char) 0));
        // 0x00030000 means protocol 3.0
        startupMessage.writeInt(3 << 16);

        // Startup parameters are written as name and value string pairs; writeNull below adds the
        // empty string that ends the list.
        startupMessage.writeString("user");
        char[] userChars = super.connectionProperties.getUserChars();

        // if no user is specified, the user.name system property is used
        if (0 == userChars.length) {
            // An empty login falls back to the JVM user.name property; if that property is absent
            // too, an empty user name is sent.
            final Properties properties = System.getProperties();
            final String user2 = properties.getProperty("user.name");
            if (null != user2)
                userChars = user2.toCharArray();
        }
        startupMessage.writeChars(userChars);

        // When no database is given, the pair is left out of the startup message and databaseName
        // records the user name instead.
        String database = super.connectionProperties.getValue("databaseName");
        if (database == null || database.length() <= 0) {
            this.databaseName = new String(userChars);
        } else {
            startupMessage.writeString("database");
            startupMessage.writeString(database);
            this.databaseName = database;
        }

        // set the parameters
        startupMessage.writeString("DateStyle");
        // ISO, YMD fixes the text form of dates in server replies, and extra_float_digits 2 asks
        // for extra digits in floating-point output.
        startupMessage.writeString("ISO, YMD");
        startupMessage.writeString("extra_float_digits");
        startupMessage.writeString("2");

        // end of options
        startupMessage.writeNull();

        com.ralrerix.jdbc.postgresql.wp.MessageReader read = protocol.send();
        byte serverResponse = protocol.readMessageType();
        boolean authCompleted = false;
        // Each pass reads one Authentication request code. The cases that reply to the server read
        // the next message type before looping, so the next code is read from that new message.
        while (!authCompleted) {
            int authenticationStatus = read.readInt();

            switch (authenticationStatus) {
            // Code 0 is AuthenticationOk and ends the exchange.
            case 0:
                authCompleted = true;
                break;

            case 2:
                // Kerberos V5 (2), crypt (4), SCM credentials (6), SSPI (9) and any unknown code
                // all fail with error 7000 and SQLState 08001.
                throw super.exceptions.create(7000, new String[]{"KRBV5"}, "08001");

            case 3:
            {
                // Cleartext request (3): the buffers are reset before the password message ('p')
                // is built, so nothing from the startup message is sent again.
                protocol.resetBuffers();
                protocol.beginMessage('p');

                startupMessage.writeChars(super.connectionProperties.getPasswordChars());

                protocol.send();

                serverResponse = protocol.readMessageType();
            }
            break;

            case 4:
                throw super.exceptions.create(7000, new String[]{"CRYPT"}, "08001");

            case 5:
            {
                // pg md5
                char[] passwordChars = super.connectionProperties.getPasswordChars();

                // The password and user enter the digest as the session encoding's bytes.
                byte[] passwordBytes = protocolStream.getEncoding().encode(new String(passwordChars));
                byte[] userBytes = protocolStream.getEncoding().encode(new String(userChars));
                // The password bytes come first and the user bytes follow; for example, 3 and 5
                // bytes give an 8-byte buffer.
                byte[] md5buf = new byte[passwordBytes.length + userBytes.length];
                System.arraycopy(passwordBytes, 0, md5buf, 0, passwordBytes.length);
                System.arraycopy(userBytes, 0, md5buf, passwordBytes.length, userBytes.length);

                MessageDigest md = null;

                try {
                    md = com.ralrerix.postgresqlutil.Digests.getDigest("MD5");
                }
                catch (Exception e) {
                    // Failure to obtain an MD5 digest becomes SQLException 6001 carrying the
                    // original message.
                    throw super.exceptions.create(6001, new String[]{e.getMessage()});
                }
                md.update(md5buf, 0, md5buf.length);
                // A 16-byte digest; MessageDigest.digest also resets md, so the second round
                // starts fresh.
                byte[] hexBuf = md.digest();

                // room for the hex digest, the 4-byte salt and a terminator
                byte[] textBuf = new byte[(hexBuf.length << 1) + 4 + 1];
                // toHex writes 32 hex characters into textBuf[0..31]; the 37-byte buffer holds
                // 16*2 hex characters, 4 salt bytes and 1 terminator.
                com.ralrerix.postgresqlutil.HexUtil.toHex(hexBuf, textBuf);
                // Position 32 is cleared first, and then readBytes puts the salt into positions
                // 32..35.
                textBuf[32] = 0;
                read.readBytes(textBuf, 32, 4);

                // The second round hashes the 32 hex characters plus the 4 salt bytes, 36 bytes in
                // all.
                md.update(textBuf, 0, 36);
                com.ralrerix.postgresqlutil.HexUtil.toHex(md.digest(), textBuf);

                // After the second toHex fills 0..31, position 32 becomes the NUL that ends the
                // password string.
                textBuf[32] = 0;

                protocol.resetBuffers();
                protocol.beginMessage('p');

                // writeRawString adds the md5 prefix without a terminator, and the 33 bytes carry
                // the hex digest and its NUL, so the server receives 35 characters plus NUL.
                startupMessage.writeRawString("md5");
                startupMessage.writeBytes(textBuf, 0, 33);

                protocol.send();

                serverResponse = protocol.readMessageType();
            }
            break;

            case 6:
                throw super.exceptions.create(7000, new String[]{"SCM_CREDENTIAL"}, "08001");

            case 7:
            {
                // GSSAPI request (7): an empty servicePrincipalName falls back to serverName, and
                // KerberosContext builds the first token from that name and the LOGINCONFIGNAME
                // property.
                String servicePrincipalName = super.connectionProperties.getValue("servicePrincipalName");
                if (servicePrincipalName == null || servicePrincipalName.equalsIgnoreCase(""))
                    servicePrincipalName = super.connectionProperties.getValue("serverName");

                protocol.resetBuffers();

                protocol.beginMessage('p');

                try {
                    byte[] token = com.ralrerix.postgresqlutil.KerberosContext.create(servicePrincipalName, super.connectionProperties.getProperty("LOGINCONFIGNAME")).nextToken(null);
                    startupMessage.writeBytes(token, 0, token.length);
                    protocol.send();
                }
                catch (com.ralrerix.postgresqlutil.UtilException ex) {
                    // A UtilException from the security context is turned into an SQLException by
                    // the exceptions factory.
                    throw super.exceptions.create(ex);
                }

                serverResponse = protocol.readMessageType();
            }
            break;

            case 8:
            {
                // GSS continue (8): the 4 bytes of the request code, already read, are subtracted.
                // The rest is read and dropped in chunks of at most 8192 bytes; for example, a
                // length of 10004 gives 10000 bytes, read as 8192 and then 1808.
                int pktLen = protocol.getMessageLength() - 4;
                if (pktLen > 0) {
                    byte[] gssData = new byte[Math.min(pktLen, 8192)];
                    int remaining = pktLen;
                    while (remaining > 0) {
                        int chunk = Math.min(remaining, gssData.length);
                        read.readBytes(gssData, 0, chunk);
                        remaining -= chunk;
                    }
                }
                serverResponse = protocol.readMessageType();
            }
            break;

            case 9:
                throw super.exceptions.create(7000, new String[]{"SSPI"}, "08001");

            default:
                throw super.exceptions.create(7000, new String[]{"UNKNOWN ID: " + authenticationStatus}, "08001");
            }
        }

        // 'Z': ready for query
        while (90 != serverResponse)
        {
            // Until ReadyForQuery, 'K' stores the cancel key pair and 'S' stores only the three
            // parameters listed in parameterNames; message types other than 'K' and 'S' are not
            // read by this loop.
            switch (serverResponse) {

            case 75: // 'K': backend key data
                processId = read.readInt();
                secretKey = read.readInt();
                break;

            case 83: // 'S': parameter status
                // For each case below, the parameter value is then read or skipped as one string.
                switch(protocol.matchParameter(parameterNames)) {
                case 0: // client encoding
                    clientEncoding = protocol.readString();
                    break;
                case 1: // server encoding
                    serverEncoding = protocol.readString();
                    break;
                case 2: {// standard_conforming_strings
                    String scs = protocol.readString();
                    // Any value other than on or off leaves the field unchanged.
                    if (scs.equals("on"))
                        this.standardConformingStrings = true;
                    else if (scs.equals("off"))
                        this.standardConformingStrings = false;
                    break;
                }
                default:
                    protocol.skipString();
                    break;
                }
                break;

            default:
                // unexpected status message
                break;
            }

            serverResponse = protocol.readMessageType();
        }
        // Reads the ReadyForQuery body that ends the startup exchange.
        protocol.readReadyForQuery();
    }

    /**
     * Fixes the session character encoding from the values authenticate captured; initSettings
     * calls it before the version query, whose text it decodes.
     */
    private final void setupEncoding() throws SQLException {
        // A server that reported no client_encoding is taken to use its server encoding.
        if (this.clientEncoding == null)
            this.clientEncoding = this.serverEncoding == null ? "UTF8" : this.serverEncoding;
        // A missing client value has already taken the server value above; here a missing server
        // value copies the client one, so both are set before they are compared. If neither was
        // reported, both become UTF8.
        if (this.serverEncoding == null)
            this.serverEncoding = this.clientEncoding;
        // Different client and server values are rejected with 6001.
        if(!this.clientEncoding.equals(this.serverEncoding)) {
            throw super.exceptions.create(6001, new String[]{"Unexpected mismatch of client_encoding and server_encoding"});
        }

        if (this.serverEncoding.equals("UNICODE")) {
            // The UNICODE name is carried on as UTF-8, which then matches the UTF-8 branch below.
            this.clientEncoding = "UTF-8";
        }

        String translatedEncoding = this.clientEncoding;

        if (null != codePageOverride) // User code page override?
        {
            // The override replaces the reported encoding both as the CharEncoding name and as the
            // source of javaEncoding.
            translatedEncoding = codePageOverride;
            javaEncoding = EncodingNames.toJavaEncoding(translatedEncoding);
        }
        else if (this.clientEncoding.equals("WIN1252")) // Windows 1252
        {
            // WIN1252 and WIN1251 become bare code page numbers for CharEncoding.forName and
            // windows-125x charset names for Java; every other name is passed through unchanged.
            translatedEncoding = "1252";
            javaEncoding = "windows-1252";
        }
        else if (this.clientEncoding.equals("WIN1251")) // Windows 1251
        {
            translatedEncoding = "1251";
            javaEncoding = "windows-1251";
        }
        else if (this.clientEncoding.equals("UTF8") || this.clientEncoding.equals("UTF-8"))
        {
            javaEncoding = "UTF-8";
        }

        CharEncoding encoding = null;

        try {
            // If the name is not found, the server session is switched to UTF8 with a query and
            // the stream uses Utf8Encoding, so both ends agree.
            encoding = CharEncoding.forName(translatedEncoding, super.baseConnection.getEncodingContext());
        }
        catch(com.ralrerix.postgresqlutil.UtilException e) {
            // fall back to UTF8
            setClientEncoding("UTF8");
            javaEncoding = "UTF-8";

            encoding = new Utf8Encoding();
        }

        protocolStream.setEncoding(encoding);
    }

    /**
     * Runs select version(), splits the text into productName and serverVersion, then packs up to
     * four dotted numeric parts into serverVersionNumber, majorVersion and minorVersion. The
     * marker found must agree with isGreenplum; if it does not, 7001 is thrown naming the marker
     * concerned.
     */
    private final void readServerVersion() throws SQLException {
        String resultCol = queryForString("select version()");
        String s1 = new String(greenplumMarker);
        String s2 = new String(postgresMarker);
        String s3 = new String(hawqMarker);
        String s4 = new String(redshiftMarker);
        int s1pos = resultCol.indexOf(s1);
        if (-1 != s1pos) {
            if (!isGreenplum)
                throw super.exceptions.create(7001, new String[]{s1});
            // Greenplum or HAWQ
            int start, end;
            // When hawqMarker is present, the version is the word after that marker. Otherwise it
            // is the second word after greenplumMarker: for the text M W 1.2.3 x, start is the
            // space before 1.2.3 and end is the space after it.
            int s3pos = resultCol.indexOf(s3);
            if (-1 != s3pos) {
                // HAWQ
                productName = resultCol.substring(s3pos, s3pos + s3.length());
                start = s3pos + s3.length();
            } else {
                // Greenplum
                productName = resultCol.substring(s1pos, s1pos + s1.length());
                start = resultCol.indexOf(' ', s1pos + s1.length() + 1);
            }
            end = resultCol.indexOf(' ', start + 1);
            serverVersion = resultCol.substring(start + 1, end);
        } else {
            if (isGreenplum)
                throw super.exceptions.create(7001, new String[]{s2});
            // PostgreSQL, or Redshift if its marker appears in the version string
            final int start = resultCol.indexOf((char) 0x20);
            productName = resultCol.substring(0, start);

            // When redshiftMarker appears, it becomes productName, standard_conforming_strings is
            // treated as on, and the version is taken after the space that follows the marker.
            final int s4pos = resultCol.indexOf(s4);
            int end;
            if (-1 != s4pos) {
                productName = s4;
                standardConformingStrings = true;
                end = resultCol.indexOf(' ', s4pos);
            } else {
                end = start;
            }

            // The version runs to the next space, or to the end of the text when there is none,
            // and a trailing comma is dropped: X 10.4, compiled gives 10.4.
            final int parenPos = resultCol.indexOf(' ', end + 1);
            int parenEnd;
            if (-1 == parenPos)
                parenEnd = resultCol.length();
            else {
                parenEnd = parenPos;
                if (resultCol.charAt(parenEnd - 1) == ',')
                    parenEnd--;
            }

            serverVersion = resultCol.substring(end + 1, parenEnd);

        }

        // Missing parts stay 0. The loop reads at most four dot-separated parts and ignores any
        // beyond; an empty part, as in 9..1, stays 0.
        String[] tokens = new String[]{"0", "0", "0", "0"};

        int start = 0;
        boolean endReached = false;
        int tokensRead = 0;
        do {
            int dotPos = serverVersion.indexOf('.', start);

            if (dotPos == -1) {
                dotPos = serverVersion.length();
                endReached = true;
            }

            // leadingDigits keeps only the digits a part starts with, so 12beta1 gives 12.
            if (start < dotPos)
                tokens[tokensRead] = leadingDigits(serverVersion.substring(start, dotPos));

            start = ++dotPos;
            ++tokensRead;
        } while (!endReached && tokensRead < tokens.length );

        // Each part takes two decimal digits: 9.6.3 gives 9*1000000 + 6*10000 + 3*100 = 9060300,
        // and 10.4 gives 10040000.
        serverVersionNumber = Long.parseLong(tokens[0]) * 1000000
                + Long.parseLong(tokens[1]) * 10000
                + Long.parseLong(tokens[2]) * 100
                + Long.parseLong(tokens[3]);

        majorVersion = Integer.parseInt(tokens[0]);
        minorVersion = Integer.parseInt(tokens[1]);
    }

    /**
     * Returns the run of ASCII digits at the start of s, or zeroValue when there is none, which
     * includes an empty s.
     */
    final String leadingDigits(String s) {
        int len;

        for(len = 0; len < s.length(); ++len) {
            char val = s.charAt(len);
            if (val < '0' || val > '9')
                break;
        }

        if (0 == len)
            return zeroValue;

        return s.substring(0, len);
    }

    /**
     * Opens the stream and runs the startup exchange; initSettings reads protocolStream and the
     * encodings this method leaves behind, so it must run afterwards.
     */
    @Override
    public void connectToServer() throws SQLException {
        // initialize the stream
        CharEncoding encoding = null;

        try {
            // Code page 1252 is the provisional encoding for the startup exchange until
            // setupEncoding installs the session's own; if it cannot be found, the encoding stays
            // null.
            encoding = CharEncoding.forName("1252", super.baseConnection.getEncodingContext());
        }
        catch(com.ralrerix.postgresqlutil.UtilException e) { }

        protocolStream = new com.ralrerix.jdbc.postgresql.wp.WireStream(this);
        protocolStream.setEncoding(encoding);
        protocol = new com.ralrerix.jdbc.postgresql.wp.WireProtocol(protocolStream, super.warnings);

        String encryptionMethod = super.connectionProperties.getValue("encryptionMethod");
        // Both SSL and requestSSL first ask the server. A refusal fails the connection for SSL
        // (7007, SQLState 08001) but only adds warning 7008 for requestSSL, which then continues
        // unencrypted.
        if (encryptionMethod != null
                && (encryptionMethod.equalsIgnoreCase("REQUESTSSL") || encryptionMethod.equalsIgnoreCase("SSL") )) {
            boolean sslSupported = checkSslSupport();
            if (sslSupported) {
                protocolStream.startSsl();
                // A new WireProtocol is built so that it wraps the stream as it is after startSsl.
                protocol = new com.ralrerix.jdbc.postgresql.wp.WireProtocol(protocolStream, super.warnings);
            } else {
                if (encryptionMethod.equalsIgnoreCase("SSL"))
                    throw super.exceptions.create(7007, "08001");
                else
                    super.warnings.add(7008);
            }
        }

        // The threshold is read before authenticate, and only for isGreenplum connections.
        if (isGreenplum)
            readPrepareThreshold();

        authenticate();
    }

    private final void readPrepareThreshold()
    {
        // An unparsable value keeps the previous value, 0 by default, and a negative value is
        // clamped: -5 gives 0.
        String prepareThreshold = super.connectionProperties.getValue(prepareThresholdProperty);
        if (null != prepareThreshold) {
            try {
                prepareThresholdValue = Integer.parseInt(prepareThreshold);
            } catch (Exception e) {
                // consciously empty.  Default value will be used.
            }

            if (prepareThresholdValue < 0)
                prepareThresholdValue = 0;
        }
    }

    /**
     * Runs after authentication. It fixes the encoding, reads the server version, queries
     * max_index_keys, sets the time zone and copies properties into fields. Values that fail to
     * parse keep the field defaults; out-of-range size values add warning 7009 and also keep the
     * defaults.
     */
    @Override
    protected void initSettings() throws SQLException {

        // codePageOverride must be set before setupEncoding reads it, and the encoding must be in
        // place before readServerVersion decodes the version text.
        codePageOverride = super.connectionProperties.getValue("codePageOverride");
        setupEncoding();
        readServerVersion();

        try {
            maxIndexKeys = queryForString("select current_setting('max_index_keys')");
        } catch (Exception e) {
            // if the query fails, assume 32 keys
            maxIndexKeys = "32";
        }

        TimeZone tz = TimeZone.getDefault();
        try {
            // The session time zone is set to the JVM default zone ID; if the server rejects it,
            // the error is ignored and the server's zone stays in effect.
            executeSimpleQuery("SET TIME ZONE '" + tz.getID() + "'");
        } catch (SQLException e) {
            // if we fail to time zone settings, we will still continue
        }

        String fetchTwfs = super.connectionProperties.getValue("fetchTWFSasTime");
        if(fetchTwfs != null) {
            try {
                // parseBoolean does not throw; any text other than true, ignoring case, gives
                // false.
                fetchTwfsAsTime = Boolean.parseBoolean(fetchTwfs);
            } catch(Exception e) {
                // if there is a problem parsing the TWFS as time setting, we will continue with the default setting
            }
        }

        applyIncludeFunctionsSetting();

        String txnErrorBehavior = super.connectionProperties.getValue("TransactionErrorBehavior");
        if (txnErrorBehavior != null) {
            // Passed to the stream as given; beginTransaction later compares the stream's
            // transactionErrorBehavior with 2.
            protocolStream.setTransactionErrorBehavior(txnErrorBehavior);
        }

        String varcharClobThresholdStr = super.connectionProperties.getValue("varcharClobThreshold");
        if (varcharClobThresholdStr!=null) {
            try {
                varcharClobThreshold = Integer.parseInt(varcharClobThresholdStr);
            }
            catch(Exception e) {
                // if there is a problem the default value will be used
            }
        }

        String tempStr = super.connectionProperties.getValue("useParamBindingsAsHintsForStoredProcCall");
        if (tempStr != null) {
            try {
                useParamBindingsAsHints = Boolean.parseBoolean(tempStr);
            } catch(Exception e) {
                // if there is a problem the default value will be used
            }
        }


        tempStr = super.connectionProperties.getValue("charStorageThreshold");
        if (null != tempStr) {
            try {
                charStorageThreshold = Integer.parseInt(tempStr);
            } catch(Exception e) {
                // if there is a problem parsing the setting, we will continue with the default setting
            }
        }

        tempStr = super.connectionProperties.getValue("binaryStorageThreshold");
        if (null != tempStr) {
            try {
                this.binaryStorageThreshold = Integer.parseInt(tempStr);
            } catch(Exception e) {
                // if there is a problem parsing the setting, we will continue with the default setting
            }
        }

        tempStr = super.connectionProperties.getValue("thresholdForDiskOverflow");
        if (tempStr != null) {
            try {
                diskOverflowThreshold = Integer.parseInt(tempStr);
            } catch(Exception e) {
                // if there is a problem parsing the setting, we will continue with the default setting
            }
        }

        tempStr = super.connectionProperties.getValue("ExtendedColumnMetaData");
        try {
            // Read without a null check, which still gives false because parseBoolean(null) is
            // false.
            extendedColumnMetaData = Boolean.parseBoolean(tempStr);
        } catch(Exception e) {
            // in case of any exception with the value specified for the Property above, use the default value.

        }

        tempStr = super.connectionProperties.getValue("maxVarcharSize");
        if(tempStr != null) {
            try {
                final int varcharProp = Integer.parseInt(tempStr);
                // The accepted range is 1..10485760; a value such as 0 or 20000000 adds warning
                // 7009 with those bounds and keeps 10485760.
                if(varcharProp >=1 && varcharProp <=10*1024*1024)
                    maxVarcharSize = varcharProp;
                else
                    super.warnings.add(7009,new String[]{"maxVarcharSize", "1","10485760"});
            } catch(Exception e) {
                //Default value of 10MB will be used.
            }
        }

        tempStr = super.connectionProperties.getValue("maxLongVarcharSize");
        if(tempStr != null) {
            try {
                final int longvarcharProp = Integer.parseInt(tempStr);
                // The accepted range is 1..1073741823; other values warn and keep the default.
                if(longvarcharProp>=1 && longvarcharProp<=1073741823)
                    maxLongVarcharSize = longvarcharProp;
                else
                    super.warnings.add(7009, new String[]{"maxLongVarcharSize", "1", "1073741823"});
            } catch(Exception e) {
                //Default value of 1GB will be used.
            }
        }

        tempStr = super.connectionProperties.getValue("maxNumericScale");
        if(tempStr != null) {
            try {
                final int scaleProp = Integer.parseInt(tempStr);
                // Scale accepts 0..998, so here 0 is valid, while the other size limits start at
                // 1.
                if(scaleProp >=0 && scaleProp <=998)
                    maxNumericScale = scaleProp;
                else
                    super.warnings.add(7009, new String[]{"maxNumericScale", "0", "998"});
            } catch(Exception e) {
                //Default value of 998 will be used.
            }
        }

        tempStr = super.connectionProperties.getValue("maxNumericPrecision");
        if(tempStr != null) {
            try {
                final int precisionProp = Integer.parseInt(tempStr);
                // The accepted range for precision is 1..1000.
                if(precisionProp>=1 && precisionProp<=1000)
                    maxNumericPrecision = precisionProp;
                else
                    super.warnings.add(7009,new String[]{"maxNumericPrecision", "1", "1000"});
            } catch(Exception e) {
                //Default value of 1000 will be used.
            }
        }

        tempStr = super.connectionProperties.getValue("supportsCatalogs");
        if(tempStr != null) {
            try {
                supportsCatalogs = Boolean.parseBoolean(tempStr);
            } catch(Exception e) {
                // if there is a problem the default value (no support for catalogs) will be used.
            }
        }

        // Autocommit is switched off in the base class when productName equals the hawqMarker
        // text.
        if (productName.equals("HAWQ"))
            super.autoCommitSupported = false;

        // loadCitextOids runs a statement through the base connection, so it comes last, after the
        // session is set up; it is skipped when isRedshift is set.
        if (!isRedshift)
            loadCitextOids();
    }

    @Override
    public void closeStreams() throws SQLException {
        // When a protocol exists, a Terminate ('X') message is sent first; protocolStream is
        // closed even if no protocol was ever built.
        if (protocol != null) {
            protocol.beginMessage('X');
            protocol.send();
        }
        if (protocolStream != null)
            protocolStream.close();
    }

    @Override
    protected void beginTransaction() throws SQLException {

        // Only the first BEGIN is parsed and executed here; later calls just set beginPending on
        // the stream and send nothing.
        if (beginSent)
            protocolStream.beginPending = true;
        else {
            sendProtocolMessage("BEGIN", 'B');
            beginSent = true;
        }

        // With transactionErrorBehavior 2, each begin is followed by setSavepoint, which creates
        // the savepointName savepoint that rollbackToSavepoint returns to.
        if (protocolStream.transactionErrorBehavior == 2)
            setSavepoint();
    }

    @Override
    protected void endTransaction() throws SQLException {
        // A BEGIN still owed to the next statement is dropped: no transaction is open to end.
        if (protocolStream.beginPending) {
            protocolStream.beginPending = false;
            return;
        }
        // The END statement is parsed once as the statement named E; later ends only bind and
        // execute it.
        if (endSent)
            sendProtocolMessage(null, 'E');
        else {
            sendProtocolMessage("END", 'E');
            endSent = true;
        }
    }

    @Override
    protected void rollbackTransaction() throws SQLException {

        // isGreenplum connections send ROLLBACK as a simple query every time; other connections
        // reuse the named R statement after the first call.
        if (isGreenplum)
            executeSimpleQuery("ROLLBACK");
        else if (rollbackSent)
            sendProtocolMessage(null, 'R');
        else {
            sendProtocolMessage("ROLLBACK", 'R');
            rollbackSent = true;
        }
    }

    public void setSavepoint() throws SQLException {
        // The statement named S is parsed with savepointName on first use; later calls reuse that
        // parsed text even if savepointName has changed since.
        if (savepointSent)
            sendProtocolMessage(null, 'S');
        else {
            sendProtocolMessage("SAVEPOINT " + savepointName, 'S');
            savepointSent = true;
        }
    }

    public void rollbackToSavepoint() throws SQLException {
        // Rolls back to the fixed savepointName through a simple query rather than through the
        // named-statement path.
        StringBuilder b = takeQueryBuffer();
        b.append("ROLLBACK TO SAVEPOINT ");
        b.append(savepointName);
        executeSimpleQuery(b.toString());
    }

    @Override
    protected void commitTransaction() throws SQLException {

        // COMMIT goes through the named C statement, like the other transaction commands.
        if (commitSent)
            sendProtocolMessage(null, 'C');
        else {
            sendProtocolMessage("COMMIT", 'C');
            commitSent = true;
        }
    }

    @Override
    public NativeSqlContext createCallStatement() throws SQLException {
        return new PgNativeSqlContext();
    }

    @Override
    public DDBulkLoad createBulkLoad() throws SQLException {
        return new DefaultBulkLoad(super.baseConnection);
    }

    /**
     * Maps accessor ids 151 to 174 to this package's accessor classes. The sized accessors receive
     * the descriptor length, and the long and bytea accessors receive the id itself; any other id
     * goes to the base class.
     */
    @Override
    public DataAccessor createTypedObject(int id, TypeDescriptor descriptor) {
        switch (id) {

        case 151:
            return new BitAccessor(this, descriptor.getLength());

        case 152:
            return new BooleanAccessor(this);

        case 153:
            return new SmallIntAccessor(this, descriptor.getLength());

        case 154:
            return new IntegerAccessor(this, descriptor.getLength());

        case 155:
            return new BlobImpl(this, descriptor.getLength());

        case 156:
            return new DecimalAccessor(this, descriptor.getLength());

        case 157:
            return new DateAccessor(this, descriptor.getLength());

        case 158:
            return new ByteBufferStream(this, descriptor.getLength());

        case 159:
            return new TimeTzAccessor(this, descriptor.getLength());

        case 160:
            return new TimestampAccessor(this, descriptor.getLength());

        case 161:
            return new TimestampTzAccessor(this, descriptor.getLength());

        case 162:
            return new LongCharAccessor(this, 162);

        case 163:
            return new LongCharAccessor(this, 163);

        case 164:
            return new LongTextAccessor(this, 164);

        case 165:
            return new LongTextAccessor(this, 165);

        case 166:
            return new ByteaAccessor(this, 166);

        case 167:
            return new LongBinaryAccessor(this, 167);

        case 168:
            return new StringAccessor(this, descriptor.getLength());

        case 169:
            return new DriverFactory(this);

        case 170:
            return new BinaryIntegerAccessor(this);

        case 171:
            return new BinaryBigIntAccessor(this);

        case 172:
            return new BinaryByteaAccessor(this);

        case 173:
            return new BinaryRealAccessor(this);

        case 174:
            return new BinaryDoubleAccessor(this);

        default:
            return super.createTypedObject(id, descriptor);
        }
    }

    @Override
    protected int getDefaultIsolationLevel() throws SQLException {
        // 2 is the JDBC code for READ COMMITTED, matching setIsolationLevel.
        return 2;
    }

    @Override
    protected void setIsolationLevel(int level) throws SQLException {
        StringBuilder b = takeQueryBuffer();
        b.append("SET TRANSACTION ISOLATION LEVEL ");

        // The JDBC isolation codes 1, 2, 4 and 8 map to the SQL level names; any other value,
        // including 0, throws 7004 before anything is sent.
        switch (level) {
        case 1:
            b.append("READ UNCOMMITTED");
            break;
        case 2:
            b.append("READ COMMITTED");
            break;
        case 4:
            b.append("REPEATABLE READ");
            break;
        case 8:
            b.append("SERIALIZABLE");
            break;
        default:
            throw super.exceptions.create(7004, new String[]{String.valueOf(level)});
        }

        executeSimpleQuery(b.toString());
    }

    @Override
    public void setProperties(Properties props) throws SQLException {
        // there's nothing to do here. Just throwing away.
    }

    @Override
    public String translateSql(String sql) throws SQLException {
        return null;
    }

    @Override
    public void setSessionAttribute(String property, Object value)
            throws SQLException {
        // throwing away. Nothing to do here.
    }

    /**
     * Identifiers are returned unchanged in both directions, so names reach SQL text exactly as
     * given.
     */
    @Override
    protected String escapeIdentifier(String ide) throws SQLException {
        return ide;
    }

    @Override
    protected String unescapeIdentifier(String ide) throws SQLException {
        return ide;
    }

    @Override
    protected String[] getExtraKeywords() {
        return null;
    }

    @Override
    protected boolean isStreamingEnabled() {
        return false;
    }

    @Override
    public boolean isServerSideCursorSupported() {
        return true;
    }

    /**
     * Both getters return the name recorded in authenticate, which is the user name when no
     * databaseName was given.
     */
    @Override
    protected String getDatabaseName() throws SQLException {
        return databaseName;
    }

    @Override
    public Socket getSocket() {
        // Reads the socket from protocolStream, so connectToServer or useSession must have run
        // first.
        return protocolStream.socket;
    }

    @Override
    public String getCurrentDatabase() {
        return databaseName;
    }

    public int getPrepareThreshold()
    {
        // Stays 0 unless an isGreenplum connection supplied a positive prepareThreshold.
        return prepareThresholdValue;
    }

    @Override
    public int getProtocolVersion() {
        // Matches the 3.0 version written into the startup message.
        return 3;
    }

    @Override
    protected boolean supportsFeature(int feature) {
        // currently not handling any special case
        return true;
    }

    @Override
    public void applyOptions(ConnectionOptions opts, ConnectionOptions origOpts) throws SQLException {
        super.applyOptions(opts, origOpts);
    }

    @Override
    public void applyAdvancedOptions(ConnectionOptions opts, BaseConnection conn, AdvancedOptions options) throws SQLException {
    }

    @Override
    protected void releaseSavepoint(String savepointName) throws SQLException {
        // The savepoint name is appended as given, with no quoting, so it must already be valid
        // identifier text.
        StringBuilder b = takeQueryBuffer();
        b.append("RELEASE SAVEPOINT ");
        b.append(savepointName);
        executeSimpleQuery(b.toString());
    }

    @Override
    protected void createSavepoint(String savepointName) throws SQLException {
        StringBuilder b = takeQueryBuffer();
        b.append("SAVEPOINT ");
        b.append(savepointName);
        executeSimpleQuery(b.toString());
    }

    @Override
    protected void rollbackToNamedSavepoint(String savepointName) throws SQLException {
        StringBuilder b = takeQueryBuffer();
        b.append("ROLLBACK TO SAVEPOINT ");
        b.append(savepointName);
        executeSimpleQuery(b.toString());
    }

    @Override
    protected void releaseSavepointNamed(String savepointName) throws SQLException {
        // A named release takes the same path as a plain release.
        releaseSavepoint(savepointName);
    }

    /**
     * Sends the SSLRequest code as a startup-format message and reads one reply byte: 'S' means
     * the server accepts an SSL handshake, and any other byte means it does not. The buffers are
     * reset so the startup message written next begins clean; this must run before authenticate.
     */
    public boolean checkSslSupport() throws SQLException {
        boolean sslSupported = false;
        com.ralrerix.jdbc.postgresql.wp.MessageWriter startupMessage = protocol.beginMessage(((char) 0));
        // SSLRequest code
        startupMessage.writeInt(80877103);
        com.ralrerix.jdbc.postgresql.wp.MessageReader response = protocol.send();
        if ((char) response.readByte() == 'S')
            sslSupported = true;
        protocol.resetBuffers();
        return sslSupported;
    }

    @Override
    public boolean isSynchronousCommit() {
        return true;
    }

    @Override
    public boolean isAutoCommitCapable() {
        return true;
    }

    @Override
    public boolean isMultiHostSupported() {
        return false;
    }

    @Override
    public void flushPending() throws SQLException {
    }

    @Override
    protected String readPassword() throws SQLException {
        char[] pwdChars =  (super.connectionProperties.getPasswordChars());

        return new String(pwdChars);
    }

    @Override
    public boolean isHostNameVerified() {
        return false;
    }

    @Override
    public boolean isCopyEnabled() {
        return false;
    }

    @Override
    public boolean isBinaryTransferEnabled() {
        return true;
    }

    @Override
    public boolean isSslEnabled() {
        return false;
    }

    @Override
    public boolean isSavepointCapable() {
        return false;
    }

    @Override
    protected boolean isBatchCapable() {
        return true;
    }

    @Override
    protected boolean checkCompatible(String vendor, String version) throws SQLException {
        return false;
    }

    // Direct query execution methods

    private final String queryForString(String query) throws SQLException {
        // Simple-query path for single-value lookups: RowDescription defines the columns, each
        // DataRow is read into them, every other message is skipped, and reading stops at
        // ReadyForQuery.
        protocol.beginMessage('Q').writeString(query);
        protocol.send();
        byte msgType = protocol.readMessageType();

        ColumnDescriptor[] columns = null;

        // 'Z': ready for query
        while (msgType != 90) {
            switch (msgType) {
            // This method only handles simple queries.
            case 84: // 'T': row description
                columns = protocol.readRowDescription(this, false);
                break;

            case 68: // 'D': data row
                protocol.readDataRow(columns);
                break;

            default:
                protocol.skipMessage();
                break;
            }
            msgType = protocol.readMessageType();
        }

        protocol.readReadyForQuery();

        // a query that returned no row description (or no row) gives null
        if (columns == null || columns.length == 0)
            return null;
        // Returns, as a string, the value held in the first column after all rows have been read.
        return columns[0].value.getString(-1,super.exceptions);
    }

    private final void setClientEncoding(String encode) throws SQLException {
        // Sends SET CLIENT_ENCODING as a simple query, then reads at most one ParameterStatus, one
        // CommandComplete and the ReadyForQuery, in that order. A ParameterStatus that matches
        // entry 1 of parameterNames must carry encode, or 6001 is thrown.
        protocol.beginMessage('Q').writeString("SET CLIENT_ENCODING TO '" + encode + "'");
        protocol.send();

        byte msgType = protocol.readMessageType();

        // 'S': parameter status
        if (msgType == 83) {
            if (1 == protocol.matchParameter(parameterNames)) {
                if (!protocol.readString().equals(encode))
                    throw super.exceptions.create(6001, new String[]{"Returned client_encoding does not match specified client_encoding"});
            }
            else
                protocol.skipString();

            msgType = protocol.readMessageType();
        }

        // this query shouldn't return any result set. So just drop them.
        // 'C': command complete
        if (msgType == 67) {
            protocol.readCommandComplete();
            msgType = protocol.readMessageType();
        }

        // 'Z': ready for query
        if (msgType == 90)
            protocol.readReadyForQuery();
    }

    public void executeSimpleQuery(String query) throws SQLException {
        // Sends one Query message and drains the replies up to ReadyForQuery: CommandComplete is
        // read, ErrorResponse and NoticeResponse are neither read nor skipped here, and every
        // other message is skipped.
        protocol.beginMessage('Q').writeString(query);
        protocol.send();
        byte msgType = protocol.readMessageType();

        // 'Z': ready for query
        while (msgType != 90) {
            // 'C': command complete
            if (msgType == 67) {
                protocol.readCommandComplete();
            }
            // 'E': error response, 'N': notice response
            else if( msgType != 69
                    && msgType != 78) {
                protocol.skipMessage();
            }

            msgType = protocol.readMessageType();
        }

        protocol.readReadyForQuery();
    }

    /**
     * Runs a transaction command as a named prepared statement. With query text it sends Parse,
     * naming the statement by the single statementType character, followed by Bind, Execute and
     * Sync; with null it sends only Bind, Execute and Sync for a statement parsed earlier. Callers
     * track the earlier parse with their Sent flags.
     */
    protected void sendProtocolMessage(String query, char statementType) throws SQLException {
        com.ralrerix.jdbc.postgresql.wp.MessageWriter sendPacket;
        if (null == query) {
            sendPacket = protocol.beginMessage('B');
        }
        else
        {
            // Parse the query as a statement named by the type character
            sendPacket = protocol.beginMessage('P');
            // The statement name is the single character plus NUL, for example B for BEGIN;
            // writeShortZero declares no parameter types.
            sendPacket.writeByte((byte)statementType);
            sendPacket.writeNull();
            sendPacket.writeString(query);
            sendPacket.writeShortZero();
            sendPacket.nextMessage('B');
        }
        // Bind, Execute and Sync
        sendPacket.writeNull();
        // Bind carries an empty portal name, the statement name, then zero parameter formats, zero
        // parameters and zero result formats.
        sendPacket.writeByte((byte)statementType);
        sendPacket.writeNull();
        sendPacket.writeShortZero();
        sendPacket.writeShortZero();
        sendPacket.writeShortZero();
        // Execute runs the unnamed portal, and Sync ends the sequence so that the server answers
        // with ReadyForQuery.
        sendPacket.nextMessage('E');
        sendPacket.writeNull();
        sendPacket.writeInt(0); // no row limit
        sendPacket.nextMessage('S');

        protocol.send();

        // Everything but CommandComplete, including ParseComplete and BindComplete, is skipped
        // until ReadyForQuery.
        byte msgType = protocol.readMessageType();

        // 'Z': ready for query
        while( msgType != 90 ) {
            // 'C': command complete
            if( msgType == 67 ) {
                protocol.readCommandComplete();
            } else {
                protocol.skipMessage();
            }
            msgType = protocol.readMessageType();
        }

        protocol.readReadyForQuery();
    }

    public int nextStatementId() {
        // Post-increment: the first call returns 1, then 2 and so on; past Integer.MAX_VALUE the
        // value wraps to negative.
        return statementCounter++;
    }

    /**
     * A non-negative precision is returned as is. Otherwise the result is the type modifier minus
     * its 4-byte header, so 24 gives 20, while -1, meaning no modifier, gives 0, which the
     * CHARACTER cases turn into 10485760.
     */
    private final int computeColumnSize(int precision, int byteLength) {
        if (precision < 0) {
            // the length includes a 4-byte header
            if (byteLength == -1)
                return 0;

            return byteLength - 4;
        }
        else
            return precision;
    }

    /**
     * Returns 1 for oids 21, 23, 20, 700, 701 and 17, which are exactly the types describeColumn
     * gives a binary accessor when extHeaderLen is 1, and 0 for every other oid.
     */
    public static byte getNumericFlag(int typeOID) {
        byte flagValue = (byte)0;

        switch (typeOID)
        {
        case 21:
        case 23:
        case 20:
        case 700:
        case 701:
        case 17:
            flagValue  = (byte)0x01;
            break;

        default:
            flagValue = (byte)0;
            break;
        }

        return flagValue;
    }

    /**
     * Fills the shared columnInfo with the JDBC type, sizes, scale, sign, type name and accessor
     * for a server type oid. An extHeaderLen of -1 asks for metadata only; 1 picks binary
     * accessors and 0 picks text ones, where a type has both. The same object is returned on every
     * call, and any field or accessor a case leaves unassigned keeps the previous call's value, so
     * callers must copy what they need first.
     */
    public ColumnInfo describeColumn(int oid, int precision, int byteLength, int tpMod, int extHeaderLen)
    {
        ColumnInfo d = this.columnInfo;
        d.encoding = protocolStream.getEncoding();
        d.typeModifier = tpMod;
        // Searchability defaults to 4, and only the XML case changes it.
        d.searchability = 4;
        d.json = false;
        switch (oid) {
        case 16:
            d.sqlType = Types.BOOLEAN;
            d.displaySize = 1;
            d.precision = 1;
            d.signed = false;
            d.scale = 0;
            d.typeName = "BOOLEAN";
            if(extHeaderLen != -1)
                d.accessor = new BooleanAccessor(this);
            break;

        case 17:
            d.sqlType = Types.LONGVARBINARY;
            d.displaySize = Integer.MAX_VALUE;
            d.precision = Integer.MAX_VALUE;
            d.scale = 0;
            d.typeName = "BYTEA";
            d.signed = false;
            if(extHeaderLen == 1)
                d.accessor = new BinaryByteaAccessor(this);
            else if(extHeaderLen == 0)
                d.accessor = new ByteaAccessor(this, 166);
            break;

        case 19:
            d.sqlType = Types.CHAR;
            // The NAME length comes from computeColumnSize, and the StringAccessor buffer is sized
            // in bytes as characters times maxBytesPerChar.
            d.displaySize = d.precision = computeColumnSize(precision, byteLength);
            d.scale = 0;
            d.signed = false;
            d.typeName = "NAME";
            if(extHeaderLen != -1)
                d.accessor = new StringAccessor(this, d.precision * protocolStream.maxBytesPerChar);
            break;

        case 20:
            d.sqlType = Types.BIGINT;
            d.displaySize = 20;
            d.precision = 19;
            d.scale = 0;
            d.typeName = "BIGINT";
            d.signed = true;
            if(extHeaderLen == 1)
                d.accessor = new BinaryBigIntAccessor(this);
            else if(extHeaderLen == 0)
                d.accessor = new BlobImpl(this, d.precision);
            break;

        case 21:
            d.sqlType = Types.SMALLINT;
            d.displaySize = 6;
            d.precision = 5;
            d.scale = 0;
            d.typeName = "SMALLINT";
            d.signed = true;
            if(extHeaderLen == 1)
                d.accessor = new DriverFactory(this);
            else if(extHeaderLen == 0)
                d.accessor = new SmallIntAccessor(this, d.precision);
            break;

        case 23:
            d.sqlType = Types.INTEGER;
            d.displaySize = 11;
            d.precision = 10;
            d.scale = 0;
            d.typeName = "INTEGER";
            d.signed = true;
            if(extHeaderLen == 1)
                d.accessor = new BinaryIntegerAccessor(this);
            else if(extHeaderLen == 0)
                d.accessor = new IntegerAccessor(this, d.precision);
            break;

        case 25:
            d.sqlType = Types.LONGVARCHAR;
            d.displaySize = maxLongVarcharSize;
            d.precision = maxLongVarcharSize;
            d.scale = 0;
            d.typeName = "TEXT";
            d.signed = false;
            if(extHeaderLen != -1 )
                d.accessor = new LongTextAccessor(this, 164);
            break;

        case 114:
            d.sqlType = Types.VARCHAR;
            d.typeName = "JSON";
            d.displaySize = Integer.MAX_VALUE;
            d.precision = Integer.MAX_VALUE;
            d.scale = 0;
            d.json = true;
            d.signed = false;
            // JSON always gets a LongCharAccessor, whatever extHeaderLen is, and its reported size
            // is then capped at maxVarcharSize, 10485760 by default.
            d.accessor = new LongCharAccessor(this, 163);

            if(d.displaySize > maxVarcharSize)
                d.displaySize = d.precision = maxVarcharSize;
            break;

        case 142:
            d.sqlType = Types.SQLXML;
            // XML reports a fixed size of 10485760 that does not follow maxVarcharSize.
            d.displaySize = 10*1024*1024;
            d.precision = 10*1024*1024;
            d.scale = 0;
            d.typeName = "XML";
            d.searchability = 1;
            d.signed = false;

            if(extHeaderLen != -1 )
                d.accessor = new LongTextAccessor(this, 165);
            break;

        case 650:
            d.sqlType = Types.VARCHAR;
            d.typeName = "CIDR";
            // Network address text is reported as 128 characters, capped by maxVarcharSize.
            d.displaySize = d.precision = 128;
            d.scale = 0;
            d.signed = false;
            d.accessor = new StringAccessor(this, d.precision);

            if(d.displaySize > maxVarcharSize)
                d.displaySize = d.precision = maxVarcharSize;
            break;

        case 700:
            d.sqlType = Types.REAL;
            d.displaySize = 13;
            d.precision = 7;
            d.scale = 0;
            d.typeName = "REAL";
            d.signed = true;
            if(extHeaderLen == 1)
                d.accessor = new BinaryRealAccessor(this);
            else if(extHeaderLen == 0)
                d.accessor = new DecimalAccessor(this, d.precision);
            break;

        case 701:
            d.sqlType = Types.DOUBLE;
            d.displaySize = 22;
            d.precision = 15;
            d.scale = 0;
            d.typeName = "DOUBLE PRECISION";
            d.signed = true;
            if(extHeaderLen == 1)
                d.accessor = new BinaryDoubleAccessor(this);
            else if(extHeaderLen == 0)
                d.accessor = new DecimalAccessor(this, d.precision);
            break;

        case 869:
            d.sqlType = Types.VARCHAR;
            d.typeName = "INET";
            d.displaySize = d.precision = 128;
            d.scale = 0;
            d.signed = false;
            d.accessor = new StringAccessor(this, d.precision);

            if(d.displaySize > maxVarcharSize)
                d.displaySize = d.precision = maxVarcharSize;
            break;

        case 1042:
        {
            d.sqlType = Types.CHAR;
            d.scale = 0;
            d.typeName = "CHARACTER";
            d.signed = false;
            // An unbounded or unknown length (vl of 0 or less) is reported as 10485760; for
            // example, byteLength 14 with no precision gives 10.
            int vl = computeColumnSize(precision, byteLength);

            if(0<vl) {
                d.precision = vl;
                d.displaySize = vl;
            } else {
                d.precision = 10*1024*1024;
                d.displaySize = 10*1024*1024;
            }

            if (extHeaderLen != -1 )
            {
                // Columns up to charStorageThreshold characters use a StringAccessor sized in
                // bytes; longer ones use a LongCharAccessor.
                if(d.precision <= charStorageThreshold)
                    d.accessor = new StringAccessor(this, d.precision * protocolStream.maxBytesPerChar);
                else
                    d.accessor = new LongCharAccessor(this, 162);
            }
        }
        break;

        case 1043:
        {
            d.scale = 0;
            d.typeName = "CHARACTER VARYING";

            d.signed = false;
            int vl = computeColumnSize(precision, byteLength);

            if(0<vl) {
                d.precision = vl;
                d.displaySize = vl;
            } else {
                d.precision = 10*1024*1024;
                d.displaySize = 10*1024*1024;
            }

            // For example, byteLength 259 gives 255, so the column is VARCHAR with a
            // StringAccessor, while an unbounded column gives 10485760, above 32768, so it becomes
            // LONGVARCHAR with a LongCharAccessor.
            if (d.precision <= varcharClobThreshold)
                d.sqlType = Types.VARCHAR;
            else
                d.sqlType = Types.LONGVARCHAR;

            if(extHeaderLen != -1) {
                if(d.precision <= varcharClobThreshold)
                    d.accessor = new StringAccessor(this, d.precision * protocolStream.maxBytesPerChar);
                else
                    d.accessor = new LongCharAccessor(this, 163);
            }

            // The cap is applied after the type and accessor were chosen, so a LONGVARCHAR column
            // can still report only maxVarcharSize.
            if(d.displaySize > maxVarcharSize){
                d.precision = maxVarcharSize;
                d.displaySize = maxVarcharSize;
            }
        }
        break;

        case 1082:
            d.sqlType = Types.DATE;
            d.displaySize = 10;
            d.precision = 10;
            d.scale = 0;
            d.typeName = "DATE";
            d.signed = false;

            if(extHeaderLen != -1)
                d.accessor = new DateAccessor(this, d.precision);
            break;

        case 1083:
        {
            d.signed = false;
            d.typeName = "TIME";
            // byteLength holds the fractional-second digits, where -1 means 6. For example, 3
            // gives TIME precision 8+3+1 = 12 or TIMESTAMP precision 19+3+1 = 23.
            if (byteLength == -1)
                d.scale = 6;
            else
                d.scale = byteLength;
            if(fetchTwfsAsTime) {
                d.sqlType = Types.TIME;
                d.precision = 8 + d.scale;
            } else {
                d.sqlType = Types.TIMESTAMP;
                d.precision = 19 + d.scale;
            }

            if (d.scale > 0) {
                // Add 1 character for decimal point
                d.precision += 1;
            }

            d.displaySize = d.precision;
            if(extHeaderLen != -1)
                d.accessor = new ByteBufferStream(this, d.precision);
        }
        break;

        case 1114:
            d.sqlType = Types.TIMESTAMP;
            d.typeName = "TIMESTAMP";
            // Scale 0 gives 19 characters; any other scale gives 20 plus its digits, so -1 becomes
            // 6 and gives 26.
            d.scale = byteLength;
            d.signed = false;

            if(d.scale == 0)
                d.displaySize = d.precision = 19;
            else {
                if(d.scale == -1)
                    d.scale = 6;
                d.displaySize = d.precision = 20 + d.scale;
            }

            if(extHeaderLen != -1)
                d.accessor = new TimestampAccessor(this, d.precision);
            break;

        case 1184:
            d.sqlType = Types.TIMESTAMP;
            d.typeName = "TIMESTAMP WITH TIME ZONE";
            d.signed = false;
            // The same scheme with 6 more characters: 25 with no fraction, otherwise 26 plus the
            // digits, so a scale of 3 gives 29.
            d.scale = byteLength;
            if(d.scale == 0)
                d.displaySize = d.precision = 25;
            else {
                if(d.scale == -1)
                    d.scale = 6;
                d.displaySize = d.precision = 26 + d.scale;
            }
            if(extHeaderLen != -1)
                d.accessor = new TimestampTzAccessor(this, d.precision);
            break;

        case 1266:
        {
            d.signed = false;
            d.typeName = "TIME WITH TIME ZONE";
            if (byteLength == -1)
                d.scale = 6;
            else
                d.scale = byteLength;
            // Six characters more than plain TIME are added for the zone; the default scale 6
            // gives 8+6+6+1 = 21 for TIME or 32 for TIMESTAMP.
            if(fetchTwfsAsTime) {
                d.sqlType = Types.TIME;
                d.precision = 8 + 6 + d.scale;
            } else {
                d.sqlType = Types.TIMESTAMP;
                d.precision = 19 + 6 + d.scale;
            }

            if (d.scale > 0) {
                // Add 1 character for decimal point
                d.precision += 1;
            }

            d.displaySize = d.precision;

            if(extHeaderLen != -1)
                d.accessor = new TimeTzAccessor(this, d.precision);
        }
        break;

        case 1560:
            // The BIT length comes from precision first, then from byteLength, else 0; exactly one
            // bit is reported as Types.BIT, and any other length as Types.BINARY.
            if (precision != -1)
            {
                d.displaySize = precision;
                d.precision = precision;
            }
            else if (byteLength != -1)
            {
                d.displaySize = byteLength;
                d.precision = byteLength;
            }
            else
            {
                d.displaySize = 0;
                d.precision = 0;
            }

            d.signed = false;
            d.scale = 0;

            if (d.precision == 1)
                d.sqlType = Types.BIT;
            else
                d.sqlType = Types.BINARY;

            d.typeName = "BIT";
            if (extHeaderLen != -1 ) {
                // Lengths up to binaryStorageThreshold use BitAccessor; longer ones use
                // LongBinaryAccessor.
                if (d.precision <= binaryStorageThreshold)
                    d.accessor = new BitAccessor(this, d.precision);
                else
                    d.accessor = new LongBinaryAccessor(this, 167) ;
            }
            break;

        case 1562:
        {
            if (precision != -1)
            {
                d.displaySize = precision;
                d.precision = precision;
            }
            else if (byteLength != -1)
            {
                d.displaySize = byteLength;
                d.precision = byteLength;
            }
            else
            {
                // An unknown BIT VARYING length is reported as 80*1024*1024.
                d.displaySize = 80*1024*1024;
                d.precision = 80*1024*1024;
            }

            d.signed = false;
            d.scale = 0;
            d.sqlType = Types.VARBINARY;
            d.typeName = "BIT VARYING";

            if (extHeaderLen != -1)
            {
                if (d.precision <= binaryStorageThreshold)
                    d.accessor = new BitAccessor(this, d.precision);
                else
                    d.accessor = new LongBinaryAccessor(this, 167);
            }
        }
        break;

        case 1700:
        {
            d.sqlType = Types.NUMERIC;
            // The modifier packs precision into the high 16 bits and scale plus 4 into the low 16:
            // (10 << 16) + 6 gives precision 10, scale 2 and displaySize 12. With byteLength -1
            // both halves are 65535, so precision is capped at maxNumericPrecision and the scale
            // of 65531 at maxNumericScale.
            d.precision = (byteLength >> 16) & 0x0000ffff;
            if (d.precision > maxNumericPrecision)
                d.precision = maxNumericPrecision;
            d.scale = (byteLength & 0x0000ffff) - 4;

            if (d.scale > maxNumericScale)
                d.scale = maxNumericScale;

            d.displaySize = d.precision + 1; // add 1 for sign

            if (d.scale > 0)
                d.displaySize = d.displaySize + 1; // add 1 for decimal separator

            d.signed = true;
            d.typeName = "NUMERIC";
            if(extHeaderLen != -1)
                d.accessor = new DecimalAccessor(this, d.precision);
        }
        break;

        case 2950:
            d.sqlType = Types.VARCHAR;
            d.displaySize = 36;
            d.precision = 36;
            d.scale = 0;
            d.typeName = "UUID";
            d.signed = false;
            // UUID text is 36 characters, and the StringAccessor is sized in bytes.
            d.accessor = new StringAccessor(this, d.precision * protocolStream.maxBytesPerChar);
            if(d.displaySize > maxVarcharSize)
                d.displaySize = d.precision = maxVarcharSize;
            break;

        case 3802:
            d.sqlType = Types.VARCHAR;
            d.typeName = "JSONB";
            d.displaySize = Integer.MAX_VALUE;
            d.precision = Integer.MAX_VALUE;
            d.scale = 0;
            d.json = true;
            d.signed = false;
            d.accessor = new LongCharAccessor(this, 163);

            if (d.displaySize > maxVarcharSize)
                d.displaySize = d.precision = maxVarcharSize;
            break;

        default:
            // The oids 1790 and 2278 only get their names here and then fall through to the
            // VARCHAR description below.
            if (oid == 1790) {
                d.typeName = "REFCURSOR";
            } else if (oid == 2278) {
                d.typeName = "OUTPUT PARAM";
            } else {
                String typeVal = oidTypeNames.get(oid);

                // A citext oid recorded by loadCitextOids is described like TEXT and leaves the
                // switch early.
                if (typeVal != null && typeVal.equals("CITEXT")) {
                    d.sqlType = Types.LONGVARCHAR;
                    d.displaySize = maxLongVarcharSize;
                    d.precision = maxLongVarcharSize;
                    d.scale = 0;
                    d.typeName = "CITEXT";
                    d.signed = false;
                    if(extHeaderLen != -1 )
                        d.accessor = new LongTextAccessor(this, 164);
                    break;
                }

                d.typeName = "UNKNOWN";
            }
            d.sqlType = Types.VARCHAR;
            d.signed = false;
            // Any other type is reported as VARCHAR of the modifier length times maxBytesPerChar,
            // which is 0 when no length is known.
            d.displaySize = d.precision = computeColumnSize(precision, byteLength) * protocolStream.maxBytesPerChar;

            if(extHeaderLen != -1)
                d.accessor = new StringAccessor(this, d.precision);
            break;
        }

        return d;
    }

    /**
     * Maps a java.sql.Types code to the server type oid used for parameters. Binary types give 17
     * only when asServer is set and 0 otherwise; BLOB gives 17 or 1042. TINYINT shares SMALLINT's
     * oid, FLOAT shares REAL's, and CHAR and any unlisted code give 1042.
     */
    public static int sqlTypeToOid(int type, boolean asServer)
    {
        switch (type) {
        case Types.VARCHAR:
            return 1043;
        case Types.BINARY:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
            if (asServer)
                return 17;
            else
                return 0;
        case Types.SQLXML:
            return 142;
        case Types.DECIMAL:
        case Types.NUMERIC:
            return 1700;
        case Types.REAL:
        case Types.FLOAT:
            return 700;
        case Types.DOUBLE:
            return 701;
        case Types.BIGINT:
            return 20;
        case Types.SMALLINT:
        case Types.TINYINT:
            return 21;
        case Types.BIT:
            return 1560;
        case Types.LONGVARCHAR:
            return 25;
        case Types.BOOLEAN:
            return 16;
        case Types.DATE:
            return 1082;
        case Types.TIME:
            return 1083;
        case Types.TIMESTAMP:
            return 1114;
        case Types.INTEGER:
            return 23;
        case Types.BLOB:
            if (asServer)
                return 17;
            else
                return 1042;
        case Types.CHAR:
        default:
            return 1042;
        }
    }

    @Override
    public int[] getCapabilityFlags() throws SQLException {
        // Returns a new 30-entry array of fixed values; only entries 1 and 13 change, and only
        // when productName equals the hawqMarker text, so readServerVersion must have set
        // productName first.
        final boolean hawq = productName.equals("HAWQ");
        int[] serverCaps = new int[30];
        serverCaps[0] = 2;
        serverCaps[1] = (hawq ? 3 : 7);
        serverCaps[2] = 3;
        serverCaps[3] = 13855;
        serverCaps[4] = 1;
        serverCaps[5] = 1;
        serverCaps[6] = 7;
        serverCaps[7] = 5;
        serverCaps[8] = 7;
        serverCaps[9] = 0;
        serverCaps[10] = 0;
        serverCaps[11] = 1;
        serverCaps[12] = 4225;
        serverCaps[13] = 7 | (hawq ?  0x00000000 : 32768);
        serverCaps[14] = 65705;
        serverCaps[15] = 7664;
        serverCaps[16] = 63;
        serverCaps[17] = 16263;
        serverCaps[18] = 1022;
        serverCaps[19] = 30192;
        serverCaps[20] = 3;
        serverCaps[21] = 15;
        serverCaps[22] = 0;
        serverCaps[25] = 63;
        serverCaps[27] = 63;
        serverCaps[24] = 63;
        serverCaps[23] = 63;
        serverCaps[26] = 0;
        serverCaps[28] = 1;
        serverCaps[29] = 2;

        // Sanity check
        if (30 != serverCaps.length)
            throw super.exceptions.create(6194);

        return serverCaps;
    }

    /**
     * Looks up the citext type in the current schema or in public through a regular
     * base-connection statement and records each positive oid in oidTypeNames. Any SQLException
     * ends the lookup quietly and keeps the entries recorded so far; the result set and statement
     * are closed in the finally block either way.
     */
    private final void loadCitextOids()
    {
        BaseResultSet rs = null;
        CachedStatement stmt = null;

        try
        {
            String query = "SELECT t.oid FROM pg_catalog.pg_type t JOIN pg_catalog.pg_namespace n ON t.typnamespace = n.oid where t.typname = 'citext' and (n.nspname = (select current_schema()) or n.nspname = 'public')";

            stmt = (CachedStatement) super.baseConnection.createStatement();
            rs = (BaseResultSet)stmt.executeQuery(query);
            while(rs.next()) {
                int citextOid = rs.getInt(1);
                if (citextOid > 0)
                    oidTypeNames.put(citextOid, "CITEXT");
            }
        }
        catch (SQLException e) { return; }
        finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException e) {}
        }
    }

    public boolean supportsModernProtocol() {
        // Returns false only for a vanilla server below major version 9; the other variants always
        // report true, whatever their version.
        if (isVanillaPostgres && majorVersion < 9)
            return false;

        return true;
    }

    public boolean getIncludeFunctions() {
        return includeFunctions;
    }

    public void setIncludeFunctions(boolean includeFunctions) {
        this.includeFunctions = includeFunctions;
    }

    final void applyIncludeFunctionsSetting() {
        // Only vanilla connections apply includeFunctionsInGetProceduresCall; an absent property
        // leaves includeFunctions as it was, false by default.
        String includeFunctionsInGetProcedures = super.connectionProperties.getValue("includeFunctionsInGetProceduresCall");
        if (isVanillaPostgres && null !=  includeFunctionsInGetProcedures) {
            try {
                setIncludeFunctions(Boolean.parseBoolean(includeFunctionsInGetProcedures));
            } catch (Exception e) {
                // ignore the exception and fallback to the default value for the property
                // rather than throwing an exception and failing the call
            }
        }
    }
}
