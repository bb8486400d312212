/*
 * Talks to Dropbox through the v2 SDK using a single access token, optionally through an HTTP
 * proxy. authenticate builds the HTTP requestor and client, then checks the token. getChildren
 * pages through a folder listing and fills parallel arrays that the get* array methods return.
 * getFileSize caches a size that the next getBinary uses to size its buffer, and both download
 * methods clear that cache. SDK failures are rethrown as RuntimeExceptions carrying masked
 * credentials and the proxy address.
 */
package com.ralrerix.Database.Dropbox;

import com.dropbox.core.DbxApiException;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.util.IOUtils;

public class DropboxImportHelperOAuth2 {
private String APP_KEY;
private String APP_SECRET;


private StandardHttpRequestor mHttpRequestor;
private StandardHttpRequestor.Config mHttpRequestConfig;
private DbxRequestConfig mConfig;
private DbxClientV2 mService;
/**
 * Set by authenticate and read by displayConnectionInfo for error text.
 */
protected String ACCESS_TOKEN;

/**
 * 0 means unknown. Only getFileSize sets it to a positive value, and it is reset to 0 when either
 * download method finishes.
 */
private int mLastFileSize = 0;
private String[] mFileNames;
private String[] mDescriptions;
private String[] mParents;
private String[] mExportUrls;
private String[] mMimeTypes;
private long[] mFileSizeArray;
/**
 * Must be set through SetProxy before authenticate, which is the only place it shapes the HTTP
 * connection.
 */
private DropboxImportHelperProxy mProxyInfo;


	public DropboxImportHelperOAuth2(String KEY,String SECRET)
	{
		APP_KEY = KEY;
		APP_SECRET = SECRET;
		mProxyInfo = null;
	}
	
	public void SetProxy(DropboxImportHelperProxy aProxyInfo)
	{
		mProxyInfo = aProxyInfo;
	}
	
	public void authenticate( String aKey)
	{
		ACCESS_TOKEN = aKey;
		Proxy actualproxy = null;
		if(mProxyInfo != null)
		{
			// Only the proxy's host and port are used; its other fields are not read here.
			actualproxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(mProxyInfo.mProxyHost,mProxyInfo.mProxyPort));
		}
		else
		{
			actualproxy = Proxy.NO_PROXY;
		}

