package com.ralrerix.jdbc.mongodbcloud;

import com.ralrerix.jdbc.mongodbbase.BaseConnection40;
import com.ralrerix.jdbc.mongodbbase.ConnectionProperties;
import com.ralrerix.jdbc.mongodbbase.MetaDataOptions;
import com.ralrerix.jdbc.mongodbbase.PropertyDefinitions;
import com.ralrerix.mongodbcloud.adapter.DriverAdapter;
import com.ralrerix.mongodbcloud.sql.persist.CloudSettings;

import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * A connection through the cloud SQL engine: the driver's connection class packs its properties
 * into the engine's settings (applySettings), and the engine's adapter opens the session.
 */
public abstract class CloudConnection extends BaseConnection40 {

	protected int initialValue;

	@Override
	protected void defineProperties(PropertyDefinitions pd) {
		// The base's definitions go in first, so these three are added to them.
		super.defineProperties(pd);
		// schemaMap has no default and is optional; schemaMapFor and buildKey read it back as
		// "schemamap".
		pd.define("schemaMap", "File of the engine's relational map of the data", null, null, false);
		pd.define("configOptions", "Options of the engine's relational map", "", null, false);
		pd.define("createDb", "Whether the engine's map is created", "NotExist", null, false);
	}

	/** The schema map property, or the given default when it is missing or empty. */
	protected String schemaMapFor(String defaultMap, String serverName) {
		// serverName is not read. An empty value counts as missing, so schemaMap= gives
		// defaultMap.
		String map = properties.findValue("schemamap");
		return (map == null || map.length() == 0) ? defaultMap : map;
	}

	/** Adds name=value; to the connection string; a null value adds nothing. */
	protected static void appendProperty(StringBuilder connectionString, String name, String value) {
		// An unset property adds nothing, not an empty "name=;".
		if (value != null)
			connectionString.append(name).append('=').append(value).append(';');
	}

	public static String normalizeUser(String user) {
		// Only surrounding blanks go; null stays null.
		return user == null ? null : user.trim();
	}

	/** The key of a cloud connection: its schema map, which names the engine's data. */
	public static String buildKey(ConnectionProperties properties) {
		// Only the schema map goes into the key, so two users on the same map get the same key.
		return properties.findValue("schemamap");
	}

	/** Opens the engine session; the private part (the password) is kept out of the settings. */
	protected void applySettings(CloudSettings settings, String privatePart) throws SQLException {
		new DriverAdapter(Logger.getLogger("com.ralrerix.jdbc.mongodbcloud")).connect(settings, privatePart);
	}

	protected abstract MetaDataOptions createMetaData() throws SQLException;

	public abstract String getAdapterName(int adapterType);
}
