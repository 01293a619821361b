package com.ibm.aem.console.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.faces.component.html.HtmlInputHelperDatePicker;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.widgets.UIUsmcOutputLabel;
import com.ibm.usmi.console.widgets.converters.UsmiDateTimeConverter;
import com.ibm.usmi.console.widgets.converters.UsmiDateTimeConverterWrapper;
import com.ibm.usmi.console.widgets.validators.DateValidator;
import com.ibm.usmi.console.widgets.validators.TimeValidator;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.faces.application.Application;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Static helpers for relative time intervals, epoch-second arithmetic and building the custom
 * start/end date and time input table.
 */
@Copyright(
	"\n\nLicensed Materials - Property of IBM\n\n" +                             
   		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +         
   		"US Government Users Restricted Rights - Use, duplication or\n" + 
   		"disclosure restricted by GSA ADP Schedule Contract with\n" +     
   		"IBM Corp.\n\n\n")
public class TimeUtils
{
        // This is the enumerated list of things we support in the calendar
        
        public static final int NOW = -1;
        
        /**
         * Past intervals use 1 to 11 and future ones 101 to 111, so each future id is its past
         * counterpart plus 100.
         */
        public static final int CUSTOM_INTERVAL = 0;

        // intervals in the past
        public static final int ONE_HOUR_AGO = 1;
        public static final int THREE_HOURS_AGO = 2;
        public static final int SIX_HOURS_AGO = 3;
        public static final int TWELVE_HOURS_AGO = 4;
        public static final int TWENTY_FOUR_HOURS_AGO = 5;
        public static final int FORTY_EIGHT_HOURS_AGO = 6;
        public static final int ONE_WEEK_AGO = 7;
        public static final int TWO_WEEKS_AGO = 8;
        public static final int ONE_MONTH_AGO = 9;
        public static final int SIX_MONTHS_AGO = 10;
        public static final int ONE_YEAR_AGO = 11;

        // intervals in the future
        public static final int ONE_HOUR_FROM_NOW = 101;
        public static final int THREE_HOURS_FROM_NOW = 102;
        public static final int SIX_HOURS_FROM_NOW = 103;
        public static final int TWELVE_HOURS_FROM_NOW = 104;
        public static final int TWENTY_FOUR_HOURS_FROM_NOW = 105;
        public static final int FORTY_EIGHT_HOURS_FROM_NOW = 106;
        public static final int ONE_WEEK_FROM_NOW = 107;
        public static final int TWO_WEEKS_FROM_NOW = 108;
        public static final int ONE_MONTH_FROM_NOW = 109;
        public static final int SIX_MONTHS_FROM_NOW = 110;
        public static final int ONE_YEAR_FROM_NOW = 111;
	
	/**
	 * This enum represents the time intervals relative to now, using
	 * the int definitions above.
	 */
	public static enum TimeIntervalType
	{
		NOW(TimeUtils.NOW),
		
		CUSTOM_INTERVAL(TimeUtils.CUSTOM_INTERVAL),
		
		ONE_HOUR_AGO(TimeUtils.ONE_HOUR_AGO),
		THREE_HOURS_AGO(TimeUtils.THREE_HOURS_AGO),
		SIX_HOURS_AGO(TimeUtils.SIX_HOURS_AGO),
		TWELVE_HOURS_AGO(TimeUtils.TWELVE_HOURS_AGO),
		TWENTY_FOUR_HOURS_AGO(TimeUtils.TWENTY_FOUR_HOURS_AGO),
		FORTY_EIGHT_HOURS_AGO(TimeUtils.FORTY_EIGHT_HOURS_AGO),
		ONE_WEEK_AGO(TimeUtils.ONE_WEEK_AGO),
		TWO_WEEKS_AGO(TimeUtils.TWO_WEEKS_AGO),
		ONE_MONTH_AGO(TimeUtils.ONE_MONTH_AGO),
		SIX_MONTHS_AGO(TimeUtils.SIX_MONTHS_AGO),
		ONE_YEAR_AGO(TimeUtils.ONE_YEAR_AGO), 
		
