package com.ralrerix.jdbcx.sybase;

import com.ralrerix.jdbcx.oraclebase.BaseDataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * Data source of the Sybase driver on the shared data source base.
 * The properties the SybaseManagedConnectionFactory sets and reads; a property that is set
 * goes into the JNDI Reference (read back by SybaseDataSourceFactory through its setter) and into the
 * connection URL the base data source parses.
 */
public class SybaseDataSource extends BaseDataSource {
	private static String footprint = "$Revision: #1 $";

	Boolean useAlternateProductInfo;
	String selectMethod;
	String codePageOverride;
	String authenticationMethod;
	String errorBehavior;
	String fetchTWFSasTime;
	String prepareMethod;
	String encryptionMethod;
	String transactionMode;
	Integer packetSize;
	Integer longDataCacheSize;
	String workStationID;

	public boolean getUseAlternateProductInfo() {
		return useAlternateProductInfo == null ? false : useAlternateProductInfo;
	}

	public void setUseAlternateProductInfo(boolean useAlternateProductInfo) {
		this.useAlternateProductInfo = useAlternateProductInfo;
	}

	public String getSelectMethod() {
		return selectMethod;
	}

	public void setSelectMethod(String selectMethod) {
		this.selectMethod = selectMethod;
	}

	public String getCodePageOverride() {
		return codePageOverride;
	}

	public void setCodePageOverride(String codePageOverride) {
		this.codePageOverride = codePageOverride;
	}

	public String getAuthenticationMethod() {
		return authenticationMethod;
	}

	public void setAuthenticationMethod(String authenticationMethod) {
		this.authenticationMethod = authenticationMethod;
	}

	public String getErrorBehavior() {
		return errorBehavior;
	}

	public void setErrorBehavior(String errorBehavior) {
		this.errorBehavior = errorBehavior;
	}

	public String getFetchTWFSasTime() {
		return fetchTWFSasTime;
	}

	public void setFetchTWFSasTime(String fetchTWFSasTime) {
		this.fetchTWFSasTime = fetchTWFSasTime;
	}

	public String getPrepareMethod() {
		return prepareMethod;
	}

	public void setPrepareMethod(String prepareMethod) {
		this.prepareMethod = prepareMethod;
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

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		this.transactionMode = transactionMode;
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

	public String getWorkStationID() {
		return workStationID;
	}

	public void setWorkStationID(String workStationID) {
		this.workStationID = workStationID;
	}

	protected void implAddProperties(Reference reference) {
		if (useAlternateProductInfo != null)
			reference.add(new StringRefAddr("useAlternateProductInfo", String.valueOf(useAlternateProductInfo)));
		if (selectMethod != null)
			reference.add(new StringRefAddr("selectMethod", String.valueOf(selectMethod)));
		if (codePageOverride != null)
			reference.add(new StringRefAddr("codePageOverride", String.valueOf(codePageOverride)));
		if (authenticationMethod != null)
			reference.add(new StringRefAddr("authenticationMethod", String.valueOf(authenticationMethod)));
		if (errorBehavior != null)
			reference.add(new StringRefAddr("errorBehavior", String.valueOf(errorBehavior)));
		if (fetchTWFSasTime != null)
			reference.add(new StringRefAddr("fetchTWFSasTime", String.valueOf(fetchTWFSasTime)));
		if (prepareMethod != null)
			reference.add(new StringRefAddr("prepareMethod", String.valueOf(prepareMethod)));
		if (encryptionMethod != null)
			reference.add(new StringRefAddr("encryptionMethod", String.valueOf(encryptionMethod)));
		if (transactionMode != null)
			reference.add(new StringRefAddr("transactionMode", String.valueOf(transactionMode)));
		if (packetSize != null)
			reference.add(new StringRefAddr("packetSize", String.valueOf(packetSize)));
		if (longDataCacheSize != null)
			reference.add(new StringRefAddr("longDataCacheSize", String.valueOf(longDataCacheSize)));
		if (workStationID != null)
			reference.add(new StringRefAddr("workStationID", String.valueOf(workStationID)));
	}

	protected String implGetPropertyNameValuePairs() throws SQLException {
		StringBuilder pairs = new StringBuilder();
		if (useAlternateProductInfo != null)
			pairs.append(";useAlternateProductInfo=").append(useAlternateProductInfo);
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
		if (packetSize != null)
			pairs.append(";packetSize=").append(packetSize);
		if (longDataCacheSize != null)
			pairs.append(";longDataCacheSize=").append(longDataCacheSize);
		if (workStationID != null)
			pairs.append(";workStationID=").append(workStationID);
		return pairs.length() == 0 ? null : pairs.substring(1);
	}
}
