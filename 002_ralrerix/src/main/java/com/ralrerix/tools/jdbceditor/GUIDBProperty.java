/*
 * Holds one database type's driver, prefix, description and its general and advanced option
 * tables. LoadDBProperties parses a JSON object keyed by type name into these with Gson.
 */
package com.ralrerix.tools.jdbceditor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;

class GUIDBProperty {
	public String driver;

	public String prefix;

	public String description;

	public LinkedHashMap<String, LinkedHashMap<String, String>> general, advanced;

	public static HashMap<String, GUIDBProperty> LoadDBProperties(String source) {
		Gson gson = new Gson();
		return gson.fromJson(source,
				new TypeToken<HashMap<String, GUIDBProperty>>() {
				}.getType());
	}

}
