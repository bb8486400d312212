/*
 * Talks to Dropbox through the older com.dropbox.client2 API, using an app key pair and an access
 * token pair. authenticate builds the session and checks it with an account request. getChildren
 * then fills parallel arrays, one index per kept entry, that the get* array methods return.
 * getFileSize caches the size in mLastFileSize so the next getBinary can read into an exactly
 * sized buffer, and both download methods reset that cache. Every SDK failure is rethrown as a
 * RuntimeException whose text includes masked credentials.
 */
package com.ralrerix.Database.Dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.WebAuthSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.IOUtils;

public class DropboxImportHelperOAuth1 {
private Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

private WebAuthSession mSession;
/**
 * Static, so every instance shares it, and each constructor call replaces the pair for all of
 * them.
 */
private static AppKeyPair mAppKey;
private AccessTokenPair mAccessTokenPair;
private DropboxAPI<?> mService;

/**
 * 0 means no size is known. Only getFileSize sets it to a positive value, and each download resets
 * it to 0 when it finishes.
 */
private int mLastFileSize = 0;
/**
 * After getChildren these arrays all have the same length, and index i in each describes the same
 * entry. They are null until the first listing.
 */
private String[] mFileNames;
private String[] mDescriptions;
private String[] mParents;
private String[] mExportUrls;
private String[] mMimeTypes;
private long[] mFileSizeArray;

	public DropboxImportHelperOAuth1(String KEY,String SECRET)
	{
		mAppKey = new AppKeyPair(KEY, SECRET);
	}
	
	public void setAccessType(String aAccessType)
	{
			// Matches "sandbox" in any case to the app-folder access type; null or any other value
			// gives full Dropbox access. It only affects sessions built by a later authenticate.
			if (aAccessType != null && aAccessType.equalsIgnoreCase("sandbox"))
			ACCESS_TYPE = Session.AccessType.APP_FOLDER;
		else
			ACCESS_TYPE = Session.AccessType.DROPBOX;
		
	}
	
	/**
	 * key can carry both tokens, e.g. "accesstoken:AAA tokensecret:BBB". The space is at 15, so
	 * the access token is characters 12..14 ("AAA") and the secret starts at 15+1+12 = 28 ("BBB").
	 * The prefixes are skipped by length, not checked. With no space, or a space at index 0, key
	 * and secret are used as given.
	 */
	public void authenticate( String key, String secret)
	{
		String access_token = key;
		String secret_token= secret;
		
		int spaceindex = key.indexOf(' ');
		if(spaceindex>0)
		{
			access_token = key.substring("accesstoken:".length(),spaceindex);
			secret_token= key.substring(spaceindex+1+"tokensecret:".length());
		}
		
		mAccessTokenPair = new AccessTokenPair(access_token,secret_token);
		mSession = new WebAuthSession(mAppKey, ACCESS_TYPE,mAccessTokenPair);
		
		mService = new DropboxAPI<WebAuthSession>(mSession);
		
		try {
			// This account request only confirms the credentials are accepted, so a rejected key
			// or token fails here rather than during a later listing.
			mService.accountInfo();
		} catch (DropboxException e) {
			throw new RuntimeException("DROPBOX_ERROR: Authentication failed  with " + displayConnectionInfo() + e);
		}
		
	}
	
  public void fetchFileList()
  {
	  getChildren(null);
  }
  
