/*
 * Picks a specialized formatter for a spreadsheet number format by trying each registered regex in
 * order. One pattern is registered, matching Chinese year-month-day or weekday codes. A match
 * yields the date variant code or a Chinese date formatter.
 */
package com.ralrerix.Database.POI;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XSSFEventSpecializedDataFormatFactory
{
	/**
	 * Same expression as the Chinese formatter's own test, so any format this factory accepts also
	 * passes that formatter's check.
	 */
	private static String[] mSpecializedDataFormatPatternStrings = 
	{ "((y{4}\"年\")?m\"月\"(d\"日\")?)|a{3,4}" }; 
	
	class VariantType
	{
		static final int MSI_DATE = 14;
		static final int MSI_TIME = 15;
		static final int MSI_DATETIME = 16;
		static final int MSI_INVALID = -1;
	}

	/*
	 * Index 0 is the Chinese date format
	 */
	private static Pattern[] mSpecializedDataFormatPatterns =
	{ Pattern.compile(mSpecializedDataFormatPatternStrings[0])};

	public static int XSSFEventCheckSpecializedDataType(String formatString)
	{
		for (int i = 0; i < mSpecializedDataFormatPatterns.length; i++)
		{
			Matcher matcher = mSpecializedDataFormatPatterns[i].matcher(formatString);

			if (matcher.find())
			{
				switch(i)
				{

				//chineseDateFormat
				case 0:
				{
					return XSSFEventSpecializedDataFormatFactory.VariantType.MSI_DATE;
				}
				}
			}
		}

		// -1 equals MSI_INVALID, returned when no pattern matches.
		return -1;
	}

	public static XSSFEventSpecializedDataFormatter getFromSpecializedDateFormatter(String formatString, Locale local)
	{
		for (int i = 0; i < mSpecializedDataFormatPatterns.length; i++)
		{
			Matcher matcher = mSpecializedDataFormatPatterns[i].matcher(formatString);

			if (matcher.find())
			{
				switch(i)
				{

				case 0:
				{
					return new XSSFEventChineseDateFormatter(formatString, local);
				}
				}
			}
		}
		// Null when no pattern matches, so callers must fall back to other formatting.
		return null;
	}
}
