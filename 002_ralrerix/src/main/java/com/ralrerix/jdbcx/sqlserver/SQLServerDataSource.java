package com.ralrerix.jdbcx.sqlserver;

import com.ralrerix.jdbcx.oraclebase.BaseDataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * Data source of the SQL Server driver on the shared data source base.
 * The properties the SQLServerManagedConnectionFactory sets and reads; a property that is set
 * goes into the JNDI Reference (read back by SQLServerDataSourceFactory through its setter) and into the
 * connection URL the base data source parses.
 */
public class SQLServerDataSource extends BaseDataSource {
	private static String footprint = "$Revision: #1 $";

	Boolean alwaysReportTriggerResults;
	String authenticationMethod;
	String codePageOverride;
	String domain;
	Boolean enableCancelTimeout;
	Integer hostProcess;
	String netAddress;
	Integer packetSize;
	Integer longDataCacheSize;
	String programName;
	String receiveStringParameterType;
	String dateTimeInputParameterType;
	String dateTimeOutputParameterType;
	String selectMethod;
	Boolean sendStringParametersAsUnicode;
	String stringInputParameterType;
	String stringOutputParameterType;
	Boolean snapshotSerializable;
	String transactionMode;
	String describeParameters;
	String describeInputParameters;
	String describeOutputParameters;
	Boolean useServerSideUpdatableCursors;
	String wSID;
	String xATransactionGroup;
	String encryptionMethod;
	String xMLDescribeType;
	String applicationIntent;
	Integer defaultScale;
	String fetchTSWTZasTimestamp;
	String fetchTWFSasTime;
	String truncateFractionalSeconds;
	Integer bulkLoadOptions;
	Boolean suppressConnectionWarnings;

	public boolean getAlwaysReportTriggerResults() {
		return alwaysReportTriggerResults == null ? false : alwaysReportTriggerResults;
	}

	public void setAlwaysReportTriggerResults(boolean alwaysReportTriggerResults) {
		this.alwaysReportTriggerResults = alwaysReportTriggerResults;
	}

	public String getAuthenticationMethod() {
		return authenticationMethod;
	}

	public void setAuthenticationMethod(String authenticationMethod) {
		this.authenticationMethod = authenticationMethod;
	}

	public String getCodePageOverride() {
		return codePageOverride;
	}

	public void setCodePageOverride(String codePageOverride) {
		this.codePageOverride = codePageOverride;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean getEnableCancelTimeout() {
		return enableCancelTimeout == null ? false : enableCancelTimeout;
	}

	public void setEnableCancelTimeout(boolean enableCancelTimeout) {
		this.enableCancelTimeout = enableCancelTimeout;
	}

	public int getHostProcess() {
		return hostProcess == null ? 0 : hostProcess;
	}

	public void setHostProcess(int hostProcess) {
		this.hostProcess = hostProcess;
	}

	public String getNetAddress() {
		return netAddress;
	}

	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}

	public int getPacketSize() {
		return packetSize == null ? 0 : packetSize;
	}

