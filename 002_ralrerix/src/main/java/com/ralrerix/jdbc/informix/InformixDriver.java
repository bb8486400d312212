package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.informixbase.BaseDriver;

/**
 *
 * JDBC driver for Informix.
 **/
public class InformixDriver extends BaseDriver
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Registers a driver instance when the class is loaded, so loading the class is enough to make
	 * the driver available.
	 */
	static 
	{
			register ( new InformixDriver() );
	}

	public InformixDriver()
	{
	}

	/**
	 * Command-line entry point; hands a new driver instance to the base driver.
	 */

	public static void main(String[] args)
	{
		try
		{
			// Any failure is reported only as its message on standard error, and the process is
			// not given an error exit.
			showInfo ( new InformixDriver() );
		}
		catch (Exception e)
		{
			System.err.println( e.getMessage() );
		}
	}
}
