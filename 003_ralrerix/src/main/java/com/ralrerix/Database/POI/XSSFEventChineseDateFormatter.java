package com.ralrerix.Database.POI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Formats Excel dates whose format strings use Chinese year/month/day markers or weekday codes,
 * then rewrites digits into Chinese numerals when the format carries a [DBNum1], [DBNum2] or
 * [DBNum3] prefix.
 */
public class XSSFEventChineseDateFormatter extends XSSFEventSpecializedDataFormatter
{
    private final static String mShortWeekdayFormat = "aaa";
    private final static String mLongWeekdayFormat = "aaaa";
    private final static String[] mPureSimpleChineseYear = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    private final static String[] mPureSimpleChineseMonthAndDay = { "一", "二", "三", "四", "五", "六", "七", "八", "九","十" };
    private final static String[] mChineseDateSeperators = { "年", "月", "日" };
    private final static String mDefaultChineseDateFormatString = "yyyy年M月d日";

    /**
     * Matches an optional quoted year, a required month marker and an optional day marker, or
     * three or four 'a' weekday codes; find() is used, so a match anywhere in the format counts.
     */
    private final static String mChineseDateFormatPatternString ="((y{4}\"年\")?m\"月\"(d\"日\")?)|a{3,4}"; 
              // y: Year; m: Month; d: day; a: weekday.
            
    private final static String mPureChineseDateFormatPatternPrefix = "^\\[DBNum(1|2|3)\\]";
    private final static Pattern mChineseDateFormatPattern = Pattern.compile(mChineseDateFormatPatternString);
    private final static Pattern mPureChineseDateFormatPattern = Pattern.compile(mPureChineseDateFormatPatternPrefix);
    private final String mOrigianlFormatString;
    private String mFormattedFormatString;                // format string converted for SimpleDateFormat
    
    
      /**
       * Construct a XSSFSpecializedDataFormatter for datatype of
       * specific style: Chinese. ("yyyy年M月d日")
       * @param originalFormatString the Excel format string
       * @param formattingLocale the formattingLocale
       */
      public XSSFEventChineseDateFormatter(String originalFormatString, Locale formattingLocale)
      {
          super(originalFormatString, formattingLocale);
          mOrigianlFormatString = originalFormatString;
          // Computed once here, so every Format call reuses the same SimpleDateFormat pattern.
          mFormattedFormatString = FormatString(originalFormatString);
      }
      

      /**
       * Format a Date by Excel specialized date format
       * 
       * @param value the value to format
       * @return the formatted date, or <tt>value.toString</tt> if the format was not successfull recognized or the data cannot be formatted to the format.
       */
      @Override
      public Object Format(Object value)
      {
        try
        {
          if (value instanceof Date)
            return Specialize(new SimpleDateFormat(mFormattedFormatString, mLocal).format((Date)value));
        }
        catch(XSSFEventFailedFormatDate xsfe)   // fall back to the plain string value
        {
        }
        catch(Exception e)
        {
        }

        // Any failure, including a month over 12 or a day over 31, falls back to the plain
        // toString; a null value would throw here.
        return value.toString();        
      }
      
      
      
