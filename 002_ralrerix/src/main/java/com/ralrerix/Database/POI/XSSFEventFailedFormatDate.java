/*
 * Checked exception signalling that a formatted date holds an impossible month or day.
 */
package com.ralrerix.Database.POI;

class XSSFEventFailedFormatDate extends Exception
{
	public XSSFEventFailedFormatDate()
	{

	}

	public XSSFEventFailedFormatDate(String string)
	{
		super(string);
	}
}
