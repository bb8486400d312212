/*
 * Splits a java.util.Date into calendar fields in the default time zone. The month is shifted to
 * 1–12 and milliseconds are scaled to nanoseconds, and a null date is rejected when the object is
 * built.
 */
package com.ralrerix.Database.JCO;

import java.util.Calendar;
import java.util.Date;

class JCODateTime
{
	private Calendar mCalendar;
	
	public JCODateTime(Date date) throws Exception
	{
		if (date == null)
		{
			throw new Exception ("[JCO] Null Date passed in constructor");
		}
		
		// calendar in the local time zone, set to the given date
		mCalendar =  Calendar.getInstance();
			
		mCalendar.setTime (date);
	}
	
	public int getYear()
	{
		return mCalendar.get(Calendar.YEAR);
	}
	
	public int getMonth()
	{
		// Calendar months start at 0, so January (0) is returned as 1.
		return mCalendar.get(Calendar.MONTH) + 1;
	}
	
	public int getDay()
	{
		return mCalendar.get(Calendar.DATE);
	}
	
	public int getHours()
	{
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinutes()
	{
		return mCalendar.get(Calendar.MINUTE);
	}
	
	public int getSeconds()
	{
		return mCalendar.get(Calendar.SECOND);
	}
	
	public int getNanos()
	{
		// Only millisecond precision exists, so 250 ms gives 250000000; the largest value,
		// 999000000, still fits in an int.
		return mCalendar.get(Calendar.MILLISECOND) * 1000000;
	}
	
	public String toString()
	{
		// Fields are not zero-padded, so 9:05:02 prints as 9:5:2.
		return new String(getYear() + "/" + getMonth() + "/" + getDay() + "T" +
					getHours() + ":" + getMinutes() + ":" + getSeconds() + "." + getNanos());
	}
	
	public static void main (String[] args)
	{
		Date d = new Date();
		
		JCODateTime jcoDT;
		
		try
		{
			jcoDT = new JCODateTime (d);
			
			System.out.println("Date = " + d);
			System.out.println("JCODateTime = " + jcoDT);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
}
