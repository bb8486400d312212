/*
 * Wraps the Google Drive v2 client so callers can browse a drive, fetch a file's size or bytes,
 * and read the last listing back through getters. authenticate must run first: it builds the
 * credential and the Drive service that every later call uses, and checks them with one test
 * request. getChildren is the entry point for browsing. A null or "/" path gives three fixed
 * top-level folders, ids wrapped in MASKBIT map to fixed search queries, and any other id lists
 * that folder's children. Each listing replaces the six parallel arrays read by the getters. Every
 * network step runs through one retry loop with exponential back-off, and handleResponseException
 * decides whether an error is retried or thrown.
 */
package com.ralrerix.Database.GDrive;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.BackOffPolicy;
import com.google.api.client.http.ExponentialBackOffPolicy;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.ralrerix.Database.Dropbox.DropboxImportHelperConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.IOUtils;

public class GDriveImportHelper {
	  /**
	   * Marker that checkPath cuts out of an id, together with everything after it.
	   */
	  private static String sConnectFileWithPath="###path";
      private static final HttpTransport TRANSPORT = new NetHttpTransport();
      private static final JsonFactory JSON_FACTORY = new JacksonFactory();
      private static String mClientID;
      private static String mClientSecret;
      private Drive mService;
      private GoogleCredential mCredential;
	/**
	 * Parallel result arrays of the latest listing: slot i of each array describes the same item.
	 * Each listing call replaces all six together, and the getters return these same arrays.
	 */
	private String[] mFileNames;
	private String[] mExportUrls;
	private String[] mDescriptions;
	private String[] mMimeTypes;
	private String[] mParents;
	private long[]   mFileSizeArray;

    /**
     * The retry loops run cycle 0 to MAX_RETRY_TIME inclusive, so they make 101 attempts;
     * authenticate uses MAX_RETRY_TIME/25, which is 4 attempts.
     */
    private final static int MAX_RETRY_TIME = 100;
    private final static int MAX_INTERVAL_MILLIS = 3000;
    /**
     * One back-off policy is shared by every retry loop of this instance. Each operation resets it
     * first, so its waits start again from the initial interval.
     */
    private final BackOffPolicy backOffPolicy;
    /**
     * Placed before and after the index of a virtual top-level folder, so getChildren can tell
     * those ids apart from Drive ids by prefix and suffix.
     */
    private static final String MASKBIT = "]]]]]]]";
    
    /**
     * Indexes of the three virtual top-level folders; FOLDER_COUNT is their number and the array
     * length used by fetchFileList.
     */
    private static final int MY_DRIVE = 0;
    private static final int SHARED_WITH_ME = 1;
    private static final int STARRED = 2;
    private static final int FOLDER_COUNT = 3;
    
    private static final String GOOGLE_FOLDER = "My Drive";
    private static final String SHARRED_FOLDER = "Shared with me";
    private static final String STARRED_FOLDER = "Starred";
    private static final String MIMETYPE_FOR_FOLDER = "application/vnd.google-apps.folder";
    /**
     * Shared configuration object that decides which MIME types the listings keep.
     */
    private static DropboxImportHelperConfig sGlobalGDriveConfig = DropboxImportHelperConfig.Instance();
    private static  String sMIMEQueryString ="";
    /**
     * Maps a virtual folder index to its display name; any other index gets a placeholder name.
     */
    private static String FoldersUnderRoot(int ind){
    	switch(ind){
    	case MY_DRIVE: return GOOGLE_FOLDER;
    	case SHARED_WITH_ME: return SHARRED_FOLDER;
    	case STARRED: return STARRED_FOLDER;
    	default: return "Unkndown Folder";
    	}
    	
     
    }
    
    /**
     * For example, index 2 gives "]]]]]]]2]]]]]]]".
     */
    private static String ExportURL4Folders(int ind){
    	return MASKBIT+ind+MASKBIT;
    }
    
