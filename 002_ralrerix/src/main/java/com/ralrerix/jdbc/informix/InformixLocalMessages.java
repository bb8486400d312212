/*
 * Defines the Informix driver's local message codes as consecutive offsets from a negative base,
 * giving distinct values from -50000 to -49993.
 */
package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.informixbase.BaseLocalMessages;

/**
 * <p> Defines local messages for informix JDBC driver.
 **/
public class InformixLocalMessages extends BaseLocalMessages
{
	private static String footprint = "$Revision: #1 $";

  /**
   * Each code below is this base plus its offset; for example, PORT_NUMBER_REQUIRED is -50000 + 6
   * = -49994.
   */
  private static int baseCode = -50000;
	public static final int INFORMIX_SERVER_REQUIRED = baseCode + 0;
	public static final int PASSWORD_REQUIRED = baseCode + 1;
	public static final int errOffset3 = baseCode + 2;
	public static final int errOffset4 = baseCode + 3;
	public static final int errOffset5 = baseCode + 4;
	public static final int errOffset6 = baseCode + 5;
	public static final int PORT_NUMBER_REQUIRED = baseCode + 6;
	public static final int errOffset8 = baseCode + 7;
}
