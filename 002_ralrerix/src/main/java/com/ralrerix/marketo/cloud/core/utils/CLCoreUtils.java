package com.ralrerix.marketo.cloud.core.utils;

import com.ralrerix.marketo.cloud.core.rest.datasource.CLDataSourceRegistry;
import com.ralrerix.marketo.jdbc.common.CommonCoreUtils;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class CLCoreUtils extends CommonCoreUtils
{

    public static boolean parseSubName(String subName, Properties props)
    {
	StringTokenizer st = new StringTokenizer(subName, CLCommonUtils.COLON);
	String dataSource = st.nextToken();
	// pos skips the name and its colon; for "x:" it equals the length, so the connection string
	// stays empty.
	int pos = subName.indexOf(dataSource) + dataSource.length() + 1;
	String connString = "";
	if (pos < subName.length())
	    connString = subName.substring(pos);

	boolean isSubNameParsed = false;

	if (CLDataSourceRegistry.isDataSourceSupported(dataSource))
	{
	    if (null != connString && 0 != connString.length() && connString.startsWith("//"))
	    {
		String propStr = connString.trim().substring("//".length());
		if (0 == propStr.length())
		    return isSubNameParsed;

		// Case-insensitive keys let USER in the string override user already in props; for keys
		// repeated within the string, the later one wins.
		Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		String[] props_temp = propStr.split(";");
		for (String string : props_temp)
		{
		    String[] pair = string.split("=", 2);
		    if (2 > pair.length)
		    {
			map.put(pair[0], "");
		    }
		    else
		    {
			map.put(pair[0], pair[1]);
		    }
		}
		// Properties already set keep lower priority than those in the connection string
		for (Enumeration<Object> keys = props.keys(); keys.hasMoreElements();)
		{
		    String propName = (String) keys.nextElement();
		    if (!map.containsKey(propName))
		    {
			map.put(propName, props.getProperty(propName));
		    }
		}

		// props is rewritten in place so the caller's object holds the merged result; every false
		// return leaves props untouched.
		props.clear();
		props.putAll(map);

		isSubNameParsed = true;
	    }
	}

	return isSubNameParsed;
    }

}
