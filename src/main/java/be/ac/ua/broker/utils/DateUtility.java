/*
 * Converts dates to and from text and measures spans between them, using the default Calendar,
 * locale and time zone. One shared formatter serves both toDate and dateToString, and the week
 * helpers rest on getWeekOfTheYear, which earliestDateOfTheWeek calls once for each day it steps
 * back.
 */
package be.ac.ua.broker.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtility {
	
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static long HOURINMILLISECONDS = 60*1000*60; 
		
	public static class WeekDateFormat extends DateFormat{

		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Date date, StringBuffer toAppendTo,
				FieldPosition fieldPosition) {
			
			int week = getWeekOfTheYear(date);
			// earliestDateOfTheWeek keeps the time of day, so any moment on the week's first day
			// matches and gets the label, while other days append nothing.
			if(DateUtility.earliestDateOfTheWeek(date).equals(date))
				return toAppendTo.append(new StringBuilder("week ").append(week).toString());
			
			return toAppendTo;
		}

		@Override
		public Date parse(String source, ParsePosition pos) {
			return null;
		}
		
	}
	
	public static int getWeekOfTheYear(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.WEEK_OF_YEAR);
	}
	
	public static String getDayofTheDate(Date d){
		// Stays null if formatting throws, since the exception is only printed.
		String day = null;
		DateFormat f = new SimpleDateFormat("EEEE");
		try {
			day = f.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}
	
	
	
	public static Date toDate(String date){
		Date returnVal = null;
		try {
			returnVal = formatter.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date of the form yyyy-MM-dd HH:mm: " + date, e);
		}
		return returnVal;
	}
	
	
	public static String toTime(Date date){
		SimpleDateFormat formatterTime = new SimpleDateFormat("hh:mm:ss a");
		return formatterTime.format(date);
	}
	
	
	public static Date earliestDateOfTheWeek(Date dateObj){
		int week = getWeekOfTheYear(dateObj);

		Date prevDate = null;
		Calendar cal = Calendar.getInstance();
		// Steps back one day at a time until the week number changes and returns the last day
		// still inside; with Monday-start weeks, a Wednesday steps to Tuesday, Monday, then
		// Sunday, so Monday is returned.
		do{
			prevDate = dateObj;
			cal.setTime(prevDate);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			dateObj = cal.getTime();
		}while(week == getWeekOfTheYear(dateObj));
		return prevDate;
	}
	
	public static int getNumberOfHoursBetween(Date startDate, Date endDate){
		long differenceMs = endDate.getTime() - startDate.getTime();
		// Integer division truncates: 90 minutes (5,400,000 ms) gives 1, where the double version
		// gives 1.5; the result is negative when endDate precedes startDate.
		int numberOfHoursBetween = (int) (differenceMs / HOURINMILLISECONDS);
		return numberOfHoursBetween;
	}
	
	public static double getDoubleNumberOfHoursBetween(Date startDate, Date endDate){
		long differenceMs = endDate.getTime() - startDate.getTime();
		double numberOfHoursBetween = ((double)differenceMs / HOURINMILLISECONDS); 
		return numberOfHoursBetween;
	}
	
	public static int getNumberOfMinutesBetween(Date startDate, Date endDate){
		long differenceMs = endDate.getTime() - startDate.getTime();
		int numberOfMinutesBetween = (int) (differenceMs / (60*1000));
		return numberOfMinutesBetween;
	}
	
	
	public static String dateToString(Date date){
		return formatter.format(date);
	}
	
}