    /**
     * Reads the single character right after the leading marker, so only one-digit indexes work.
     * The digits 0 to 2 pick a search query; any other character returns false and leaves the
     * arrays unchanged.
     */
    private boolean getChildren4LocalFolders(String exportUrl){
    	int index = MASKBIT.length();
    	char indexString = exportUrl.charAt(index);
    	if(Character.isDigit(indexString)){
    		switch (indexString - '0'){
    		case MY_DRIVE:
    			getFileListQ("'root' in parents and trashed=false");
    			return true;
    		case SHARED_WITH_ME:
    			getFileListQ("sharedWithMe");
    			return true;
    		case STARRED:
    			getFileListQ("starred and not trashed");
    			return true;
    			default:
    				return false;
    		} 
    	}
    	return false;
    }
    
    /**
     * For example, "abc###pathxyz" becomes "abc"; a string without the marker is returned
     * unchanged.
     */
    private String checkPath (String path){
    	
    	if(path.contains(sConnectFileWithPath)){
    		try{
    			path = path.substring(0,path.indexOf(sConnectFileWithPath));
    		}catch (IndexOutOfBoundsException e){
    			//Do nothing, just fix it
    			
    		}
    	}
    	return path;
    }
    
    /**
     * Returns the query unchanged; every query goes through here before it is sent.
     */
    private String checkQuery (String query){
    	return query;
    }
    
    /**
     * Runs one files.list search, follows every result page, then fills the parallel arrays from
     * the combined result.
     */
    private void getFileListQ(String query){
    	String sQuery = checkQuery(query);
    	List<File> result = null;
    	List<File> tempResult = new ArrayList<File>();
	    resetBackOffRetry();
	    
    	for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
    		try {
    			// a retry starts again from the first page
    			tempResult.clear();
    			Drive.Files.List request = mService.files().list();
		    	request.setQ(sQuery);
		        do {
		            FileList files = request.execute();
		            tempResult.addAll(files.getItems());
		            request.setPageToken(files.getNextPageToken());
		           
		          } while (request.getPageToken() != null && request.getPageToken().length() > 0);
		        // result is assigned only after the last page, so a failure partway through never
		        // leaves part of a listing in the arrays.
		        result = tempResult;
		        break;
    		}catch (IOException exception) {
    			// handleResponseException throws at once for errors it cannot retry, so only
    			// retryable failures ever reach the final cycle.
    			if(cycle == MAX_RETRY_TIME)
    				throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file list"+" with "+displayConnectionInfo()+"("+exception+")");
    			handleResponseException(exception);
    			backOffRetryAfterSleep();
    		}
    	}
    	
    	// result is non-null here, because the loop either breaks after assigning it or throws.
    	int sizeOfList = result.size();
    	
    	mFileNames=new String[sizeOfList];
    	mExportUrls = new String[sizeOfList];
    	mDescriptions = new String[sizeOfList];
    	mMimeTypes = new String[sizeOfList];
    	mParents = new String[sizeOfList];
    	mFileSizeArray = new long[sizeOfList];
    	
