/*
 * Turns a user's connection properties into settings for a MongoDB cloud adapter. defineProperties
 * adds the MongoDB options on top of the inherited ones. connect then reads the resolved values
 * and rejects a missing server name or port, or a createdb of FORCENEW. It fills in defaults and
 * writes the options into a connection string, keeping the password in a separate string so the
 * one stored in the settings never holds it; both go to applySettings. A default schema is also
 * derived from the database name, upper-cased unless configoptions turns uppercaseidentifiers off.
 */
package com.ralrerix.jdbc.mongodb;

import com.ralrerix.jdbc.mongodbbase.MetaDataOptions;
import com.ralrerix.jdbc.mongodbbase.PropertyDefinitions;
import com.ralrerix.jdbc.mongodbcloud.CloudConnection;
import com.ralrerix.mongodbcloud.adapter.mongodb.AdapterType;
import com.ralrerix.mongodbcloud.sql.persist.CloudSettings;

import java.sql.SQLException;

public class MongoDBImplConnection extends CloudConnection {
	static String footprint = "$Revision: #19 $";

	public static int defaultValue = 0;

	public MongoDBImplConnection() {
		super();
		// Each new connection copies the shared static defaultValue, so changing that field
		// affects only connections created afterwards.
		initialValue = defaultValue;
	}

	@Override
	protected void defineProperties(PropertyDefinitions pd) {
		String[] boolSet = { "false", "true"};
		// The inherited property definitions are registered before the MongoDB options below are
		// added.
		super.defineProperties(pd);
		pd.define("readpreference", "Indicates the preferred type of node in a replica set to which a connection is desired", "primary",
			new String[] {"none", "primary", "primaryPreferred", "secondary", "secondaryPreferred"}, false);

		pd.define("readonly", "Read Only", Boolean.toString(true), boolSet, false);
		pd.define("authenticationMethod", "Authentication method used to connect", "useridpassword", new String[] {"useridpassword", "kerberos"}, false);
		pd.define("servicePrincipalName", "Service Principal Name to be used for Kerberos authentication", "", null, false);
		pd.define("loginConfigName", "The entry in the JAAS Login Configuration File which specifies the LoginModule information to use", "JDBC_DRIVER_01", null, false);
	}

