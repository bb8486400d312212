/*
 * Routes Dropbox browsing and download requests to one of two client helpers, chosen by the key
 * passed to authenticate. A key starting with "Oauth2:" selects DropboxImportHelperOAuth2, along
 * with any proxy set earlier. Any other key selects DropboxImportHelperOAuth1 with the stored
 * access type. Calls must follow this order: constructor, optional setAccessType and SetProxy,
 * authenticate, then fetchFileList or getChildren before the array getters. Every forwarding
 * method uses a helper that stays null until authenticate has run.
 */
package com.ralrerix.Database.Dropbox;

import java.io.InputStream;

public class DropboxImportHelper {
private String APP_KEY;
private String APP_SECRET;
private String ACCESS_TYPE;
/**
 * Set only by authenticate, this picks the helper that every forwarding method uses. A second
 * authenticate call therefore switches all later calls to the newly built helper.
 */
private boolean mUsingOauth2 = false;
private DropboxImportHelperOAuth1 mDropboxHelper1;
private DropboxImportHelperOAuth2 mDropboxHelper2;
private static String sConnectFileWithPath = "###path"; // Marker joining a file name with its path.
private DropboxImportHelperProxy mProxyInfo;


	public DropboxImportHelper(String KEY,String SECRET)
	{
		APP_KEY = KEY;
		APP_SECRET = SECRET;
		mProxyInfo = null;
	}
	
	public void setAccessType(String aAccessType)
	{
		ACCESS_TYPE = aAccessType;
	}
	
	/**
	 * In the OAuth2 branch the prefix is stripped to get the token, e.g. "Oauth2:abc" gives "abc",
	 * and secret is ignored. In the other branch key and secret go to the OAuth1 helper unchanged.
	 * Each call builds a fresh helper, so list arrays from an earlier listing are not carried
	 * over.
	 */
	public void authenticate( String key, String secret)
	{
		String stroauth = "Oauth2:";
		if(key.startsWith(stroauth))
		{	
			String access_token = key.substring(stroauth.length());

			mUsingOauth2 = true;
			mDropboxHelper2 = new DropboxImportHelperOAuth2(APP_KEY, APP_SECRET);
			if(mProxyInfo != null)
				mDropboxHelper2.SetProxy(mProxyInfo);
			mDropboxHelper2.authenticate(access_token);
		}
		else
		{
			mUsingOauth2 = false;
			mDropboxHelper1 = new DropboxImportHelperOAuth1(APP_KEY, APP_SECRET);
			mDropboxHelper1.setAccessType(ACCESS_TYPE);
			mDropboxHelper1.authenticate(key, secret);
		}
	}
	
  /**
   * Fills the selected helper's parallel arrays for the root folder. The get* array methods below
   * read whatever the last fetchFileList or getChildren call stored.
   */
  public void fetchFileList()
  {
	if(mUsingOauth2)
		mDropboxHelper2.fetchFileList();
	else
		mDropboxHelper1.fetchFileList();
  }
  
  public void getChildren(String parentId)
  {
  	if(mUsingOauth2)
		mDropboxHelper2.getChildren(parentId);
  	else
  		mDropboxHelper1.getChildren(parentId);
  }
  
  public String[] getFileNames()
  {
  	if(mUsingOauth2)
		return mDropboxHelper2.getFileNames();
  	else
  		return mDropboxHelper1.getFileNames();

  }
  
  public String[] getDescriptions()
  {
	if(mUsingOauth2)
		return mDropboxHelper2.getDescriptions();
	else
		return mDropboxHelper1.getDescriptions();
  }
  
  public String[] getExportUrls()
  {
	if(mUsingOauth2)
		return mDropboxHelper2.getExportUrls();
	else
		return mDropboxHelper1.getExportUrls();
  }
  
  public String[] getParents()
  {
	if(mUsingOauth2)
		return mDropboxHelper2.getParents();
	else
		return mDropboxHelper1.getParents();
  }
  
  public String[] getMimeTypes()
  {
  	if(mUsingOauth2)
		return mDropboxHelper2.getMimeTypes();  	
  	else
  		return mDropboxHelper1.getMimeTypes();  
  }
  
  public long[] getFileSizeArray()
  {
	if(mUsingOauth2)
		return mDropboxHelper2.getFileSizeArray();  	
  	else
  		return mDropboxHelper1.getFileSizeArray();  
  }
  
  /**
   * Example: "data.csv###path/docs" becomes "data.csv", and a path without the marker comes back
   * unchanged.
   */
  private String checkPath(String path)
  {
  	// Cut the path off at the marker, keeping only the part before it.
  	if(path.contains(sConnectFileWithPath))
  		try
		{
  			int filePathIndex = path.indexOf(sConnectFileWithPath);
  			path = path.substring(0, filePathIndex);
		}
  		catch (IndexOutOfBoundsException e)
		{
			//not happened
			//(must contain sConnectFileWithPath)
		}
  	return path;
  }
  
  /**
   * Besides returning the size, this caches it in the helper. Calling it right before
   * getBinaryFromFilename on the same file lets that download preallocate an exact buffer.
   */
  public long getFileSize( String path )
  {
  	if(mUsingOauth2)
		return mDropboxHelper2.getFileSize(path); 
  	else 
  		return mDropboxHelper1.getFileSize(path);
  }

  public InputStream getInputStreamFromFilename(String filePathNameString)
  {
  	if(mUsingOauth2)
		return mDropboxHelper2.getBinaryInputStream(filePathNameString);  	
  	else
  		return mDropboxHelper1.getBinaryInputStream(filePathNameString);
  }
  public byte[] getBinaryFromFilename(String filePathNameString)
  {
  	if(mUsingOauth2)
		return mDropboxHelper2.getBinary(filePathNameString); 
  	else 
  		return mDropboxHelper1.getBinary(filePathNameString);
  }
  
  /**
   * Only stores the settings. They reach a client when authenticate next takes the OAuth2 branch,
   * and the OAuth1 branch never reads them.
   */
  public void SetProxy(String aProxyHost, int aProxyPort, String aUserName, String aPassword)
  {
	  mProxyInfo = new DropboxImportHelperProxy(aProxyHost,aProxyPort,aUserName,aPassword);
  }
}
