/*
 * Holds one process-wide driver in a static field; getInstance returns null until setInstance is
 * called, and each later call replaces it.
 */
package com.ralrerix.marketo.dsi.core.impl;

import com.ralrerix.marketo.dsi.core.interfaces.IDriver;

public class DSIDriverSingleton 
{
	private static IDriver s_driver = null; 
	
	public static IDriver getInstance()
	{
		return s_driver;
	}
	
	public static void setInstance(IDriver p_driver)
	{
		s_driver = p_driver;
	}
}
