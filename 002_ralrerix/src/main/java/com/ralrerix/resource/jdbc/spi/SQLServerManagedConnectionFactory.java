/*
 * Exposes the settings of a SQL Server data source as bean-style properties of a managed
 * connection factory. The constructor gives the common superclass a new SQLServerDataSource, and
 * each getter and setter reads or writes that one native object by casting the inherited
 * nativeDataSource field. Setters forward values unchanged and wrap the call in entry and exit
 * tracing that runs only while the logger has a log writer. Two overrides serve the superclass.
 * implCompareProperties checks whether two native sources carry the same SQL Server settings.
 * implGetHashString turns this factory's settings into a key string built from the same
 * properties, except for two.
 */
package com.ralrerix.resource.jdbc.spi;

import com.ralrerix.jdbcx.sqlserver.SQLServerDataSource;
import com.ralrerix.jdbcx.sqlserverbase.BaseDataSource;
import com.ralrerix.resource.jdbcsqlserver.spi.JCAManagedConnectionFactoryCommon;
import com.ralrerix.resource.jdbcsqlserver.spi.JCAUtil;

/**
 * An instance holds no property state of its own. Every value lives in the inherited
 * nativeDataSource. Each accessor casts that field to SQLServerDataSource, so the field must keep
 * holding that type, or the casts throw ClassCastException.
 */
public final class SQLServerManagedConnectionFactory extends JCAManagedConnectionFactoryCommon {
    private static String footprint = "$Revision: #2 $";


    /**
     * The default constructor which creates the underlying native data source.
     *
     */
    public SQLServerManagedConnectionFactory() {
        // Hands the superclass the name "SQLServer" and a newly built native data source. Each
        // factory therefore starts with its own set of native defaults, which the setters below
        // then change.
        super("SQLServer", new SQLServerDataSource());
    }

