package com.ralrerix.square.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Utilities for handling JSON related data.
 */
public class JsonUtilities
{
	/**
	 * Object unmarshaller used for unmarshalling JSON response data.
	 */
  	public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	/**
	 * Create a JsonPointer for the path.
	 * @param path the path
  	 */
	public static JsonPointer createJsonPointer(String path)
	{
		// A leading '/' is added because JsonPointer.compile requires one; an empty path stays
		// empty and points at the whole document.
		if (!path.isEmpty() && !path.startsWith("/"))
		{
			path = "/" + path;
		}
		// Dots become segment separators, so "a.b" becomes "/a/b", and keys that contain dots
		// cannot be addressed.
		String pointerPath = path.replace('.', '/');
		return JsonPointer.compile(pointerPath);
	}

	/**
	 * Create a JsonPointer for a child value
	 * @param child the child
	 * @param root the root prefix to strip from the child
 	 */
	public static JsonPointer createJsonPointer(String child, String root)
	{
		if (child.startsWith("/")) {
			child = child.substring(1);
		}
		if (root.startsWith("/")) {
			root = root.substring(1);
		}
		// This is a plain prefix test on the text, so root "a" also strips from "ab.c", leaving
		// "b.c".
		if (!child.startsWith(root)) {
			return createJsonPointer(child);
		}
		child = child.substring(root.length());
		if (child.startsWith(".")) {
			child = child.substring(1);
		}
		return createJsonPointer(child);
	}

	/**
	 * Private constructor, no instantiation.
	 */
	private JsonUtilities()
	{
	}
}