	public void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}

	public int getLongDataCacheSize() {
		return longDataCacheSize == null ? 0 : longDataCacheSize;
	}

	public void setLongDataCacheSize(int longDataCacheSize) {
		this.longDataCacheSize = longDataCacheSize;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getReceiveStringParameterType() {
		return receiveStringParameterType;
	}

	public void setReceiveStringParameterType(String receiveStringParameterType) {
		this.receiveStringParameterType = receiveStringParameterType;
	}

	public String getDateTimeInputParameterType() {
		return dateTimeInputParameterType;
	}

	public void setDateTimeInputParameterType(String dateTimeInputParameterType) {
		this.dateTimeInputParameterType = dateTimeInputParameterType;
	}

	public String getDateTimeOutputParameterType() {
		return dateTimeOutputParameterType;
	}

	public void setDateTimeOutputParameterType(String dateTimeOutputParameterType) {
		this.dateTimeOutputParameterType = dateTimeOutputParameterType;
	}

	public String getSelectMethod() {
		return selectMethod;
	}

	public void setSelectMethod(String selectMethod) {
		this.selectMethod = selectMethod;
	}

	public boolean getSendStringParametersAsUnicode() {
		return sendStringParametersAsUnicode == null ? false : sendStringParametersAsUnicode;
	}

	public void setSendStringParametersAsUnicode(boolean sendStringParametersAsUnicode) {
		this.sendStringParametersAsUnicode = sendStringParametersAsUnicode;
	}

	public String getStringInputParameterType() {
		return stringInputParameterType;
	}

	public void setStringInputParameterType(String stringInputParameterType) {
		this.stringInputParameterType = stringInputParameterType;
	}

	public String getStringOutputParameterType() {
		return stringOutputParameterType;
	}

	public void setStringOutputParameterType(String stringOutputParameterType) {
		this.stringOutputParameterType = stringOutputParameterType;
	}

	public boolean getSnapshotSerializable() {
		return snapshotSerializable == null ? false : snapshotSerializable;
	}

	public void setSnapshotSerializable(boolean snapshotSerializable) {
		this.snapshotSerializable = snapshotSerializable;
	}

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		this.transactionMode = transactionMode;
	}

	public String getDescribeParameters() {
		return describeParameters;
	}

	public void setDescribeParameters(String describeParameters) {
		this.describeParameters = describeParameters;
	}

	public String getDescribeInputParameters() {
		return describeInputParameters;
	}

	public void setDescribeInputParameters(String describeInputParameters) {
		this.describeInputParameters = describeInputParameters;
	}

	public String getDescribeOutputParameters() {
		return describeOutputParameters;
	}

	public void setDescribeOutputParameters(String describeOutputParameters) {
		this.describeOutputParameters = describeOutputParameters;
	}

	public boolean getUseServerSideUpdatableCursors() {
		return useServerSideUpdatableCursors == null ? false : useServerSideUpdatableCursors;
	}

	public void setUseServerSideUpdatableCursors(boolean useServerSideUpdatableCursors) {
		this.useServerSideUpdatableCursors = useServerSideUpdatableCursors;
	}

	public String getWSID() {
		return wSID;
	}

	public void setWSID(String wSID) {
		this.wSID = wSID;
	}

	public String getXATransactionGroup() {
		return xATransactionGroup;
	}

	public void setXATransactionGroup(String xATransactionGroup) {
		this.xATransactionGroup = xATransactionGroup;
	}

	public String getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(String encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public String getTrustStore() {
		return getTruststore();
	}

	public void setTrustStore(String trustStore) {
		setTruststore(trustStore);
	}

	public String getTrustStorePassword() {
		return getTruststorePassword();
	}

	public void setTrustStorePassword(String trustStorePassword) {
		setTruststorePassword(trustStorePassword);
	}

	public String getXMLDescribeType() {
		return xMLDescribeType;
	}

	public void setXMLDescribeType(String xMLDescribeType) {
		this.xMLDescribeType = xMLDescribeType;
	}

	public int getDefaultScale() {
		return defaultScale == null ? 0 : defaultScale;
	}

	public void setDefaultScale(int defaultScale) {
		this.defaultScale = defaultScale;
	}

	public String getFetchTSWTZasTimestamp() {
		return fetchTSWTZasTimestamp;
	}

	public void setFetchTSWTZasTimestamp(String fetchTSWTZasTimestamp) {
		this.fetchTSWTZasTimestamp = fetchTSWTZasTimestamp;
	}

	public String getFetchTWFSasTime() {
		return fetchTWFSasTime;
	}

	public void setFetchTWFSasTime(String fetchTWFSasTime) {
		this.fetchTWFSasTime = fetchTWFSasTime;
	}

	public String getTruncateFractionalSeconds() {
		return truncateFractionalSeconds;
	}

	public void setTruncateFractionalSeconds(String truncateFractionalSeconds) {
		this.truncateFractionalSeconds = truncateFractionalSeconds;
	}

	public int getBulkLoadOptions() {
		return bulkLoadOptions == null ? 0 : bulkLoadOptions;
	}

	public void setBulkLoadOptions(int bulkLoadOptions) {
		this.bulkLoadOptions = bulkLoadOptions;
	}

	public boolean getSuppressConnectionWarnings() {
		return suppressConnectionWarnings == null ? false : suppressConnectionWarnings;
	}

	public void setSuppressConnectionWarnings(boolean suppressConnectionWarnings) {
		this.suppressConnectionWarnings = suppressConnectionWarnings;
	}

	public String getApplicationIntent() {
		return applicationIntent;
	}

	public void setApplicationIntent(String applicationIntent) {
		this.applicationIntent = applicationIntent;
	}

	protected void implAddProperties(Reference reference) {
		if (applicationIntent != null)
			reference.add(new StringRefAddr("applicationIntent", applicationIntent));
		if (alwaysReportTriggerResults != null)
			reference.add(new StringRefAddr("alwaysReportTriggerResults", String.valueOf(alwaysReportTriggerResults)));
		if (authenticationMethod != null)
			reference.add(new StringRefAddr("authenticationMethod", String.valueOf(authenticationMethod)));
		if (codePageOverride != null)
			reference.add(new StringRefAddr("codePageOverride", String.valueOf(codePageOverride)));
		if (domain != null)
			reference.add(new StringRefAddr("domain", String.valueOf(domain)));
		if (enableCancelTimeout != null)
			reference.add(new StringRefAddr("enableCancelTimeout", String.valueOf(enableCancelTimeout)));
		if (hostProcess != null)
			reference.add(new StringRefAddr("hostProcess", String.valueOf(hostProcess)));
		if (netAddress != null)
			reference.add(new StringRefAddr("netAddress", String.valueOf(netAddress)));
		if (packetSize != null)
			reference.add(new StringRefAddr("packetSize", String.valueOf(packetSize)));
		if (longDataCacheSize != null)
			reference.add(new StringRefAddr("longDataCacheSize", String.valueOf(longDataCacheSize)));
		if (programName != null)
			reference.add(new StringRefAddr("programName", String.valueOf(programName)));
		if (receiveStringParameterType != null)
			reference.add(new StringRefAddr("receiveStringParameterType", String.valueOf(receiveStringParameterType)));
		if (dateTimeInputParameterType != null)
			reference.add(new StringRefAddr("dateTimeInputParameterType", String.valueOf(dateTimeInputParameterType)));
		if (dateTimeOutputParameterType != null)
			reference.add(new StringRefAddr("dateTimeOutputParameterType", String.valueOf(dateTimeOutputParameterType)));
		if (selectMethod != null)
			reference.add(new StringRefAddr("selectMethod", String.valueOf(selectMethod)));
		if (sendStringParametersAsUnicode != null)
			reference.add(new StringRefAddr("sendStringParametersAsUnicode", String.valueOf(sendStringParametersAsUnicode)));
		if (stringInputParameterType != null)
			reference.add(new StringRefAddr("stringInputParameterType", String.valueOf(stringInputParameterType)));
		if (stringOutputParameterType != null)
			reference.add(new StringRefAddr("stringOutputParameterType", String.valueOf(stringOutputParameterType)));
		if (snapshotSerializable != null)
			reference.add(new StringRefAddr("snapshotSerializable", String.valueOf(snapshotSerializable)));
		if (transactionMode != null)
			reference.add(new StringRefAddr("transactionMode", String.valueOf(transactionMode)));
		if (describeParameters != null)
			reference.add(new StringRefAddr("describeParameters", String.valueOf(describeParameters)));
		if (describeInputParameters != null)
			reference.add(new StringRefAddr("describeInputParameters", String.valueOf(describeInputParameters)));
		if (describeOutputParameters != null)
			reference.add(new StringRefAddr("describeOutputParameters", String.valueOf(describeOutputParameters)));
		if (useServerSideUpdatableCursors != null)
			reference.add(new StringRefAddr("useServerSideUpdatableCursors", String.valueOf(useServerSideUpdatableCursors)));
		if (wSID != null)
			reference.add(new StringRefAddr("wSID", String.valueOf(wSID)));
		if (xATransactionGroup != null)
			reference.add(new StringRefAddr("xATransactionGroup", String.valueOf(xATransactionGroup)));
		if (encryptionMethod != null)
			reference.add(new StringRefAddr("encryptionMethod", String.valueOf(encryptionMethod)));
		if (xMLDescribeType != null)
			reference.add(new StringRefAddr("xMLDescribeType", String.valueOf(xMLDescribeType)));
		if (defaultScale != null)
			reference.add(new StringRefAddr("defaultScale", String.valueOf(defaultScale)));
		if (fetchTSWTZasTimestamp != null)
			reference.add(new StringRefAddr("fetchTSWTZasTimestamp", String.valueOf(fetchTSWTZasTimestamp)));
		if (fetchTWFSasTime != null)
			reference.add(new StringRefAddr("fetchTWFSasTime", String.valueOf(fetchTWFSasTime)));
		if (truncateFractionalSeconds != null)
			reference.add(new StringRefAddr("truncateFractionalSeconds", String.valueOf(truncateFractionalSeconds)));
		if (bulkLoadOptions != null)
			reference.add(new StringRefAddr("bulkLoadOptions", String.valueOf(bulkLoadOptions)));
		if (suppressConnectionWarnings != null)
			reference.add(new StringRefAddr("suppressConnectionWarnings", String.valueOf(suppressConnectionWarnings)));
	}

	protected String implGetPropertyNameValuePairs() throws SQLException {
		StringBuilder pairs = new StringBuilder();
		if (applicationIntent != null)
			pairs.append(";applicationIntent=").append(applicationIntent);
		if (alwaysReportTriggerResults != null)
			pairs.append(";alwaysReportTriggerResults=").append(alwaysReportTriggerResults);
		if (authenticationMethod != null)
			pairs.append(";authenticationMethod=").append(authenticationMethod);
		if (codePageOverride != null)
			pairs.append(";codePageOverride=").append(codePageOverride);
		if (domain != null)
			pairs.append(";domain=").append(domain);
		if (enableCancelTimeout != null)
			pairs.append(";enableCancelTimeout=").append(enableCancelTimeout);
		if (hostProcess != null)
			pairs.append(";hostProcess=").append(hostProcess);
		if (netAddress != null)
			pairs.append(";netAddress=").append(netAddress);
		if (packetSize != null)
			pairs.append(";packetSize=").append(packetSize);
		if (longDataCacheSize != null)
			pairs.append(";longDataCacheSize=").append(longDataCacheSize);
		if (programName != null)
			pairs.append(";programName=").append(programName);
		if (receiveStringParameterType != null)
			pairs.append(";receiveStringParameterType=").append(receiveStringParameterType);
		if (dateTimeInputParameterType != null)
			pairs.append(";dateTimeInputParameterType=").append(dateTimeInputParameterType);
		if (dateTimeOutputParameterType != null)
			pairs.append(";dateTimeOutputParameterType=").append(dateTimeOutputParameterType);
		if (selectMethod != null)
			pairs.append(";selectMethod=").append(selectMethod);
		if (sendStringParametersAsUnicode != null)
			pairs.append(";sendStringParametersAsUnicode=").append(sendStringParametersAsUnicode);
		if (stringInputParameterType != null)
			pairs.append(";stringInputParameterType=").append(stringInputParameterType);
		if (stringOutputParameterType != null)
			pairs.append(";stringOutputParameterType=").append(stringOutputParameterType);
		if (snapshotSerializable != null)
			pairs.append(";snapshotSerializable=").append(snapshotSerializable);
		if (transactionMode != null)
			pairs.append(";transactionMode=").append(transactionMode);
		if (describeParameters != null)
			pairs.append(";describeParameters=").append(describeParameters);
		if (describeInputParameters != null)
			pairs.append(";describeInputParameters=").append(describeInputParameters);
		if (describeOutputParameters != null)
			pairs.append(";describeOutputParameters=").append(describeOutputParameters);
		if (useServerSideUpdatableCursors != null)
			pairs.append(";useServerSideUpdatableCursors=").append(useServerSideUpdatableCursors);
		if (wSID != null)
			pairs.append(";wSID=").append(wSID);
		if (xATransactionGroup != null)
			pairs.append(";xATransactionGroup=").append(xATransactionGroup);
		if (encryptionMethod != null)
			pairs.append(";encryptionMethod=").append(encryptionMethod);
		if (xMLDescribeType != null)
			pairs.append(";xMLDescribeType=").append(xMLDescribeType);
		if (defaultScale != null)
			pairs.append(";defaultScale=").append(defaultScale);
		if (fetchTSWTZasTimestamp != null)
			pairs.append(";fetchTSWTZasTimestamp=").append(fetchTSWTZasTimestamp);
		if (fetchTWFSasTime != null)
			pairs.append(";fetchTWFSasTime=").append(fetchTWFSasTime);
		if (truncateFractionalSeconds != null)
			pairs.append(";truncateFractionalSeconds=").append(truncateFractionalSeconds);
		if (bulkLoadOptions != null)
			pairs.append(";bulkLoadOptions=").append(bulkLoadOptions);
		if (suppressConnectionWarnings != null)
			pairs.append(";suppressConnectionWarnings=").append(suppressConnectionWarnings);
		return pairs.length() == 0 ? null : pairs.substring(1);
	}
}
