package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Calendar;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class DateExtension {
	/**
	 * represents the date.
	 */
	Calendar _date;

	/**
	 * default constructor.
	 */
	public DateExtension() {
		// Starts as the current date and time in the default time zone and locale.
		_date = Calendar.getInstance();
	}

	/**
	 * constructor to set the date.
	 * 
	 * @param date the date, must not be null
	 */
	public DateExtension(final Calendar date) {
		if (date == null) {
			throw new NullPointerException(
					"the date value must be initializated");
		}
		_date = date;
	}

	/**
	 * Returns the date.
	 * 
	 * @return date
	 */
	public Calendar getDate() {
		return _date;
	}

	/**
	 * Sets the date.
	 * 
	 * @param date the date
	 */
	public void setDate(final Calendar date) {
		_date = date;
	}

	/**
	 * Returns the midnight value.
	 * 
	 * @return midnight of the date's day, in seconds since the epoch
	 */
	public int getMidnightValue() {
		final Calendar cal = this._date;
		final Calendar mid = Calendar.getInstance();
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);
		// Milliseconds are not reset by this set call, so the result can carry the current
		// millisecond, which the division by 1000 then drops.
		mid.set(year, month, day, 0, 0, 0);
		final Long l = (mid.getTimeInMillis()) / 1000;
		// Seconds are cast to int, so the value is only valid up to early 2038.
		return (l.intValue());
	}

	/**
	 * Returns the other date.
	 * 
	 * @param x number of days to go back
	 * @return the date minus x days, in seconds since the epoch
	 */
	public int getOtherDate(int x) {
		final Calendar cal = this._date;
		// Subtracts x times 86400 seconds with no calendar awareness, so across a daylight-saving
		// change the result is an hour off from the same local time; a negative x moves forward.
		final Long ld = (cal.getTimeInMillis()) / 1000 - 86400 * x;
		return (ld.intValue());
	}
}
