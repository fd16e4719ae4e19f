package de.jalbetor.MeinGalaxy.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.util.Calendar;

public class DatePickerHelper
{
	public static void showTimePicker(Activity activity, Calendar calendar, TimePickerDialog.OnTimeSetListener listener)
	{
		if (calendar != null)
		{
			// Opens in 24-hour mode. A null calendar shows nothing.
			TimePickerDialog timePicker = new TimePickerDialog(activity, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			timePicker.show();
		}
	}
	
	public static void showTimePicker(Activity activity, String dateString, TimePickerDialog.OnTimeSetListener listener)
	{
		Calendar cal;
		if (dateString == null) 
		{
			cal = Calendar.getInstance();
			// Without a string, the picker opens today at 09:00.
			cal.set(Calendar.HOUR_OF_DAY, 9);
			cal.set(Calendar.MINUTE, 00);
		} 
		else 
		{
			// An unparseable string gives a null calendar, and then no picker is shown.
			cal = DateHelper.getCalendarFromDate(dateString);
		}
		
		showTimePicker(activity, cal, listener);
	}
	
	public static DatePickerDialog showDatePicker(Activity activity, String dateString, DatePickerDialog.OnDateSetListener listener)
	{
		Calendar cal;
		if (dateString == null)
		{
			cal = Calendar.getInstance();
		}
		else
		{
			cal = DateHelper.getCalendarFromDate(dateString);
		}
		DatePickerDialog datePicker = null;
		
		if (cal != null)
		{
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			datePicker = new DatePickerDialog(activity, listener, year, month, day);
            // The minimum is the initial date itself, so earlier days cannot be picked; without a
            // string, that is the current moment.
            datePicker.getDatePicker().setMinDate(cal.getTimeInMillis());
            datePicker.show();
		}
		
		return datePicker;
	}
	/**
	 * Shows a datepicker dialog
	 * 
	 * @param activity the activity
	 * @param dateString the initial date as string
	 * @param minDateString the min valid date as string or null
	 * @param maxDateString the max valid date as string or null
	 * @param listener a DatePickerDialog.OnDateSetListener
	 */
	public static void showDatePicker(Activity activity, String dateString, String minDateString, String maxDateString, DatePickerDialog.OnDateSetListener listener)
	{
		Calendar selectedDate = DateHelper.getCalendarFromDate(dateString);
		// An unparseable initial date opens the picker on the current date, as a missing one does.
		if (selectedDate == null)
		{
			selectedDate = Calendar.getInstance();
		}
		Calendar minDate = null;
		Calendar maxDate = null;
		
		if (minDateString != null)
		{
			minDate = DateHelper.getCalendarFromDate(minDateString);
			// The initial date is clamped into the min/max bounds before the dialog opens.
			if (selectedDate.before(minDate))
			{
				selectedDate = minDate;
			}
		}
		
		if (maxDateString != null)
		{
			maxDate = DateHelper.getCalendarFromDate(maxDateString);
			if (selectedDate.after(maxDate))
			{
				selectedDate = maxDate;
			}
		}
		
		DatePickerDialog datePicker = new DatePickerDialog(activity, listener, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        // Missing bounds keep the picker's own first and last date (1900 and 2100), which leaves
        // that side practically open.
        datePicker.getDatePicker().setMinDate(minDate != null ? minDate.getTimeInMillis() : datePicker.getDatePicker().getMinDate());
        datePicker.getDatePicker().setMaxDate(maxDate != null ? maxDate.getTimeInMillis() : datePicker.getDatePicker().getMaxDate());
        datePicker.show();
	}
}
