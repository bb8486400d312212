package com.ralrerix.jdbcx.sqlserver;

import com.ralrerix.jdbcx.sqlserverbase.BaseDataSource;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * The data source of the SQL Server driver: the base data source and the SQL Server connection
 * properties, which go into its JNDI Reference and the URL it connects with when set.
 */
public class SQLServerDataSource extends BaseDataSource {
	/**
	 * The fields below are serialized with the data source. With the UID fixed, an older stream
	 * that lacks a later-added field still reads back, leaving that field null, which means unset.
	 */
	private static final long serialVersionUID = 1L;
	private static String footprint = "$Revision: #1 $";

	/**
	 * Each property is null until set, and only set ones go into the Reference and the URL pairs.
	 * Adding a property takes a field, a getter and setter, and a line in both implAddProperties
	 * and implGetPropertyNameValuePairs.
	 */
	String trustStore;
	String trustStorePassword;
	/**
	 * Booleans and numbers are boxed so that null can mean unset. Their getters then report false
	 * or 0, which cannot be told apart from an explicit false or 0.
	 */
	Boolean alwaysReportTriggerResults;
	String applicationIntent;
	String authenticationMethod;
	Integer bulkLoadOptions;
	String codePageOverride;
	String dateTimeInputParameterType;
	String dateTimeOutputParameterType;
	Integer defaultScale;
	String describeInputParameters;
	String describeOutputParameters;
	String domain;
	Boolean enableCancelTimeout;
	String encryptionMethod;
	String fetchTSWTZasTimestamp;
	String fetchTWFSasTime;
	Integer hostProcess;
	Integer longDataCacheSize;
	String netAddress;
	Integer packetSize;
	String programName;
	String receiveStringParameterType;
	String selectMethod;
	Boolean sendStringParametersAsUnicode;
	Boolean snapshotSerializable;
	String stringInputParameterType;
	String stringOutputParameterType;
	Boolean suppressConnectionWarnings;
	String transactionMode;
	String truncateFractionalSeconds;
	Boolean useServerSideUpdatableCursors;
	String wsid;
	String xaTransactionGroup;
	String xmlDescribeType;

	public boolean getAlwaysReportTriggerResults() {
		return alwaysReportTriggerResults == null ? false : alwaysReportTriggerResults.booleanValue();
	}

	/**
	 * Once this is called the property stays set, because no setter leads back to null. Even false
	 * is then written out as "false".
	 */
	public void setAlwaysReportTriggerResults(boolean value) {
		alwaysReportTriggerResults = Boolean.valueOf(value);
	}

	public String getApplicationIntent() {
		return applicationIntent;
	}

	/**
	 * Unlike the boxed properties, String properties can be cleared again by passing null.
	 */
	public void setApplicationIntent(String value) {
		applicationIntent = value;
	}

	public String getAuthenticationMethod() {
		return authenticationMethod;
	}

	public void setAuthenticationMethod(String value) {
		authenticationMethod = value;
	}

	public int getBulkLoadOptions() {
		return bulkLoadOptions == null ? 0 : bulkLoadOptions.intValue();
	}

	/**
	 * Any int is accepted, including 0 and negatives, with no range check. A 0 set this way is
	 * still written out, unlike an unset value.
	 */
	public void setBulkLoadOptions(int value) {
		bulkLoadOptions = Integer.valueOf(value);
	}

	public String getCodePageOverride() {
		return codePageOverride;
	}

	public void setCodePageOverride(String value) {
		codePageOverride = value;
	}

	public String getDateTimeInputParameterType() {
		return dateTimeInputParameterType;
	}

	public void setDateTimeInputParameterType(String value) {
		dateTimeInputParameterType = value;
	}

	public String getDateTimeOutputParameterType() {
		return dateTimeOutputParameterType;
	}

	public void setDateTimeOutputParameterType(String value) {
		dateTimeOutputParameterType = value;
	}

	public int getDefaultScale() {
		return defaultScale == null ? 0 : defaultScale.intValue();
	}

	public void setDefaultScale(int value) {
		defaultScale = Integer.valueOf(value);
	}

	public String getDescribeInputParameters() {
		return describeInputParameters;
	}

	public void setDescribeInputParameters(String value) {
		describeInputParameters = value;
	}

	public String getDescribeOutputParameters() {
		return describeOutputParameters;
	}

	public void setDescribeOutputParameters(String value) {
		describeOutputParameters = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String value) {
		domain = value;
	}

	public boolean getEnableCancelTimeout() {
		return enableCancelTimeout == null ? false : enableCancelTimeout.booleanValue();
	}