	@Override
	public void connect () throws SQLException {
		CloudSettings settings = new CloudSettings();
		
		String user = String.valueOf(properties.getUser());
		String password = String.valueOf(properties.getPassword());
		String servername = properties.findValue("servername");
		// A missing or empty servername fails with error 6097 and SQLState 08001, the standard
		// class for a connection that could not be established; PORTNUMBER is checked the same way
		// below.
		if (servername == null || servername.length() == 0)
			throw messages.createError(6097, new String[] {"servername"}, "08001");

		String portnumberString = properties.findValue("PORTNUMBER");
		if (portnumberString == null || portnumberString.length() == 0)
			throw messages.createError(6097, new String[] {"PORTNUMBER"}, "08001");

		String schemamap = schemaMapFor(null, servername);
		String tcpsocketlinger = properties.findValue("tcpsocketlinger");
		String whereclausehandlingmode = properties.findValue("whereclausehandlingmode");

		String authenticationmethod = properties.findValue("authenticationmethod");
		String authenticationdatabase = properties.findValue("authenticationdatabase");
		String encryptionmethod = properties.findValue("encryptionmethod");
		String validateservercertificate = properties.findValue("validateservercertificate");
		String truststore = properties.findValue("truststore");
		String truststorepassword = properties.findValue("truststorepassword");
		String keystore = properties.findValue("keystore");
		String keystorepassword = properties.findValue("keystorepassword");
		String keypassword = properties.findValue("keypassword");
		String hostnameincertificate = properties.findValue("hostnameincertificate");
		String serviceprincipalname = properties.findValue("serviceprincipalname");
		String loginconfigname = properties.findValue("loginconfigname");
		String schemafilter = properties.findValue("schemafilter");
		
		normalizeUser(user);

		String databasename = properties.findValue("databasename");
		// Without a database name the connection uses INFORMATION_SCHEMA, which also feeds the
		// default schema computed at the end.
		if (databasename == null || databasename.length() == 0)
			databasename = "INFORMATION_SCHEMA";

		String configoptions = properties.findValue("configoptions");		

		String createdb = properties.findValue("createdb");
		// createdb is compared after upper-casing, so forcenew or ForceNew is rejected too, with
		// error 7005.
		if (null != createdb && createdb.toUpperCase().equals("FORCENEW"))
			throw messages.createError(7005, new String[] {"createdb"}, "08001");
		
		String disableFeatures = properties.findValue("disableFeatures");

		String refreshschema = properties.findValue("refreshschema");

		String enforcedescribedlengths = properties.findValue("enforcedescribedlengths");
		boolean enforceTypeLengths = false;
		// An explicit enforcedescribedlengths wins and goes through Boolean.parseBoolean, so any
		// text other than true, in any case, means false; otherwise the value follows
		// sqlenginemode: false for an unset or direct mode, true for any other mode.
		if (null != enforcedescribedlengths)
			enforceTypeLengths = Boolean.parseBoolean(enforcedescribedlengths);
		else
		{
			// If the sqlenginemode default value has ever changed, these defaults will need to change as well.
			String sqlenginemode = properties.findValue("sqlenginemode");
			if (null == sqlenginemode || sqlenginemode.equalsIgnoreCase("direct"))
				enforceTypeLengths = false;
			else
				enforceTypeLengths = true;
		}
		
		String readPreference = properties.findValue("readpreference");
		
		if(null == readPreference || 0 == readPreference.length()){
			readPreference = "primary"; // by default, readPreference is set as "primary".
		}

		// Options are appended in a fixed order; the password is kept out of this builder and
		// written to a separate string below.
		StringBuilder connectionString = new StringBuilder();
		appendProperty(connectionString, "servername", servername);
		appendProperty(connectionString, "portnumber", portnumberString);
		appendProperty(connectionString, "userid", user);

		if (null != tcpsocketlinger)
			appendProperty(connectionString, "tcpsocketlinger", tcpsocketlinger);

		if (null != databasename)
			appendProperty(connectionString, "databasename", databasename);

		if(null != schemamap)
			appendProperty(connectionString, "schemamap", schemamap);

		if(null != whereclausehandlingmode)
			appendProperty(connectionString, "whereclausehandlingmode", whereclausehandlingmode);

		String nativefetchsizeValue = properties.findValue("nativefetchsize");
		// An absent, non-numeric or literal -1 nativefetchsize all end up as 4096: "abc" fails to
		// parse, becomes -1 and is replaced, while "0" is kept as 0.
		int nativefetchsize = -1;
		
		if (nativefetchsizeValue != null)
			try {
				nativefetchsize = Integer.parseInt(nativefetchsizeValue);
			} catch (NumberFormatException np) {
				nativefetchsize = -1;
			}
		if (nativefetchsize == -1)
			nativefetchsize = 4096;

		appendProperty(connectionString, "nativefetchsize", Integer.toString(nativefetchsize));
		
		appendProperty(connectionString, "refreshschema", refreshschema);

		appendProperty(connectionString, "authenticationmethod", authenticationmethod);
		appendProperty(connectionString, "authenticationdatabase", authenticationdatabase);
		appendProperty(connectionString, "encryptionmethod", encryptionmethod);
		appendProperty(connectionString, "validateservercertificate", validateservercertificate);
		appendProperty(connectionString, "truststore", truststore);
		appendProperty(connectionString, "truststorepassword", truststorepassword);
		appendProperty(connectionString, "keystore", keystore);
		appendProperty(connectionString, "keystorepassword", keystorepassword);
		appendProperty(connectionString, "keypassword", keypassword);
		appendProperty(connectionString, "hostnameincertificate", hostnameincertificate);
		appendProperty(connectionString, "serviceprincipalname", serviceprincipalname);
		appendProperty(connectionString, "loginconfigname", loginconfigname);
		appendProperty(connectionString, "schemafilter", schemafilter);
		// The computed boolean is always written, so the adapter receives enforcedescribedlengths
		// even when the user never set it.
		appendProperty(connectionString, "enforcedescribedlengths", (enforceTypeLengths ? "true" : "false"));
		appendProperty(connectionString, "readpreference", readPreference);
		

		String connectionStringPlain = connectionString.toString(); // Save a version of the connection string without the password added

		// Clear the string builder and add the password
		connectionString.setLength(0);
		appendProperty(connectionString, "password", password);
		// connectionStringPrivate holds only the password entry and is passed only to
		// applySettings; the settings object receives the password-free string.
		String connectionStringPrivate = connectionString.toString();

		settings.setProperty("database", schemamap);
		settings.setProperty("cloudadapter", "MongoDB");
		settings.setProperty("cloudconnectionstring", connectionStringPlain);
		settings.setProperty("cloudconfigoptions", configoptions);
		settings.setProperty("clouduser", user);
		settings.setProperty("cloudschema", "MONGODB");
		settings.setProperty("cloudcreatedb", createdb);

		if(disableFeatures!=null)
			settings.setProperty("clouddisablefeatures", disableFeatures);

		if(null != databasename) {
			// the default value of uppercaseidentifiers is true
			boolean defaultUppercaseIdentifiersValue = true;
			boolean uppercaseidentifiers = defaultUppercaseIdentifiersValue; 
			
			// uppercase database name if uppercaseidentifiers connection option is set to true
			String strippedConfigoptions = null;
			// Surrounding parentheses are dropped before parsing, so
			// "(a=1;uppercaseidentifiers=false)" becomes "a=1;uppercaseidentifiers=false".
			if (configoptions.startsWith("(") && configoptions.endsWith(")"))
				strippedConfigoptions = configoptions.substring(1, configoptions.length()-1);
			else
				strippedConfigoptions = configoptions;
			
			final String NAME_VALUE_SEPARATOR = "=";
			final String PROPERTY_SEPARATOR = ";";
			// This local array shadows the inherited properties field for the rest of the block.
			String[] properties = strippedConfigoptions.split(PROPERTY_SEPARATOR);
			for (int i = 0; i < properties.length; i ++ ) {
				// The limit of 2 keeps any further = signs inside the value, and an entry with no
				// = gives a one-element array that cannot switch the flag.
				String keyValues[] = properties[i].split(NAME_VALUE_SEPARATOR, 2);
				// The key match ignores case, and once any entry sets uppercaseidentifiers to
				// false the flag stays off, because no entry sets it back to true.
				if (keyValues[0].equalsIgnoreCase("uppercaseidentifiers"))
					if (2 == keyValues.length && keyValues[1].equalsIgnoreCase("false"))
						uppercaseidentifiers = false;
			}
			// For example, a databasename of mydb gives a default schema of MYDB unless the option
			// was false.
			if (uppercaseidentifiers)
				settings.setProperty("clouddefaultschema", databasename.toUpperCase());
			else
				settings.setProperty("clouddefaultschema", databasename);
		}

		applySettings(settings, connectionStringPrivate);
	}

	@Override
	protected MetaDataOptions createMetaData() throws SQLException {
		return new MongoMetaDataOptions(this);
	}

	@Override
	public String getAdapterName(int adapterType) {
		// Adapter types are numbered from 1, so type 1 maps to the first AdapterType constant; 0
		// or a number past the last constant throws ArrayIndexOutOfBoundsException.
		return AdapterType.values()[adapterType - 1].getName();
	}

	/**
	 * Returns result unless it is null or empty: ("", "bob") gives "bob" and ("k", "bob") gives
	 * "k". MongoDBDriver uses this to fall back to the user when building its key.
	 */
	public static String firstNonEmpty(String result, String ifEmpty) {
		if (result == null || result.length() == 0) 
			result = ifEmpty;
		return result;
	}
}