      private String Specialize(String value) throws XSSFEventFailedFormatDate
      {
        // A short weekday format ("aaa" without "aaaa") only shortens the weekday prefix; [$-404]
        // selects the 週 form, any other format the 周 form.
        if (IsShortWeekFormat(mOrigianlFormatString))
          return IsSimpleChinese(mOrigianlFormatString)?value.replace("星期", "周"):value.replace("星期", "週");
        else if (IsPureChineseDateFormat(mOrigianlFormatString) && !mOrigianlFormatString.contains(mLongWeekdayFormat))
        {
          try
          {
            StringBuilder specializedString = new StringBuilder(value.length() + 1);    // TODO: better estimate.
            int currentIndex = 0, nextIndex = -1, lastIndex = 0;
            
            // Year digits are mapped one by one, e.g. "2023" becomes 二〇二三; a non-digit character
            // makes the index go out of range and the caught exception returns the unconverted
            // value.
            if ((lastIndex = value.indexOf(mChineseDateSeperators[0])) > 0)
            {
            	String year = value.substring(0, lastIndex);
            	for (int i = 0; i < year.length(); i++)
            		specializedString.append(mPureSimpleChineseYear[year.charAt(i) - '0']);
            	
            	specializedString.append(mChineseDateSeperators[0]);
            }
            
            if ((nextIndex = value.indexOf(mChineseDateSeperators[1])) > 0)
            {
            	// With no year part, the month is taken from the start of the string.
            	String month = (lastIndex > 0)
            					? value.substring(lastIndex+mChineseDateSeperators[0].length(), nextIndex)
            							: value.substring(0, nextIndex);
            	
            	currentIndex = 0;
            
            	if (month.length() > 1){
            		// For a two-digit month, a leading '1' is written as 十 and a leading '0' is
            		// dropped, e.g. "12" gives 十二 and "10" gives 十.
            		if ((month.charAt(currentIndex) == '1' && month.charAt(currentIndex + 1) > '2') || month.charAt(currentIndex) > '1')		// month cannot be larger than 12.
            			throw new XSSFEventFailedFormatDate("month exceeds 12.");
            		
            		if(month.charAt(currentIndex) != '0'){
            			specializedString.append(mPureSimpleChineseMonthAndDay[mPureSimpleChineseMonthAndDay.length - 1]);
            		}
            		currentIndex++;
            	}
            	
            	// Units are offset by '1' because the month/day table starts at 一; a zero unit
            	// writes nothing.
            	if(month.charAt(currentIndex) != '0'){
            		specializedString.append(mPureSimpleChineseMonthAndDay[month.charAt(currentIndex) - '1']);
            	}
			
            	specializedString.append(mChineseDateSeperators[1]);
            }
            
          
            // lastIndex is reused here for the day separator; the day starts after the month
            // marker when there is one.
            if ((lastIndex = value.indexOf(mChineseDateSeperators[2])) > 0)
            {
            	String day = (nextIndex > 0)
            					? value.substring(nextIndex + mChineseDateSeperators[1].length(), lastIndex)
            							: value.substring(0, lastIndex);
            	
            	currentIndex = 0;
            	if (day.length() > 1)
                {
            		if ((day.charAt(currentIndex) == '3' && day.charAt(currentIndex + 1) > '1') || day.charAt(currentIndex) > '3')
            			throw new XSSFEventFailedFormatDate("day exceeds 31.");
            		
            		// Tens digit 1 gives 十 and 2 or 3 gives 二十 or 三十, e.g. "25" becomes 二十五 and
            		// "30" becomes 三十.
            		if(day.charAt(currentIndex) == '1'){
           			
            			specializedString.append("十");
            		}else if(day.charAt(currentIndex) != '0'){
            			specializedString.append(mPureSimpleChineseMonthAndDay[day.charAt(currentIndex) - '1'] + "十");
            		}
            		
            		currentIndex++;
            	}
            	
            	if(day.charAt(currentIndex) != '0'){
            		specializedString.append(mPureSimpleChineseMonthAndDay[day.charAt(currentIndex) - '1']);
            	}	
            	
            	specializedString.append(mChineseDateSeperators[2]);
            }
            
            return specializedString.toString();
          }
          catch (IndexOutOfBoundsException faild)
          {
            return value;       // do nothing and return.
          }
        }

        return value;
      }

      public boolean IsPureChineseDateFormat(String dateFormatString)
      {
        if (dateFormatString == null)
          return false;

        return IsChineseDateFormat(dateFormatString) && mPureChineseDateFormatPattern.matcher(dateFormatString).find();
      }
      /**
       * Checks whether the format string contains a Chinese date pattern, using the precompiled pattern.
       * @param dateFormatString the Excel format string
       * @return true if a Chinese date pattern is found
       */
      public static boolean IsChineseDateFormat(String dateFormatString)
      {
        if (dateFormatString == null)
          return false;

        return mChineseDateFormatPattern.matcher(dateFormatString).find();
      }
      
      public boolean IsShortWeekFormat(String dateFormatString)
      {
        // Checking "aaaa" first is needed because every long weekday format also contains "aaa".
        if (!dateFormatString.contains(mLongWeekdayFormat) && dateFormatString.contains(mShortWeekdayFormat))
          return true;
        else
          return false;
      }
      
      public boolean IsSimpleChinese(String dateFormatString)
      {
        if (IsShortWeekFormat(dateFormatString) && dateFormatString.contains("[$-404]"))
          return false;

        return true; // otherwise treat as simplified Chinese
      }



      
      
      
      public static String ConvertToInnerChineseDateFormat(String excelChineseDateFormat)
      {
        // Any weekday code becomes the full day name, and Specialize may
        // shorten it afterwards.
        if (excelChineseDateFormat.contains(mShortWeekdayFormat))
          // weekday formats map to the full day name
          excelChineseDateFormat = excelChineseDateFormat.replace(mLongWeekdayFormat, "EEEE").replace(mShortWeekdayFormat, "EEEE");

        // The greedy bracket pattern removes everything from the first '[' to the last ']';
        // lowercase m becomes SimpleDateFormat's month letter M.
        return excelChineseDateFormat.replaceAll("\\[.*\\]", "")      // get rid of bracketed prefixes such as [DBNum1] or [$-404]
                                     .replace("\"", "")               // remove quotes
                                     .replaceAll(";.$", "")           // get rid of ";@", which represent string placeholder @ in Excel.
                                     .replace('m', 'M');              // replace m by M.
      }

  
      public static String FormatString(String dateFormatString)
      {
        // Formats without a recognised Chinese pattern use the default year-month-day form.
        if (!IsChineseDateFormat(dateFormatString))
          return mDefaultChineseDateFormatString;
          
        return ConvertToInnerChineseDateFormat(dateFormatString);
      }

}