	public void setEnableCancelTimeout(boolean value) {
		enableCancelTimeout = Boolean.valueOf(value);
	}

	public String getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(String value) {
		encryptionMethod = value;
	}

	public String getFetchTSWTZasTimestamp() {
		return fetchTSWTZasTimestamp;
	}

	public void setFetchTSWTZasTimestamp(String value) {
		fetchTSWTZasTimestamp = value;
	}

	public String getFetchTWFSasTime() {
		return fetchTWFSasTime;
	}

	public void setFetchTWFSasTime(String value) {
		fetchTWFSasTime = value;
	}

	public int getHostProcess() {
		return hostProcess == null ? 0 : hostProcess.intValue();
	}

	public void setHostProcess(int value) {
		hostProcess = Integer.valueOf(value);
	}

	public int getLongDataCacheSize() {
		return longDataCacheSize == null ? 0 : longDataCacheSize.intValue();
	}

	public void setLongDataCacheSize(int value) {
		longDataCacheSize = Integer.valueOf(value);
	}

	public String getNetAddress() {
		return netAddress;
	}

	public void setNetAddress(String value) {
		netAddress = value;
	}

	public int getPacketSize() {
		return packetSize == null ? 0 : packetSize.intValue();
	}

	public void setPacketSize(int value) {
		packetSize = Integer.valueOf(value);
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String value) {
		programName = value;
	}

	public String getReceiveStringParameterType() {
		return receiveStringParameterType;
	}

	public void setReceiveStringParameterType(String value) {
		receiveStringParameterType = value;
	}

	public String getSelectMethod() {
		return selectMethod;
	}

	public void setSelectMethod(String value) {
		selectMethod = value;
	}

	public boolean getSendStringParametersAsUnicode() {
		return sendStringParametersAsUnicode == null ? false : sendStringParametersAsUnicode.booleanValue();
	}

	public void setSendStringParametersAsUnicode(boolean value) {
		sendStringParametersAsUnicode = Boolean.valueOf(value);
	}

	public boolean getSnapshotSerializable() {
		return snapshotSerializable == null ? false : snapshotSerializable.booleanValue();
	}

	public void setSnapshotSerializable(boolean value) {
		snapshotSerializable = Boolean.valueOf(value);
	}

	public String getStringInputParameterType() {
		return stringInputParameterType;
	}

	public void setStringInputParameterType(String value) {
		stringInputParameterType = value;
	}

	public String getStringOutputParameterType() {
		return stringOutputParameterType;
	}

	public void setStringOutputParameterType(String value) {
		stringOutputParameterType = value;
	}

	public boolean getSuppressConnectionWarnings() {
		return suppressConnectionWarnings == null ? false : suppressConnectionWarnings.booleanValue();
	}

