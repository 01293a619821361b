/*
 * Measures wall-clock time between a start and an end point and logs both through a
 * java.util.logging Logger, each message prefixed with "AEM_TIMESTAMP" plus a caller-supplied
 * label. A constructor keeps the logger only when it is loggable at the threshold level, and then
 * stamps and logs the start time. logSetEndTimeAndElapsedTime later stamps the end time and logs
 * the end and elapsed milliseconds. If the logger was not kept, every later log call does nothing.
 */
package com.ibm.aem.polling.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n") //$NON-NLS-1$
public class TimeComparison {

	// Fields
	private long _startTime = -1l;

	private long _endTime = -1l;

	/**
	 * Stays null unless a constructor's level check passed; a null logger turns every log method
	 * into a no-op, including the start-time stamping.
	 */
	private Logger _logger = null;

	private String _secondLabel = ""; //$NON-NLS-1$

	public static final String default_label = "AEM_TIMESTAMP"; //$NON-NLS-1$

	// Constructors
	private TimeComparison() {
		super();
	}

	/**
	 * limitToThisLevel decides whether anything is logged, while levelToLog is the level the
	 * record is written at, so a message can be gated on FINEST but written at INFO.
	 */
	public TimeComparison(Logger logger, String message, String secondLabel,
			Level limitToThisLevel, Level levelToLog) {
		if (null != logger && logger.isLoggable(limitToThisLevel)) {
			this._logger = logger;
			this._secondLabel = secondLabel;
			// -- display message and start time
			this.logSetStartTime(message, limitToThisLevel, levelToLog);
		}
	}

	public TimeComparison(Logger logger, String message, String secondLabel) {
		// Same as the five-argument constructor with both the gate and the write level fixed to
		// FINEST.
		if (null != logger && logger.isLoggable(Level.FINEST)) {
			this._logger = logger;
			this._secondLabel = secondLabel;
			// -- display message and start time & set to FINEST
			this.logSetStartTime(message, Level.FINEST, Level.FINEST);
		}
	}

	// Property access methods
	public long getEndTime() {
		return this._endTime;
	}

	public void setEndTimeToCurrentTime() {
		this._endTime = System.currentTimeMillis();
	}

	public long getStartTime() {
		return this._startTime;
	}

	private void setStartTimeToCurrentTime() {
		this._startTime = System.currentTimeMillis();
	}

	// Time between start and end
	public long getElapsedTime() {
		// Result is in milliseconds, e.g. start 1000 and end 1250 give 250; it is meaningful only
		// after both times are stamped.
		return this._endTime - this._startTime;
	}

	// Method to set the end time & return the time info
	private String setEndTimeAndReturnEndTimeAndElapsedTime() {
		// The end time must be stamped before the string is built so that the elapsed value uses
		// the new end.
		setEndTimeToCurrentTime();
		return " end time: " + this._endTime //$NON-NLS-1$
				+ " elapsed time: " + getElapsedTime(); //$NON-NLS-1$
	}

	public void logSetEndTimeAndElapsedTime(String message,
			Level limitToThisLevel, Level levelToLog) {
		// Unlike the start methods, the end time is stamped only when this level check passes, so
		// a filtered call leaves _endTime unchanged.
		if (null != this._logger && this._logger.isLoggable(limitToThisLevel)) {
			this._logger.log(levelToLog, default_label + this._secondLabel + " " + //$NON-NLS-1$
					message + setEndTimeAndReturnEndTimeAndElapsedTime());
		}
	}

	public void logSetEndTimeAndElapsedTime(String message) {
		if (null != this._logger && this._logger.isLoggable(Level.FINEST)) {
			this._logger.log(Level.FINEST, default_label + this._secondLabel + " " + //$NON-NLS-1$
					message + setEndTimeAndReturnEndTimeAndElapsedTime());
		}
	}

	// Method to set the start time & log it
	public void logSetStartTime(String message, Level limitToThisLevel,
			Level levelToLog) {
		if (null != this._logger) {
			// The start time is stamped whenever a logger is held, even if this message is
			// filtered by limitToThisLevel, so a later end measurement still has a valid start.
			setStartTimeToCurrentTime();
			if (this._logger.isLoggable(limitToThisLevel)) {
				this._logger.log(
						levelToLog,
						default_label + this._secondLabel + " " + //$NON-NLS-1$
								message + " " + getStartTime()); //$NON-NLS-1$
			}
		}
	}

	public void logSetStartTime(String message) {
		if (null != this._logger) {
			setStartTimeToCurrentTime();
			if (this._logger.isLoggable(Level.FINEST)) {
				this._logger.log(
						Level.FINEST,
						default_label + this._secondLabel + " " + //$NON-NLS-1$
								message + " " + getStartTime()); //$NON-NLS-1$
			}
		}
	}

}