		ONE_HOUR_FROM_NOW(TimeUtils.ONE_HOUR_FROM_NOW),
		THREE_HOURS_FROM_NOW(TimeUtils.THREE_HOURS_FROM_NOW),
		SIX_HOURS_FROM_NOW(TimeUtils.SIX_HOURS_FROM_NOW),
		TWELVE_HOURS_FROM_NOW(TimeUtils.TWELVE_HOURS_FROM_NOW),
		TWENTY_FOUR_HOURS_FROM_NOW(TimeUtils.TWENTY_FOUR_HOURS_FROM_NOW),
		FORTY_EIGHT_HOURS_FROM_NOW(TimeUtils.FORTY_EIGHT_HOURS_FROM_NOW),
		ONE_WEEK_FROM_NOW(TimeUtils.ONE_WEEK_FROM_NOW),
		TWO_WEEKS_FROM_NOW(TimeUtils.TWO_WEEKS_FROM_NOW),
		ONE_MONTH_FROM_NOW(TimeUtils.ONE_MONTH_FROM_NOW),
		SIX_MONTHS_FROM_NOW(TimeUtils.SIX_MONTHS_FROM_NOW),
		ONE_YEAR_FROM_NOW(TimeUtils.ONE_YEAR_FROM_NOW);
		
		/**
		 * The int id used by getTimeSeconds(int), kept so the enum and the int constants stay
		 * interchangeable.
		 */
		private final int _type;
        private TimeIntervalType(int type)
        {
                _type = type;
        }
        /**
         * Returns the int value of the interval.
         * @return the interval type id
         */
        public int getType()
        {
                return _type;
        }
        
	};

	
	// constant values for time intervals in seconds
	public static final int MINUTE_SECONDS = 60;
	/**
	 * HOUR_SECONDS is 3600, DAY_SECONDS 86400 and WEEK_SECONDS 604800.
	 */
	public static final int HOUR_SECONDS = 60 * 60;
	public static final int DAY_SECONDS = 60 * 60 * 24;
	public static final int WEEK_SECONDS = 60 * 60 * 24 * 7;

