package com.ralrerix.Database.Dropbox;

/**
 * Proxy settings handed from DropboxImportHelper.SetProxy to the OAuth2 helper.
 */
public class DropboxImportHelperProxy {
	public String mProxyHost;
	public int mProxyPort;
	public String mUserName;
	public String mPassword;

	/**
	 * Values are stored exactly as given, with no check; a null host, user name or password stays
	 * null.
	 */
	public DropboxImportHelperProxy(String aProxyHost, int aProxyPort, String aUserName, String aPassword)
	{
		mProxyHost = aProxyHost;
		mProxyPort = aProxyPort;
		mUserName = aUserName;
		mPassword = aPassword;
	}
}
