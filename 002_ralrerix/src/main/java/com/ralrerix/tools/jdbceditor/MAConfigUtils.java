/*
 * Keeps one lazily created instance that finds jdbc.json beside the running jar or class
 * directory, loads it once into an ordered map of DSN name to string properties, and writes that
 * map back as pretty-printed UTF-8 JSON. getDSNs fills the cache, creating an empty file if none
 * exists, and saveDSNs writes whatever is cached, so getDSNs must run before saveDSNs.
 * getDsnFromMap turns one DSN's properties into a connection string, driver name and jar path, and
 * getDSNList flattens the cache into table rows. The class also reads DBProperties.json and images
 * from the classpath, and its constructor sets Swing background colours.
 */
package com.ralrerix.tools.jdbceditor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * This class reads/writes the jdbc.json file, which is a single-point configuration interface
 *
 */
public class MAConfigUtils {

    /* declare class members */
    private static MAConfigUtils gConfUtils = null;// single instance
    
    /**
     * Step numbers are not contiguous in declaration order: 15 to 20 follow 8, while 9 and 10 are
     * declared separately below.
     */
    public static final int STEP_WELCOME = 0;
    public static final int STEP_DB_SELECTION_APPLE = 1;
    public static final int STEP_DB2UDB = 2;
    public static final int STEP_DB2ISERIES = 3;
    public static final int STEP_DB2OS390 = 4;
    public static final int STEP_ORCLW_WINDOWS = 5;
    public static final int STEP_INFX9_WINDOWS = 6;
    public static final int STEP_SYBASE_WINDOWS = 7;
    public static final int STEP_SQLSERVER_WINDOWS = 8;
    public static final int STEP_MYSQL = 15;
    public static final int STEP_POSTGRESQL = 16;
    public static final int STEP_GREENPLUM = 17;
    public static final int STEP_SALESFORCE = 18;
    public static final int STEP_APACHEHIVE = 19;
    public static final int STEP_OPENEDGE = 20;
    
    public static final int STEP_OTHER_DRIVERS = 9;
    
    public static final int STEP_EDIT = 10;

    /* temporary DSN name, made unique by the start time */
    public static final String INI_SECTION_HEADER_DUMMY = "TMPDSN_" + System.currentTimeMillis();
    
    /**
     * Filled once by getDBProperty from the DBProperties.json resource and reused afterwards.
     */
    private HashMap<String, GUIDBProperty> mapGUIDBProperty;
    
    /**
     * Access the instance
     * @return The only instance
     */
    public static MAConfigUtils getConfUtils() {
        // Created on the first call; every later call returns the same instance.
        if (gConfUtils == null) {
            gConfUtils = new MAConfigUtils();
        }
        return gConfUtils;
    }
    
    /**
     * Cache of jdbc.json as DSN name to LinkedHashMap of string properties; it stays null until
     * getDSNs first runs.
     */
    private Map dsnMap;
    
    private String jdbcFile;
    private JDialog jdialog;
    
    /**
     * Constructor, adjust look&feel style
     */
    MAConfigUtils() {
        // UIManager defaults only affect components created afterwards, so these colours apply to
        // dialogs built after the first getConfUtils call.
        UIManager.put("Panel.background", SystemColor.menu);
        UIManager.put("TextArea.background", SystemColor.menu);
        UIManager.put("TextField.background", Color.WHITE);
        UIManager.put("ScrollPane.background", SystemColor.menu);
        UIManager.put("Label.background", SystemColor.menu);
        UIManager.put("OptionPane.background", SystemColor.menu);
        UIManager.put("ComboBox.background", Color.WHITE);
        UIManager.put("PasswordField.background", Color.WHITE);
        UIManager.put("RadioButton.background", SystemColor.menu);
        UIManager.put("CheckBox.background", SystemColor.menu);
        
        //jdbc.json lives next to the jar (or in the class directory)
        jdbcFile = JdbcEditor.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // For a jar the location ends with the jar file name, so it is cut back to its directory
        // with the trailing slash; a class directory is kept as is, e.g. /opt/tool/editor.jar
        // becomes /opt/tool//jdbc.json.
        if (jdbcFile.endsWith(".jar"))
            jdbcFile = jdbcFile.substring(0, jdbcFile.lastIndexOf("/") + 1);
        jdbcFile += "/jdbc.json";
        // Only encoded spaces are decoded; any other percent escapes stay in the path.
        jdbcFile = jdbcFile.replaceAll("%20", " ");
    }
    
    public void setJDialog(JDialog jd) {
    	jdialog = jd;
    }
    
