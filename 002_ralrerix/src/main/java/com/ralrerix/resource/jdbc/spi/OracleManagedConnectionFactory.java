/*
 * Exposes Oracle-specific connection settings as JavaBean-style getter and setter pairs on a JCA
 * managed connection factory, and forwards each one to the OracleDataSource held in the inherited
 * nativeDataSource field. Each setter forwards its value to the data source. When the inherited
 * logger has a log writer, the setter also writes an enter line, a value line and an exit line
 * around that call. Password values are masked in those lines, and null Boolean arguments are
 * skipped. Getters read the value back, boxing primitives into Boolean or Integer where the method
 * returns one. implCompareProperties and implGetHashString override superclass methods, and both
 * read the same 32 data source properties in the same order: the first to decide whether two data
 * sources match, the second to build a string from one.
 */
package com.ralrerix.resource.jdbc.spi;

import com.ralrerix.jdbcx.oracle.OracleDataSource;
import com.ralrerix.jdbcx.oraclebase.BaseDataSource;
import com.ralrerix.resource.jdbcoracle.spi.JCAManagedConnectionFactoryCommon;
import com.ralrerix.resource.jdbcoracle.spi.JCAUtil;

/**
 * Managed connection factory for JDBC Oracle type.
 */
public class OracleManagedConnectionFactory
	extends JCAManagedConnectionFactoryCommon
{

    private static String footprint = "$Revision: #2 $";
    
	/**
	 * Passes the superclass the label "Oracle" and a newly built OracleDataSource, so each factory
	 * constructs its own data source. Every accessor below casts the inherited nativeDataSource to
	 * OracleDataSource, so they all rely on that field holding this instance or another
	 * OracleDataSource; any other type there makes the casts throw ClassCastException.
	 */
	public OracleManagedConnectionFactory(){
	    super("Oracle", new com.ralrerix.jdbcx.oracle.OracleDataSource());
    }

    /* Oracle Specific Database Property Get/Set Methods */

    /**
     * Sets the ReportRecycleBin option. A null value is ignored.
     * 
     * @param b Boolean value, true = enable, false = disable.
     */
    public void setReportRecycleBin(Boolean b)
    {
        // A null Boolean returns here, before any tracing, so the data source keeps its current
        // value and the log shows no call at all. Only a non-null value reaches booleanValue()
        // below. The same early return guards the other Boolean setters in this class.
        if (b == null)
        {
            return;
        }
        // Tracing is tested against getLogWriter() separately before and after the forwarded call.
        // With no writer set, the setter costs only the two null checks. Every setter in this
        // class follows this enter, value and exit pattern.
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setReportRecycleBin(Boolean b)");
            logger.println("b = " + b);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setReportRecycleBin(b.booleanValue());
        // The exit line is written only if the forwarded call returns normally. There is no
        // finally block, so an exception from the data source leaves an enter line in the log with
        // no matching exit.
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setReportRecycleBin");
        }
    }

    /**
     * Gets the value of ReportRecycleBin option.
     * 
     * @return ReportRecycleBin
     */
    public Boolean getReportRecycleBin()
    {
        // Builds a new Boolean object on each call. Two calls therefore return distinct objects
        // that are equal by equals() but not by ==, and callers should compare results with
        // equals() or booleanValue().
        return new Boolean(((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getReportRecycleBin());
    }

    /**
     * Gets the SysLoginRole property.
     * 
     * @return the system login role
     */
    public String getSysLoginRole()
    {
        // Reads straight from the data source with no check for a null nativeDataSource, unlike
        // the getters for new password, edition name, encryption level and types, and data
        // integrity level and types, which return null in that case.
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getSysLoginRole();
    }

    /**
     * Sets the SysLoginRole property.
     * 
     * @param sysLoginRole
     *            the system login role
     */
    public void setSysLoginRole(String sysLoginRole)
    {
        // Unlike the Boolean setters, a null role is not filtered out. It is traced as
        // "sysLoginRole = null" and then passed on to the data source as given.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.SysLoginRole(String sysLoginRole)");
            logger.println("sysLoginRole = " + sysLoginRole);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setSysLoginRole(sysLoginRole);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.SysLoginRole");
        }
    }

    /**
     * Gets the default commit behavior for the connection.
     * 
     * @return the commit behavior
     */
    public String getCommitBehavior()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getCommitBehavior();
    }

    /**
     * Specifies a default commit behavior for the connection.
     * 
     */
    public void setCommitBehavior(String commitBehavior)
    {
        // No check of allowed values is made in this method; the string goes to the data source
        // exactly as given. The enter and exit lines name the method "CommitBehavior" without the
        // set prefix, which matters when searching logs.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.CommitBehavior(String commitBehavior)");
            logger.println("commitBehavior = " + commitBehavior);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setCommitBehavior(commitBehavior);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.CommitBehavior");
        }
    }

    /**
     * Gets the encryption method.
     * 
     * @return the encryption method
     */
    public String getEncryptionMethod()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getEncryptionMethod();
    }

    /**
     * Sets the encryption method.
     * 
     * @param encryptionMethod
     *            the encryption method
     */
    public void setEncryptionMethod(String encryptionMethod)
    {
        // The encryption method is traced in full. Only the password properties are masked in the
        // trace output.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.EncryptionMethod(String encryptionMethod)");
            logger.println("encryptionMethod = " + encryptionMethod);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setEncryptionMethod(encryptionMethod);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.EncryptionMethod");
        }
    }

    /**
     * Returns the new password.
     * 
     * @return the new password
     */
    public final String getNewPassword()
    {
        // Returns null instead of dereferencing when no data source is set. The getters for
        // edition name, encryption level, encryption types, data integrity level and data
        // integrity types carry the same guard.
        if (this.nativeDataSource == null)
        {
            return null;
        }
        return ((com.ralrerix.jdbcx.oracle.OracleDataSource) this.nativeDataSource)
            .getNewPassword();
    }

    /**
     * Sets a new password for this object.
     * 
     * @param str
     *            the new password string
     */
    public final void setNewPassword(String str)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setNewPassword(String str)");
            // Masks the value in the trace: "abc" is logged as "str = ********" and a null as "str
            // = null". The log therefore shows only whether a value was given, never its length or
            // content. The key, key store and trust store password setters mask their values the
            // same way.
            logger.println("str = " + (str == null ? null : "********"));
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource).setNewPassword(str);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setNewPassword");
        }
    }

    /**
     * Returns the edition name.
     * 
     * @return the edition name
     */
    public final String getEditionName()
    {
        // Same null guard as getNewPassword: with no data source, the result is null rather than
        // an exception.
        if (this.nativeDataSource == null)
        {
            return null;
        }
        return ((com.ralrerix.jdbcx.oracle.OracleDataSource) this.nativeDataSource)
            .getEditionName();
    }

    /**
     * Sets an edition name.
     * 
     * @param str
     *            the edition name
     */
    public final void setEditionName(String str)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setEditionName(String str)");
            // The edition name is logged as plain text. A null is forwarded unchanged, so the
            // setter can clear a previously set name if the data source accepts null.
            logger.println("str = " + str);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource).setEditionName(str);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setEditionName");
        }
    }

    /**
     * Returns the encryption level.
     * 
     * @return the encryption level
     */
    public final String getEncryptionLevel()
    {
        // Returns null when nativeDataSource is absent. The value is one of the properties
        // compared in implCompareProperties and appended in implGetHashString.
        if (this.nativeDataSource == null)
        {
            return null;
        }
        return ((com.ralrerix.jdbcx.oracle.OracleDataSource) this.nativeDataSource)
            .getEncryptionLevel();
    }

    /**
     * Sets an encryption level.
     * 
     * @param str
     *            the encryption level
     */
    public final void setEncryptionLevel(String str)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setEncryptionLevel(String str)");
            logger.println("str = " + str);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setEncryptionLevel(str);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setEncryptionLevel");
        }
    }

    /**
     * Returns the encryption types.
     * 
     * @return the encryption types
     */
    public final String getEncryptionTypes()
    {
        if (this.nativeDataSource == null)
        {
            return null;
        }
        return ((com.ralrerix.jdbcx.oracle.OracleDataSource) this.nativeDataSource)
            .getEncryptionTypes();
    }

    /**
     * Sets encryption types.
     * 
     * @param str
     *            the encryption types
     */
    public final void setEncryptionTypes(String str)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setEncryptionTypes(String str)");
            logger.println("str = " + str);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setEncryptionTypes(str);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setEncryptionTypes");
        }
    }

    /**
     * Gets the level of data integrity.
     * 
     * @return The level of data integrity.
     */
    public final String getDataIntegrityLevel()
    {
        if (this.nativeDataSource == null)
        {
            return null;
        }
        return ((com.ralrerix.jdbcx.oracle.OracleDataSource) this.nativeDataSource)
            .getDataIntegrityLevel();
    }

    /**
     * Sets the level of data integrity.
     * 
     * @param integrity
     *            the data integrity level
     */
    public final void setDataIntegrityLevel(String integrity)
    {
        // The enter trace reads "setDataIntegrityLevel(String str)" and the value line "str =
        // ...", so log searches should use that text rather than the parameter name.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setDataIntegrityLevel(String str)");
            logger.println("str = " + integrity);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setDataIntegrityLevel(integrity);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setDataIntegrityLevel");
        }
    }

    /**
     * Gets the data integrity types.
     * 
     * @return The data integrity types.
     */
    public final String getDataIntegrityTypes()
    {
        if (this.nativeDataSource == null)
        {
            return null;
        }
        return ((com.ralrerix.jdbcx.oracle.OracleDataSource) this.nativeDataSource)
            .getDataIntegrityTypes();
    }

    /**
     * Sets the data integrity types.
     * 
     * @param integrityTypes
     *            the data integrity types
     * 
     */
    public final void setDataIntegrityTypes(String integrityTypes)
    {
        // Forwards the types string unchanged. Like the data integrity level, it takes part in
        // both comparison and hashing, so changing it changes how this factory's data source
        // compares.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setDataIntegrityTypes(String str)");
            logger.println("str = " + integrityTypes);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setDataIntegrityTypes(integrityTypes);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setDataIntegrityTypes");
        }
    }

    /**
     * Gets the key password.
     * 
     * @return the key password
     */
    public String getKeyPassword()
    {
        // Returns the key password as held by the data source, in clear. Only the trace in
        // setKeyPassword hides it.
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getKeyPassword();
    }

    /**
     * Sets the key password.
     * 
     * @param keyPassword
     *            the key password
     */
    public void setKeyPassword(String keyPassword)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.KeyPassword(String keyPassword)");
            // Non-null values print as exactly eight asterisks, whatever their length. A
            // one-character password and a long one therefore look the same in the log.
            logger.println("keyPassword = " + (keyPassword == null ? null : "********"));
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setKeyPassword(keyPassword);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.KeyPassword");
        }
    }

    /**
     * Gets the key store file name.
     * 
     * @return the key store
     */
    public String getKeyStore()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getKeyStore();
    }

    /**
     * Sets the key store file name.
     * 
     * @param keyStore
     *            the key store
     */
    public void setKeyStore(String keyStore)
    {
        // Key store file names are traced in full, since only password-valued properties are
        // masked.
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.KeyStore(String keyStore)");
            logger.println("keyStore = " + keyStore);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setKeyStore(keyStore);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.KeyStore");
        }
    }

    /**
     * Gets the key store password.
     * 
     * @return the key store password
     */
    public String getKeyStorePassword()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getKeyStorePassword();
    }

    /**
     * Sets the key store password.
     * 
     * @param keyStorePassword
     *            the key store password
     */
    public void setKeyStorePassword(String keyStorePassword)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.KeyStorePassword(String keyStorePassword)");
            // Masked like the key password, so that "keyStorePassword = ********" is the only
            // trace of a non-null value.
            logger.println("keyStorePassword = " + (keyStorePassword == null ? null : "********"));
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setKeyStorePassword(keyStorePassword);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.KeyStorePassword");
        }
    }

    /**
     * Gets the trust store file name.
     * 
     * @return the trust store
     */
    public String getTrustStore()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getTrustStore();
    }

    /**
     * Sets the trust store file name.
     * 
     * @param trustStore
     *            the trust store
     */
    public void setTrustStore(String trustStore)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.TrustStore(String trustStore)");
            // The trust store file name is logged as given, including a null.
            logger.println("trustStore = " + trustStore);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setTrustStore(trustStore);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.TrustStore");
        }
    }

    /**
     * Gets the trust store password.
     * 
     * @return the trust store password
     */
    public String getTrustStorePassword()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getTrustStorePassword();
    }

    /**
     * Sets the trust store password.
     * 
     * @param trustStorePassword
     *            the trust store password
     */
    public void setTrustStorePassword(String trustStorePassword)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.TrustStorePassword(String trustStorePassword)");
            // Same masking rule as the other passwords: a null still prints as null, so an unset
            // trust store password can be told apart from a set one.
            logger.println("trustStorePassword = " + (trustStorePassword == null ? null : "********"));
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setTrustStorePassword(trustStorePassword);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.TrustStorePassword");
        }
    }

    /**
     * Return whether certificate of server would be validated or not.
     * 
     * @return true if the certificate is to be validated.
     */
    public Boolean getValidateServerCertificate()
    {
        // Creates a new Boolean on each call from the data source's value, as getReportRecycleBin
        // does.
        return new Boolean(((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getValidateServerCertificate());
    }

    /**
     * Set whether or not server certificate should be validated. A null value
     * is ignored.
     * 
     * @param validate
     *            whether or not to validate server certificate
     */
    public void setValidateServerCertificate(Boolean validate)
    {
        // A null argument is ignored and leaves the current setting in place, so this property
        // cannot be reset through a null.
        if (validate == null)
        {
            return;
        }
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setValidateServerCertificate(Boolean b)");
            logger.println("b = " + validate);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setValidateServerCertificate(validate.booleanValue());
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setValidateServerCertificate");
        }
    }

    /**
     * Get a hostname specified in server certificate.
     * 
     * @return A hostname specified in server certificate
     */
    public String getHostNameInCertificate()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getHostNameInCertificate();
    }

    /**
     * Set a hostname specified in server certificate.
     * 
     * @param hostname
     *            the hostname to specify
     * 
     */
    public void setHostNameInCertificate(String hostname)
    {
        // The trace calls the value hostNameInCertificate while the parameter is named hostname.
        // The value is forwarded without any change.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setHostNameInCertificate(String hostNameInCertificate)");
            logger.println("hostNameInCertificate = " + hostname);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setHostNameInCertificate(hostname);
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setHostNameInCertificate");
        }
    }

    /**
     * Gets the SendFloatParametersAsString property.
     * 
     */
    public String getSendFloatParametersAsString()
    {
        // This property is typed as String here, not Boolean, and is returned exactly as the data
        // source holds it.
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getSendFloatParametersAsString();
    }

    /**
     * Sets the SendFloatParametersAsString property.
     * 
     * @param sendFloatParametersAsString
     *            the property value
     */
    public void setSendFloatParametersAsString(String sendFloatParametersAsString)
    {
        // The value is traced and passed on as given. It is one of the properties compared and
        // hashed below, so setting it on one factory and not another makes their data sources stop
        // matching.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setsendFloatParametersAsString(String sendFloatParametersAsString)");
            logger.println("sendFloatParametersAsString = "
                + sendFloatParametersAsString);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setSendFloatParametersAsString(sendFloatParametersAsString);

        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setSendFloatParametersAsString");
        }
    }

    /**
     * Returns the authentication method string from the data source. It is the fourth property
     * checked in implCompareProperties.
     */
    public String getAuthenticationMethod()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getAuthenticationMethod();
    }

    /**
     * Changing this value changes both the outcome of implCompareProperties and the string built
     * by implGetHashString for this factory's data source.
     */
    public void setAuthenticationMethod(String authenticationMethod)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setAuthenticationMethod(String authenticationMethod)");
            logger.println("authenticationMethod = " + authenticationMethod);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setAuthenticationMethod(authenticationMethod);
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setAuthenticationMethod");
        }
    }

    /**
     * Returns the TNS names file setting. Like the other String getters without a guard, it casts
     * nativeDataSource directly.
     */
    public String getTNSNamesFile()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getTNSNamesFile();
    }

    /**
     * The file setting is forwarded unchanged. It is compared and hashed together with the TNS
     * server name.
     */
    public void setTNSNamesFile(String tnsNamesFile)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setTNSNamesFile(String tnsNamesFile)");
            logger.println("tnsNamesFile = " + tnsNamesFile);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setTNSNamesFile(tnsNamesFile);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setTNSNamesFile");
        }
    }

    /**
     * Returns the supportLinks string from the data source unchanged.
     */
    public String getSupportLinks()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getSupportLinks();
    }

    /**
     * The exit line reads "ManagedConnectionFactory.supportLinks" rather than naming the setter,
     * which matters when matching enter and exit lines in a log.
     */
    public void setSupportLinks(String supportLinks)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setSupportLinks(String supportLinks)");
            logger.println("supportLinks = " + supportLinks);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setSupportLinks(supportLinks);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.supportLinks");
        }
    }

    /**
     * ServiceName is not read by implCompareProperties or implGetHashString in this class, so in
     * this class's checks two data sources differing only here still match.
     */
    public String getServiceName()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getServiceName();
    }

    /**
     * Forwards the service name to the data source with the usual guarded enter, value and exit
     * trace.
     */
    public void setServiceName(String serviceName)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setServiceName(String serviceName)");
            logger.println("serviceName = " + serviceName);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setServiceName(serviceName);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setServiceName");
        }
    }

    /**
     * Returns the code page override. It is the second property checked in the comparison and the
     * second appended to the hash string.
     */
    public String getCodePageOverride()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getCodePageOverride();
    }

    /**
     * The override string is forwarded as given, with no check of its value in this method.
     */
    public void setCodePageOverride(String codePageOverride)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setCodePageOverride(String codePageOverride)");
            logger.println("codePageOverride = " + codePageOverride);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setCodePageOverride(codePageOverride);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setCodePageOverride");
        }
    }

    /**
     * Returns the server type string from the data source.
     */
    public String getServerType()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getServerType();
    }

    /**
     * Forwards the server type and, through the data source, affects both comparison and hashing.
     */
    public void setServerType(String serverType)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setServerType(String serverType)");
            logger.println("serverType = " + serverType);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setServerType(serverType);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setServerType");
        }
    }

    /**
     * Boxes the data source's value into a new Integer on each call.
     */
    public Integer getWireProtocolMode()
    {
        return new Integer(
            ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                .getWireProtocolMode());
    }

    /**
     * Unboxes with intValue(), so the argument must not be null: a null writes its enter and value
     * lines and then throws NullPointerException. This differs from the Boolean setters, which
     * skip null, and the same holds for the other Integer setters below.
     */
    public void setWireProtocolMode(Integer wireProtocolMode)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setWireProtocolMode(Integer wireProtocolMode)");
            logger.println("wireProtocolMode = " + wireProtocolMode);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setWireProtocolMode(wireProtocolMode.intValue());
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setWireProtocolMode");
        }
    }

    /**
     * Returns the TNS server name, which is compared and hashed right after the TNS names file.
     */
    public String getTNSServerName()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getTNSServerName();
    }

    /**
     * Forwards the server name with the usual guarded trace.
     */
    public void setTNSServerName(String tnsServerName)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setTNSServerName(String tnsServerName)");
            logger.println("tnsServerName = " + tnsServerName);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setTNSServerName(tnsServerName);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setTNSServerName");
        }
    }

    /**
     * Returns the SID. It is the first property checked in implCompareProperties and the first
     * appended in implGetHashString.
     */
    public String getSID()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getSID();
    }

    /**
     * The SID is traced and forwarded as given; a null is passed on unchanged.
     */
    public void setSID(String sid)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setSID(String sid)");
            logger.println("sid = " + sid);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setSID(sid);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setSID");
        }
    }

    /**
     * Returns this setting as a String, exactly as the data source holds it.
     */
    public String getFetchTSWTZasTimestamp()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getFetchTSWTZasTimestamp();
    }

    /**
     * The enter trace text says "(String sid)" for this setter, but the value line uses the
     * correct name fetchTSWTZasTimestamp.
     */
    public void setFetchTSWTZasTimestamp(String fetchTSWTZasTimestamp)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setFetchTSWTZasTimestamp(String sid)");
            logger.println("fetchTSWTZasTimestamp = " + fetchTSWTZasTimestamp);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setFetchTSWTZasTimestamp(fetchTSWTZasTimestamp);
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setFetchTSWTZasTimestamp");
        }
    }

    /**
     * Gets the EnableCancelTimeout property.
     */
    public Boolean getEnableCancelTimeout()
    {
        // The short name OracleDataSource is the imported
        // com.ralrerix.jdbcx.oracle.OracleDataSource, the same type as the fully qualified casts
        // elsewhere in this class.
        return new Boolean(((OracleDataSource) nativeDataSource)
                .getEnableCancelTimeout());
    }

    /**
     * Sets the EnableCancelTimeout property. A null value is ignored.
     * 
     * @param b
     *            whether or not to enable cancel timeout
     */
    public void setEnableCancelTimeout(Boolean b)
    {
        // Null is skipped before tracing, matching the other Boolean setters.
        if (b == null)
        {
            return;
        }
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setEnableCancelTimeout(Boolean b)");
            logger.println("b = " + b);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setEnableCancelTimeout(b.booleanValue());
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setEnableCancelTimeout");
        }
    }

    /**
     * Gets the EnableServerResultCache property.
     */
    public Boolean getEnableServerResultCache()
    {
        // EnableServerResultCache is not read by the comparison or the hash string in this class.
        return new Boolean(
                ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                    .getEnableServerResultCache());
    }

    /**
     * Sets the EnableServerResultCache property. A null value is ignored.
     * 
     * @param b
     *            whether or not to enable the server result cache
     */
    public void setEnableServerResultCache(Boolean b)
    {
        // A null leaves the server result cache setting as it was and writes no trace.
        if (b == null)
        {
            return;
        }
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setEnableServerResultCache(Boolean b)");
            logger.println("b = " + b);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setEnableServerResultCache(b.booleanValue());
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setEnableServerResultCache");
        }
    }

    /**
     * Boxes the data source's flag into a new Boolean. This property is not part of the comparison
     * or the hash string in this class.
     */
    public Boolean getStringParamsMustMatchCharColumns()
    {
        return new Boolean(
                ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                    .getStringParamsMustMatchCharColumns());
    }

    public void setStringParamsMustMatchCharColumns(
            Boolean stringParamsMustMatchCharColumns)
    {
        // Null is filtered before unboxing, so booleanValue() below never sees a null.
        if (stringParamsMustMatchCharColumns == null)
        {
            return;
        }
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setStringParamsMustMatchCharColumns(Boolean b)");
            logger.println("b = " + stringParamsMustMatchCharColumns);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                .setStringParamsMustMatchCharColumns(
                        stringParamsMustMatchCharColumns.booleanValue());
        if (logger.getLogWriter() != null)
        {
            logger
                    .printExit("ManagedConnectionFactory.setStringParamsMustMatchCharColumns");
        }
    }

    /**
     * Boxes the buffer size into a new Integer. It is not compared or hashed in this class.
     */
    public Integer getInitialColumnBufferSize()
    {
        return new Integer(
                ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                    .getInitialColumnBufferSize());
    }

    /**
     * The argument must be non-null because of the intValue() call below. No range check is made
     * in this method, so zero or negative sizes go to the data source unchanged.
     */
    public void setInitialColumnBufferSize(Integer initialColumnBufferSize)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                    .printEnter("ManagedConnectionFactory.setInitialColumnBufferSize(Integer initialColumnBufferSize)");
            logger.println("initialColumnBufferSize = " + initialColumnBufferSize);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                .setInitialColumnBufferSize(initialColumnBufferSize.intValue());
        if (logger.getLogWriter() != null)
        {
            logger
                    .printExit("ManagedConnectionFactory.setInitialColumnBufferSize");
        }
    }
    
    /**
     * Returns the SDU size boxed as a new Integer on each call.
     */
    public Integer getSDUSize()
    {
        return new Integer(
                ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                    .getSDUSize());
    }

    /**
     * Needs a non-null Integer for the same unboxing reason as setWireProtocolMode. No bounds are
     * enforced in this method.
     */
    public void setSDUSize(Integer SDUSize)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                    .printEnter("ManagedConnectionFactory.setSDUSize(Integer SDUSize)");
            logger.println("SDUSize = " + SDUSize);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                .setSDUSize(SDUSize.intValue());
        if (logger.getLogWriter() != null)
        {
            logger
                    .printExit("ManagedConnectionFactory.setSDUSize");
        }
    }

    /**
     * The accessor names use a lower-case r, so JavaBeans introspection reports this property as
     * refCursorSupport.
     */
    public String getrefCursorSupport()
    {
        return (String) ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .getrefCursorSupport();
    }

    /**
     * The enter trace labels the parameter "sid"; the value line uses refCursorSupport.
     */
    public void setrefCursorSupport(String refCursorSupport)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setrefCursorSupport(String sid)");
            logger.println("refCursorSupport = " + refCursorSupport);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setrefCursorSupport(refCursorSupport);
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setrefCursorSupport");
        }
    }

    /**
     * Boxes the bulk load options value into a new Integer.
     */
    public Integer getBulkLoadOptions()
    {
        return new Integer(
            ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
                .getBulkLoadOptions());
    }

    /**
     * The argument must be non-null because of intValue(). The option value is forwarded as one
     * number, with no splitting or checking in this method.
     */
    public void setBulkLoadOptions(Integer bulkLoadOptions)
    {
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setBulkLoadOptions(Integer bulkLoadOptions)");
            logger.println("bulkLoadOptions = " + bulkLoadOptions);
        }
        ((com.ralrerix.jdbcx.oracle.OracleDataSource) nativeDataSource)
            .setBulkLoadOptions(bulkLoadOptions.intValue());
        if (logger.getLogWriter() != null)
        {
            logger
                .printExit("ManagedConnectionFactory.setBulkLoadOptions");
        }
    }

    /**
     * Sets the ACTION client info value.
     * 
     * @param action
     *            the action string
     */
    public final void setAction(String action)
    {
        // ACTION, CLIENT_ID and MODULE are among the properties compared and hashed below.
        // Changing any of them on a factory changes whether its data source matches another.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setAction(String action)");
            logger.println("action = " + action);
        }
        ((OracleDataSource) nativeDataSource).setAction(action);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setAction");
        }
    }

    /**
     * Returns the ACTION client info value.
     */
    public final String getAction()
    {
        // Has no null guard on nativeDataSource, unlike getNewPassword.
        return ((OracleDataSource) nativeDataSource).getAction();
    }

    /**
     * Sets the CLIENT_ID client info value.
     * 
     * @param clientID
     *            the client ID string
     */
    public final void setClientID(String clientID)
    {
        // The client ID is traced in plain text, then forwarded unchanged.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setClientID(String clientID)");
            logger.println("clientID = " + clientID);
        }
        ((OracleDataSource) nativeDataSource).setClientID(clientID);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setClientID");
        }
    }

    /**
     * Returns the CLIENT_ID client info value.
     */
    public final String getClientID()
    {
        // Reads the client ID straight from the data source.
        return ((OracleDataSource) nativeDataSource).getClientID();
    }

    /**
     * Sets the MODULE client info value.
     * 
     * @param module
     *            the module string
     */
    public final void setModule(String module)
    {
        // Forwards the module string unchanged, with the usual guarded trace.
        if (logger.getLogWriter() != null)
        {
            logger
                .printEnter("ManagedConnectionFactory.setModule(String module)");
            logger.println("module = " + module);
        }
        ((OracleDataSource) nativeDataSource).setModule(module);
        if (logger.getLogWriter() != null)
        {
            logger.printExit("ManagedConnectionFactory.setModule");
        }
    }

    /**
     * Returns the MODULE client info value.
     */
    public final String getModule()
    {
        // Reads the module value straight from the data source, with no null guard.
        return ((OracleDataSource) nativeDataSource).getModule();
    }

    // Compares the Oracle-specific properties of two data sources
    @Override
    protected boolean implCompareProperties(BaseDataSource dsa,
            BaseDataSource dsb)
    {
        // Both arguments must be OracleDataSource instances. If either is not, and a null fails
        // instanceof too, the else branch returns false, so this method never reports two
        // non-Oracle data sources as matching.
        if (dsa instanceof OracleDataSource && dsb instanceof OracleDataSource)
        {
            OracleDataSource oracleA = (OracleDataSource) dsa;
            OracleDataSource oracleB = (OracleDataSource) dsb;
            // The checks run in sequence and return false at the first property that differs, so
            // later getters are not called after that. The result does not depend on the order of
            // the checks. JCAUtil.isEqual decides equality for each String-style value.
            if (!JCAUtil.isEqual(oracleA.getSID(), oracleB.getSID()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getCodePageOverride(), oracleB
                    .getCodePageOverride()))
            {
                return false;
            }
            // AlternateServers, and ServerName further down, are read from the data source
            // although this class has no getter or setter of its own for them.
            if (!JCAUtil.isEqual(oracleA.getAlternateServers(), oracleB
                    .getAlternateServers()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getAuthenticationMethod(), oracleB
                    .getAuthenticationMethod()))
            {
                return false;
            }

            if (!JCAUtil.isEqual(oracleA.getFetchTSWTZasTimestamp(), oracleB
                    .getFetchTSWTZasTimestamp()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getrefCursorSupport(), oracleB
                    .getrefCursorSupport()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getSendFloatParametersAsString(),
                    oracleB.getSendFloatParametersAsString()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getServerType(), oracleB
                    .getServerType()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getServerName(), oracleB
                    .getServerName()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getTNSNamesFile(), oracleB
                    .getTNSNamesFile()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getTNSServerName(), oracleB
                    .getTNSServerName()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getSupportLinks(), oracleB
                    .getSupportLinks()))
            {
                return false;
            }
            // WireProtocolMode is compared with != on the data source getters' results rather than
            // through JCAUtil.isEqual. BulkLoadOptions and ReportRecycleBin below are compared the
            // same way.
            if (oracleA.getWireProtocolMode() != oracleB.getWireProtocolMode())
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getEncryptionMethod(), oracleB
                    .getEncryptionMethod()))
            {
                return false;
            }
            // The password properties take part in the comparison. Two data sources differing only
            // in a key, key store, trust store or new password therefore do not match.
            if (!JCAUtil.isEqual(oracleA.getKeyPassword(), oracleB
                    .getKeyPassword()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getKeyStore(), oracleB.getKeyStore()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getKeyStorePassword(), oracleB
                    .getKeyStorePassword()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getTrustStore(), oracleB
                    .getTrustStore()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getTrustStorePassword(), oracleB
                    .getTrustStorePassword()))
            {
                return false;
            }
            if (!JCAUtil
                    .isEqual(oracleA.getSysLoginRole(), oracleB.getSysLoginRole()))
            {
                return false;
            }
            if (!JCAUtil
                    .isEqual(oracleA.getCommitBehavior(), oracleB.getCommitBehavior()))
            {
                return false;
            }
            if (!JCAUtil
                    .isEqual(oracleA.getNewPassword(), oracleB.getNewPassword()))
            {
                return false;
            }
            if (!JCAUtil
                    .isEqual(oracleA.getEditionName(), oracleB.getEditionName()))
            {
                return false;
            }
            if (oracleA.getBulkLoadOptions() != oracleB.getBulkLoadOptions())
            {
                return false;
            }
            if (oracleA.getReportRecycleBin() != oracleB.getReportRecycleBin())
            {
                return false;

            }
            // The client info values CLIENT_ID, ACTION and MODULE are compared as well, so
            // factories set up for different clients do not match.
            if (!JCAUtil.isEqual(oracleA.getClientID(), oracleB.getClientID()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getAction(), oracleB.getAction()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getModule(), oracleB.getModule()))
            {
                return false;
            }
            // The last four checks cover the encryption level and types and the data integrity
            // level and types, completing the 32 properties also used by implGetHashString.
            if (!JCAUtil.isEqual(oracleA.getEncryptionLevel(), oracleB
                    .getEncryptionLevel()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getEncryptionTypes(), oracleB
                    .getEncryptionTypes()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getDataIntegrityLevel(), oracleB
                    .getDataIntegrityLevel()))
            {
                return false;
            }
            if (!JCAUtil.isEqual(oracleA.getDataIntegrityTypes(), oracleB
                    .getDataIntegrityTypes()))
            {
                return false;
            }
        }
        else
        {
            // Reached when at least one argument is not an OracleDataSource.
            return false;
        }
        // Reached only when both arguments are OracleDataSource instances and all 32 checks have
        // passed.
        return true;
    }

    // Builds a string from the Oracle-specific properties for hashing
    @Override
    protected String implGetHashString()
    {
        StringBuilder hash = new StringBuilder();
        // A nativeDataSource that is null or not an OracleDataSource fails instanceof, and the
        // method returns the empty string at the end.
        if (nativeDataSource instanceof OracleDataSource)
        {
            OracleDataSource orcl = (OracleDataSource) nativeDataSource;
            // Appends the same 32 properties, in the same order, that implCompareProperties
            // checks. A property added to one method should be added to the other, so that data
            // sources that compare equal also build equal strings.
            hash.append(orcl.getSID());
            // Values are joined with no separator, and append renders a null as the text "null".
            // With SID "ORCL" and no code page override, the string begins "ORCLnull". SID "ab"
            // with override "c" gives the same start, "abc", as SID "a" with override "bc", so
            // equal strings do not prove equal properties.
            hash.append(orcl.getCodePageOverride());
            hash.append(orcl.getAlternateServers());
            hash.append(orcl.getAuthenticationMethod());
            hash.append(orcl.getFetchTSWTZasTimestamp());
            hash.append(orcl.getrefCursorSupport());
            hash.append(orcl.getSendFloatParametersAsString());
            hash.append(orcl.getServerType());
            hash.append(orcl.getServerName());
            hash.append(orcl.getTNSNamesFile());
            hash.append(orcl.getTNSServerName());
            hash.append(orcl.getSupportLinks());
            // Numeric and flag values are appended as their text form; a wire protocol mode of 2
            // adds the character "2".
            hash.append(orcl.getWireProtocolMode());
            hash.append(orcl.getEncryptionMethod());
            // The key, key store, trust store and new password values go into this string as they
            // are, not masked as in the setter traces.
            hash.append(orcl.getKeyPassword());
            hash.append(orcl.getKeyStore());
            hash.append(orcl.getKeyStorePassword());
            hash.append(orcl.getTrustStore());
            hash.append(orcl.getTrustStorePassword());
            hash.append(orcl.getSysLoginRole());
            hash.append(orcl.getCommitBehavior());
            hash.append(orcl.getNewPassword());
            hash.append(orcl.getEditionName());
            hash.append(orcl.getBulkLoadOptions());
            hash.append(orcl.getReportRecycleBin());
            hash.append(orcl.getClientID());
            hash.append(orcl.getAction());
            hash.append(orcl.getModule());
            hash.append(orcl.getEncryptionLevel());
            hash.append(orcl.getEncryptionTypes());
            hash.append(orcl.getDataIntegrityLevel());
            hash.append(orcl.getDataIntegrityTypes());
            // The string is built anew on each call from the data source's current values, so it
            // changes whenever a setter changes one of the 32 properties.
            return  hash.toString();
        }
        // Returned when there is no OracleDataSource to read from.
        return "";

    }
    
    
}