	/**
	 * Get the epoch time in seconds of now shifted by the requested interval.
	 * 
	 * @param timeId The time interval that you are requesting. 
	 * @return The epoch seconds of the requested time, or 0 for an unknown interval.
	 */
	public static int getTimeSeconds(int timeId)
	{
		// CUSTOM_INTERVAL and any unmatched id fall through to return 0.
		if(timeId == NOW)
		{
			Calendar gc = new GregorianCalendar(); 
			
			Long time = gc.getTimeInMillis();
			Long time2 = time / 1000;
			return time2.intValue();
		}
		else if(timeId == ONE_HOUR_AGO)
		{
			// Calendar.HOUR shifts by elapsed hours, so across a daylight saving change the
			// wall-clock hour may differ.
			return getTimeSeconds(Calendar.HOUR, -1 * 1);
		}
		else if(timeId == THREE_HOURS_AGO)
		{
			return getTimeSeconds(Calendar.HOUR, -1 * 3);
		}
		else if(timeId == SIX_HOURS_AGO)
		{
			return getTimeSeconds(Calendar.HOUR, -1 *6);
		}
		else if(timeId == TWELVE_HOURS_AGO)
		{
			return getTimeSeconds(Calendar.HOUR, -1* 12);
		}
		else if(timeId == TWENTY_FOUR_HOURS_AGO)
		{
			return getTimeSeconds(Calendar.HOUR, -1* 24);
		}
		else if(timeId == FORTY_EIGHT_HOURS_AGO)
		{
			return getTimeSeconds(Calendar.HOUR, -1*48);
		}
		else if(timeId == ONE_WEEK_AGO)
		{
			// Calendar.DATE keeps the wall-clock time of day, so a week across a daylight saving
			// change is not exactly 7 × 86400 seconds.
			return getTimeSeconds(Calendar.DATE, -1* 7);
		}
		else if(timeId == TWO_WEEKS_AGO)
		{
			return getTimeSeconds(Calendar.DATE, -1*14);
		}
		else if(timeId == ONE_MONTH_AGO)
		{
			// Month and year steps are calendar steps, so their length in seconds varies; e.g.
			// March 31 minus one month clamps to the end of February.
			return getTimeSeconds(Calendar.MONTH, -1);
		}
		else if(timeId == SIX_MONTHS_AGO)
		{
			return getTimeSeconds(Calendar.MONTH, -1 * 6);
		}
		else if (timeId == ONE_YEAR_AGO)
		{
			return getTimeSeconds(Calendar.YEAR, -1);
		}
		
		else if(timeId == ONE_HOUR_FROM_NOW)
		{
			return getTimeSeconds(Calendar.HOUR, 1);
		}
		else if(timeId == THREE_HOURS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.HOUR, 3);
		}
		else if(timeId == SIX_HOURS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.HOUR,6);
		}
		else if(timeId == TWELVE_HOURS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.HOUR, 12);
		}
		else if(timeId == TWENTY_FOUR_HOURS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.HOUR, 24);
		}
		else if(timeId == FORTY_EIGHT_HOURS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.HOUR, 48);
		}
		else if(timeId == ONE_WEEK_FROM_NOW)
		{
			return getTimeSeconds(Calendar.DATE, 7);
		}
		else if(timeId == TWO_WEEKS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.DATE, 14);
		}
		else if(timeId == ONE_MONTH_FROM_NOW)
		{
			return getTimeSeconds(Calendar.MONTH, 1);
		}
		else if(timeId == SIX_MONTHS_FROM_NOW)
		{
			return getTimeSeconds(Calendar.MONTH, 6);
		}
		else if (timeId == ONE_YEAR_FROM_NOW)
		{
			return getTimeSeconds(Calendar.YEAR, 1);
		}
		
		
		// Zero is the epoch start, so callers must treat it as "no interval", not as a real time.
		return 0;
	}
	/**
	 * Get the epoch time in seconds of the given date combined with the given time of day.
	 * 
	 * @param date the date part
	 * @param time the time of day part
	 * @return the epoch seconds of the combined date and time
	 */
	public static int getTimeSeconds(Date date, Date time)
	{
		// Both arguments must be non-null, because getDateTime reads each one into a Calendar.
		Date resultDate = TimeUtils.getDateTime(date, time);
		long timeVal = resultDate.getTime();
		Long time2 = timeVal/1000;
		return time2.intValue();
	}
	/**
	 * Get the epoch time in seconds of now shifted by the given amount of the given calendar field.
	 * 
	 * @param field The Calendar field to shift.
	 * @param amount The amount to add to the field; negative values go back in time.
	 * 
	 * @return The epoch seconds of the shifted time.
	 */
	private static int getTimeSeconds(int field, int amount)
	{
		Calendar gc = new GregorianCalendar(); 
		// The field and amount are passed straight to Calendar.add, so negative amounts go into
		// the past.
		gc.add(field, amount);
		
		Long time = gc.getTimeInMillis();
		Long time2 = time / 1000;
		return time2.intValue();
	}
	/**
     * Returns the number of minutes between two epoch time seconds
     */
    public static float getMinuteCount(int startTimeSeconds, int endTimeSeconds)
    {
            // The int subtraction overflows for spans over about 68 years; a negative result means
            // the end comes first.
            int timeSpanSeconds = endTimeSeconds - startTimeSeconds;
            return timeSpanSeconds / (float) MINUTE_SECONDS;
    }

    /**
     * Returns the number of hours between two epoch time seconds
     */
    public static float getHourCount(int startTimeSeconds, int endTimeSeconds)
    {
            // Minutes are divided by MINUTE_SECONDS only because it equals 60; e.g. 7200 seconds
            // gives 120 minutes and then 2 hours.
            return getMinuteCount(startTimeSeconds, endTimeSeconds) / (float) MINUTE_SECONDS;
    }

    /**
     * Returns the number of days between two epoch time seconds
     */
    public static float getDayCount(int startTimeSeconds, int endTimeSeconds)
    {
            return getHourCount(startTimeSeconds, endTimeSeconds) / 24;
    }

    /**
     * Returns the number of weeks between two epoch time seconds
     */
    public static float getWeekCount(int startTimeSeconds, int endTimeSeconds)
    {
            return getDayCount(startTimeSeconds, endTimeSeconds) / 7;
    }

	/**
	 * Takes the year, month and day from date and the hour, minute and second from time, in the
	 * default time zone.
	 */
	public static Date getDateTime(Date date, Date time)
    {
		//Get the year month date and the hour minute second
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar c = Calendar.getInstance();
        c.setTime(time);

        Calendar newCal = Calendar.getInstance();
        // Milliseconds are not cleared, so newCal keeps the current instant's milliseconds;
        // results compared within a second can differ by them.
        newCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

        return newCal.getTime();
    }

    /**
     * Local midnight at the start of today, in epoch seconds.
     */
    public static int getBeginningOfTodaySeconds()
    {
        return getPreviousDaysSeconds(0);
    }

    public static int getPreviousDaysSeconds(int numDays)
    {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Days are subtracted before the time is zeroed, giving local midnight numDays days ago;
		// e.g. 1 is the start of yesterday.
		c.add(Calendar.DAY_OF_MONTH, -1 * numDays);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		// Milliseconds are left as they were, so the result is whole seconds only after the
		// division below.
		c.set(Calendar.SECOND, 0);
		Long time2 = c.getTimeInMillis() / 1000;
		return time2.intValue();
    }
    
    /**
     * The validator on the end time reads the three earlier inputs, so those must be created first
     * and passed along.
     */
    public static HtmlPanelGrid getCustomTimeTable(String beanName, Locale locale)
    {
        // Create the table that's going to hold the date and time fields
        HtmlPanelGrid propTable = new HtmlPanelGrid();
        propTable.setId("optTblID");
        propTable.setColumns(1);
        propTable.setCellpadding("3");
        propTable.setCellspacing("0");
        propTable.setBorder(0);

        // Bind the fields to the bean's start and end date/time properties
        Application app = FacesContext.getCurrentInstance().getApplication();

        // The bean named by beanName must expose startDate, startTime, endDate and endTime
        // properties.
        ValueBinding startDateVB = app.createValueBinding("#{" + beanName + ".startDate}");
        ValueBinding startTimeVB = app.createValueBinding("#{" + beanName + ".startTime}");
        ValueBinding endDateVB = app.createValueBinding("#{" + beanName + ".endDate}");
        ValueBinding endTimeVB = app.createValueBinding("#{" + beanName + ".endTime}");

        HtmlInputText startDate = addTimeOption(propTable, AemStringFetcher.getString("START_DATE_LABEL", locale, new Object[]{}), "startDate", startDateVB, true, locale);
        HtmlInputText startTime = addTimeOption(propTable, AemStringFetcher.getString("START_TIME_LABEL", locale, new Object[]{}), "startTime", startTimeVB, false, locale);
        // Two blank cells separate the start fields from the end fields in the one-column grid.
        ConsoleUtils.addBlankGridCell(propTable, 2);
        ConsoleUtils.addBlankGridCell(propTable, 3);
        HtmlInputText endDate = addTimeOption(propTable, AemStringFetcher.getString("END_DATE_LABEL", locale, new Object[]{}), "endDate", endDateVB, true, locale);
        addTimeOption(propTable, AemStringFetcher.getString("END_TIME_LABEL", locale, new Object[]{}), "endTime", endTimeVB, false, startDate, startTime, endDate, locale);

        return propTable;
    }
    
    private static HtmlInputText addTimeOption(HtmlPanelGrid propTable, String label, String idPrefix, ValueBinding vb, boolean isDate, Locale locale)
    {
        return addTimeOption(propTable, label, idPrefix, vb, isDate, null, null, null, locale);
    }
    
    private static HtmlInputText addTimeOption( HtmlPanelGrid propTable, String label, String idPrefix, ValueBinding vb,
    		                                    boolean isDate, HtmlInputText startDate, HtmlInputText startTime, 
    		                                    HtmlInputText endDate, Locale locale)
    {

        UIUsmcOutputLabel timeLabel = new UIUsmcOutputLabel();
        timeLabel.setId(idPrefix + "LabelID");
        // The label targets the input through the shared idPrefix, so the prefix must be unique
        // within the table.
        timeLabel.setFor(idPrefix + "InputID");
        timeLabel.setValue(label);
        
        propTable.getChildren().add(timeLabel);      

        HtmlInputText timeInput = new HtmlInputText();
        timeInput.setId(idPrefix + "InputID");
        timeInput.setValueBinding("value", vb);

        //set the type of the converter
        UsmiDateTimeConverter timeConverter = new UsmiDateTimeConverter(label, locale);
        timeConverter.setType(isDate ? "date" : "time");
        
        timeInput.setConverter(new UsmiDateTimeConverterWrapper(timeConverter));
        
        //add in the validator
        if(startDate != null)
        {
            //Add the time range validator
            TimeRangeValidator timeValidator = new TimeRangeValidator(null, null, 2, label, startDate, startTime, endDate);
            timeInput.addValidator(timeValidator);        
        }
        else
        {
	    	if(isDate)
	    	{
	    		// Other fields accept any date from the epoch start to the largest Date.
	    		DateValidator dateValidator = new DateValidator(new Date(0L), new Date(Long.MAX_VALUE), 1, label);
	    		timeInput.addValidator(dateValidator);
	    	}
	    	else
	    	{
	    		TimeValidator timeValidator = new TimeValidator(new Date(0L), new Date(Long.MAX_VALUE), 1, label);
	    		timeInput.addValidator(timeValidator);
	    	}
        }    
        
        //global validator
        timeInput.setRequired(true);
        
        //now add the helper which is the datepicker
        HtmlInputHelperDatePicker inputTimeHelper = new HtmlInputHelperDatePicker();
        inputTimeHelper.setId(idPrefix + "HelperID");
        
        if(!isDate)
        {
        	// Time fields get a positional picker stepping one hour or one minute per click.
        	inputTimeHelper.setPositional(true);
        	inputTimeHelper.setDeltaHours("1");
        	inputTimeHelper.setDeltaMinutes("1");
        }
        
        timeInput.getChildren().add(inputTimeHelper);
        propTable.getChildren().add(timeInput);

        return timeInput;
    }
    
}