    /**
     * Read lines of text from a file. 
     * If an IO Exception happens, display a failure dialog and quit. 
     * @return the text of the file
     */
    private String readJsonFile(String fileName) throws FileNotFoundException {
    	// A missing file raises FileNotFoundException to the caller instead of reaching the error
    	// dialog below.
    	InputStream in = new FileInputStream(new File(fileName));
    	return readJsonFile(in);
    }
    
    private String readJsonFile(InputStream in) {
    	StringBuilder result = new StringBuilder();
    	BufferedReader reader;
		try {
			reader = new BufferedReader(
									new InputStreamReader(
											in));
	    	// A line break is appended before each further read, so the result ends with one:
	    	// lines "a" and "b" give "a\nb\n", and an empty stream gives "".
	    	String line = reader.readLine();
	    	if (line != null)
	    	    result.append(line);
	    	
	    	while(line != null){
	    		result.append("\n");
	    	    line = reader.readLine();
	    	    if (line != null)
	    	        result.append(line);
	    	}
		} catch (IOException e) {
			e.printStackTrace();
			// The process exits with status 0 after the user closes the message.
			JOptionPane.showMessageDialog(jdialog, "Failed to read jdbc.json", "Failed", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
    	return result.toString();
    }

    /**
     * Get cached dsn list
     * @return a Map which caches all dsn items
     */
    public Map getDSNs() {
    	// Loaded only on the first call, so edits made through the returned map are what saveDSNs
    	// later writes.
    	if (dsnMap == null) {
    		Gson gson = new Gson();
    		String jsonstr = "";
    		try {
    			jsonstr = readJsonFile(jdbcFile);
    		} catch (FileNotFoundException e) {
    			// When jdbc.json does not exist, an empty file is created and jsonstr stays "",
    			// which the next step turns into an empty map.
    			try {
					new FileOutputStream(jdbcFile).close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
    		}
    		// Gson returns null for empty input, so blank content is replaced by "{}" to give an
    		// empty map instead.
    		if (jsonstr.trim().length() == 0) {
    			jsonstr = "{}";
    		}
    		// The LinkedHashMap types keep the file's DSN order and key order, and getDSNList
    		// relies on the outer map being a LinkedHashMap.
    		dsnMap = gson.fromJson(jsonstr, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>(){}.getType());
    	}
    	return dsnMap;
    }
    
    /**
     * Save cache into jdbc.json.
     */
    public void saveDSNs() {
    	try {
    		// The whole file is overwritten; write errors are only printed, and the caller is not
    		// told.
    		BufferedWriter writer = new BufferedWriter(
    				new OutputStreamWriter(
    				new FileOutputStream(jdbcFile), "UTF-8"));
			writer.write(new GsonBuilder().setPrettyPrinting().create().toJson(dsnMap));
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Convert from <LinkedHashMap<String, String>> to connection string, driver class name and Jar list
     * @param linkedHashMap, the <LinkedHashMap<String, String>> parameter
     * @param strConnString, receives the connection string
     * @param strDriver, receives the driver class name
     * @param strJarPath, receives the jar path, if any
     * @return always true
     */
    /* Build connection string */
    public boolean getDsnFromMap(LinkedHashMap<String, String> linkedHashMap, StringBuilder strConnString, StringBuilder strDriver, StringBuilder strJarPath) {
    	//Build connection string
    	String connectionStringTemplate = "";
    	// Three shapes: host-based with optional port, prefix plus properties only when
    	// TNSNamesFile is given, or a literal connstr.
    	String connectionStringTemplate1 = "#prefix#://#host#:#port#;#property#";
    	String connectionStringTemplate2 = "#prefix#://#property#";
    	String connectionStringTemplate3 = "#connstr#";
    	String prefix = linkedHashMap.get("prefix");
    	String host = linkedHashMap.get("host");
    	String port = linkedHashMap.get("port");
    	ArrayList<String> properties = new ArrayList<String>();
    	// Every key outside this reserved list becomes a key=value property in map order; jarpath
    	// and TNSNamesFile are not reserved, so they are added as properties too.
    	for (Map.Entry<String, String> e: linkedHashMap.entrySet()) {
    		String key = e.getKey();
    		if (key.equals("dbtype") || key.equals("host") || key.equals("port") 
    				|| key.equals("dsn") || key.equals("driver") 
    				|| key.equals("prefix") || key.equals("connstr"))
    			continue;
    		String value = e.getValue();
    		properties.add(key + "=" + value);
    	}
		// Properties are joined with ";" and the last separator removed, e.g. user=u and ssl=true
		// give "user=u;ssl=true".
		String strProperties = "";
    	for (String e: properties) {
    		strProperties += (e + ";");
    	}
    	if (strProperties.length() > 0)
    	    strProperties = strProperties.substring(0, strProperties.length() - 1);
    	// Checked in order host, TNSNamesFile, connstr; if none is present the connection string
    	// stays empty.
    	if (linkedHashMap.get("host") != null) {
    		connectionStringTemplate = connectionStringTemplate1;
    		// quoteReplacement makes "$" or "\" in a value be inserted literally rather than read
    		// as a group reference.
    		connectionStringTemplate = connectionStringTemplate.replaceFirst("#host#", Matcher.quoteReplacement(host));
    		if (port != null) {
    			connectionStringTemplate = connectionStringTemplate.replaceFirst("#port#", Matcher.quoteReplacement(port));
    		} else {
    			connectionStringTemplate = connectionStringTemplate.replaceFirst(":#port#", "");
    		}
    		connectionStringTemplate = connectionStringTemplate.replaceFirst("#prefix#", Matcher.quoteReplacement(prefix));
    		connectionStringTemplate = connectionStringTemplate.replaceFirst("#property#", Matcher.quoteReplacement(strProperties));
    	} else if (linkedHashMap.get("TNSNamesFile") != null) {
    		connectionStringTemplate = connectionStringTemplate2;
    		connectionStringTemplate = connectionStringTemplate.replaceFirst("#prefix#", Matcher.quoteReplacement(prefix));
    		connectionStringTemplate = connectionStringTemplate.replaceFirst("#property#", Matcher.quoteReplacement(strProperties));
    	} else if (linkedHashMap.get("connstr") != null) {
    		connectionStringTemplate = connectionStringTemplate3;
    		connectionStringTemplate = connectionStringTemplate.replaceFirst("#connstr#", Matcher.quoteReplacement(linkedHashMap.get("connstr")));
    	}
    	//Set three output
        strConnString.append(connectionStringTemplate);
        // With no driver key, StringBuilder appends the text "null".
        strDriver.append(linkedHashMap.get("driver"));
        if (linkedHashMap.get("jarpath") != null)
            strJarPath.append(linkedHashMap.get("jarpath"));
        
        // Echoes all three outputs to standard output, connection properties included.
        System.out.println("conn: " + strConnString.toString());
        System.out.println("driver: " + strDriver.toString());
        System.out.println("jarPath: " + strJarPath.toString());
        
    	return true;
    }
    
    /**
     * Convert from Map to String
     * @param map
     * @return a string that has "key1=value1;key2=value2" format
     */
    public String convertMapToString(Map map) {
    	// A separator is added before every entry except the first, so {a=1, b=2} gives "a=1;b=2"
    	// and an empty map gives "".
    	String result = new String("");
        Iterator iterator = map.entrySet().iterator(); 
        while (iterator.hasNext()) {
        	if (result.length() != 0) {
        		result += ";";
        	}
            Map.Entry<String, String> mapentry = (Map.Entry) iterator.next(); 
            Object key = mapentry.getKey(); 
            Object value = mapentry.getValue(); 
            result += key + "=" + value;
        }
        return result;
    }

    public HashMap<String, GUIDBProperty> getDBProperty() {
    	if (mapGUIDBProperty == null) {
    		// The resource is read from the classpath root and parsed only once.
    		mapGUIDBProperty = GUIDBProperty.LoadDBProperties(readJsonFile(this.getClass().getResourceAsStream("/DBProperties.json")));
    	}
    	return mapGUIDBProperty;
    }

    public Icon getImageIcon(String imgname) {
        java.net.URL imgUrl = null;
        Icon result = null;
        
    	// The name is resolved from the classpath root; an unknown name returns null instead of an
    	// icon.
    	String resPath = "/" + imgname;
        imgUrl = this.getClass().getResource(resPath);
        
        if (imgUrl == null) { return null; }
        
        Image imgDlg = Toolkit.getDefaultToolkit().createImage(imgUrl);
        result = new ImageIcon(imgDlg);
        return result;
	}

	public Object[][] getDSNList() {
        LinkedHashMap dsnMap_ = (LinkedHashMap) this.getDSNs();
        // One row per DSN in cache order, with columns name, driver and dbtype; a missing key
        // leaves a null cell.
        Object[][] rowData = new Object[dsnMap_.size()][3];
        int rowCount = 0;
        Iterator iter = dsnMap_.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
			Object key_ = entry.getKey();
            rowData[rowCount][0] = key_;
            rowData[rowCount][1] = ((LinkedHashMap)entry.getValue()).get("driver");
            rowData[rowCount][2] = ((LinkedHashMap)entry.getValue()).get("dbtype");
            rowCount++;
        }
        return rowData;
	}
}
