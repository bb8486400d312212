package com.ralrerix.jdbcx.sybase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.oraclebase.BaseImplXAResource;
import com.ralrerix.jdbcx.sybasebase.BaseDataSource;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * The data source of the Sybase driver: the base data source and the Sybase connection
 * properties, which go into its JNDI Reference and the URL it connects with when set.
 */
public class SybaseDataSource extends BaseDataSource {
	/**
	 * Fixed UID: older streams still read back, and fields they lack stay null, meaning unset.
	 */
	private static final long serialVersionUID = 1L;
	private static String footprint = "$Revision: #1 $";

	/**
	 * Null means unset. Only set properties reach the Reference and the URL pairs, under the names
	 * used there.
	 */
	String trustStore;
	String trustStorePassword;
	String selectMethod;
	String codePageOverride;
	String authenticationMethod;
	String errorBehavior;
	String fetchTWFSasTime;
	String prepareMethod;
	String encryptionMethod;
	String transactionMode;
	String workStationID;
	/**
	 * This is the per-data-source setting. BaseProductInfo reads a system property of the same
	 * name separately.
	 */
	Boolean useAlternateProductInfo;
	Integer packetSize;
	Integer longDataCacheSize;

	public String getSelectMethod() {
		return selectMethod;
	}

	public void setSelectMethod(String value) {
		selectMethod = value;
	}

	public String getCodePageOverride() {
		return codePageOverride;
	}

	public void setCodePageOverride(String value) {
		codePageOverride = value;
	}

	public String getAuthenticationMethod() {
		return authenticationMethod;
	}

	public void setAuthenticationMethod(String value) {
		authenticationMethod = value;
	}

	public String getErrorBehavior() {
		return errorBehavior;
	}

	public void setErrorBehavior(String value) {
		errorBehavior = value;
	}

	public String getFetchTWFSasTime() {
		return fetchTWFSasTime;
	}

	public void setFetchTWFSasTime(String value) {
		fetchTWFSasTime = value;
	}

	public String getPrepareMethod() {
		return prepareMethod;
	}

	public void setPrepareMethod(String value) {
		prepareMethod = value;
	}

	public String getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(String value) {
		encryptionMethod = value;
	}

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String value) {
		transactionMode = value;
	}

	public String getWorkStationID() {
		return workStationID;
	}

	public void setWorkStationID(String value) {
		workStationID = value;
	}

	/**
	 * Unset reads as false, as does an explicit false, but only an explicit false goes into the
	 * Reference.
	 */
	public boolean getUseAlternateProductInfo() {
		return useAlternateProductInfo == null ? false : useAlternateProductInfo.booleanValue();
	}

	public void setUseAlternateProductInfo(boolean value) {
		useAlternateProductInfo = Boolean.valueOf(value);
	}

	public int getPacketSize() {
		return packetSize == null ? 0 : packetSize.intValue();
	}

	public void setPacketSize(int value) {
		packetSize = Integer.valueOf(value);
	}

	public int getLongDataCacheSize() {
		return longDataCacheSize == null ? 0 : longDataCacheSize.intValue();
	}

	public void setLongDataCacheSize(int value) {
		longDataCacheSize = Integer.valueOf(value);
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
	 * Same order as implGetPropertyNameValuePairs. Keep both in step when the property list
	 * changes.
	 */
	protected void implAddProperties(Reference ref) {
		if (trustStorePassword != null)
			ref.add(new StringRefAddr("trustStorePassword", trustStorePassword));
		if (trustStore != null)
			ref.add(new StringRefAddr("trustStore", trustStore));
		if (selectMethod != null)
			ref.add(new StringRefAddr("selectMethod", selectMethod.toString()));
		if (codePageOverride != null)
			ref.add(new StringRefAddr("codePageOverride", codePageOverride.toString()));
		if (authenticationMethod != null)
			ref.add(new StringRefAddr("authenticationMethod", authenticationMethod.toString()));
		if (errorBehavior != null)
			ref.add(new StringRefAddr("errorBehavior", errorBehavior.toString()));
		if (fetchTWFSasTime != null)
			ref.add(new StringRefAddr("fetchTWFSasTime", fetchTWFSasTime.toString()));
		if (prepareMethod != null)
			ref.add(new StringRefAddr("prepareMethod", prepareMethod.toString()));
		if (encryptionMethod != null)
			ref.add(new StringRefAddr("encryptionMethod", encryptionMethod.toString()));
		if (transactionMode != null)
			ref.add(new StringRefAddr("transactionMode", transactionMode.toString()));
		// Keyed workStationID here, while the SQL Server data source uses WSID.
		if (workStationID != null)
			ref.add(new StringRefAddr("workStationID", workStationID.toString()));
		if (useAlternateProductInfo != null)
			ref.add(new StringRefAddr("useAlternateProductInfo", useAlternateProductInfo.toString()));
		if (packetSize != null)
			ref.add(new StringRefAddr("packetSize", packetSize.toString()));
		if (longDataCacheSize != null)
			ref.add(new StringRefAddr("longDataCacheSize", longDataCacheSize.toString()));
	}

	protected String implGetPropertyNameValuePairs() {
		StringBuilder pairs = new StringBuilder();
		if (trustStorePassword != null)
			pairs.append(";trustStorePassword=").append(trustStorePassword);
		if (trustStore != null)
			pairs.append(";trustStore=").append(trustStore);
		if (selectMethod != null)
			pairs.append(";selectMethod=").append(selectMethod);
		if (codePageOverride != null)
			pairs.append(";codePageOverride=").append(codePageOverride);
		if (authenticationMethod != null)
			pairs.append(";authenticationMethod=").append(authenticationMethod);
		if (errorBehavior != null)
			pairs.append(";errorBehavior=").append(errorBehavior);
		if (fetchTWFSasTime != null)
			pairs.append(";fetchTWFSasTime=").append(fetchTWFSasTime);
		if (prepareMethod != null)
			pairs.append(";prepareMethod=").append(prepareMethod);
		if (encryptionMethod != null)
			pairs.append(";encryptionMethod=").append(encryptionMethod);
		if (transactionMode != null)
			pairs.append(";transactionMode=").append(transactionMode);
		if (workStationID != null)
			pairs.append(";workStationID=").append(workStationID);
		if (useAlternateProductInfo != null)
			pairs.append(";useAlternateProductInfo=").append(useAlternateProductInfo);
		if (packetSize != null)
			pairs.append(";packetSize=").append(packetSize);
		if (longDataCacheSize != null)
			pairs.append(";longDataCacheSize=").append(longDataCacheSize);
		// Drops the leading ';' of the first pair. The result is null when no property is set.
		return pairs.length() == 0 ? null : pairs.substring(1);
	}

	/** Each connection's XA calls go out as the Sybase XA RPCs over that connection. */
	protected BaseImplXAResource createImplXAResource(BaseConnection base) {
		return new SybaseImplXAResource(base);
	}
}
