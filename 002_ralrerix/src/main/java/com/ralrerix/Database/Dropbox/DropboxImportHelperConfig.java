/*
 * Holds one shared table that maps lowercase file extensions, plus the key "folder" for
 * directories, to MIME type strings, and answers lookups by file name for the Dropbox helpers.
 */
package com.ralrerix.Database.Dropbox;

import java.util.HashMap;
import java.util.HashSet;

public class DropboxImportHelperConfig {

	/**
	 * Created once when the class loads. After CloseInstance, Instance returns null and any
	 * listing that calls it fails.
	 */
	private static DropboxImportHelperConfig sDropboxImportHelperConfig = new DropboxImportHelperConfig();
	private HashSet<String> mSupportedMIMETypes = new HashSet<String> ();
	private HashMap<String, String> mMIMETypeConvetor = new HashMap<String, String> ();
	
	public static DropboxImportHelperConfig Instance()
	{
		return sDropboxImportHelperConfig;
	}
	
	public static void CloseInstance()
	{
		sDropboxImportHelperConfig = null;
	}
	
	/**
	 * Uses the text after the last dot, or the whole name when there is no dot or the dot ends the
	 * name. For example, "Report.xlsx" gives the spreadsheet type and "folder" matches its own
	 * key. "DATA.CSV" and "notes." return null, because lookups are exact and case-sensitive.
	 */
	public String GetFileMIMEType( String fileName )
	{
		int subIndex = fileName.lastIndexOf('.');
		String suffix = "";
		if(subIndex != -1 && subIndex != fileName.length()-1)
			suffix = fileName.substring(subIndex+1);
		else
			suffix = fileName;
		String mimeTypes = mMIMETypeConvetor.get(suffix);
		return mimeTypes;

	}
	
	/**
	 * Answers true for any argument, null included, so the listings keep every file.
	 */
	public boolean IsMIMETypeSupported(String mimeType)
	{	
		return true;
	}
	
	DropboxImportHelperConfig()
	{
		
		mSupportedMIMETypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		mSupportedMIMETypes.add("application/vnd.ms-excel");
		mSupportedMIMETypes.add("text/plain");
		mSupportedMIMETypes.add("text/csv");
		mSupportedMIMETypes.add("application/vnd.dropbox-apps.folder");
		mSupportedMIMETypes.add("application/json");
		
		mMIMETypeConvetor.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		mMIMETypeConvetor.put("xls", "application/vnd.ms-excel");
		mMIMETypeConvetor.put("txt", "text/plain");
		mMIMETypeConvetor.put("csv", "text/csv");
		mMIMETypeConvetor.put("folder", "application/vnd.dropbox-apps.folder");
		mMIMETypeConvetor.put("json", "application/json");
	}
}
