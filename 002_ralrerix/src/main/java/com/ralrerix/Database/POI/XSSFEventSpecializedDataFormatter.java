/*
 * Base for formatters that render a value under a specific spreadsheet format string and locale,
 * keeping both as given for later queries.
 */
package com.ralrerix.Database.POI;

import java.util.Locale;

public abstract class XSSFEventSpecializedDataFormatter
{
	protected Locale mLocal;

	protected String mFormatterString;

	public XSSFEventSpecializedDataFormatter(String formatString, Locale local)
	{
		mFormatterString = formatString;

		mLocal = local;
	}

	/**
	 * Each subclass decides how non-matching input is rendered.
	 */
	abstract public Object Format(Object obj);

	public String GetFormatString()
	{
		return mFormatterString;
	}

	public Locale GetLocale()
	{
		return mLocal;
	}
}
