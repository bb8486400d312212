/*
 * Formats a Date under a spreadsheet-style Chinese date format in two stages. The constructor runs
 * FormatString once. IsChineseDateFormat tests the format against a regex and sets the numeral
 * flag when "[DBNum1]" is present, and ConvertToInnerChineseDateFormat strips spreadsheet syntax
 * and sets the weekday flags. Format applies the stored SimpleDateFormat pattern with the locale,
 * then passes the text to Specialize. Specialize either shortens the weekday word or rewrites
 * Arabic digits as Chinese numerals, according to flags fixed at construction.
 */
package com.ralrerix.Database.POI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class XSSFEventChineseDateFormatter extends XSSFEventSpecializedDataFormatter
{
	/**
	 * Matches a year-month-day layout whose year and day parts are optional, or a run of three or
	 * four 'a' weekday codes.
	 */
	private static String mChineseDateFormatPatternString = "((y{4}\"年\")?m\"月\"(d\"日\")?)|a{3,4}";
	private static String mPureChineseDateFormatPatternPrefix = "[DBNum1]";
	private static String[] mOtherChineseDateFormatPatternsString = { "aaaa", "aaa" };
	/**
	 * Year digits map directly by value, so '0' takes the first entry; month and day entries start
	 * at one, so digit d uses index d - 1 and the last entry is ten.
	 */
	private static String[] mPureSimpleChineseYear = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static String[] mPureSimpleChineseMonthAndDay = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static String[] mChineseDateSeperators = { "年", "月", "日" };
	/**
	 * Used whenever the format string does not match the Chinese pattern at all.
	 */
	private static String mDefaultChineseDateFormatString = "yyyy年M月d日";
	
	private static Pattern mChineseDateFormatPattern = Pattern.compile(mChineseDateFormatPatternString);
	
	/**
	 * SimpleDateFormat pattern derived once in the constructor and reused by every Format call.
	 */
	private String mFormattedFormatString;
	
	/**
	 * Set only when the format contains "[DBNum1]" and no weekday code; turns on digit-to-numeral
	 * rewriting in Specialize.
	 */
	private boolean mbIsPureChineseDateFormat = false;
	/**
	 * Cleared when a short weekday format carries the "[$-404]" tag, which selects the other
	 * shortened weekday character.
	 */
	private boolean mbIsSimpleChinese = true;
	/**
	 * Set for the three-letter weekday code; Specialize then shortens the weekday word and skips
	 * all numeral work.
	 */
	private boolean mbIsShortWeek = false;

	public XSSFEventChineseDateFormatter(String formatString, Locale local)
	{
		super(formatString, local);
		mFormattedFormatString = FormatString(formatString);
	}
	
	/**
	 *
	 * @param obj
	 *            take responsibility to make sure "obj" is an instance of Date
	 *            object.
	 */
	@Override
	public Object Format(Object obj)
	{
		try
		{
			if (obj instanceof Date)
			{
				// A new SimpleDateFormat is built on each call, so no formatter instance is shared
				// between calls.
				SimpleDateFormat innerSdf = new SimpleDateFormat(mFormattedFormatString, mLocal);

				String tempStr = innerSdf.format((Date) obj);

				return Specialize(tempStr);
			}
		}
		catch(XSSFEventFailedFormatDate e)
		{
		}
		catch(Exception e)
		{
		}

		// Non-Date input, and any failure while formatting or converting numerals, such as a month
		// above twelve, falls back to the object's own toString.
		return obj.toString();
	}

	/**
	 * In numeral mode each part is found by its separator and converted: "2023年12月25日" gives
	 * 二〇二三年十二月二十五日. A separator that is absent or at index 0 skips that part.
	 */
	private String Specialize(String inputString) throws XSSFEventFailedFormatDate
	{
		if (mbIsShortWeek)
		{
			return mbIsSimpleChinese ? inputString.replace("星期", "周") : inputString.replace("星期", "週");
		}

		if (mbIsPureChineseDateFormat)
		{
			try
			{
				StringBuilder sb = new StringBuilder(inputString.length() + 1);
				int yearIndex = -1;
				int monthIndex = -1;
				int dayIndex = -1;

				// Each digit before the year separator becomes one numeral; a non-digit produces
				// an out-of-range array index, caught below, and the text is returned unchanged.
				yearIndex = inputString.indexOf(mChineseDateSeperators[0]);
				if (yearIndex > 0)
				{
					String sub = inputString.substring(0, yearIndex);
					for(int i = 0; i < sub.length(); i++)
					{
						sb.append(mPureSimpleChineseYear[sub.charAt(i) - '0']);
					}

					sb.append(mChineseDateSeperators[0]);
				}

				monthIndex = inputString.indexOf(mChineseDateSeperators[1]);
				if (monthIndex > 0)
				{
					// Month digits start after the year separator when one was found, otherwise at
					// the start of the text.
					String sub = yearIndex > 0 ? inputString.substring(yearIndex + mChineseDateSeperators[0].length(), monthIndex)
					 : inputString.substring(0, monthIndex);

					int currentindex = 0;
					if (sub.length() > 1)
					{
						// A two-digit month whose tens digit is above one, or is one with a units
						// digit above two, is rejected; the exception propagates to Format.
						if ((sub.charAt(currentindex) == '1' && sub.charAt(currentindex + 1) > '2')
						 || sub.charAt(currentindex) > '1')
						{
							throw new XSSFEventFailedFormatDate("month exceeds 12.");
						}

						// A tens digit of '1' writes the ten numeral, and a leading '0' writes
						// nothing, so "05" becomes 五月.
						if (sub.charAt(currentindex) != '0')
						{
							sb.append(mPureSimpleChineseMonthAndDay[mPureSimpleChineseMonthAndDay.length - 1]);
						}

						currentindex++;
					}

					// A units digit of '0' writes nothing, so "10" becomes just 十.
					if (sub.charAt(currentindex) != '0')
					{
						sb.append(mPureSimpleChineseMonthAndDay[sub.charAt(currentindex) - '0' - 1]);
					}

					sb.append(mChineseDateSeperators[1]);
				}

				dayIndex = inputString.indexOf(mChineseDateSeperators[2]);
				if (dayIndex > 0)
				{
					String sub = monthIndex > 0 ? inputString.substring(monthIndex + mChineseDateSeperators[1].length(), dayIndex)
					 : inputString.substring(0, dayIndex);

					int currentindex = 0;
					if (sub.length() > 1)
					{
						// Days above thirty-one, judged on the first two digits, are rejected the
						// same way as months.
						if ((sub.charAt(currentindex) == '3' && sub.charAt(currentindex + 1) > '1')
						 || sub.charAt(currentindex) > '3')
						{
							throw new XSSFEventFailedFormatDate("day exceeds 31.");
						}

						// A tens digit of one writes only 十, so "15" gives 十五; two or three prefix
						// that digit's numeral, so "30" gives 三十, and the zero units digit adds
						// nothing.
						if (sub.charAt(currentindex) == '1')
						{
							sb.append('十');
						}
						else
						{
							sb.append(mPureSimpleChineseMonthAndDay[sub.charAt(currentindex) - '0' - 1] + '十');
						}

						currentindex++;
					}

					if (sub.charAt(currentindex) != '0')
					{
						sb.append(mPureSimpleChineseMonthAndDay[sub.charAt(currentindex) - '0' - 1]);
					}

					sb.append(mChineseDateSeperators[2]);
				}

				return sb.toString();
			}
			catch(IndexOutOfBoundsException e)
			{
				return inputString;
			}
		}
		else
		{
			return inputString;
		}

	}

	/**
	 * A match anywhere in the format counts; only on a match can the numeral flag be set.
	 */
	private boolean IsChineseDateFormat(String formatString)
	{
		Matcher matcher = mChineseDateFormatPattern.matcher(formatString);

		if (matcher.find())
		{
			if (formatString.contains(mPureChineseDateFormatPatternPrefix))
			{
				mbIsPureChineseDateFormat = true;
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	private String ConvertToInnerChineseDateFormat(String formatString)
	{
		// "aaaa" is checked before "aaa" because "aaa" is also contained in "aaaa". Both become
		// the full weekday pattern "EEEE" within the format, whose digits then stay Arabic.
		for (int i = 0; i < mOtherChineseDateFormatPatternsString.length; i++)
		{
			if (formatString.contains(mOtherChineseDateFormatPatternsString[i]))
			{
				if (i == 1) // short weekday name
				{
					mbIsShortWeek = true;

					if (formatString.contains("[$-404]"))
					{
						mbIsSimpleChinese = false;
					}
				}

				formatString = formatString.replace("aaaa", "EEEE").replace("aaa", "EEEE");
				// Weekday formats are never numeral-rewritten, even when "[DBNum1]" is present.
				mbIsPureChineseDateFormat = false;
				break;
			}

		}

		// Removes everything from the first '[' to the last ']', all double quotes, and a trailing
		// ';' plus one character, then turns every 'm' into 'M'. For example,
		// [DBNum1]yyyy"年"m"月"d"日";@ becomes yyyy年M月d日.
		return formatString.replaceAll("\\[.*\\]", "").replace("\"", "").replaceAll(";.$", "").replace('m', 'M');
	}

	/**
	 * Formats that do not match fall back to the default pattern and leave every flag at its
	 * initial value.
	 */
	private String FormatString(String formatString)
	{
		if (!IsChineseDateFormat(formatString))
		{
			return mDefaultChineseDateFormatString;
		}

		return ConvertToInnerChineseDateFormat(formatString);
	}
}