  /**
   * null lists the root "/"; any other path must begin with "/", or a RuntimeException is thrown
   * before any request. A first pass marks and counts the entries to keep. The second pass can
   * then fill arrays of exactly that size with no gaps.
   */
  public void getChildren(String parentId)
  {
	  String sParentID = parentId;
	  if(sParentID==null)
		  sParentID = "/";
	  else
	      if(!sParentID.startsWith("/"))
	    	  throw new RuntimeException("DROPBOX_ERROR: Wrong path, the path should be started with \"/\".");
		  
	  	try
		{
			DropboxAPI.Entry folder = mService.metadata(sParentID,-1,null,true,null);
			List<DropboxAPI.Entry> allEntries = folder.contents;
			// A null contents list is treated as empty, which leaves every array with length 0
			// rather than null.
			if (allEntries == null)
				allEntries = new ArrayList<DropboxAPI.Entry>(0);
			
			boolean[] bNeedAdd = new boolean[allEntries.size()];
			int iValueCount = 0;
			
			for(int i=0;i<bNeedAdd.length;++i)
			{
				DropboxAPI.Entry currentchild = allEntries.get(i);
				
				// Directories are always kept. Files are kept according to IsMIMETypeSupported,
				// applied to the type the server reported.
				if (currentchild.isDir)
					bNeedAdd[i] = true;
				else
					bNeedAdd[i] = DropboxImportHelperConfig.Instance().IsMIMETypeSupported(currentchild.mimeType);
				if(bNeedAdd[i])
					iValueCount ++;
			}
			
			mFileNames = new String[iValueCount];
			mDescriptions = new String[iValueCount];
			mParents = new String[iValueCount];
			mExportUrls = new String[iValueCount];
			mMimeTypes = new String[iValueCount];
		
			// Sizes are not copied from the entries, so every element stays 0.
			mFileSizeArray = new long[iValueCount];
			
			int auIndexCount = 0;
			
			for(int i=0;i<allEntries.size();++i)
			{
				if(bNeedAdd[i])
				{
					DropboxAPI.Entry currentchild = allEntries.get(i);
					mFileNames[auIndexCount] = currentchild.fileName();
					mDescriptions[auIndexCount] = "";
					// The parent comes from each entry's own path, whereas the OAuth2 helper
					// stores the requested folder.
					mParents[auIndexCount] = currentchild.parentPath();
					// The entry's full path, which is the form getFileSize, getBinary and
					// getChildren expect.
					mExportUrls[auIndexCount] = currentchild.path;
					mMimeTypes[auIndexCount] = currentchild.mimeType;
					if (currentchild.isDir)
					{
						// Folders get the configured "folder" type instead of whatever the server
						// reported.
						mMimeTypes[auIndexCount] = DropboxImportHelperConfig.Instance().GetFileMIMEType("folder");
					}
					auIndexCount++;
				}
			}
		}  catch (DropboxException e) {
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
   * Asks for the entry's metadata without listing children. The cached int is capped at 0x7FFFFFFA
   * so the cast cannot overflow, while the full long is returned. For example, a 3221225472-byte
   * file caches 0x7FFFFFFA but returns 3221225472.
   */
  public long getFileSize( String path )
  {
	  if(!path.startsWith("/"))
    	  throw new RuntimeException("DROPBOX_ERROR: Wrong path, the path should be started with \"/\".");

	// The specific DropboxException subclasses must be caught before DropboxException itself,
	// because Java rejects a subclass catch placed after its superclass.
	try {
		DropboxAPI.Entry file = mService.metadata(path,1,null,false,null);

			if (file != null )
			{
				if(file.bytes >= 0x7FFFFFFA)
					mLastFileSize = 0x7FFFFFFA;
				else 
					mLastFileSize = (int)file.bytes;
				return file.bytes;
			}
			else 
				throw new RuntimeException("DROPBOX_ERROR: Get size of file " + path + " failed with " + displayConnectionInfo() + "This is not a File!!");
		} catch (DropboxUnlinkedException e) {
			throw new RuntimeException("DROPBOX_ERROR: Access token problem while downloading with " + displayConnectionInfo() + "(" + e + ")");
		} catch (DropboxServerException e) {
			throw new RuntimeException("DROPBOX_ERROR: Server responses an error code while downloading with " + displayConnectionInfo() + "(" + e + ")");
		} catch (DropboxIOException e) {
			throw new RuntimeException("DROPBOX_ERROR: Server responds an error code while downloading with " + displayConnectionInfo() + "(" + e + ")");
		} catch (DropboxException e) {
			throw new RuntimeException("DROPBOX_ERROR: Network related error while downloading with " + displayConnectionInfo() + "(" + e + ")");
		}
  }

  /**
   * Returns the open stream only when the server supplied file info, otherwise null. The caller
   * owns the returned stream and must close it. The finally block clears the cached size so a
   * later getBinary does not reuse it for another file.
   */
  public InputStream getBinaryInputStream(String filePathNameString)
  {
	      InputStream is = null;
		  try {
				DropboxAPI.DropboxInputStream in = mService.getFileStream(filePathNameString, null);
				if (in != null && in.getFileInfo()!=null )
				{
					is = in;
				}
				
				return is;

			} catch (DropboxUnlinkedException e) {
				throw new RuntimeException("DROPBOX_ERROR: ACCESS_TOKEN_INVALID with " + displayConnectionInfo() + "(" + e + ")");
			} catch (DropboxServerException e) {
				throw new RuntimeException("DROPBOX_ERROR: Server responses an error code while downloading with " + displayConnectionInfo() + "(" + e + ")");
			} catch (DropboxIOException e) {
				throw new RuntimeException("DROPBOX_ERROR: Server responds an error code while downloading with " + displayConnectionInfo() + "(" + e + ")");
			} catch (DropboxException e) {
				throw new RuntimeException("DROPBOX_ERROR: Network related error while downloading with " + displayConnectionInfo() + "(" + e + ")");
			} finally {
				mLastFileSize = 0;
			}
  }
  
  public byte[] getBinary(String filePathNameString)
  {
	      byte[] blobData = null;
	      DropboxAPI.DropboxInputStream is = null;
		  try {
				 is = mService.getFileStream(filePathNameString, null);
				if (is !=null  && is.getFileInfo()!=null )
				{
					// With a size cached by getFileSize, the buffer is allocated once at that
					// length and filled; e.g. getFileSize reporting 1200 bytes gives a 1200-byte
					// buffer. Otherwise the whole stream is read.
					if(mLastFileSize > 0)
					{
						blobData = new byte[mLastFileSize];
						IOUtils.readFully(is, blobData);
					}
					else
					{
						blobData = IOUtils.toByteArray(is);
					}
				}
				// Stays null when the server gave no stream or no file info.
				return blobData;
			} catch (DropboxUnlinkedException e) {
				throw new RuntimeException("DROPBOX_ERROR: ACCESS_TOKEN_INVALID with " + displayConnectionInfo() + "(" + e + ")");
			} catch (DropboxServerException e) {
				throw new RuntimeException("DROPBOX_ERROR: Server responses an error code while downloading with " + displayConnectionInfo() + "(" + e + ")");
			} catch (DropboxIOException e) {
				throw new RuntimeException("DROPBOX_ERROR: Server responds an error code while downloading with " + displayConnectionInfo() + "(" + e + ")");
			} catch (DropboxException e) {
				throw new RuntimeException("DROPBOX_ERROR: Network related error while downloading with " + displayConnectionInfo() + "(" + e + ")");
			} catch (IOException e) {
				throw new RuntimeException("DROPBOX_ERROR: Unknown error with " + displayConnectionInfo() + "(" + e + ")");
			} finally {
				// Runs on success and failure alike: it clears the cached size and closes the
				// stream, turning a close failure into a RuntimeException.
				mLastFileSize = 0;
				if(is != null)
					try {
						is.close();
					} catch (IOException e) {
						throw new RuntimeException("DROPBOX_ERROR: Unknown error with " + displayConnectionInfo() + "(" + e + ")");
					}
			}
  }
  
  /**
   * Reads mAccessTokenPair, which authenticate sets before any call that can reach this method.
   */
  private String displayConnectionInfo()
  {
	  String ret = "ClientKey:" + maskStr(mAppKey.key)+"\t";
	  ret += "ClientSecret:" + maskStr(mAppKey.secret)+"\t";
	  ret += "AccessKey:" + maskStr(mAccessTokenPair.key)+"\t";
	  ret += "AccessSecret:" + maskStr(mAccessTokenPair.secret)+"\t";
	  ret += "AccessType:" + ACCESS_TYPE.toString()+"\t";

	  return ret;
  }

  // Hides the middle third of a credential so it can go into error messages.
  private String maskStr(String str){
	  // partlen is length/3 and the loop is inclusive, so partlen+1 characters are starred:
	  // "abcdefghi" gives "abc****hi". For lengths 1 or 2, partlen is 0 and only the first
	  // character is hidden, e.g. "ab" becomes "*b".
	  if(str == null || str.isEmpty())
		  return str;
	  
	  int partlen = str.length()/3;
	  char[] strs = str.toCharArray();
	  
	  for(int i=partlen;i<=partlen*2;++i)
		  strs[i] = '*';
	  
	  return new String(strs);
  }
}