		mHttpRequestConfig = StandardHttpRequestor.Config.builder().withProxy(actualproxy).build();
		// The system property dropbox.url (e.g. http://127.0.0.1:8080) sends every request to that
		// server instead of the Dropbox hosts.
		final String serverUrl = System.getProperty("dropbox.url");
		mHttpRequestor = serverUrl == null ? new StandardHttpRequestor(mHttpRequestConfig) : new StandardHttpRequestor(mHttpRequestConfig) {
			@Override
			protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
				return super.prepRequest(url.replaceFirst("^https://[^/]+", serverUrl), headers, streaming);
			}
		};
		mConfig = new DbxRequestConfig("JavaTutorial/1.0",Locale.getDefault().toString(), mHttpRequestor);
		mService = new DbxClientV2(mConfig, ACCESS_TOKEN);
		
		try {
			// Fetching the current account confirms the token is accepted. DbxApiException is a
			// subclass of DbxException, so it has to be caught first.
			mService.users().getCurrentAccount();
		} catch (DbxApiException e) {
			throw new RuntimeException("DROPBOX_ERROR: Authentication failed  with " + displayConnectionInfo() + "(" + e + ")");
		}catch (DbxException e) {
			throw new RuntimeException("DROPBOX_ERROR: Authentication failed  with " + displayConnectionInfo() + "(" + e + ")");
		}
	}
	
  public void fetchFileList()
  {
	  getChildren(null);
  }
  
  /**
   * null becomes "", which is the root in the v2 API; any other path must begin with "/". Unlike
   * the OAuth1 helper, MIME types come from file name extensions and real sizes are recorded.
   */
  public void getChildren(String parentId)
  {
	  
	  String sParentID = parentId;
	  
	  if(sParentID==null)
	  sParentID = "";
  else
      if(!sParentID.startsWith("/"))
    	  throw new RuntimeException("DROPBOX_ERROR: Wrong path, the path should be started with \"/\".");
	  
	  	try
		{
			ListFolderResult allEntries = mService.files().listFolder(sParentID);
			List<Metadata> entriesType = allEntries.getEntries();
			if (entriesType == null)
				entriesType = new ArrayList<Metadata>(0);
			// The first page is copied into a new ArrayList before appending. listFolderContinue
			// is then called with each returned cursor until no pages remain, so the arrays cover
			// the whole folder.
			if (allEntries.getHasMore())
			{
				entriesType = new ArrayList<Metadata>(entriesType);
				while (allEntries.getHasMore())
				{
					allEntries = mService.files().listFolderContinue(allEntries.getCursor());
					if (allEntries.getEntries() != null)
						entriesType.addAll(allEntries.getEntries());
				}
			}
			
			boolean[] bNeedAdd = new boolean[entriesType.size()];
			int iValueCount = 0;
			DropboxImportHelperConfig dbkhc = DropboxImportHelperConfig.Instance();
			for(int i=0;i<bNeedAdd.length;++i)
			{
				Metadata currentchild = entriesType.get(i);
				
				// Folders are always kept. Files are checked by the type their extension maps to,
				// and any other Metadata subtype is dropped.
				if(currentchild instanceof FolderMetadata)
					bNeedAdd[i] = true;
				else if(currentchild instanceof FileMetadata)
					bNeedAdd[i] = dbkhc.IsMIMETypeSupported(dbkhc.GetFileMIMEType(currentchild.getName()));
				else 
					bNeedAdd[i] = false;
				if(bNeedAdd[i])
					iValueCount ++;
			}
			
			mFileNames = new String[iValueCount];
			mDescriptions = new String[iValueCount];
			mParents = new String[iValueCount];
			mExportUrls = new String[iValueCount];
			mMimeTypes = new String[iValueCount];
			mFileSizeArray = new long[iValueCount];
			
			int auIndexCount = 0;
			
			for(int i=0;i<entriesType.size();++i)
			{
				if(bNeedAdd[i])
				{
					Metadata currentchild = entriesType.get(i);
					mFileNames[auIndexCount] = currentchild.getName();
					mDescriptions[auIndexCount] = "";
					// The requested path is stored as the parent, so root entries get "" here.
					mParents[auIndexCount] = sParentID;
					// The lowercased full path, which is the form getFileSize and the download
					// methods expect.
					mExportUrls[auIndexCount] = currentchild.getPathLower();
					if (currentchild instanceof FolderMetadata)
					{
						// Folders report size 0.
						mFileSizeArray[auIndexCount] = 0;
						mMimeTypes[auIndexCount] = dbkhc.GetFileMIMEType("folder");
					}
					else if(currentchild instanceof FileMetadata)
					{
						mFileSizeArray[auIndexCount] = ((FileMetadata)currentchild).getSize();
						mMimeTypes[auIndexCount] = dbkhc.GetFileMIMEType(currentchild.getName());
					}
					
					if(mMimeTypes[auIndexCount] == null)
						mMimeTypes[auIndexCount] = ""; // unknown extensions have no MIME type
					auIndexCount++;
				}
			}
		} catch (DbxException e) {
			throw new RuntimeException("DROPBOX_ERROR: Get children of path " + sParentID + " failed with " + displayConnectionInfo() + "(" + e + ")");
		}
  }
  
  public String[] getFileNames()
  {
      return mFileNames;
  }
  
  public String[] getDescriptions()
  {
      return mDescriptions;

  }
  
  public String[] getExportUrls()
  {
      return mExportUrls;
  }
  
  public String[] getParents()
  {
      return mParents;
  }
  
  public String[] getMimeTypes()
  {
	  return mMimeTypes;
  }
  
  public long[] getFileSizeArray()
  {
	  return mFileSizeArray;
  }

  /**
   * Anything but a file, such as a folder, raises a RuntimeException that passes straight out,
   * since only DbxException is caught. The cached int is capped at 0x7FFFFFFA so the cast cannot
   * overflow, while the full long size is returned.
   */
  public long getFileSize( String path )
  {
	  if(!path.startsWith("/"))
    	  throw new RuntimeException("DROPBOX_ERROR: Wrong file path "+path+", the path should be started with \"/\".");
	  
	try {
		Metadata file = mService.files().getMetadata(path);
			if (file != null && file instanceof FileMetadata)
			{
				if(((FileMetadata)file).getSize() >= 0x7FFFFFFA)
					mLastFileSize = 0x7FFFFFFA;
				else 
					mLastFileSize = (int)((FileMetadata)file).getSize();
				return ((FileMetadata)file).getSize();
			}
			else 
				throw new RuntimeException("DROPBOX_ERROR: Get size of file " + path + " failed with " + displayConnectionInfo() + "This is not a File!!");
		}catch (DbxException e) {
			throw new RuntimeException("DROPBOX_ERROR: Get size of file " + path + " failed with " + displayConnectionInfo() + "(" + e + ")");
		}
  }

  public InputStream getBinaryInputStream(String filePathNameString)
  {
	      // Returns the downloader's stream without closing it, so the caller must close that
	      // stream. The finally block clears the cached size.
	      InputStream is = null;
		  try {
			  DbxDownloader<FileMetadata> downloader =  mService.files().download(filePathNameString);
				if (downloader != null)
				{
					is = downloader.getInputStream();
				}
				
				return is;

			} catch (DbxException e) {
				throw new RuntimeException("DROPBOX_ERROR: Retrive binary of " + filePathNameString + " failed with " + displayConnectionInfo() + "(" + e + ")");
			} finally {
				mLastFileSize = 0;
			}
  }
  
  public byte[] getBinary(String filePathNameString)
  {
	      byte[] blobData = null;
	      DbxDownloader<FileMetadata> downloader =  null;
		  try {
				downloader =  mService.files().download(filePathNameString);
				
				// A size cached by getFileSize gives a buffer of exactly that length; e.g. 1200
				// bytes reported means a 1200-byte array. With no cached size the whole stream is
				// read.
				if(mLastFileSize > 0)
				{
					blobData = new byte[mLastFileSize];
					IOUtils.readFully(downloader.getInputStream(), blobData);
				}
				else
				{
					blobData = IOUtils.toByteArray(downloader.getInputStream());
				}
				return blobData;
			} catch (DbxException e) {
				throw new RuntimeException("DROPBOX_ERROR: Retrive binary of " + filePathNameString + " failed with " + displayConnectionInfo() + "(" + e + ")");
			} catch(IOException e){
				throw new RuntimeException("DROPBOX_ERROR: Get bytes from binary for " + filePathNameString + " failed with " +displayConnectionInfo() + "(" + e + ")");
			}finally {
				// Clears the cached size and closes the downloader whether or not the read
				// succeeded.
				mLastFileSize = 0;
				if(downloader != null)
					downloader.close();
			}
  }
  
  protected String displayConnectionInfo()
  {
	  String ret = "ClientKey: " + maskStr(APP_KEY)+"\t";
	  ret += "ClientSecret: " + maskStr(APP_SECRET)+"\t";
	  ret += "AccessToken: " + maskStr(ACCESS_TOKEN)+"\t";
	  // The proxy host and port are printed unmasked; only the keys and token go through maskStr.
	  if(mProxyInfo != null)
		  ret += "With Proxyinfo " +mProxyInfo.mProxyHost + ":" + String.valueOf(mProxyInfo.mProxyPort) + "\t";
	  else
		  ret += "Without Any Proxyinfo " + "\t";
	  return ret;
  }
  
  private String maskStr(String str){
	  if(str == null || str.isEmpty())
		  return str;
	  
	  // Masks indices partlen through 2*partlen inclusive: "abcdef" has partlen 2 and becomes
	  // "ab***f". A 1- or 2-character string has only its first character starred.
	  int partlen = str.length()/3;
	  int unMaskStart = 0;
	  int unMaskEnd = unMaskStart+partlen;
	  int maskStart = unMaskEnd;
	  int maskEnd = maskStart + partlen;
	  char[] strs = str.toCharArray();
	  
	  for(int i=maskStart;i<=maskEnd;++i)
		  strs[i] = '*';
	  
	  return new String(strs);
  }
}
