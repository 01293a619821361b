package com.ibm.aem.console.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.widgets.validators.TimeValidator;

import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

/**
 * Validates the end time of a time range against the start date, start time and end date.
 */
@Copyright(
	"\n\nLicensed Materials - Property of IBM\n\n" +                             
   		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +         
   		"US Government Users Restricted Rights - Use, duplication or\n" + 
   		"disclosure restricted by GSA ADP Schedule Contract with\n" +     
   		"IBM Corp.\n\n\n")
public class TimeRangeValidator extends TimeValidator
{
	/**
	 * These hold the sibling inputs; their current values are read only when the end time is
	 * validated.
	 */
	ValueHolder _startDate;
	ValueHolder _startTime;
	ValueHolder _endDate;

	public TimeRangeValidator(Date earliest,
			Date latest,
			int dateFormat,
			String fieldName,
			ValueHolder startDate,
			ValueHolder startTime,
			ValueHolder endDate)
	{
		super(earliest, latest, dateFormat, fieldName);
		// The end date and end time are compared as one instant, so both start parts and the end
		// date are needed.
		_startDate = startDate;
		_startTime = startTime;
		_endDate = endDate;
	}

	@Override
	public void validate(FacesContext context, UIComponent comp, Object value) throws ValidatorException
	{
		// Call normal time validation
		//  If time is invalid, it returns the error message
		super.validate(context, comp, value);

		// Combine the date and time fields into full start and end date/times
		Date startDateTime = TimeUtils.getDateTime((Date) _startDate.getValue(), (Date) _startTime.getValue());
		// The end time is the value being validated, so it is combined with the end date's held
		// value rather than read from a holder.
		Date endDateTime = TimeUtils.getDateTime((Date) _endDate.getValue(), (Date) value);

		// Verify that the end time is after the start time
		if (startDateTime.getTime() >= endDateTime.getTime())
		{	// The end time occurs before or equal to the start time so the time span is not positive
		    
			// Start at or after end is rejected first, so the later day and minute checks only
			// ever see a positive span.
			String msg = AemStringFetcher.getString("ERROR_TIME_RANGE",
                					                ThreadContextService.getLocale(),
                					                new Object[] {});
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg);
			throw new ValidatorException(facesMsg);
		}

		// Converting to seconds in an int is valid only while the epoch seconds fit in 32 bits.
		int startTimeSeconds = (int) (startDateTime.getTime() / 1000);
		int endTimeSeconds = (int) (endDateTime.getTime() / 1000);

		//Only allow a maximum of 365 days
		if (TimeUtils.getDayCount(startTimeSeconds, endTimeSeconds) > 365f)
		{
			
			// A span of 365 days plus one second gives a day count just above 365 and is rejected;
			// exactly 365 days passes.
			String msg = AemStringFetcher.getString("ERROR_TIME_RANGE_TOO_LONG",
                							        ThreadContextService.getLocale(),
                							        new Object[] {});
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg);
			throw new ValidatorException(facesMsg);
		}
		
		//Do not allow a time span shorter than 1 minute
		long timeSpan = endDateTime.getTime() - startDateTime.getTime();
		// Spans of 1 to 59 seconds reach this check; they share the same message as a reversed
		// range.
		long timeRequired = 60000; // 1000 * 60
		if (timeSpan < timeRequired)
		{	// Time period is too short
			
			String msg = AemStringFetcher.getString("ERROR_TIME_RANGE",
                    							            ThreadContextService.getLocale(),
                    							            new Object[] {});
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg);
			throw new ValidatorException(facesMsg);
		}
	}
}