    	String parentPath = "";
    	for(int index = 0;index < sizeOfList; index++){
    		File fileInList = result.get(index);
    		mFileNames[index]=fileInList.getTitle();
    		mExportUrls[index] = fileInList.getId();
    		mDescriptions[index] = fileInList.getDescription();
    		mMimeTypes[index] = fileInList.getMimeType();
    		try{
    			// Folders and unknown-type items get size 0. Any other item whose size is null
    			// throws a NullPointerException here, which the catch turns into 0 too.
    			if(mMimeTypes[index].equalsIgnoreCase(MIMETYPE_FOR_FOLDER) || mMimeTypes[index].equalsIgnoreCase("application/vnd.google-apps.unknown")){				
    				mFileSizeArray[index]=0;
    			}
    			else{
    				mFileSizeArray[index] = fileInList.getFileSize().longValue();
    			}
    		} catch(Exception e){
    			mFileSizeArray[index]=0;
    		}
    		
    	    		// Unsupported types are blanked to "" rather than dropped, so the arrays keep
    	    		// one slot per item.
    	    		if(!sGlobalGDriveConfig.IsMIMETypeSupported(mMimeTypes[index]))
	    			mMimeTypes[index] = "";
    	    		// The parent path is resolved once, from the first item, and reused for every
    	    		// item, because a parents query returns siblings. It is resolved per item only
    	    		// for the starred and shared queries, since their items can live anywhere.
    	    		// Each resolution costs one request per ancestor.
    	    		if(index == 0 || query.startsWith("starred") || query.startsWith("sharedWithMe"))
    	    	    	parentPath = getParentPath(fileInList);
    		mParents[index] = parentPath;
    		
    	}
	
    }
    
    /**
     * Follows only the first parent of each level up to the top, with one files.get request per
     * level, and puts each title in front. A file inside "Docs", whose parent has the title "My
     * Drive", gives "My Drive/Docs/", with a trailing slash.
     */
    private String getParentPath(File file){
    	String parentPath = "";
    	File child = file; 
    	boolean bLoop = true;
    	while(bLoop){
    		List<ParentReference> parentLists = child.getParents();
    		if(parentLists.size() > 0){
    			ParentReference parentsRef = parentLists.get(0);
    			try {
					File result = mService.files().get(parentsRef.getId()).execute();
					child = result;
					parentPath = result.getTitle() + "/" + parentPath;
				} catch (IOException e) {
					throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file list"+" with "+displayConnectionInfo()+"("+e+")");
				}
    		}
    		else{
    			bLoop = false;
    			break;
    		}
    	}
    	// Any chain that does not start with "My Drive", including a file with no parents, is
    	// placed under "Shared with me/".
    	if(!parentPath.startsWith(GOOGLE_FOLDER))
    		parentPath = SHARRED_FOLDER +"/"+parentPath;
    	return parentPath;
    }
    
    /**
     * Back-off waits start at 10 ms and grow, and no single wait goes over MAX_INTERVAL_MILLIS.
     */
    public  GDriveImportHelper (String clientID, String clientSecret){
    	mClientID = clientID;
    	mClientSecret = clientSecret;
        backOffPolicy = ExponentialBackOffPolicy.builder()
        .setInitialIntervalMillis(10)
        .setMaxIntervalMillis(MAX_INTERVAL_MILLIS)
        .build(); 
    	
    }
    
    private void resetBackOffRetry(){
    	backOffPolicy.reset();
    }
    
    /**
     * getNextBackOffMillis returns -1 once the policy stops, and the wait then falls back to the
     * 3000 ms cap. If the policy throws, the next attempt starts at once with no wait, and an
     * interrupted sleep is ignored.
     */
    private void backOffRetryAfterSleep(){
    	long sleepTime;
    	try {
			sleepTime = backOffPolicy.getNextBackOffMillis();
		} catch (IOException e1) {
			return;
		}
    	if(sleepTime == -1){
    		sleepTime = MAX_INTERVAL_MILLIS;
    	}
    	try {
			Thread.sleep(sleepTime);
		} catch (Exception e) {
			//do nothing
		}
    }
    /**
     * This sets JVM-wide system properties, so the proxy affects all HTTPS connections in the
     * process; a user name also sets the JVM-wide default authenticator, which gives the proxy
     * the user name and password when it asks for them. An empty host name leaves any existing
     * proxy settings untouched.
     */
    public void SetProxy(String hostName, int port, String username, String password){
    	if(hostName.isEmpty()){
    		return;	
    	}
    	
    	System.setProperty("https.proxyHost", hostName);
    	System.setProperty("https.proxyPort", String.valueOf(port));
    	if(!username.isEmpty()){
    		final PasswordAuthentication proxyAuth = new PasswordAuthentication(username, password.toCharArray());
    		Authenticator.setDefault(new Authenticator(){
    			@Override
    			protected PasswordAuthentication getPasswordAuthentication() {
    				// Answers only proxy challenges; a web server asking for a login gets null.
    				return getRequestorType() == RequestorType.PROXY ? proxyAuth : null;
    			}
    		});
    	}
    }

  /**
   * Must be called before any method that uses mService or mCredential, displayConnectionInfo
   * included.
   */
  public void authenticate(String refreshToken, String accessToken) {

	    	  
	    	  // The system properties google.tokenUrl and google.rootUrl point the client at another
	    	  // server.
	    	  mCredential = new GoogleCredential.Builder().setTransport(TRANSPORT)
	    	    .setJsonFactory(JSON_FACTORY)
	    	    .setClientSecrets(mClientID, mClientSecret).setTokenServerEncodedUrl(System.getProperty("google.tokenUrl", GoogleOAuthConstants.TOKEN_SERVER_URL)).build();
	    	  // Set authorized credentials.
	    	  mCredential.setRefreshToken(refreshToken).setAccessToken(accessToken);
	    	  // Create a new authorized API client.
	    	  mService =
	    	      new Drive.Builder(TRANSPORT, JSON_FACTORY, mCredential).setRootUrl(System.getProperty("google.rootUrl", Drive.DEFAULT_ROOT_URL)).setHttpRequestInitializer( new HttpRequestInitializer(){
				@Override
				public void initialize(HttpRequest request) throws IOException {
		    		// Attaching the credential adds the bearer token to every request and lets the
		    		// client refresh it. The timeouts are then raised for slow downloads.
		    		mCredential.initialize(request);
		    			    		
		    		request.setConnectTimeout(3*60000);  // 3 minutes connect timeout
		    		request.setReadTimeout(3*60000);  // 3 minutes read timeout	    		
					
				}

	    	  }).build();
	    	  // about().get() is a cheap call that fails if the tokens are bad, so authentication
	    	  // errors show up here and not in the first listing.
	    	  resetBackOffRetry();
		    	  for(int cycle = 0; cycle < MAX_RETRY_TIME/25;cycle++){
			    	  try {
						mService.about().get().execute();
						break;
			    	  } catch (IOException exception){
			    		  // cycle 3 is the last of the four attempts.
			    		  if(cycle == MAX_RETRY_TIME/25 - 1)
			    			  throw new RuntimeException("GDRIVE_ERROR: failed to "+"authenticate"+" with "+displayConnectionInfo()+"("+exception+")");
			    		  handleResponseException(exception);
			    		  backOffRetryAfterSleep();
			    		  
			    	  }
			}
	    	  
    
    }
    public String getAccessToken(){
    	return mCredential.getAccessToken();
    }
    
	/**
	 * Needs no network: it resets the arrays to the three virtual folders, whose ids are
	 * marker-wrapped indexes that getChildren recognises later.
	 */
	public void fetchFileList(){
		mFileNames=new String[FOLDER_COUNT];
		mExportUrls = new String[FOLDER_COUNT];
		mDescriptions = new String[FOLDER_COUNT];
		mMimeTypes = new String[FOLDER_COUNT];
		mParents = new String[FOLDER_COUNT];
    	mFileSizeArray = new long[FOLDER_COUNT];
		
		for(int index = 0; index < FOLDER_COUNT; index++){
			mFileNames[index] = FoldersUnderRoot(index);
			mExportUrls[index] = ExportURL4Folders(index);
			mDescriptions[index] = mFileNames[index];
			mMimeTypes[index] = MIMETYPE_FOR_FOLDER;
			mFileSizeArray[index] = 0;
			// The parent "/" is the same path that getChildren treats as the top level.
			mParents[index] = "" + "/";
			
			
		}
    	
		
		
	}
	
	
    
    /**
     * Dispatches on the form of the id. For example, the Drive id "abc" builds the query "'abc' in
     * parents and trashed=false".
     */
    public void getChildren(String parentFolder) {
    	if(parentFolder == null || parentFolder.equalsIgnoreCase("/")){
    		fetchFileList();
    		return ;
    	}
    	
    	if(parentFolder.startsWith(MASKBIT)&& parentFolder.endsWith(MASKBIT)){
    		getChildren4LocalFolders(parentFolder);
    		return;
    	}
    	String query = "'root' in parents and trashed=false".replaceFirst("root", parentFolder);
    	getFileListQ(query);
    	return;
    }
	/**
	 * Lists child references, then fetches each child with its own files.get request, so one page
	 * of n children costs n+1 requests.
	 */
	private void getChildrenGeneral(String parentFolder){
    	List<File> result = null;
    	List<File> tempResult = new ArrayList<File>();
	    resetBackOffRetry();
    	for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
    		try {
    				 Drive.Children.List request = mService.children().list(parentFolder);
    				 String sQuery = checkQuery("");
    		         request.setQ(sQuery);
    		         do {
    		        	 ChildList childList = request.execute();
    		        	 		
    			        	 for(ChildReference childRef: childList.getItems()){
    			        		 File temp = mService.files().get(childRef.getId()).execute();
    			        		 // A child is kept when its trashed flag is null or false.
    			        		 if(temp.getExplicitlyTrashed()== null || temp.getExplicitlyTrashed() == Boolean.FALSE)
    			        			 tempResult.add(temp);
    			        	 }
    			        request.setPageToken(childList.getNextPageToken());
    			       
    			       } while (request.getPageToken() != null && request.getPageToken().length() > 0);
    	        result = tempResult;
    	        break;
    		}catch (IOException exception) {
    			if(cycle == MAX_RETRY_TIME)
    				throw new RuntimeException("GDRIVE_ERROR: failed to "+"get children list"+" with "+displayConnectionInfo()+"("+exception+")");
    			handleResponseException(exception);
    			backOffRetryAfterSleep();
    		}
    	}
    	int sizeOfList = result.size();
    	
    	mFileNames=new String[sizeOfList];
    	mExportUrls = new String[sizeOfList];
    	mDescriptions = new String[sizeOfList];
    	mMimeTypes = new String[sizeOfList];
    	mParents = new String[sizeOfList];
    	mFileSizeArray = new long[sizeOfList];
    	
    	String parentPath = "";
    	for(int index = 0;index < sizeOfList; index++){
    		File fileInList = result.get(index);
    		mFileNames[index]=fileInList.getTitle();
    		mExportUrls[index] = fileInList.getId();
    		mDescriptions[index] = fileInList.getDescription();
    		mMimeTypes[index] = fileInList.getMimeType();
    		try{
    			if(mMimeTypes[index].equalsIgnoreCase(MIMETYPE_FOR_FOLDER) || mMimeTypes[index].equalsIgnoreCase("application/vnd.google-apps.unknown")){				
    				mFileSizeArray[index]=0;
    			}
    			else{
    				mFileSizeArray[index] = fileInList.getFileSize().longValue();
    			}
    		} catch(Exception e){
    			mFileSizeArray[index]=0;
    		}
    		
    	    		if(!sGlobalGDriveConfig.IsMIMETypeSupported(mMimeTypes[index]))
    	    			mMimeTypes[index] = "";
    	    		// The parent path is resolved from the first child only and copied to every
    	    		// other child.
    	    		if(index == 0)
    	    			parentPath = getParentPath(fileInList);
    		mParents[index] = parentPath;
    	}
 	
    }
    /**
     * Like the other getters, returns the internal array itself, which is null before the first
     * listing.
     */
    public String[] getFileNames() {
    	return mFileNames;
    }

	
	public String[]getExportUrls(){
		return mExportUrls;
	}
	
	public String[] getDescriptions(){
		return mDescriptions;
	}
	public String[] getMimeTypes(){
		return mMimeTypes;
	}
	public String[] getParents(){
		return mParents;
	}
	

	public long[] getFileSizeArray(){
		return mFileSizeArray;
	}
	
	/**
	 * Returns 0 for native Google files, which have no stored size until they are exported.
	 */
	public long getFileSize(String fileExportUrl){
		
		// Drops anything from the path marker onward, so only the bare file id is sent.
		fileExportUrl = checkPath(fileExportUrl);
		
	    resetBackOffRetry();
		File file=null;
		for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
	    	  try {
				 file = mService.files().get(fileExportUrl).execute();
				// An empty response goes to the next cycle without waiting. If every cycle gets an
				// empty response, the method falls through and returns 0.
				if(file.isEmpty())
		    		continue;
				// Only spreadsheets are special-cased here; every other type reports its stored
				// size, or 0 when the size is null.
				if(file.getMimeType().equalsIgnoreCase("application/vnd.google-apps.spreadsheet"))
					return 0;
				else
					return file.getFileSize() == null ? 0 : file.getFileSize();
	    	  } catch (IOException exception){
	    		  if(cycle == MAX_RETRY_TIME)
	    			  throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"("+exception+")");
	    		  handleResponseException(exception);
	    		  backOffRetryAfterSleep();
	    	  }
		}
		return 0;   
	}
	
	/**
	 * Returns the open response body, and the caller must close it.
	 */
	public InputStream getBinaryInputStream(String fileExportUrl) {
		fileExportUrl = checkPath(fileExportUrl);
		File file=null;
		String url="";
	    resetBackOffRetry();
		for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
	    	  try {
				 file = mService.files().get(fileExportUrl).execute();
				// This RuntimeException is not an IOException, so a trashed file fails on the
				// first attempt without any retry.
				if(file.getExplicitlyTrashed() == Boolean.TRUE)
					throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"(This file is in the transh folder now)");

				// Spreadsheets are downloaded as an .xlsx export. A missing export link leaves url
				// null, which ends in the exception after the loop.
				if(file.getMimeType().equalsIgnoreCase("application/vnd.google-apps.spreadsheet")){
					url =  file.getExportLinks().get("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				} else{
					url =  file.getDownloadUrl();
				}
				break;
	    	  } catch (IOException exception){
	    		  if(cycle == MAX_RETRY_TIME)
	    			  throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"("+exception+")");
	    		  handleResponseException(exception);
	    		  backOffRetryAfterSleep();
	    	  }
		}
	    // The back-off is reset again so the download gets its own series of waits.
	    resetBackOffRetry();
		if(file != null && url!= null && url.length() > 0){
			HttpResponse resp = null;
		    try{
				for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
			    	  try {
			    	  	resp =
			  	          mService.getRequestFactory().buildGetRequest(new GenericUrl(url))
			    	            .execute();
			    		// The stream is handed out open, so it is not closed on the success path.
			    		return resp.getContent();
			  	       
			    	  } catch (IOException exception){
			    		  if(cycle == MAX_RETRY_TIME)
			    			  throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"("+exception+")");
			    		  handleResponseException(exception);
			    		  backOffRetryAfterSleep();
			    	  }
				}
		    } catch (Exception e) {
		    	// On any failure, the body of a response already received is closed before the
		    	// exception is passed on.
		    	try {
		            if(resp!= null && resp.getContent() != null){
		            	resp.getContent().close();
		            }
		    	} catch (IOException e1) {
		    	}
		    	throw e;
		    }
	      	
			
		}
		throw new RuntimeException("GDRIVE_ERROR: url is invalid, null or length 0");

	}
	


   /**
    * Looks up the file the same way as getBinaryInputStream, but reads the whole body into memory
    * and closes the stream itself.
    */
   public byte[] getBinary(String fileExportUrl) {
	  fileExportUrl = checkPath(fileExportUrl);
	  String url="";
	  File file;
	  resetBackOffRetry();
	  for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
    	  try {
			 file = mService.files().get(fileExportUrl).execute();
			if(file.getExplicitlyTrashed() == Boolean.TRUE)
				throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"(This file is in the transh folder now)");

			if(file.getMimeType().equalsIgnoreCase("application/vnd.google-apps.spreadsheet")){
				url =  file.getExportLinks().get("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			} else{
				url =  file.getDownloadUrl();
			}
			break;
    	  } catch (IOException exception){
    		  if(cycle == MAX_RETRY_TIME)
    			  throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"("+exception+")");
    		  handleResponseException(exception);
    		  backOffRetryAfterSleep();
    	  }
	}
	 
	if(url!= null && url.length() > 0){
	 InputStream is = null;
	 try {
	    resetBackOffRetry();
	    for(int cycle = 0; cycle <=MAX_RETRY_TIME;cycle++){
	    	  try {
				HttpResponse resp = mService.getRequestFactory()
			        .buildGetRequest(new GenericUrl(url))
			          .execute();
				is = resp.getContent();
				// A response with no body breaks out of the loop and ends in the invalid-url
				// exception.
				if (is != null) {
		    		return IOUtils.toByteArray(is);
		    	 }
				break;
			} catch (IOException exception){
				if(cycle == MAX_RETRY_TIME)
					throw new RuntimeException("GDRIVE_ERROR: failed to "+"get file binary"+" with "+displayConnectionInfo()+"("+exception+")");
				handleResponseException(exception);
				backOffRetryAfterSleep();
			}
	    }
	    
	  } 
	  finally {
	    // The finally block also runs after a successful return, so the stream is closed once it
	    // has been read.
	    if (is != null){
	    	try {
				is.close();
			} catch (IOException e) {
			}
	    }
	  }
	 }
	 throw new RuntimeException("GDRIVE_ERROR: url is invalid, null or length 0");
	}
					
	/**
	 * Returning means "retry": on a 401 after a refreshed token, on 429, on 408, and on a 403 that
	 * is a rate-limit error. Every other case throws.
	 */
	protected void handleResponseException(IOException exception){
		//refresh token
		if(exception instanceof HttpResponseException){
			switch(((HttpResponseException)exception).getStatusCode()){
				case 401:
					// If the refresh returns false, the switch breaks out and the method throws.
					if(this.refreshAccessToken())
						return;
					break;
				case 429:
					return;
				case 403:					
					if(isRetryableRateLimitError(exception))
						return;
					break;
				case 408:
					return;
						
			}

		} 
		// An IOException that is not an HTTP response, such as a timeout, also lands here, so it
		// is never retried.
		throw new RuntimeException("GDRIVE_ERROR: "+exception);		
	}
	
	/**
	 * Only JSON error responses with details are checked, and their reasons are compared with the
	 * two rate-limit reasons ignoring case.
	 */
	private boolean isRetryableRateLimitError(IOException exception){
		if(exception instanceof GoogleJsonResponseException && ((GoogleJsonResponseException)exception).getDetails() != null){
			GoogleJsonResponseException e = (GoogleJsonResponseException)exception;
			String[] reasons = { "userRateLimitExceeded","rateLimitExceeded"};
			for (GoogleJsonError.ErrorInfo errorInfo : e.getDetails().getErrors()) {
				String r1 = errorInfo.getReason();
		        for(String r2:reasons){
		        	  if(r1.compareToIgnoreCase(r2) ==0)
		        	    	return true;
				}
		    }
		}
		return false;
		
	}
	
	/**
	 * Used only in error messages, with each value partly hidden by maskStr; it reads mCredential,
	 * so authenticate must have run.
	 */
	private String displayConnectionInfo(){
		String out = "";
		out +="ClientID:"+maskStr(mClientID)+"\t";
		out +="ClientSecret:"+maskStr(mClientSecret)+"\t";
		out +="RefreshToken:"+maskStr(mCredential.getRefreshToken())+"\t";
		out +="AccessToken:"+maskStr(mCredential.getAccessToken())+"\t";
		return out;
	}
	
	/**
	 * Stars the middle third: for length 9, start is 3 and end is 6, so indexes 3 to 6 become '*'.
	 * A one-character value is fully starred, and null or empty is returned as it is.
	 */
	private String maskStr(String orig){
		if(orig == null || orig.isEmpty())
			return orig;
		int start = orig.length()/3;
		int end = start *2;
		char[] contents = orig.toCharArray();
		
		for(int i = start; i <= end; i++){
			contents[i] = '*';
		}
			
		return new String(contents);
	}
	/**
	 * An IOException during refresh is turned into a RuntimeException, so the retry loop that
	 * called this stops.
	 */
	private boolean refreshAccessToken (){
		try {
			return mCredential.refreshToken();
		} catch (IOException exception) {

			throw new RuntimeException("GDRIVE_ERROR: "+"Failed to refersh accesToken based on refresh Token!"+" with info:"+displayConnectionInfo()+"("+exception+")");
		}
		
		
	}

	
	
}
