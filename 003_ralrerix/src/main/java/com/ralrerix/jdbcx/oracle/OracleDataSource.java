/*
 * Holds the Oracle-specific connection settings of a data source built on BaseDataSource. The
 * settings live in package-private fields with getter and setter pairs; some setters map null to a
 * default or silently ignore values out of range. Two overridden hooks read the same fields:
 * implAddProperties copies them into a JNDI Reference, and implGetPropertyNameValuePairs renders
 * them as one semicolon-separated name=value string. A new property therefore needs a field, its
 * accessors and an entry in both hooks. The class also supplies the XA resource for a connection,
 * a default port and the user name used for client authentication.
 */
package com.ralrerix.jdbcx.oracle;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.oraclebase.BaseImplXAResource;
import com.ralrerix.jdbcx.oraclebase.BaseDataSource;

import java.sql.SQLException;
import java.sql.Wrapper;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class OracleDataSource extends BaseDataSource implements Wrapper
{
    private static String footprint = "$Revision: #4 $";

    /**
     * Properties held as String or Integer use null to mean unset, and such a field is then left
     * out of both the reference and the property string. Primitive fields are always written, even
     * at their defaults.
     */
    String SID;
    String serviceName;
    String refCursorSupportString;
    String FetchTSWTZasTimestampString;
    String serverType;
    /**
     * Starts empty, and the setter turns null into empty, so the field is never null and is
     * written out even when blank, as codePageOverride= in the property string.
     */
    String codePageOverride = "";
    String tnsNamesFile;
    String tnsServerName;
    String sendFloatParametersAsString; // Send FLOAT data types as Strings
    String supportLinks; // Enable/disable flag for network link processing
    /**
     * Boxed so that null can mark unset; the getter reports 0 then. A call to
     * setWireProtocolMode(0) still counts as set, so the reference would carry wireProtocolMode=0.
     */
    Integer wireProtocolMode; // unset: the driver's default wire protocol mode
    boolean enableCancelTimeout;
    boolean enableServerResultCache = false;
    /**
     * Starts as auto, and the setter maps null back to auto, so the field is never null.
     * getAuthenticatedUser compares it against client.
     */
    String authenticationMethod = "auto";
    String sysLoginRole = "";
    boolean stringParamsMustMatchCharColumns = true;
    boolean reportRecycleBin = false;
    /**
     * -1 is the default, and setInitialColumnBufferSize drops any value below -1 while keeping the
     * old one.
     */
    int    initialColumnBufferSize = -1;
    /**
     * Kept as text so that null can mean unset. The setter only stores ints it has range-checked,
     * so getSDUSize can always parse the value back, and this raw text is what goes into the
     * reference.
     */
    String SDUSize = null;
    String commitBehavior = "serverDefault"; // commit behavior
    String encryptionMethod = "noEncryption"; // whether to encrypt data sent between the driver and database
    String keyPassword = "";                 // password for the private key in the client certificate
    String keyStore = "";                    // keystore file where the client looks for certificates
    String keyStorePassword = "";            // password of the keystore file
    String trustStore = "";                  // pathname of the trust store
    String trustStorePassword = "";          // password to access trust store information
    boolean validateServerCertificate = true;
    String hostNameInCertificate = "";
    String m_newPassword;
    String m_editionName;
    int bulkLoadOptions = 0;
    String clientID;
    String clientAction;
    String clientModule;
    String encryptionLevel ;
    String encryptionTypes ;
    String dataIntegrityLevel ;
    String dataIntegrityTypes ;
    /**
     * Starts empty rather than null, so it is written even when blank, unless setBatchMechanism is
     * given null.
     */
    String batchMechanism = "";      // Mechanism used to send batches to Oracle
    boolean supportBinaryXML = false;       // use binary XML protocol
    /**
     * Same pattern as SDUSize: null means unset, and getLobPreFetchSize then reports 4000.
     */
    String lobPreFetchSize ;

    /**
     * Stored as given, null included; a null level is omitted from the reference and from the
     * property string.
     */
    public void setEncryptionLevel(String level)
    {
        encryptionLevel = level;
    }
    public String getEncryptionLevel()
    {
        return encryptionLevel;
    }

    public void setEncryptionTypes(String types)
    {
        encryptionTypes = types;
    }
    public String getEncryptionTypes()
    {
        return encryptionTypes;
    }

    public void setDataIntegrityLevel(String level)
    {
        dataIntegrityLevel = level;
    }
    public String getDataIntegrityLevel()
    {
        return dataIntegrityLevel;
    }

    public void setDataIntegrityTypes(String types)
    {
        dataIntegrityTypes = types;
    }
    public String getDataIntegrityTypes()
    {
        return dataIntegrityTypes;
    }

    /**
     * Any int is accepted unchecked; the value is always written, as bulkLoadOptions=0 when never
     * set.
     */
    public int getBulkLoadOptions() { return bulkLoadOptions; }
    public void setBulkLoadOptions(int option) { bulkLoadOptions = option; }

    public final boolean getReportRecycleBin()
    {
        return reportRecycleBin;
    }
    public final void setReportRecycleBin(boolean reportRecycleBin)
    {
        this.reportRecycleBin = reportRecycleBin;
    }

    public final boolean getEnableCancelTimeout()
    {
        return enableCancelTimeout;
    }

    /**
     * A port of 0 from the base class is treated as unset and reported as 1521, the usual Oracle
     * listener port; this method does not store that default anywhere.
     */
    @Override
    public int getPortNumber() {
        int portNum = super.getPortNumber();
        if (portNum == 0)
            portNum = 1521; // Default port for Oracle
        return portNum;
    }


    public String getSID()
    {
        return SID;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public String getServerType()
    {
        return serverType;
    }


    public String getTNSServerName()
    {
        return tnsServerName;
    }

    public String getTNSNamesFile()
    {
        return tnsNamesFile;
    }
    /**
     * Published under the key FetchTSWTZasTimestamp; the text is stored unchecked.
     */
    public String getFetchTSWTZasTimestamp()
    {
        return FetchTSWTZasTimestampString;
    }
    public String getrefCursorSupport()
    {
        return refCursorSupportString;
    }
    // get property sendFloatParametersAsString
    public String getSendFloatParametersAsString()
    {
        return sendFloatParametersAsString;
    }
    // Enable/disable flag for network link processing
    public String getSupportLinks()
    {
        return supportLinks;
    }
    // set property sendFloatParametersAsString
    public void setSendFloatParametersAsString(String inSetting)
    {
        this.sendFloatParametersAsString = inSetting;
    }
    // Enable/disable flag for server result caching
    public boolean getEnableServerResultCache()
    {
        return enableServerResultCache;
    }
    // Set the enable/disable flag for server result caching
    public void setEnableServerResultCache(boolean inSetting)
    {
        enableServerResultCache = inSetting;
    }
    // whether string parameters must match CHAR columns
    public boolean getStringParamsMustMatchCharColumns()
    {
        return stringParamsMustMatchCharColumns;
    }
    /**
     * Defaults to true, and the value is always written to both the reference and the property
     * string.
     */
    public void setStringParamsMustMatchCharColumns(boolean value)
    {
        stringParamsMustMatchCharColumns = value;
    }
    public int getInitialColumnBufferSize()
    {
        return initialColumnBufferSize;
    }
    /**
     * setInitialColumnBufferSize(-5) leaves the field unchanged without error, while -1, 0 or any
     * positive size is stored.
     */
    public void setInitialColumnBufferSize(int value)
    {
        // value must not be less than -1
        if (value >= -1)
            initialColumnBufferSize = value;
    }
    /**
     * Parses the stored text back to an int. For example, setSDUSize(8192) makes this return 8192,
     * while a lone setSDUSize(256) is ignored and 16384 is still returned.
     */
    public int getSDUSize()
    {
      // default to 16K if user did not specify setting
      if (SDUSize != null)
        return Integer.valueOf(SDUSize);
      else
        return 16384;  
    }
    /**
     * Accepts 512 to 2097152 inclusive, which is 2048 times 1024. Anything else is dropped
     * silently, and the earlier setting or the 16384 default stays.
     */
    public void setSDUSize(int value)
    {
      // value must be between 512 bytes and 2048K
      if (value >= 512 && value <= 2097152)
        SDUSize = String.valueOf(value);
    }

    public void setSupportLinks(String inSetting)
    {
        supportLinks = inSetting;
    }

    // Wire protocol mode; 0 while unset
    public int getWireProtocolMode()
    {
        return wireProtocolMode == null ? 0 : wireProtocolMode.intValue();
    }

    public void setWireProtocolMode(int mode)
    {
        wireProtocolMode = Integer.valueOf(mode);
    }
    public void setFetchTSWTZasTimestamp(String inSetting)
    {
        FetchTSWTZasTimestampString = inSetting;
    }
    /**
     * The value is published under refCursorSupport, without the String suffix the field carries.
     */
    public void setrefCursorSupport(String inSetting)
    {
        refCursorSupportString = inSetting;
    }

    public String getCodePageOverride()
    {
        return codePageOverride;
    }

    /**
     * Null is stored as empty, which keeps codePageOverride non-null for both hooks.
     */
    public void setCodePageOverride(String codePageOverride)
    {
        if (codePageOverride == null)
            this.codePageOverride = "";
        else
            this.codePageOverride = codePageOverride;
    }

    public final void setEnableCancelTimeout(boolean enableCancelTimeout)
    {
        this.enableCancelTimeout = enableCancelTimeout;
    }

    public void setSID(String sid)
    {
        this.SID = sid;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }

    public void setTNSServerName(String tns)
    {
        this.tnsServerName = tns;
    }

    public void setTNSNamesFile(String tns)
    {
        this.tnsNamesFile = tns;
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    /**
     * Null restores the auto default rather than clearing the value; other strings are stored as
     * given, unchecked.
     */
    public void setAuthenticationMethod(String authenticationMethod) {
        if (authenticationMethod == null)
            this.authenticationMethod = "auto";
        else
            this.authenticationMethod = authenticationMethod;
    }


    // Get the login role parameter, if set by the user.
    // The default for this property is blank.
    public String getSysLoginRole() {
        return sysLoginRole;
    }

    // Set the login role parameter; null resets it to blank.
    public void setSysLoginRole(String sysLoginRole) {
        if (sysLoginRole == null)
            this.sysLoginRole = "";
        else
            this.sysLoginRole = sysLoginRole;
    }

    // Get the commit behavior from this object
    public String getCommitBehavior()
    {
        return this.commitBehavior;
    }

    // Set the commit behavior of this object
    public void setCommitBehavior(String commit)
    {
        if(commit == null)
            this.commitBehavior = "serverDefault";
        else
            this.commitBehavior = commit;
    }

    // Get whether to encrypt data sent between the driver and database
    public String getEncryptionMethod()
    {
        return encryptionMethod;
    }

    // Set whether to encrypt data sent between the driver and database
    public void setEncryptionMethod(String encryption)
    {
        if (encryption == null)
            this.encryptionMethod = "noEncryption";
        else
            this.encryptionMethod = encryption;
    }

    // Get the property to validate Server Certificate 
    @Override
    public final boolean getValidateServerCertificate() 
    {
        return this.validateServerCertificate;
    }

    // Set the property to validate Server Certificate
    @Override
    public final void setValidateServerCertificate (boolean value) 
    {
        this.validateServerCertificate = value; 
    }

    // Get the property to identify host name in certificate
    @Override
    public String getHostNameInCertificate() 
    {
        return this.hostNameInCertificate;
    }

    // set the property to identify host name in certificate
    @Override
    public void setHostNameInCertificate (String value) 
    {
        this.hostNameInCertificate = value; 
    }

    @Override
    public String getKeyPassword()
    {
        return (this.keyPassword);
    }
    
    // set key password
    @Override
    public void setKeyPassword(String value)
    {
        this.keyPassword = value;
    }

    // get key store
    public String getKeyStore ()
    {
        return this.keyStore;
    }

    // Set the property of Key Store 
    public void setKeyStore(String value)
    {
        this.keyStore = value;
    }

    // get key store password
    public String getKeyStorePassword()
    {
        return this.keyStorePassword;
    }
    
    // set key store password
    public void setKeyStorePassword(String value)
    {
        this.keyStorePassword = value;
    }

    // get trust store
    public String getTrustStore()
    {
        return (this.trustStore);
    }

    // Set the property of Trust Store 
    public void setTrustStore(String value)
    {
        this.trustStore = value;
    }

    // get trust store password
    public String getTrustStorePassword()
    {
        return this.trustStorePassword;
    }
    
    // set trust store password
    public void setTrustStorePassword(String value)
    {
        this.trustStorePassword = value;
    }
   
    public final String getNewPassword()
    {
        return m_newPassword;
    }
    /**
     * Published as newPassword in both the reference and the property string, and only when
     * non-null.
     */
    public final void setNewPassword(String newPassword)
    {
        m_newPassword = newPassword;
    }
    public String getEditionName()
    {
        return m_editionName;
    }
    public void setEditionName(String editionName)
    {
        m_editionName = editionName;
    }
    /**
     * Stored in clientAction and published under the key action.
     */
    public final void setAction(String action)
    {
        clientAction = action;
    }
    public final String getAction()
    {
        return clientAction;
    }

    public final void setClientID(String clientID)
    {
        this.clientID = clientID;
    }
    
    public final String getClientID()
    {
        return this.clientID;
    }

    /**
     * Stored in clientModule and published under the key module.
     */
    public final void setModule(String module)
    {
        clientModule = module;
    }
    public final String getModule()
    {
        return clientModule;
    }

    // How batches get sent to Oracle
    public String getBatchMechanism()
    {
        return this.batchMechanism;
    }

    /**
     * Null is accepted here, unlike the empty default, and it removes batchMechanism from both
     * outputs.
     */
    public void setBatchMechanism(String option)
    {
        this.batchMechanism = option;
    }

    public final boolean getSupportBinaryXML()
    {
        return this.supportBinaryXML;
    }

    public final void setSupportBinaryXML(boolean option)
    {
        this.supportBinaryXML = option;
    }
    /**
     * Parses the stored text back, or reports 4000 when unset. After setLobPreFetchSize(-1) it
     * returns -1, because -1 is an accepted value.
     */
    public int getLobPreFetchSize()
    {
      // default to 4000 bytes if user did not specify setting
      if (lobPreFetchSize != null)
        return Integer.valueOf(lobPreFetchSize);
      else
        return 4000;
    }

    
    /**
     * A call such as setLobPreFetchSize(-2) is ignored, leaving any earlier setting in place.
     */
    public void setLobPreFetchSize(int value)
    {
      // value must be -1 or greater
      if (value >= -1)
        lobPreFetchSize = String.valueOf(value);
    }

    /**
     * Adds one StringRefAddr per setting, with booleans and ints turned into text such as true or
     * -1. Null-valued optional settings are skipped, so the reference holds only values that were
     * set or that have defaults.
     */
    @Override
    protected void implAddProperties(Reference ref)
    {
        if (SID != null)
            ref.add(new StringRefAddr("SID", SID));
        if (serviceName != null)
            ref.add(new StringRefAddr("serviceName", serviceName));
        if (serverType != null)
            ref.add(new StringRefAddr("serverType", serverType));
        if (refCursorSupportString != null)
            ref.add(new StringRefAddr("refCursorSupport", refCursorSupportString));
        if (FetchTSWTZasTimestampString != null)
            ref.add(new StringRefAddr("FetchTSWTZasTimestamp", FetchTSWTZasTimestampString));
        if (tnsNamesFile != null)
            ref.add(new StringRefAddr("TNSNamesFile", tnsNamesFile));
        if (tnsServerName != null)
            ref.add(new StringRefAddr("TNSServerName", tnsServerName));
        // The field is never null after construction, so this entry is recorded even when the
        // override is empty.
        if (codePageOverride != null)
            ref.add(new StringRefAddr("codePageOverride", codePageOverride));

        // Add property sendFloatParametersAsString to the reference
        if ( sendFloatParametersAsString != null )
            ref.add(new StringRefAddr("sendFloatParametersAsString", sendFloatParametersAsString));
        // Add enable/disable flag for network link processing
        if ( supportLinks != null )
            ref.add(new StringRefAddr("supportLinks", supportLinks));
        if ( wireProtocolMode != null )
            ref.add(new StringRefAddr("wireProtocolMode", wireProtocolMode.toString()));

        // These four entries are added unconditionally: authenticationMethod and encryptionMethod
        // are kept non-null by their setters, and the two flags are primitives.
        ref.add(new StringRefAddr("authenticationMethod", authenticationMethod));
        ref.add(new StringRefAddr("enableCancelTimeout",(new Boolean(enableCancelTimeout)).toString()));
        ref.add(new StringRefAddr("enableServerResultCache",(new Boolean(enableServerResultCache)).toString()));
        ref.add(new StringRefAddr("encryptionMethod", encryptionMethod));

        // The setter keeps sysLoginRole non-null, so this entry is present, possibly blank.
        if (sysLoginRole != null)
            ref.add(new StringRefAddr("sysLoginRole",sysLoginRole));

        ref.add(new StringRefAddr("commitBehavior", commitBehavior));

        if (keyPassword != null)
            ref.add(new StringRefAddr("keyPassword", keyPassword));

        if (keyStore != null)
            ref.add(new StringRefAddr("keyStore", keyStore));

        if (keyStorePassword != null)
            ref.add(new StringRefAddr("keyStorePassword", keyStorePassword));

        if (trustStore != null)
            ref.add(new StringRefAddr("trustStore", trustStore));

        if (trustStorePassword != null)
            ref.add(new StringRefAddr("trustStorePassword", trustStorePassword));

        // Any exception raised here is discarded, so the remaining entries are still added.
        try { 
            ref.add(new StringRefAddr("validateServerCertificate", (new Boolean(validateServerCertificate)).toString()));
        }
        catch (Exception e) {}

        if (hostNameInCertificate != null) 
            ref.add(new StringRefAddr("hostNameInCertificate", hostNameInCertificate));

        // Written even at its -1 default, as the text -1.
        ref.add(new StringRefAddr("initialColumnBufferSize",Integer.toString(initialColumnBufferSize)));

        ref.add(new StringRefAddr("stringParamsMustMatchCharColumns",(new Boolean(stringParamsMustMatchCharColumns)).toString()));

        if (SDUSize != null)
          ref.add(new StringRefAddr("SDUSize",SDUSize));
        if(m_newPassword != null)
            ref.add(new StringRefAddr("newPassword",m_newPassword));
        if(m_editionName != null)
            ref.add(new StringRefAddr("editionName",m_editionName));
        try {
            ref.add(new StringRefAddr("bulkLoadOptions",Integer.toString(bulkLoadOptions)));
        }
        catch (Exception e) {}

        ref.add(new StringRefAddr("reportRecycleBin",(new Boolean(reportRecycleBin)).toString()));

        if (clientID != null)
            ref.add(new StringRefAddr("clientID", clientID));
        // The keys for clientAction and clientModule are action and module, matching setAction and
        // setModule rather than the field names.
        if (clientAction != null)
            ref.add(new StringRefAddr("action", clientAction));
        if (clientModule != null)
            ref.add(new StringRefAddr("module", clientModule));

        if (encryptionLevel != null)
            ref.add(new StringRefAddr("encryptionLevel", encryptionLevel));
        if (encryptionTypes != null)
            ref.add(new StringRefAddr("encryptionTypes", encryptionTypes));
        if (dataIntegrityLevel != null)
            ref.add(new StringRefAddr("dataIntegrityLevel", dataIntegrityLevel));
        if (dataIntegrityTypes != null)
            ref.add(new StringRefAddr("dataIntegrityTypes", dataIntegrityTypes));

        if (batchMechanism != null)
            ref.add(new StringRefAddr("batchMechanism", batchMechanism));

        ref.add(new StringRefAddr("supportBinaryXML",(new Boolean(supportBinaryXML)).toString()));

        // Only added after a valid setLobPreFetchSize call; otherwise the getter's 4000 default is
        // not recorded.
        if (lobPreFetchSize != null)
          ref.add(new StringRefAddr("lobPreFetchSize",lobPreFetchSize));
    }

    // Return a string of property/value pairs delimited by '=' for the DataSource object.
    @Override
    protected String implGetPropertyNameValuePairs() throws SQLException
    {
        // result stays null until the first pair is added. Each block then either starts the
        // string or appends ;name=value, so no leading separator appears.
        String result = null;
        // With only SID set to ORCL, the output begins
        // SID=ORCL;codePageOverride=;enableCancelTimeout=false;enableServerResultCache=false;authenticationMethod=auto;encryptionMethod=noEncryption;sysLoginRole=;commitBehavior=serverDefault.
        if (SID != null)
        {
            result = "SID=" + SID;
        }
        if (serviceName != null)
        {
            if (result == null)
            {
                result = "serviceName=" + serviceName;
            }
            else
            {
                result = result + ";serviceName=" + serviceName;
            }
        }
        if (serverType != null)
        {
            if (result == null)
            {
                result = "serverType=" + serverType;
            }
            else
            {
                result = result + ";serverType=" + serverType;
            }
        }
        if (refCursorSupportString != null)
        {
            if (result == null)
            {
                result = "refCursorSupport=" + refCursorSupportString;
            }
            else
            {
                result = result + ";refCursorSupport=" + refCursorSupportString;
            }
        }
        if (FetchTSWTZasTimestampString != null)
        {
            if (result == null)
            {
                result = "FetchTSWTZasTimestamp=" + FetchTSWTZasTimestampString;
            }
            else
            {
                result = result + ";FetchTSWTZasTimestamp=" + FetchTSWTZasTimestampString;
            }
        }
        if (tnsServerName != null)
        {
            if (result == null)
            {
                result = "TNSServerName=" + tnsServerName;
            }
            else
            {
                result = result + ";TNSServerName=" + tnsServerName;
            }
        }

        if (tnsNamesFile != null)
        {
            if (result == null)
            {
                result = "TNSNamesFile=" + tnsNamesFile;
            }
            else
            {
                result = result + ";TNSNamesFile=" + tnsNamesFile;
            }
        }
        // Non-null in practice, so codePageOverride= appears even when no override is set.
        if (codePageOverride != null)
        {
            if (result == null)
            {
                result = "codePageOverride=" + codePageOverride;
            }
            else
            {
                result = result + ";codePageOverride=" + codePageOverride;
            }
        }

        // From here on, enableCancelTimeout, enableServerResultCache and authenticationMethod are
        // appended unconditionally, so result is non-null once this block runs.
        if (result == null)
        {
            result = "enableCancelTimeout=" + enableCancelTimeout;
        }
        else
        {
            result = result + ";enableCancelTimeout=" + enableCancelTimeout;
        }

        if (result == null)
        {
            result = "enableServerResultCache=" + enableServerResultCache;
        }
        else
        {
            result = result + ";enableServerResultCache=" + enableServerResultCache;
        }

        if (result == null)
        {
            result = "authenticationMethod=" + authenticationMethod;
        }
        else
        {
            result = result + ";authenticationMethod=" + authenticationMethod;
        }

        // take care of property sendFloatParametersAsString
        if (sendFloatParametersAsString != null)
        {
            if (result == null)
            {
                result = "sendFloatParametersAsString=" + sendFloatParametersAsString;
            }
            else
            {
                result = result + ";sendFloatParametersAsString=" + sendFloatParametersAsString;
            }
        }

        // Add enable/disable flag for network link processing
        if ( supportLinks != null )
        {
            if ( result == null )
                result = ("supportLinks=" + supportLinks );
            else
                result = (result + ";supportLinks=" + supportLinks);
        }
        // Concatenation prints the boxed Integer's value, for example wireProtocolMode=2 after
        // setWireProtocolMode(2).
        if ( wireProtocolMode != null )
        {
            if ( result == null )
                result = ("wireProtocolMode=" + wireProtocolMode );
            else
                result = (result + ";wireProtocolMode=" + wireProtocolMode);
        }

        if (result == null)
        {
            result = "encryptionMethod=" + encryptionMethod;
        }
        else
        {
            result = result + ";encryptionMethod=" + encryptionMethod;
        }

        if (sysLoginRole != null)
        {
            if (result == null)
            {
                result = "sysLoginRole=" + sysLoginRole;
            }
            else
            {
                result = result + ";sysLoginRole=" + sysLoginRole;
            }
        }

        if (result == null)
        {
            result = "commitBehavior=" + commitBehavior;
        }
        else
        {
            result = result + ";commitBehavior=" + commitBehavior;
        }


        // result is non-null from this point because commitBehavior was just appended, so the
        // following steps append to it directly.
        if(keyPassword != null)
            result = result + ";keyPassword=" + keyPassword + ";";

        if(keyStore != null)
            result = result + ";keyStore=" + keyStore + ";";

        if(keyStorePassword != null)
            result = result + ";keyStorePassword=" + keyStorePassword + ";";

        if(trustStore != null)
            result = result + ";trustStore=" + trustStore + ";";

        if(trustStorePassword != null)
            result = result + ";trustStorePassword=" + trustStorePassword + ";";

        if(hostNameInCertificate != null)
            result = result + ";hostNameInCertificate=" + hostNameInCertificate + ";";

        if (result == null)
        {
            result = "validateServerCertificate=" + validateServerCertificate;
        }
        else
        {
            result = result + ";validateServerCertificate=" + validateServerCertificate;
        }
        // initialColumnBufferSize, stringParamsMustMatchCharColumns, bulkLoadOptions,
        // reportRecycleBin and supportBinaryXML always appear, even at their defaults.
        result = result + ";initialColumnBufferSize=" + initialColumnBufferSize;

       result = result + ";stringParamsMustMatchCharColumns=" + stringParamsMustMatchCharColumns;

        if (SDUSize != null)
          result = result + ";SDUSize=" + SDUSize;
        if(m_newPassword != null)
            result = result + ";newPassword=" + m_newPassword;
        if(m_editionName != null)
            result = result + ";editionName=" + m_editionName;
        try {
            result = result + ";bulkLoadOptions=" + Integer.toString(bulkLoadOptions);
        }
        catch (Exception e) {}

        result = result + ";reportRecycleBin=" + reportRecycleBin;

        if (clientID != null)
            result = result + ";clientID=" + clientID;
        // The action and module keys stand for clientAction and clientModule, as in
        // implAddProperties.
        if (clientAction != null)
            result = result + ";action=" + clientAction;
        if (clientModule != null)
            result = result + ";module=" + clientModule;

        if (encryptionLevel != null)
            result = result + ";encryptionLevel=" + encryptionLevel;
        if (encryptionTypes != null)
            result = result + ";encryptionTypes=" + encryptionTypes;
        if (dataIntegrityLevel != null)
            result = result + ";dataIntegrityLevel=" + dataIntegrityLevel;
        if (dataIntegrityTypes != null)
            result = result + ";dataIntegrityTypes=" + dataIntegrityTypes;
        if (batchMechanism != null)
            result = result + ";batchMechanism=" + batchMechanism;
        result = result + ";supportBinaryXML=" + supportBinaryXML;
        if (lobPreFetchSize != null)
          result = result + ";lobPreFetchSize=" + lobPreFetchSize;

        return (result);
    }

    /**
     * Supplies the Oracle implementation of the base XA resource type, constructed around the
     * connection passed in.
     */
    @Override
    protected BaseImplXAResource createImplXAResource(BaseConnection base)
    {
        return new OracleImplXAResource(base);
    }

    /**
     * The userName argument is ignored. When authenticationMethod equals client, ignoring case,
     * this returns the operating-system account from the user.name system property; otherwise it
     * returns an empty string. authenticationMethod is never null here, because both its default
     * and its setter keep it set.
     */
    @Override
    public String getAuthenticatedUser(String userName)
    {
        String authUser = "";
        if (authenticationMethod.equalsIgnoreCase("client"))
            authUser = System.getProperty("user.name");
        return(authUser);
    }


}