	public void setSuppressConnectionWarnings(boolean value) {
		suppressConnectionWarnings = Boolean.valueOf(value);
	}

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String value) {
		transactionMode = value;
	}

	public String getTruncateFractionalSeconds() {
		return truncateFractionalSeconds;
	}

	public void setTruncateFractionalSeconds(String value) {
		truncateFractionalSeconds = value;
	}

	public boolean getUseServerSideUpdatableCursors() {
		return useServerSideUpdatableCursors == null ? false : useServerSideUpdatableCursors.booleanValue();
	}

	public void setUseServerSideUpdatableCursors(boolean value) {
		useServerSideUpdatableCursors = Boolean.valueOf(value);
	}

	/**
	 * The getter and setter are named WSID, and the Reference and URL keys use that spelling, not
	 * the field's.
	 */
	public String getWSID() {
		return wsid;
	}

	public void setWSID(String value) {
		wsid = value;
	}

	public String getXATransactionGroup() {
		return xaTransactionGroup;
	}

	public void setXATransactionGroup(String value) {
		xaTransactionGroup = value;
	}

	public String getXMLDescribeType() {
		return xmlDescribeType;
	}

	public void setXMLDescribeType(String value) {
		xmlDescribeType = value;
	}

	public String getTrustStore() {
		return trustStore;
	}

	public void setTrustStore(String value) {
		trustStore = value;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String value) {
		trustStorePassword = value;
	}

	/**
	 * Adds one StringRefAddr for each set property. Unset properties are left out entirely, not
	 * written as empty values.
	 */
	protected void implAddProperties(Reference ref) {
		// Same order as implGetPropertyNameValuePairs, with the trust store settings first. Keep
		// the two lists in step when a property is added or removed.
		if (trustStorePassword != null)
			ref.add(new StringRefAddr("trustStorePassword", trustStorePassword));
		if (trustStore != null)
			ref.add(new StringRefAddr("trustStore", trustStore));
		if (alwaysReportTriggerResults != null)
			ref.add(new StringRefAddr("alwaysReportTriggerResults", alwaysReportTriggerResults.toString()));
		if (applicationIntent != null)
			ref.add(new StringRefAddr("applicationIntent", applicationIntent.toString()));
		if (authenticationMethod != null)
			ref.add(new StringRefAddr("authenticationMethod", authenticationMethod.toString()));
		if (bulkLoadOptions != null)
			ref.add(new StringRefAddr("bulkLoadOptions", bulkLoadOptions.toString()));
		if (codePageOverride != null)
			ref.add(new StringRefAddr("codePageOverride", codePageOverride.toString()));
		if (dateTimeInputParameterType != null)
			ref.add(new StringRefAddr("dateTimeInputParameterType", dateTimeInputParameterType.toString()));
		if (dateTimeOutputParameterType != null)
			ref.add(new StringRefAddr("dateTimeOutputParameterType", dateTimeOutputParameterType.toString()));
		if (defaultScale != null)
			ref.add(new StringRefAddr("defaultScale", defaultScale.toString()));
		if (describeInputParameters != null)
			ref.add(new StringRefAddr("describeInputParameters", describeInputParameters.toString()));
		if (describeOutputParameters != null)
			ref.add(new StringRefAddr("describeOutputParameters", describeOutputParameters.toString()));
		if (domain != null)
			ref.add(new StringRefAddr("domain", domain.toString()));
		if (enableCancelTimeout != null)
			ref.add(new StringRefAddr("enableCancelTimeout", enableCancelTimeout.toString()));
		if (encryptionMethod != null)
			ref.add(new StringRefAddr("encryptionMethod", encryptionMethod.toString()));
		if (fetchTSWTZasTimestamp != null)
			ref.add(new StringRefAddr("fetchTSWTZasTimestamp", fetchTSWTZasTimestamp.toString()));
		if (fetchTWFSasTime != null)
			ref.add(new StringRefAddr("fetchTWFSasTime", fetchTWFSasTime.toString()));
		if (hostProcess != null)
			ref.add(new StringRefAddr("hostProcess", hostProcess.toString()));
		if (longDataCacheSize != null)
			ref.add(new StringRefAddr("longDataCacheSize", longDataCacheSize.toString()));
		if (netAddress != null)
			ref.add(new StringRefAddr("netAddress", netAddress.toString()));
		if (packetSize != null)
			ref.add(new StringRefAddr("packetSize", packetSize.toString()));
		if (programName != null)
			ref.add(new StringRefAddr("programName", programName.toString()));
		if (receiveStringParameterType != null)
			ref.add(new StringRefAddr("receiveStringParameterType", receiveStringParameterType.toString()));
		if (selectMethod != null)
			ref.add(new StringRefAddr("selectMethod", selectMethod.toString()));
		if (sendStringParametersAsUnicode != null)
			ref.add(new StringRefAddr("sendStringParametersAsUnicode", sendStringParametersAsUnicode.toString()));
		if (snapshotSerializable != null)
			ref.add(new StringRefAddr("snapshotSerializable", snapshotSerializable.toString()));
		if (stringInputParameterType != null)
			ref.add(new StringRefAddr("stringInputParameterType", stringInputParameterType.toString()));
		if (stringOutputParameterType != null)
			ref.add(new StringRefAddr("stringOutputParameterType", stringOutputParameterType.toString()));
		if (suppressConnectionWarnings != null)
			ref.add(new StringRefAddr("suppressConnectionWarnings", suppressConnectionWarnings.toString()));
		if (transactionMode != null)
			ref.add(new StringRefAddr("transactionMode", transactionMode.toString()));
		if (truncateFractionalSeconds != null)
			ref.add(new StringRefAddr("truncateFractionalSeconds", truncateFractionalSeconds.toString()));
		if (useServerSideUpdatableCursors != null)
			ref.add(new StringRefAddr("useServerSideUpdatableCursors", useServerSideUpdatableCursors.toString()));
		// The key is spelled WSID, like the setter, not wsid like the field.
		if (wsid != null)
			ref.add(new StringRefAddr("WSID", wsid.toString()));
		if (xaTransactionGroup != null)
			ref.add(new StringRefAddr("xaTransactionGroup", xaTransactionGroup.toString()));
		if (xmlDescribeType != null)
			ref.add(new StringRefAddr("xmlDescribeType", xmlDescribeType.toString()));
	}

	/**
	 * Joins the set properties into name=value pairs separated by ';' for the URL the data source
	 * connects with. Values are appended as they stand.
	 */
	protected String implGetPropertyNameValuePairs() {
		// Built afresh on each call, so it reflects the properties as they are at that moment.
		StringBuilder pairs = new StringBuilder();
		if (trustStorePassword != null)
			pairs.append(";trustStorePassword=").append(trustStorePassword);
		if (trustStore != null)
			pairs.append(";trustStore=").append(trustStore);
		if (alwaysReportTriggerResults != null)
			pairs.append(";alwaysReportTriggerResults=").append(alwaysReportTriggerResults);
		if (applicationIntent != null)
			pairs.append(";applicationIntent=").append(applicationIntent);
		if (authenticationMethod != null)
			pairs.append(";authenticationMethod=").append(authenticationMethod);
		if (bulkLoadOptions != null)
			pairs.append(";bulkLoadOptions=").append(bulkLoadOptions);
		if (codePageOverride != null)
			pairs.append(";codePageOverride=").append(codePageOverride);
		if (dateTimeInputParameterType != null)
			pairs.append(";dateTimeInputParameterType=").append(dateTimeInputParameterType);
		if (dateTimeOutputParameterType != null)
			pairs.append(";dateTimeOutputParameterType=").append(dateTimeOutputParameterType);
		if (defaultScale != null)
			pairs.append(";defaultScale=").append(defaultScale);
		if (describeInputParameters != null)
			pairs.append(";describeInputParameters=").append(describeInputParameters);
		if (describeOutputParameters != null)
			pairs.append(";describeOutputParameters=").append(describeOutputParameters);
		if (domain != null)
			pairs.append(";domain=").append(domain);
		if (enableCancelTimeout != null)
			pairs.append(";enableCancelTimeout=").append(enableCancelTimeout);
		if (encryptionMethod != null)
			pairs.append(";encryptionMethod=").append(encryptionMethod);
		if (fetchTSWTZasTimestamp != null)
			pairs.append(";fetchTSWTZasTimestamp=").append(fetchTSWTZasTimestamp);
		if (fetchTWFSasTime != null)
			pairs.append(";fetchTWFSasTime=").append(fetchTWFSasTime);
		if (hostProcess != null)
			pairs.append(";hostProcess=").append(hostProcess);
		if (longDataCacheSize != null)
			pairs.append(";longDataCacheSize=").append(longDataCacheSize);
		if (netAddress != null)
			pairs.append(";netAddress=").append(netAddress);
		if (packetSize != null)
			pairs.append(";packetSize=").append(packetSize);
		if (programName != null)
			pairs.append(";programName=").append(programName);
		if (receiveStringParameterType != null)
			pairs.append(";receiveStringParameterType=").append(receiveStringParameterType);
		if (selectMethod != null)
			pairs.append(";selectMethod=").append(selectMethod);
		if (sendStringParametersAsUnicode != null)
			pairs.append(";sendStringParametersAsUnicode=").append(sendStringParametersAsUnicode);
		if (snapshotSerializable != null)
			pairs.append(";snapshotSerializable=").append(snapshotSerializable);
		if (stringInputParameterType != null)
			pairs.append(";stringInputParameterType=").append(stringInputParameterType);
		if (stringOutputParameterType != null)
			pairs.append(";stringOutputParameterType=").append(stringOutputParameterType);
		if (suppressConnectionWarnings != null)
			pairs.append(";suppressConnectionWarnings=").append(suppressConnectionWarnings);
		if (transactionMode != null)
			pairs.append(";transactionMode=").append(transactionMode);
		if (truncateFractionalSeconds != null)
			pairs.append(";truncateFractionalSeconds=").append(truncateFractionalSeconds);
		if (useServerSideUpdatableCursors != null)
			pairs.append(";useServerSideUpdatableCursors=").append(useServerSideUpdatableCursors);
		if (wsid != null)
			pairs.append(";WSID=").append(wsid);
		if (xaTransactionGroup != null)
			pairs.append(";xaTransactionGroup=").append(xaTransactionGroup);
		if (xmlDescribeType != null)
			pairs.append(";xmlDescribeType=").append(xmlDescribeType);
		// Every pair starts with ';', so the first ';' is cut off. For example, trustStore=ts and
		// packetSize=4096 give "trustStore=ts;packetSize=4096". With nothing set the result is
		// null, not an empty string.
		return pairs.length() == 0 ? null : pairs.substring(1);
	}
}
