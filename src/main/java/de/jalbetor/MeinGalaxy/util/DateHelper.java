package de.jalbetor.MeinGalaxy.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper
{

	// *****************************************************************************************************************
	// CONSTANTS
	// *****************************************************************************************************************

	private static final String TAG = DateHelper.class.getName();

	/**
	 * The 'Z' is quoted literal text that marks a time in UTC, so getDateFromString and
	 * getStringFromDate read and write a format ending in it in UTC. BACKEND_DATE_FORMAT holds the
	 * same pattern.
	 */
	public static final String LONG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String TIME_FORMAT_HH_MM_SS = "HH:mm:ss";
	public static final String TIME_FORMAT_HH_MM = "HH:mm";
	public static final String SHORT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
	public static final String DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm";

	public static final String BACKEND_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";


	// *****************************************************************************************************************
	// PUBLIC METHODS
	// *****************************************************************************************************************

	/**
	 * Get date object from date string
	 * 
	 * @param dateString string representation of date
	 * @param formatString format of the date string
	 * @return date object from string or null
	 */
    public static Date getDateFromString(final String dateString, final String formatString) 
	{
		Date date = null;
		if (dateString != null && formatString != null) 
		{
			// Uses the default locale and lenient parsing. A null input or unparseable string
			// gives null, and only a stack trace is printed.
			SimpleDateFormat sdf = new SimpleDateFormat(formatString);
			if (formatString.endsWith("'Z'"))
			{
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			try 
			{
				date = sdf.parse(dateString);
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Get date object from backend date string
	 * 
	 * @param dateString string representation of date
	 * @return date object from string or null
	 */
    public static Date getDateFromString(final String dateString) 
	{
		return getDateFromString(dateString, LONG_DATE_FORMAT);
	}

	/**
	 * Get date string in specified format
	 * 
	 * @param date the date object
	 * @param formatString desired output format
	 */
	public static String getStringFromDate(Date date, String formatString)
	{
		String result;

		try
		{
			// Any failure, including a null date or an invalid pattern, gives null.
			SimpleDateFormat sdf = new SimpleDateFormat(formatString);
			if (formatString.endsWith("'Z'"))
			{
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			result = sdf.format(date);
		}
		catch (Exception e)
		{
			Log.e(TAG, "error while formatting date", e);
			result = null;
		}

		return result;
	}

	/**
	 * Get calendar date object from date string
	 * 
	 * @param dateString string representation of date, null for the current date
	 * @param formatString format of the date string
	 * @return calendar object from string or null
	 */
    public static Calendar getCalendarFromDate(final String dateString, final String formatString) 
	{
		Calendar calendar = null;
		// A null string means now, while an unparseable string gives null; callers must tell these
		// apart.
		if (dateString == null)
		{
			calendar = Calendar.getInstance(); 
		}
		else
		{	
			Date date = getDateFromString(dateString, formatString);
			if (date != null) 
			{
				calendar = Calendar.getInstance();
				calendar.setTime(date);
			}
		}

		return calendar;
	}

	/**
	 * Get calendar date object from backend date string
	 * 
	 * @param dateString string representation of date
	 * @return calendar object from string or null
	 */
    public static Calendar getCalendarFromDate(final String dateString) 
	{
		return getCalendarFromDate(dateString, LONG_DATE_FORMAT);
	}

	/**
	 * Get calendar object from date parts
	 * 
	 * @param year the year
	 * @param month the month (January = 0, ..., December = 11)
	 * @param day of month
	 * @return the calendar object
	 */
	public static Calendar getCalendarFromParts(int year, int month, int day)
	{
		Calendar cal = Calendar.getInstance();
		// Only year, month and day are set; the time fields keep the current time of day.
		cal.set(year, month, day);
		return cal;
	}

	/**
	 * Checks wether a given date is in a given range.
	 *
	 * @param dateString the date
	 * @param startDate the earliest valid date
	 * @param endDate the latest valid date
	 * @param dateFormat the format of the date
	 * @return true if date is valid
	 */
    public static boolean isDateInRange(final String dateString, final String startDate, final String endDate, final String dateFormat)
	{
		if (dateString == null) 
		{
			throw new NullPointerException("dateString cannot be null");
		}

		// Bounds are inclusive: a date equal to the start or the end counts as in range. A null
		// or unparseable bound means no limit on that side; an unparseable date is not in range.
		Date date = getDateFromString(dateString, dateFormat);
		boolean isInRange = date != null;

		if (isInRange && startDate != null) 
		{
			Date startDateObject = getDateFromString(startDate, dateFormat);
			if (startDateObject != null && startDateObject.after(date)) 
			{
				isInRange = false;
			}
		}

		if (isInRange && endDate != null) 
		{
			Date endDateObject = getDateFromString(endDate, dateFormat);
			if (endDateObject != null && endDateObject.before(date)) 
			{
				isInRange = false;
			}
		}

		return isInRange;
	}

	/**
	 * Checks whether a given date is in a given range.
	 * 
	 * @param dateString the date
	 * @param startDate the earliest valid date
	 * @param endDate the latest valid date
	 * @return true if date is valid
	 */
	public static boolean isDateInRange(String dateString, String startDate, String endDate)
	{
		return isDateInRange(dateString, startDate, endDate, LONG_DATE_FORMAT);
	}

	/**
	 * Compare two dates
	 * 
	 * @return an integer less than 0 if lhs is before rhs, 0 if they are equal or either can't be parsed, and an
	 *         integer greater than 0 if lhs comes after rhs.
	 */
    public static int compare(final String lhs, final String rhs, final String dateFormat) 
	{
		Date lhdDate = getDateFromString(lhs, dateFormat);
		Date rhsDate = getDateFromString(rhs, dateFormat);

		// An unparseable side makes the dates compare as equal, so such entries do not move when
		// sorted.
		if (lhdDate != null && rhsDate != null) 
		{
			return lhdDate.compareTo(rhsDate);
		}
		else
		{
			// at least one string can't be converted to a date, treat them as equal
			return 0;
		}
	}

	/**
	 * Converts a date from one format into another
	 * 
	 * @param dateString the date
	 * @param fromFormat the format to convert from
	 * @param toFormat the format to convert to
	 * @return the converted date
	 */
    public static String convertString(final String dateString, final String fromFormat, final String toFormat) 
	{
		String result = null;

		// Gives null if either parsing or formatting fails.
		Date date = getDateFromString(dateString, fromFormat);
		if (date != null) 
		{
			try
			{
				SimpleDateFormat formatter = new SimpleDateFormat(toFormat);
				if (toFormat.endsWith("'Z'"))
				{
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				}
				result = formatter.format(date);
			}
			catch (Exception e)
			{
				Log.e(TAG, "convertString: error converting date to new format: dateString " + dateString + ", fromFormat: " + fromFormat + ", toFormat: " + toFormat, e);
			}
		}

		return result;
	}

	// converts from backend date format into user defined format
	public static String convertString(final String dateString, final String toFormat)
	{
		return convertString(dateString, BACKEND_DATE_FORMAT, toFormat);
	}

}