    /**
     * Wraps the native value in a new Boolean on every call, so two calls give equal but distinct
     * objects. Compare results with equals rather than ==. This setting is both compared and
     * hashed.
     */
    public Boolean getAlwaysReportTriggerResults() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getAlwaysReportTriggerResults());
    }

    /**
     * The setters share one pattern: trace the entry and the incoming value, forward the value as
     * is to the native data source, then trace the exit. None of them checks the value, so range
     * and null handling are left to the native setter.
     */
    public void setAlwaysReportTriggerResults(Boolean alwaysReportTriggerResults) {
        // The log writer is tested before building the method name and value text, so no trace
        // strings are made while tracing is off.
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setAlwaysReportTriggerResults(Boolean alwaysReportTriggerResults)";
            logger.printEnter(methodName);
            // String concatenation prints a null argument as the text null. The null itself is
            // still forwarded to the native setter below.
            logger.println("alwaysReportTriggerResults = " + alwaysReportTriggerResults);
        }

        ((SQLServerDataSource) this.nativeDataSource).setAlwaysReportTriggerResults(alwaysReportTriggerResults);

        // The writer is looked up again instead of reusing the first test. Exit is traced only if
        // a writer is present after the native call, even when entry was not traced.
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setAlwaysReportTriggerResults";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native string directly. implCompareProperties compares it through
     * JCAUtil.isEqual, and implGetHashString appends it.
     */
    public String getAuthenticationMethod() {
        return ((SQLServerDataSource) this.nativeDataSource).getAuthenticationMethod();
    }

    /**
     * The value is printed verbatim in the trace, unlike the trust store password further down,
     * which is masked.
     */
    public void setAuthenticationMethod(String authenticationMethod) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setAuthenticationMethod(String authenticationMethod)";
            logger.printEnter(methodName);
            logger.println("authenticationMethod = " + authenticationMethod);
        }

        ((SQLServerDataSource) this.nativeDataSource).setAuthenticationMethod(authenticationMethod);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setAuthenticationMethod";
            logger.printExit(methodName);
        }
    }

    /**
     * Read straight from the native source. Changing it changes both the comparison result against
     * other sources and this factory's hash string.
     */
    public String getCodePageOverride() {
        return ((SQLServerDataSource) this.nativeDataSource).getCodePageOverride();
    }

    public void setCodePageOverride(String codePageOverride) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setCodePageOverride(String codePageOverride)";
            logger.printEnter(methodName);
            logger.println("codePageOverride = " + codePageOverride);
        }

        ((SQLServerDataSource) this.nativeDataSource).setCodePageOverride(codePageOverride);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setCodePageOverride";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native Domain value. It is one of the string settings checked by JCAUtil.isEqual
     * during comparison.
     */
    public String getDomain() {
        return ((SQLServerDataSource) this.nativeDataSource).getDomain();
    }

    public void setDomain(String domain) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDomain(String domain)";
            logger.printEnter(methodName);
            logger.println("domain = " + domain);
        }

        ((SQLServerDataSource) this.nativeDataSource).setDomain(domain);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDomain";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxes the native value into a new Boolean on each call. implCompareProperties reads the
     * native getter directly and compares with != rather than going through this method.
     */
    public Boolean getEnableCancelTimeout() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getEnableCancelTimeout());
    }

    public void setEnableCancelTimeout(Boolean enableCancelTimeout) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setEnableCancelTimeout(Boolean enableCancelTimeout)";
            logger.printEnter(methodName);
            logger.println("enableCancelTimeout = " + enableCancelTimeout);
        }

        ((SQLServerDataSource) this.nativeDataSource).setEnableCancelTimeout(enableCancelTimeout);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setEnableCancelTimeout";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxes the native value into a new Integer, a fresh object per call, so compare results with
     * equals. The comparison uses the native getter with !=.
     */
    public Integer getHostProcess() {
        return new Integer(((SQLServerDataSource) this.nativeDataSource).getHostProcess());
    }

    /**
     * The Integer argument is passed to the native setter without a null or range check. A null is
     * traced as the text null before it is forwarded.
     */
    public void setHostProcess(Integer hostProcess) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setHostProcess(Integer hostProcess)";
            logger.printEnter(methodName);
            logger.println("hostProcess = " + hostProcess);
        }

        ((SQLServerDataSource) this.nativeDataSource).setHostProcess(hostProcess);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setHostProcess";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native NetAddress string. It is compared and appended to the hash string in the
     * same position as in the comparison order.
     */
    public String getNetAddress() {
        return ((SQLServerDataSource) this.nativeDataSource).getNetAddress();
    }

    public void setNetAddress(String netAddress) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setNetAddress(String netAddress)";
            logger.printEnter(methodName);
            logger.println("netAddress = " + netAddress);
        }

        ((SQLServerDataSource) this.nativeDataSource).setNetAddress(netAddress);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setNetAddress";
            logger.printExit(methodName);
        }
    }

    /**
     * New Integer per call. The same native value is compared with != and appended to the hash
     * string right after NetAddress.
     */
    public Integer getPacketSize() {
        return new Integer(((SQLServerDataSource) this.nativeDataSource).getPacketSize());
    }

    public void setPacketSize(Integer packetSize) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setPacketSize(Integer packetSize)";
            logger.printEnter(methodName);
            logger.println("packetSize = " + packetSize);
        }

        ((SQLServerDataSource) this.nativeDataSource).setPacketSize(packetSize);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setPacketSize";
            logger.printExit(methodName);
        }
    }

    /**
     * Not read by implCompareProperties or implGetHashString. Changing only this value leaves both
     * the comparison result and the hash string as they were.
     */
    public Integer getLongDataCacheSize() {
        return new Integer(((SQLServerDataSource) this.nativeDataSource).getLongDataCacheSize());
    }

    public void setLongDataCacheSize(Integer longDataCacheSize) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setLongDataCacheSize(Integer longDataCacheSize)";
            logger.printEnter(methodName);
            logger.println("longDataCacheSize = " + longDataCacheSize);
        }

        ((SQLServerDataSource) this.nativeDataSource).setLongDataCacheSize(longDataCacheSize);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setLongDataCacheSize";
            logger.printExit(methodName);
        }
    }

    /**
     * ProgramName is the first string checked after the three settings the comparison skips, and
     * it is appended right after PacketSize in the hash string.
     */
    public String getProgramName() {
        return ((SQLServerDataSource) this.nativeDataSource).getProgramName();
    }

    public void setProgramName(String programName) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setProgramName(String programName)";
            logger.printEnter(methodName);
            logger.println("programName = " + programName);
        }

        ((SQLServerDataSource) this.nativeDataSource).setProgramName(programName);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setProgramName";
            logger.printExit(methodName);
        }
    }

    /**
     * Left out of both the comparison and implGetHashString. Two factories that differ only here
     * produce identical hash strings.
     */
    public String getReceiveStringParameterType() {
        return ((SQLServerDataSource) this.nativeDataSource).getReceiveStringParameterType();
    }

    public void setReceiveStringParameterType(String receiveStringParameterType) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setReceiveStringParameterType(String receiveStringParameterType)";
            logger.printEnter(methodName);
            logger.println("receiveStringParameterType = " + receiveStringParameterType);
        }

        ((SQLServerDataSource) this.nativeDataSource).setReceiveStringParameterType(receiveStringParameterType);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setReceiveStringParameterType";
            logger.printExit(methodName);
        }
    }

    /**
     * The input and output date-time parameter types are separate native settings. Each is
     * compared and hashed on its own, so changing one leaves the other untouched.
     */
    public String getDateTimeInputParameterType() {
        return ((SQLServerDataSource) this.nativeDataSource).getDateTimeInputParameterType();
    }

    public void setDateTimeInputParameterType(String dateTimeInputParameterType) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDateTimeInputParameterType(String dateTimeInputParameterType)";
            logger.printEnter(methodName);
            logger.println("dateTimeInputParameterType = " + dateTimeInputParameterType);
        }

        ((SQLServerDataSource) this.nativeDataSource).setDateTimeInputParameterType(dateTimeInputParameterType);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDateTimeInputParameterType";
            logger.printExit(methodName);
        }
    }

    /**
     * Compared and hashed right after the input date-time type, in the same order in both
     * overrides.
     */
    public String getDateTimeOutputParameterType() {
        return ((SQLServerDataSource) this.nativeDataSource).getDateTimeOutputParameterType();
    }

    public void setDateTimeOutputParameterType(String dateTimeOutputParameterType) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDateTimeOutputParameterType(String dateTimeOutputParameterType)";
            logger.printEnter(methodName);
            logger.println("dateTimeOutputParameterType = " + dateTimeOutputParameterType);
        }

        ((SQLServerDataSource) this.nativeDataSource).setDateTimeOutputParameterType(dateTimeOutputParameterType);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDateTimeOutputParameterType";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native SelectMethod string, which takes part in both the comparison and the hash
     * string.
     */
    public String getSelectMethod() {
        return ((SQLServerDataSource) this.nativeDataSource).getSelectMethod();
    }

    public void setSelectMethod(String selectMethod) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSelectMethod(String selectMethod)";
            logger.printEnter(methodName);
            logger.println("selectMethod = " + selectMethod);
        }

        ((SQLServerDataSource) this.nativeDataSource).setSelectMethod(selectMethod);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSelectMethod";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxed into a new Boolean each call. Like LongDataCacheSize and ReceiveStringParameterType,
     * it is absent from both the comparison and the hash string.
     */
    public Boolean getSendStringParametersAsUnicode() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getSendStringParametersAsUnicode());
    }

    public void setSendStringParametersAsUnicode(Boolean sendStringParametersAsUnicode) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSendStringParametersAsUnicode(Boolean sendStringParametersAsUnicode)";
            logger.printEnter(methodName);
            logger.println("sendStringParametersAsUnicode = " + sendStringParametersAsUnicode);
        }

        ((SQLServerDataSource) this.nativeDataSource).setSendStringParametersAsUnicode(sendStringParametersAsUnicode);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSendStringParametersAsUnicode";
            logger.printExit(methodName);
        }
    }

    /**
     * The string input and output parameter types are stored separately in the native source, and
     * each one is compared and hashed.
     */
    public String getStringInputParameterType() {
        return ((SQLServerDataSource) this.nativeDataSource).getStringInputParameterType();
    }

    public void setStringInputParameterType(String stringInputParameterType) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setStringInputParameterType(String stringInputParameterType)";
            logger.printEnter(methodName);
            logger.println("stringInputParameterType = " + stringInputParameterType);
        }

        ((SQLServerDataSource) this.nativeDataSource).setStringInputParameterType(stringInputParameterType);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setStringInputParameterType";
            logger.printExit(methodName);
        }
    }

    /**
     * Read directly from the native source. It follows StringInputParameterType in both the
     * comparison and the hash order.
     */
    public String getStringOutputParameterType() {
        return ((SQLServerDataSource) this.nativeDataSource).getStringOutputParameterType();
    }

    public void setStringOutputParameterType(String stringOutputParameterType) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setStringOutputParameterType(String stringOutputParameterType)";
            logger.printEnter(methodName);
            logger.println("stringOutputParameterType = " + stringOutputParameterType);
        }

        ((SQLServerDataSource) this.nativeDataSource).setStringOutputParameterType(stringOutputParameterType);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setStringOutputParameterType";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxed into a new Boolean on each call. The native value is compared with != and appended
     * after StringOutputParameterType.
     */
    public Boolean getSnapshotSerializable() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getSnapshotSerializable());
    }

    public void setSnapshotSerializable(Boolean snapshotSerializable) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSnapshotSerializable(Boolean snapshotSerializable)";
            logger.printEnter(methodName);
            logger.println("snapshotSerializable = " + snapshotSerializable);
        }

        ((SQLServerDataSource) this.nativeDataSource).setSnapshotSerializable(snapshotSerializable);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSnapshotSerializable";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native TransactionMode string, which is checked through JCAUtil.isEqual and
     * hashed.
     */
    public String getTransactionMode() {
        return ((SQLServerDataSource) this.nativeDataSource).getTransactionMode();
    }

    public void setTransactionMode(String transactionMode) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTransactionMode(String transactionMode)";
            logger.printEnter(methodName);
            logger.println("transactionMode = " + transactionMode);
        }

        ((SQLServerDataSource) this.nativeDataSource).setTransactionMode(transactionMode);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTransactionMode";
            logger.printExit(methodName);
        }
    }

    /**
     * An alias with no state of its own. It returns whatever DescribeInputParameters currently
     * holds.
     */
    public String getDescribeParameters() {
        return getDescribeInputParameters();
    }

    /**
     * Writes through setDescribeInputParameters, so the trace comes from that method. A later call
     * to either setter overwrites the value set by the other.
     */
    public void setDescribeParameters(String describeParameters) {
        setDescribeInputParameters(describeParameters);
    }

    /**
     * Returns the native input-describe setting that both this getter and the DescribeParameters
     * alias read.
     */
    public String getDescribeInputParameters() {
        return ((SQLServerDataSource) this.nativeDataSource).getDescribeInputParameters();
    }

    public void setDescribeInputParameters(String describeInputParameters) {
        if (logger.getLogWriter() != null) {
            String methodName = "setDescribeInputParameters(String describeInputParameters)";
            logger.printEnter(methodName);
            logger.println("describeInputParameters = " + describeInputParameters);
        }

        ((SQLServerDataSource) this.nativeDataSource).setDescribeInputParameters(describeInputParameters);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDescribeInputParameters";
            logger.printExit(methodName);
        }
    }

    /**
     * Independent of DescribeInputParameters. Setting DescribeParameters never changes this value,
     * and both are compared and hashed separately.
     */
    public String getDescribeOutputParameters() {
        return ((SQLServerDataSource) this.nativeDataSource).getDescribeOutputParameters();
    }

    public void setDescribeOutputParameters(String describeOutputParameters) {
        if (logger.getLogWriter() != null) {
            String methodName = "setDescribeOutputParameters(String describeOutputParameters)";
            logger.printEnter(methodName);
            logger.println("describeOutputParameters = " + describeOutputParameters);
        }

        ((SQLServerDataSource) this.nativeDataSource).setDescribeOutputParameters(describeOutputParameters);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDescribeOutputParameters";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxed into a new Boolean each call. The native value is compared with != and appended after
     * DescribeOutputParameters.
     */
    public Boolean getUseServerSideUpdatableCursors() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getUseServerSideUpdatableCursors());
    }

    public void setUseServerSideUpdatableCursors(Boolean useServerSideUpdatableCursors) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setUseServerSideUpdatableCursors(Boolean useServerSideUpdatableCursors)";
            logger.printEnter(methodName);
            logger.println("useServerSideUpdatableCursors = " + useServerSideUpdatableCursors);
        }

        ((SQLServerDataSource) this.nativeDataSource).setUseServerSideUpdatableCursors(useServerSideUpdatableCursors);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setUseServerSideUpdatableCursors";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native WSID string. The setter's trace labels it in upper case, while the
     * parameter is named wsid.
     */
    public String getWSID() {
        return ((SQLServerDataSource) this.nativeDataSource).getWSID();
    }

    public void setWSID(String wsid) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setWSID(String WSID)";
            logger.printEnter(methodName);
            logger.println("WSID = " + wsid);
        }

        ((SQLServerDataSource) this.nativeDataSource).setWSID(wsid);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setWSID";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native XATransactionGroup string, which is compared through JCAUtil.isEqual and
     * hashed.
     */
    public String getXATransactionGroup() {
        return ((SQLServerDataSource) this.nativeDataSource).getXATransactionGroup();
    }

    public void setXATransactionGroup(String xaTransactionGroup) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setXATransactionGroup(String XATransactionGroup)";
            logger.printEnter(methodName);
            logger.println("XATransactionGroup = " + xaTransactionGroup);
        }

        ((SQLServerDataSource) this.nativeDataSource).setXATransactionGroup(xaTransactionGroup);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setXATransactionGroup";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native EncryptionMethod string. It is followed in the comparison by the two
     * certificate settings that the hash string omits.
     */
    public String getEncryptionMethod() {
        return ((SQLServerDataSource) this.nativeDataSource).getEncryptionMethod();
    }

    public void setEncryptionMethod(String encryptionMethod) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setEncryptionMethod(String encryptionMethod)";
            logger.printEnter(methodName);
            logger.println("encryptionMethod = " + encryptionMethod);
        }

        ((SQLServerDataSource) this.nativeDataSource).setEncryptionMethod(encryptionMethod);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setEncryptionMethod";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native trust store string. It is compared and hashed, and in the hash string it
     * comes just before the password.
     */
    public String getTrustStore() {
        return ((SQLServerDataSource) this.nativeDataSource).getTrustStore();
    }

    public void setTrustStore(String trustStore) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTrustStore(String trustStore)";
            logger.printEnter(methodName);
            logger.println("trustStore = " + trustStore);
        }

        ((SQLServerDataSource) this.nativeDataSource).setTrustStore(trustStore);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTrustStore";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the stored password as plain text. The masking in the setter affects only trace
     * output, and implGetHashString appends this same value.
     */
    public String getTrustStorePassword() {
        return ((SQLServerDataSource) this.nativeDataSource).getTrustStorePassword();
    }

    /**
     * With tracing on, a password of any length is printed as four asterisks, and null is printed
     * as null. The trace only shows whether a password was given.
     */
    public void setTrustStorePassword(String trustStorePassword) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTrustStorePassword(String trustStorePassword)";
            logger.printEnter(methodName);
            // the password itself is never written to the log
            logger.println("trustStorePassword = " + (trustStorePassword == null ? null : "****"));
        }

        ((SQLServerDataSource) this.nativeDataSource).setTrustStorePassword(trustStorePassword);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTrustStorePassword";
            logger.printExit(methodName);
        }
    }

    /**
     * ValidateServerCertificate is included in the comparison but not in the hash string.
     */
    public Boolean getValidateServerCertificate() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getValidateServerCertificate());
    }

    /**
     * A null argument returns at once, before any tracing, and leaves the current native value in
     * place. This is the only setter in the class that filters null.
     */
    public void setValidateServerCertificate(Boolean validateServerCertificate) {
        if (validateServerCertificate == null) {
            return;
        }

        // Reached only with a non-null argument, so the traced value is always true or false.
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setValidateServerCertificate(Boolean b)";
            logger.printEnter(methodName);
            logger.println("b = " + validateServerCertificate);
        }

        ((SQLServerDataSource) this.nativeDataSource).setValidateServerCertificate(validateServerCertificate);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setValidateServerCertificate";
            logger.printExit(methodName);
        }
    }

    /**
     * HostNameInCertificate is included in the comparison but not in the hash string.
     */
    public String getHostNameInCertificate() {
        return ((SQLServerDataSource) this.nativeDataSource).getHostNameInCertificate();
    }

    /**
     * Forwards any string, including null, to the native setter. The result is checked during
     * comparison but does not reach the hash string.
     */
    public void setHostNameInCertificate(String hostNameInCertificate) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setHostNameInCertificate(String hostNameInCertificate)";
            logger.printEnter(methodName);
            logger.println("hostNameInCertificate = " + hostNameInCertificate);
        }

        ((SQLServerDataSource) this.nativeDataSource).setHostNameInCertificate(hostNameInCertificate);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setHostNameInCertificate";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native XMLDescribeType string, which is compared through JCAUtil.isEqual and
     * hashed.
     */
    public String getXMLDescribeType() {
        return ((SQLServerDataSource) this.nativeDataSource).getXMLDescribeType();
    }

    public void setXMLDescribeType(String XMLDescribeType) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setXMLDescribeType(String XMLDescribeType)";
            logger.printEnter(methodName);
            logger.println("XMLDescribeType = " + XMLDescribeType);
        }

        ((SQLServerDataSource) this.nativeDataSource).setXMLDescribeType(XMLDescribeType);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setXMLDescribeType";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxes the native value into a new Integer per call. The native value is compared with != and
     * hashed after XMLDescribeType.
     */
    public Integer getDefaultScale() {
        return new Integer(((SQLServerDataSource) this.nativeDataSource).getDefaultScale());
    }

    public void setDefaultScale(Integer defaultScale) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDefaultScale(Integer defaultScale)";
            logger.printEnter(methodName);
            logger.println("defaultScale = " + defaultScale);
        }

        ((SQLServerDataSource) this.nativeDataSource).setDefaultScale(defaultScale);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setDefaultScale";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native string for this setting. It is compared and hashed in the same position
     * in both overrides.
     */
    public String getFetchTSWTZasTimestamp() {
        return ((SQLServerDataSource) this.nativeDataSource).getFetchTSWTZasTimestamp();
    }

    public void setFetchTSWTZasTimestamp(String fetchTSWTZasTimestamp) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setFetchTSWTZasTimestamp(String fetchTSWTZasTimestamp)";
            logger.printEnter(methodName);
            logger.println("fetchTSWTZasTimestamp = " + fetchTSWTZasTimestamp);
        }

        ((SQLServerDataSource) this.nativeDataSource).setFetchTSWTZasTimestamp(fetchTSWTZasTimestamp);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setFetchTSWTZasTimestamp";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native string for this setting. It follows FetchTSWTZasTimestamp in both the
     * comparison and the hash order.
     */
    public String getFetchTWFSasTime() {
        return ((SQLServerDataSource) this.nativeDataSource).getFetchTWFSasTime();
    }

    public void setFetchTWFSasTime(String fetchTWFSasTime) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setFetchTWFSasTime(String fetchTWFSasTime)";
            logger.printEnter(methodName);
            logger.println("fetchTWFSasTime = " + fetchTWFSasTime);
        }

        ((SQLServerDataSource) this.nativeDataSource).setFetchTWFSasTime(fetchTWFSasTime);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setFetchTWFSasTime";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns the native string for this setting, which is compared through JCAUtil.isEqual and
     * hashed.
     */
    public String getTruncateFractionalSeconds() {
        return ((SQLServerDataSource) this.nativeDataSource).getTruncateFractionalSeconds();
    }

    public void setTruncateFractionalSeconds(String truncateFractionalSeconds) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTruncateFractionalSeconds(String truncateFractionalSeconds)";
            logger.printEnter(methodName);
            logger.println("truncateFractionalSeconds = " + truncateFractionalSeconds);
        }

        ((SQLServerDataSource) this.nativeDataSource).setTruncateFractionalSeconds(truncateFractionalSeconds);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setTruncateFractionalSeconds";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxes the native value into a new Integer each call. The setter forwards the Integer without
     * checking it.
     */
    public Integer getBulkLoadOptions() {
        return new Integer(((SQLServerDataSource) this.nativeDataSource).getBulkLoadOptions());
    }

    public void setBulkLoadOptions(Integer bulkLoadOptions) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setBulkLoadOptions(Integer bulkLoadOptions)";
            logger.printEnter(methodName);
            logger.println("bulkLoadOptions = " + bulkLoadOptions);
        }

        ((SQLServerDataSource) this.nativeDataSource).setBulkLoadOptions(bulkLoadOptions);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setBulkLoadOptions";
            logger.printExit(methodName);
        }
    }

    /**
     * Boxes the native value into a new Boolean each call. The native value is compared with !=
     * and hashed as the second-to-last entry.
     */
    public Boolean getSuppressConnectionWarnings() {
        return new Boolean(((SQLServerDataSource) this.nativeDataSource).getSuppressConnectionWarnings());
    }

    public void setSuppressConnectionWarnings(Boolean suppressConnectionWarnings) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSuppressConnectionWarnings(String suppressConnectionWarnings)";
            logger.printEnter(methodName);
            logger.println("suppressConnectionWarnings = " + suppressConnectionWarnings);
        }

        ((SQLServerDataSource) this.nativeDataSource).setSuppressConnectionWarnings(suppressConnectionWarnings);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setSuppressConnectionWarnings";
            logger.printExit(methodName);
        }
    }

    /**
     * Reads the native ApplicationIntent. Unlike the other readers it has no get prefix, and both
     * overrides call the native getter directly instead of this method.
     */
    public String applicationIntent() {
        return ((SQLServerDataSource) this.nativeDataSource).getApplicationIntent();
    }

    public void setApplicationIntent(String applicationIntent) {
        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setApplicationIntent(String applicationIntent)";
            logger.printEnter(methodName);
            logger.println("applicationIntent = " + applicationIntent);
        }

        ((SQLServerDataSource) this.nativeDataSource).setApplicationIntent(applicationIntent);

        if (logger.getLogWriter() != null) {
            String methodName = "ManagedConnectionFactory.setApplicationIntent";
            logger.printExit(methodName);
        }
    }

    /**
     * Returns false at the first setting whose values differ between the two native sources,
     * checking them in the order below, and true otherwise. If either argument is not a
     * SQLServerDataSource, the whole block is skipped and the method returns true without checking
     * anything. Scalar settings are compared with != and string settings through JCAUtil.isEqual.
     */
    @Override
    protected boolean implCompareProperties(BaseDataSource source, BaseDataSource target) {
        if (source instanceof SQLServerDataSource &&
            target instanceof SQLServerDataSource) {
            // These casts cannot fail, because both instanceof tests above passed.
            SQLServerDataSource ss = (SQLServerDataSource)source;
            SQLServerDataSource tt = (SQLServerDataSource)target;

            // Each check returns on the first mismatch. For example, if AlwaysReportTriggerResults
            // differs, no later property is read.
            if (ss.getAlwaysReportTriggerResults() != tt.getAlwaysReportTriggerResults()) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getAuthenticationMethod(), tt.getAuthenticationMethod())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getCodePageOverride(), tt.getCodePageOverride())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getDomain(), tt.getDomain())) {
                return false;
            }

            if (ss.getEnableCancelTimeout() != tt.getEnableCancelTimeout()) {
                return false;
            }

            // The HostProcess values are compared with != on what the native getters return, like
            // the other non-string settings.
            if (ss.getHostProcess() != tt.getHostProcess()) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getNetAddress(), tt.getNetAddress())) {
                return false;
            }

            if (ss.getPacketSize() != tt.getPacketSize()) {
                return false;
            }

            // ReceiveStringParameterType, SendStringParametersAsUnicode and LongDataCacheSize are
            // not checked here. Two sources that differ only in those properties compare as equal.
            if (!JCAUtil.isEqual(ss.getProgramName(), tt.getProgramName())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getDateTimeInputParameterType(), tt.getDateTimeInputParameterType())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getDateTimeOutputParameterType(), tt.getDateTimeOutputParameterType())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getSelectMethod(), tt.getSelectMethod())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getStringInputParameterType(), tt.getStringInputParameterType())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getStringOutputParameterType(), tt.getStringOutputParameterType())) {
                return false;
            }

            if (ss.getSnapshotSerializable() != tt.getSnapshotSerializable()) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getTransactionMode(), tt.getTransactionMode())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getDescribeInputParameters(), tt.getDescribeInputParameters())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getDescribeOutputParameters(), tt.getDescribeOutputParameters())) {
                return false;
            }

            if (ss.getUseServerSideUpdatableCursors() != tt.getUseServerSideUpdatableCursors()) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getWSID(), tt.getWSID())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getXATransactionGroup(), tt.getXATransactionGroup())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getEncryptionMethod(), tt.getEncryptionMethod())) {
                return false;
            }

            // ValidateServerCertificate and HostNameInCertificate are checked here but missing
            // from implGetHashString. Two factories can therefore share a hash string and still
            // compare unequal.
            if (ss.getValidateServerCertificate() != tt.getValidateServerCertificate()) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getHostNameInCertificate(), tt.getHostNameInCertificate())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getTrustStore(), tt.getTrustStore())) {
                return false;
            }

            // The trust store password takes part in matching, so sources that differ only in the
            // password do not match.
            if (!JCAUtil.isEqual(ss.getTrustStorePassword(), tt.getTrustStorePassword())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getXMLDescribeType(), tt.getXMLDescribeType())) {
                return false;
            }

            if (ss.getDefaultScale() != tt.getDefaultScale()) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getFetchTSWTZasTimestamp(), tt.getFetchTSWTZasTimestamp())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getFetchTWFSasTime(), tt.getFetchTWFSasTime())) {
                return false;
            }

            if (!JCAUtil.isEqual(ss.getTruncateFractionalSeconds(), tt.getTruncateFractionalSeconds())) {
                return false;
            }

            if (ss.getBulkLoadOptions() != tt.getBulkLoadOptions()) {
                return false;
            }

            if (ss.getSuppressConnectionWarnings() != tt.getSuppressConnectionWarnings()) {
                return false;
            }

            // ApplicationIntent is the last check, and the hash string also ends with it.
            if (!JCAUtil.isEqual(ss.getApplicationIntent(), tt.getApplicationIntent())) {
                return false;
            }
        }

        // Reached when every checked setting matched, or when either argument was not a
        // SQLServerDataSource.
        return true;
    }

    /**
     * Builds a string from the SQL Server properties that implCompareProperties checks, but for
     * ValidateServerCertificate and HostNameInCertificate, in the same order. Sources that compare
     * equal therefore produce the same string.
     */
    @Override
    protected String implGetHashString() {
        // Fails only if nativeDataSource holds some other type, in which case the method returns
        // an empty string.
        if (this.nativeDataSource instanceof SQLServerDataSource) {
            StringBuilder sb = new StringBuilder();
            SQLServerDataSource ns = (SQLServerDataSource) this.nativeDataSource;

            // Values are appended with no separator, so their boundaries are lost. For example, a
            // ProgramName of ab followed by a DateTimeInputParameterType of c gives the same text
            // as a followed by bc. StringBuilder writes a null string as the four letters null.
            sb.append(ns.getAlwaysReportTriggerResults());
            sb.append(ns.getAuthenticationMethod());
            sb.append(ns.getCodePageOverride());
            sb.append(ns.getDomain());
            sb.append(ns.getEnableCancelTimeout());
            sb.append(ns.getHostProcess());
            sb.append(ns.getNetAddress());
            sb.append(ns.getPacketSize());
            sb.append(ns.getProgramName());
            sb.append(ns.getDateTimeInputParameterType());
            sb.append(ns.getDateTimeOutputParameterType());
            sb.append(ns.getSelectMethod());
            sb.append(ns.getStringInputParameterType());
            sb.append(ns.getStringOutputParameterType());
            sb.append(ns.getSnapshotSerializable());
            sb.append(ns.getTransactionMode());
            sb.append(ns.getDescribeInputParameters());
            sb.append(ns.getDescribeOutputParameters());
            sb.append(ns.getUseServerSideUpdatableCursors());
            sb.append(ns.getWSID());
            sb.append(ns.getXATransactionGroup());
            sb.append(ns.getEncryptionMethod());
            // The trust store and its password both become part of the text, so the hash string
            // changes whenever either of them changes.
            sb.append(ns.getTrustStore());
            sb.append(ns.getTrustStorePassword());
            sb.append(ns.getXMLDescribeType());
            sb.append(ns.getDefaultScale());
            sb.append(ns.getFetchTSWTZasTimestamp());
            sb.append(ns.getFetchTWFSasTime());
            sb.append(ns.getTruncateFractionalSeconds());
            sb.append(ns.getBulkLoadOptions());
            sb.append(ns.getSuppressConnectionWarnings());
            sb.append(ns.getApplicationIntent());
            return sb.toString();
        }

        // An empty string is the result for any native source that is not a SQLServerDataSource.
        return "";
    }
}
