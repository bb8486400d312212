/*
 * Maps data source names to implementation class names read once from the dsi.conf resource, and
 * builds data source instances from that map by reflection. The static initializer fills the map
 * when the class is initialized; isDataSourceSupported and get only read it afterwards, and
 * getDefault is get with the key "default". If the resource is missing or unreadable, class
 * initialization fails, so no lookup can run without a loaded map.
 */
package com.ralrerix.marketo.cloud.core.rest.datasource;

import com.ralrerix.marketo.cloud.core.CLDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * private constructor to protect against instantiation
 */
public class CLDataSourceRegistry
{
	/**
	 * Keys and values are the property names and values of dsi.conf, converted with toString; the
	 * map is written only in the static block.
	 */
	private static Map<String, String> s_supportedDataSources = new HashMap<String, String>();

	static
	{
		if (s_supportedDataSources.isEmpty())
		{
			synchronized (s_supportedDataSources)
			{
				try
				{
					// The resource name is relative, so getResourceAsStream resolves it in the
					// package of CLDriver rather than this class's package.
					InputStream inputStream = CLDriver.class.getResourceAsStream("dsi.conf");
					if (null == inputStream)
					{
						throw new IOException("dsi.conf not found");
					}
					Properties properties = new Properties();
					properties.load(inputStream);

					for (Map.Entry<Object, Object> entry : properties.entrySet())
					{
						s_supportedDataSources.put(entry.getKey().toString(), entry.getValue().toString());
					}

				}
				catch (IOException e)
				{
					// A static initializer cannot throw checked exceptions, so the IOException is
					// wrapped in an unchecked one that surfaces when the class first initializes.
					throw new IllegalStateException("Error reading dsi.conf, no default datasource exist.", e);
				}
			}
		}
	}

	private CLDataSourceRegistry() throws IllegalAccessException
	{
		throw new IllegalAccessException("Instance construction not allowed.");
	}

	/**
	 * HashMap lookup is exact, so "Default" and "default" are different names here.
	 */
	public static boolean isDataSourceSupported(String dataSourceName)
	{
		if (s_supportedDataSources.containsKey(dataSourceName))
			return true;
		else
			return false;
	}

	/**
	 * Looks up the class name for the key, loads it with Class.forName and calls its no-argument
	 * constructor; each reflection failure is rethrown as IllegalStateException naming the class.
	 */
	public static ICLDatasource get(String dataSourceName)
	{
		String dataSourceClsName = "";

		try
		{
			if (null == dataSourceName || !s_supportedDataSources.containsKey(dataSourceName))
				throw new IllegalArgumentException("'" + dataSourceName + "' not supported.");

			dataSourceClsName = s_supportedDataSources.get(dataSourceName);
			Class<?> clazz = Class.forName(dataSourceClsName);

			if (ICLDatasource.class.isAssignableFrom(clazz))
				return (ICLDatasource) clazz.newInstance();
			else
				throw new IllegalStateException("Datasource class '" + dataSourceClsName + "' is not a implementation of " + ICLDatasource.class.getName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Datasource class not found : " + dataSourceClsName);
		}
		catch (InstantiationException e)
		{
			throw new IllegalStateException("Datasource class cannot be instantiated : " + dataSourceClsName, e);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException("Datasource class cannot be accessed : " + dataSourceClsName, e);
		}

	}

	public static ICLDatasource getDefault()
	{
		return get("default");
	}
}
