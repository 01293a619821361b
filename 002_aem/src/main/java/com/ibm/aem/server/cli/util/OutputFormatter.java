/*
 * Turns power-managed objects, their readings, policies and global settings into command-line
 * output text. Each public format method writes either delimiter-separated rows or a localized
 * verbose message, chosen by its verbose flag. Every CSV path sends its columns through
 * formatWithCSVDelim, where a null entry ends a row and a leading empty entry carries a segment
 * onto the current line. The static chk helpers turn missing values (null, -1, or also 0 for
 * identifiers) into empty columns. Verbose paths build messages with AemStringFetcher and the chkv
 * helpers, which return the instance field _value_not_found for missing values. Only some verbose
 * paths set that field, and the rest read whatever an earlier call on the same instance left
 * there, so the order of calls on one formatter changes what missing values print as.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.RelatedValuesPropertySerializer;
import com.ibm.aem.common.dbservice.SavingsCalculation;
import com.ibm.aem.common.dbservice.SavingsCalculator;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.server.api.BladeCenter;
import com.ibm.aem.server.api.BladeCenterPowerDomain;
import com.ibm.aem.server.api.BladeCenterSlot;
import com.ibm.aem.server.api.BladeI;
import com.ibm.aem.server.api.BladeModule;
import com.ibm.aem.server.api.BladeServer;
import com.ibm.aem.server.api.CoolingUnit;
import com.ibm.aem.server.api.Data;
import com.ibm.aem.server.api.DataACIn;
import com.ibm.aem.server.api.DataACOut;
import com.ibm.aem.server.api.DataCPU;
import com.ibm.aem.server.api.DataCollection;
import com.ibm.aem.server.api.DataDCIn;
import com.ibm.aem.server.api.DataDCOut;
import com.ibm.aem.server.api.DataEnv;
import com.ibm.aem.server.api.DataEvent;
import com.ibm.aem.server.api.DataPowerCap;
import com.ibm.aem.server.api.Expansion;
import com.ibm.aem.server.api.GlobalSettings;
import com.ibm.aem.server.api.GroupCappingPolicy;
import com.ibm.aem.server.api.IntelligentPDU;
import com.ibm.aem.server.api.Location;
import com.ibm.aem.server.api.MeteringUnit;
import com.ibm.aem.server.api.MultiTemperatureI;
import com.ibm.aem.server.api.PDUOutlet;
import com.ibm.aem.server.api.PDUOutletGroup;
import com.ibm.aem.server.api.PhysicalSensor;
import com.ibm.aem.server.api.Policy;
import com.ibm.aem.server.api.PowerCap;
import com.ibm.aem.server.api.PowerManagedObject;
import com.ibm.aem.server.api.PowerSaverSettings;
import com.ibm.aem.server.api.Rack;
import com.ibm.aem.server.api.SavingPolicy;
import com.ibm.aem.server.api.Server;
import com.ibm.aem.server.api.StorageBlade;
import com.ibm.aem.server.api.StorageDevice;
import com.ibm.aem.server.api.SystemCappingPolicy;
import com.ibm.aem.server.api.SystemZ;
import com.ibm.aem.server.api.UPS;
import com.ibm.aem.server.api.ZHybrid;
import com.ibm.icu.text.NumberFormat;
import com.ibm.sysmgmt.utils.Copyright;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@Copyright ("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class OutputFormatter {

	// Kept by each instance, like the formatters below. The verbose paths set it to a localized
	// text, which the chkv helpers then return for missing values of this instance's output.
	private String _value_not_found = "";

	// Renders the epoch-second times of chkTIME and chkvTIME as a short date and medium time in
	// English, in the JVM's default time zone. java.text.DateFormat is not synchronized, so one
	// OutputFormatter must not format times from several threads at once.
	private final DateFormat df = DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.MEDIUM, Locale.ENGLISH);
	// Used only by formatLsTrend for the effective CPU speed column. With the English locale it
	// writes a dot decimal point and comma grouping, so 87.5 prints as "87.5" and 1234.5 as
	// "1,234.5".
	private final NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.ENGLISH);

	// Wraps a list of identifiers in parentheses, separated by single spaces, with each one
	// rendered by chkOID. The loop reads hasNext ahead, so no space follows the last item. chkOID
	// maps null, 0 and -1 to an empty string but the separator is still written, so the list 16,
	// 0, 255 becomes "(0x10  0xff)" with two spaces. An empty list gives "()". formatGetInfo uses
	// it for parent slot identifiers.
	private static String getCSVArray (
			List<Long> array)
	{
		final StringBuffer buf = new StringBuffer ();

		buf.append ('(');

		Iterator<Long> i = array.iterator ();
		for (boolean hasNext= i.hasNext (); hasNext; ) {

			final Long oid = i.next ();
			buf.append (chkOID (oid));
			hasNext = i.hasNext ();

			if (hasNext) {
				buf.append (' ');
			}
		}

		buf.append (')');

		return buf.toString ();
	}

	// Turns the cap value given to formatSetPCap and formatSetPCap's verbose message into text.
	// The test for 1 must come before the positive test, or 1 would print as a number. 1 gives
	// COMPONENT_LEVEL_CONTROL, 250 gives "250", 0 gives POWER_CAP_ON, and any negative value, such
	// as -1, gives POWER_CAP_OFF.
	private static String chkpcap (
			int data)
	{
		if (data == 1)
			return "COMPONENT_LEVEL_CONTROL";

		if (data > 0)
			return String.valueOf (data);

		if (data == 0)
			return "POWER_CAP_ON";

		return "POWER_CAP_OFF";
	}

	// Null gives the placeholder; any value other than 0 or 1 gives the error text.
	private String chkpcaptype (
			Integer data)
	{
		// formatSetPCapType passes an int, which is autoboxed, so this null branch is never
		// reached from there.
		if (null == data)
			return _value_not_found;

		if (data.intValue () == 0)
			return "DC";

		if (data.intValue () == 1)
			return "AC";

		return "ERROR_PCAP_TYPE_VALUE";
	}

	// The chkv overloads treat null and -1 as "no value" and return the placeholder; any
	// other value, including 0, is printed.
	private String chkv (
			Short data)
	{
		if (null == data || -1 == data.shortValue ())
			return _value_not_found;

		return data.toString ();
	}

	private String chkv (
			Integer data)
	{
		if (null == data || -1 == data.intValue ())
			return _value_not_found;

		return data.toString ();
	}

	private String chkv (
			Long data)
	{
		if (null == data || -1L == data.longValue ())
			return _value_not_found;

		return data.toString ();
	}

	private String chkv (
			Float data)
	{
		if (null == data || -1.0F == data.floatValue ())
			return _value_not_found;

		return data.toString ();
	}

	// With units, the value and the units are joined by one space, so 250.0 and a watts label give
	// "250.0" followed by that label. A missing value returns the placeholder alone, with no units
	// appended.
	private String chkv (
			Float data,
			String units)
	{
		if (null == data || -1.0F == data.floatValue ())
			return _value_not_found;

		return data.toString () + " " + units;
	}

	private String chkv(
								Integer data,
								String units)
	{
		if (null == data || -1 == data.intValue())
			return _value_not_found;

		return data.toString() + " " + units;
	}

	private String chkv(
								Short data,
								String units)
	{
		if (null == data || -1 == data.shortValue())
			return _value_not_found;

		return data.toString() + " " + units;
	}

	// For text, an empty string counts as missing just as null does, so a blank name or
	// description prints the placeholder.
	private String chkv(
								String data)
	{
		if (null == data || 0 == data.length())
			return _value_not_found;

		return data;
	}

	// The chk overloads mirror chkv for CSV output: null and -1 (or an empty string) become "".
	// The column is still written, with its delimiter, but left blank. Because the result is ""
	// rather than the placeholder, formatWithCSVDelim counts such a column as empty when it
	// decides whether a row holds any data.
	private static String chk (
			Short data)
	{
		if (null == data || -1 == data.shortValue ())
			return "";

		return data.toString ();
	}

	private static String chk (
			Double data)
	{
		if (null == data || -1.0 == data.doubleValue ())
			return "";

		return data.toString ();
	}

	private static String chk (
			Integer data)
	{
		if (null == data || -1 == data.intValue ())
			return "";

		return data.toString ();
	}

	private static String chk (
			Long data)
	{
		if (null == data || -1L == data.longValue ())
			return "";

		return data.toString ();
	}

	private static String chk (
			Float data)
	{
		if (null == data || -1.0F == data.floatValue ())
			return "";

		return data.toString ();
	}

	private static String chk (
			String data)
	{
		if (null == data || 0 == data.length ())
			return "";

		return data;
	}

	// Surrounds non-empty text with double quotes, so Rack 1 becomes "Rack 1". The text is
	// inserted as is. Null or empty input gives "" with no quotes, which leaves the CSV column
	// empty.
	private static String chkQuoted (
			String data)
	{
		if (null == data || 0 == data.length ())
			return "";

		return '"' + data + '"';
	}

	// Uses -999 as the missing marker instead of -1, so a reading of -1.0 prints as "-1.0" while
	// -999.0 or null gives "". formatLsTrend applies it to every environment column, including
	// humidity, dew point and air flow, not only to temperatures.
	private static String chkTEMP(Float data) {
		if (null == data || -999.0F == data.floatValue())
			return "";
		return data.toString();
	}

	// Times arrive as whole seconds since the epoch. Multiplying by 1000L makes the product a
	// long. In int arithmetic any time above 2,147,483 seconds would overflow before it reached
	// Date. Null and -1 give the placeholder.
	private String chkvTIME (
			Integer time)
	{
		if (null == time || -1 == time.intValue ())
			return _value_not_found;

		return df.format (new Date (time.intValue () * 1000L));
	}

	// Same conversion as chkvTIME, for CSV output, where a missing time gives "" instead of the
	// placeholder.
	private String chkTIME (
			Integer time)
	{
		if (null == time || -1 == time.intValue ())
			return "";

		return df.format (new Date (time.intValue () * 1000L));
	}

	// Identifiers also treat 0 as missing, unlike chkv(Long). An object whose identifier is 0
	// therefore shows the placeholder instead of "0x0".
	private String chkvOID (
			Long oid)
	{
		if (null == oid || -1L == oid.longValue () || 0L == oid.longValue ())
			return _value_not_found;

		return toHex (oid);
	}

	// CSV counterpart of chkvOID. It is also used by getCSVArray, the trend event columns and the
	// savings rows.
	private static String chkOID (
			Long oid)
	{
		if (null == oid || -1L == oid.longValue () || 0L == oid.longValue ())
			return "";

		return toHex (oid);
	}

	// Joins the identifiers in an array with the given delimiter. It drops 0 and -1 entirely,
	// rather than leaving an empty slot as getCSVArray does. The onFirst flag puts the delimiter
	// only between kept entries, so {16, 0, 255} with ' ' gives "0x10 0xff". An array holding only
	// 0 and -1, or no elements, gives "".
	private static String chkOIDs (
			long oids[],
			char delimiter)
	{
		final StringBuffer buf = new StringBuffer ("");

		boolean onFirst = true;
		for (long oid : oids) {
			if ((oid != -1L) && (oid != 0L)) {

				if (onFirst) {
					onFirst = false;
				} else {
					buf.append (delimiter);
				}

				buf.append (toHex (Long.valueOf (oid)));
			}
		}

		return buf.toString ();
	}

	// Maps the supported-status code for the CSV Supported Status column. Codes 1 to 4 become
	// fixed words, while null, -1 and any other code give an empty column. The switch unboxes the
	// Short, so the null check must come first.
	private static String chkSTATUS (
			Short data)
	{
		if (null == data || -1 == data.shortValue ())
			return "";

		switch (data) {
		case 1:
			return "SUPPORTED";
		case 2:
			return "NEEDS_UPDATE";
		case 3:
			return "EXTERNAL_SUPPORT";
		case 4:
			return "NO SUPPORT";
		default:
			return "";
		}
	}

	// Unlike the other chkv helpers, unknown codes give an empty string, not the
	// placeholder.
	private String chkvSTATUS (
			Short data,
			Locale l)
	{
		if (null == data || -1 == data.shortValue ())
			return _value_not_found;

		// Codes 1 to 4 select localized support-level texts for locale l through AemStringFetcher.
		switch (data) {
		case 1:
			return AemStringFetcher.getString ("SUPPORT_LEVEL_SUPPORTED", l);
		case 2:
			return AemStringFetcher.getString ("SUPPORT_LEVEL_SUPPORT_WITH_UPDATE", l);
		case 3:
			return AemStringFetcher.getString ("SUPPORT_LEVEL_EXTERNAL_SUPPORT", l);
		case 4:
			return AemStringFetcher.getString ("SUPPORT_LEVEL_NO_SUPPORT", l);
		default:
			return "";
		}
	}

	// Writes the identifier as lowercase hex with a 0x prefix, so 255 gives "0xff". Negative
	// values come out as their 64-bit two's complement, so -2 gives "0xfffffffffffffffe". The
	// argument is unboxed, so null throws NullPointerException; the chk helpers filter null out
	// before calling this.
	public static String toHex (
			Long data)
	{
		return "0x" + Long.toHexString (data.longValue ());
	}

	// Builds a parenthesized comma list by letting formatWithCSVDelim join the values and then
	// inserting "(" at the front, so {"a", "b"} gives "(a,b)". An empty array gives "()", so
	// passing the result to chkv never yields the placeholder. A null element would end a row
	// inside formatWithCSVDelim and put a line break inside the list.
	private static String toValueList (
			String values[])
	{
		final StringBuilder buf = new StringBuilder (100);
		formatWithCSVDelim (buf, ",", (Object[]) values);

		return buf.insert (0, '(').append (')').toString ();
	}

	// Maps sensor type codes 0 to 14 to fixed words. Every other code returns notFoundStr, which
	// formatGetInfo passes as "" for CSV output and as the placeholder for verbose output.
	private static String getSensorTypeString (
			PhysicalSensor sensor,
			String notFoundStr)
	{
		switch (sensor.getSensorType ()) {
		case 0:
			return "TEMPERATURE";

		case 1:
			return "VOLTAGE";

		case 2:
			return "CURRENT";

		case 3:
			return "HUMIDITY";

		case 4:
			return "COUNTER";

		case 5:
			return "SWITCH";

		case 6:
			return "LOCK";

		case 7:
			return "PRESENSE";

		case 8:
			return "AIRFLOW";

		case 9:
			return "PRESSURE";

		case 10:
			return "SMOKE_DETECTION";

		case 11:
			return "POWER_CONSUMPTION";

		case 12:
			return "POWER_PRODUCTION";

		case 13:
			return "UNKNOWN";

		case 14:
			return "DEW_POINT";

		default:
			return notFoundStr;
		}
	}

	// Appends values to buffer as delimited rows and reports whether every value written was
	// empty. Each non-null value is written through toString, preceded by delim unless it starts a
	// row; a null ends the row with a newline. The first value of a call counts as a row start
	// even if buffer already holds text, so callers that extend a line begin their array with "",
	// which emits nothing and gives the next value its delimiter. Example: delimiter ",", values
	// "a", "", null, "b" append "a,\nb" and return false.
	public static boolean formatWithCSVDelim (
			StringBuilder buffer,
			String delim,
			Object ...strings)
	{
		// The result covers the whole call, not each row. It stays true only if every non-null
		// value has an empty toString, so a Boolean, even false, always counts as data.
		boolean isRowEmpty = true; // Until proven otherwise...
		if (strings.length <= 0)
			return isRowEmpty;  // of course it's empty if there aren't any strings.

		Boolean startOfRow = true;
		for (int i = 0; i < strings.length; i++){

			if (null != strings[i]) {
				if (strings[i].toString ().length () != 0){
					isRowEmpty = false; // If a column contains a value then the row is not empty
				}
				buffer.append ((startOfRow?"":delim) + strings[i]);

				startOfRow = false;
			}

			// A null entry ends the current row
			if (null == strings[i]) {
				buffer.append('\n');
				startOfRow = true;
			}

		}
		return (isRowEmpty);
	}

	/**
	 * Formats the latest power readings of a managed object
	 *
	 * @param delim
	 * @return String containing the latest power readings
	 */
	public String formatPowerLast (
			DataCollection[] dataCollections,
			String delim,
			PowerManagedObject pmo,
			boolean isFirstElement,
			boolean verbose,
			Locale locale)
	{
		// Each reading starts at -1, the missing marker that chk and chkv recognise, so a power
		// interface with no reading prints blank in CSV or as the placeholder in verbose output.
		float _avgPowerACIn = -1.0F;
		float _extPowerACIn = -1.0F;
		float _avgPowerACOut = -1.0F;
		float _avgPowerDCIn = -1.0F;
		float _avgPowerDCOut = -1.0F;
		int _timeStart = -1;
		int _timeStop = -1;
		boolean inWatts = true;

		// Scans every collection and data item, and for each of the four power types keeps the
		// last non-missing average in array order, so a later collection overrides an earlier one.
		// The start and stop times come from the collection that supplied the most recently kept
		// value, even if other columns were kept from earlier collections. Type codes 1 to 4
		// select AC in, AC out, DC in and DC out; other types are ignored.
		if (dataCollections != null) {
			// Only the first collection decides the unit, so a non-null array must hold at least
			// one element. A unit code of 1 switches the verbose label to BTU per hour; the
			// numbers themselves are printed unconverted.
			if (dataCollections[0].getPowerMeasurementUnit() == 1)
				inWatts = false;
			for (int i = 0; i < dataCollections.length; i++) {
				Data datas[] = dataCollections[i].getAllData ();
				if (datas != null) {
					for (int j = 0; j < datas.length; j++) {
						switch (datas[j].getType())
						{
						case 1:
							if (-1.0F != ((DataACIn) datas[j]).getAvgPower().floatValue()) {
								_avgPowerACIn = ((DataACIn) datas[j]).getAvgPower();
						 		_timeStart = dataCollections[i].getTimeStart();
						 		_timeStop = dataCollections[i].getTimeStop();
							}
							if (-1.0F != ((DataACIn) datas[j]).getAvgPowerExternal().floatValue()) {
								_extPowerACIn = ((DataACIn) datas[j]).getAvgPowerExternal();
						 		_timeStart = dataCollections[i].getTimeStart();
						 		_timeStop = dataCollections[i].getTimeStop();
							}
							break;
						case 2:
							if (-1.0F != ((DataACOut) datas[j]).getAvgPower().floatValue()) {
								_avgPowerACOut = ((DataACOut) datas[j]).getAvgPower();
						 		_timeStart = dataCollections[i].getTimeStart();
						 		_timeStop = dataCollections[i].getTimeStop();
							}
							break;
						case 3:
							if (-1.0F != ((DataDCIn) datas[j]).getAvgPower().floatValue()) {
								_avgPowerDCIn = ((DataDCIn) datas[j]).getAvgPower();
						 		_timeStart = dataCollections[i].getTimeStart();
						 		_timeStop = dataCollections[i].getTimeStop();
							}
							break;
						case 4:
							if (-1.0F != ((DataDCOut) datas[j]).getAvgPower().floatValue()) {
								_avgPowerDCOut = ((DataDCOut) datas[j]).getAvgPower();
						 		_timeStart = dataCollections[i].getTimeStart();
						 		_timeStop = dataCollections[i].getTimeStop();
							}
							break;
						default:
						}
					}
				}
			}
		}

		final StringBuilder returnObj = new StringBuilder (512);

		// The header line is written only for the first element, so several objects share one
		// table. Both the header and the data row end with a null, and so with a newline.
		if (!verbose) {

			if (isFirstElement) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "Start Time", "Stop Time",
						"Average Input Power (AC)", "Average Input Power (AC) (externally metered)",
						"Average Output Power (AC)", "Average Input Power (DC)",
						 "Average Output Power (DC)", null);
			}

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()), chkTIME(_timeStart), chkTIME(_timeStop),
					chk(_avgPowerACIn),  chk(_extPowerACIn), chk(_avgPowerACOut), chk(_avgPowerDCIn),
					chk(_avgPowerDCOut), null);

			return returnObj.toString ();

		} else {

			// locale sensitive output
			this._value_not_found = AemStringFetcher.getString ("cli_verbose_output_value_not_found", locale);
			// The chkv calls below read the localized placeholder set just above. Each average is
			// printed with the unit label, for example 350.0 followed by the localized watts
			// label; a missing reading shows the placeholder without units.
			final String powerUnits = inWatts ?
					AemStringFetcher.getString("WATTS", locale) :
					AemStringFetcher.getString("BTU_HOUR", locale);

				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_DataHeader", locale, pmo.getName (), chkvOID (pmo.getOid ())))
						     .append (AemStringFetcher.getString ("cli_verbose_output_DataIntervalHeader", locale, chkvTIME (_timeStart), chkvTIME (_timeStop)))
						     .append (AemStringFetcher.getString ("cli_verbose_output_PowerLastData", locale, chkv(_avgPowerACIn, powerUnits),
						    		 chkv(_extPowerACIn, powerUnits), chkv(_avgPowerACOut, powerUnits),
						    		 chkv(_avgPowerDCIn, powerUnits), chkv(_avgPowerDCOut, powerUnits)));
						 returnObj.append ('\n');

			return returnObj.toString ();

		}
	}

	/**
	 * Formats the output of LSCOLLECT command result
	 *
	 * @param delim
	 * @return String containing output of LSCOLLECT command
	 */
	public String formatLSCOLLECT (
			String delim,
			PowerManagedObject pmo,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		// CSV prints the metering flag as the Boolean text true or false. The verbose branch picks
		// one of two message keys by that flag and does not set the placeholder, so a missing
		// interval shows whatever an earlier verbose call on this instance stored, or the initial
		// empty text if there was none.
		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "Metering Interval", "Metering", null);
			}

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()), chk (pmo.getPollingInterval ()),
					pmo.isPollingActive (), null);

		} else {
			if (pmo.isPollingActive()) {
				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerLsCollect_true", locale, pmo.getName (), chkvOID (pmo.getOid ()), chkv (pmo.getPollingInterval ())));
			} else {
				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerLsCollect_false", locale, pmo.getName (), chkvOID (pmo.getOid ()), chkv (pmo.getPollingInterval ())));
			}
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of STARTCOLLECT command result
	 *
	 * @param delim
	 * @return String containing output of STARTCOLLECT command
	 */
	public String formatSTART (
			String delim,
			PowerManagedObject pmo,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		// The metering column is always the literal true here, and false in formatSTOP; the
		// object's own polling flag is not read.
		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "Metering", null);
			}

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()), "true", null);

		} else {
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerStartCollect", locale, pmo.getName (), chkvOID (pmo.getOid ())));
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of STOPCOLLECT command result
	 *
	 * @param delim
	 * @return String containing output of STOPCOLLECT command
	 */
	public String formatSTOP (
			String delim,
			PowerManagedObject pmo,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "Metering", null);
			}

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()), "false", null);

		} else {
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerStopCollect", locale, pmo.getName (), chkvOID (pmo.getOid ())));
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of GETPCAP command result
	 *
	 * @param delim
	 * @return String containing output of GETPCAP command
	 */
	public String formatGetPCap (
			String delim,
			PowerManagedObject pmo,
			PowerCap powerCap,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		// A missing cap is replaced by a default-constructed PowerCap so that the getters below
		// can be called. The printed values are then whatever that default object returns.
		if (null == powerCap)
			powerCap = new PowerCap ();

		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "Output Power Cap", "Minimum Output Power Cap Guaranteed",
						"Maximum Output Power Cap", "Minimum Output Power Cap", "Maximum Output Power Cap Hot Plug", "Output Power Cap State",
						"Input Power Cap", "Minimum Input Power Cap Guaranteed", "Maximum Input Power Cap",
						"Minimum Input Power Cap", "Maximum Input Power Cap Hot Plug", "Input Power Cap State", null);
			}

			// The CSV row has an output block and an input block of six columns each: five values
			// and a state. The cap's AC flag decides which block is filled. An AC cap fills the
			// input block and leaves the output block as five empty values and the text false for
			// its state, and the other branch mirrors this. Both branches must stay aligned with
			// the fourteen header names.
			if (powerCap.isACpowerCapType ()) {
				formatWithCSVDelim (returnObj, delim, chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()),
						chk (""),
						chk (""),
						chk (""),
						chk (""),
						chk (""),
						false,
						chk (powerCap.getPowerCapInt ()),
						chk (powerCap.getPowerCapMinGuaranteedInt ()),
						chk (powerCap.getPowerCapMaxInt ()),
						chk (powerCap.getPowerCapSoftMinInt ()),
						chk (powerCap.getPowerCapMaxHotplugInt ()),
						PowerCapSettings.PowerCapState.convertFromUSMi(powerCap.getPowerCapState()).getCLIOutputName(), null);
			} else {
				formatWithCSVDelim (returnObj, delim, chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()),
						chk (powerCap.getPowerCapInt ()),
						chk (powerCap.getPowerCapMinGuaranteedInt ()),
						chk (powerCap.getPowerCapMaxInt ()),
						chk (powerCap.getPowerCapSoftMinInt ()),
						chk (powerCap.getPowerCapMaxHotplugInt ()),
						PowerCapSettings.PowerCapState.convertFromUSMi(powerCap.getPowerCapState()).getCLIOutputName(), chk (""),
						chk (""),
						chk (""),
						chk (""),
						chk (""),
						false, null);
			}

		} else { // verbose == true

			// locale sensitive output
			final String powerUnits = AemStringFetcher.getString("WATTS", locale);

			// Verbose output always labels caps in watts, unlike formatPowerLast and
			// formatGetInfo, which check the unit code. This method does not set the placeholder,
			// so its chkv calls use the one left by an earlier verbose call. The state code is
			// converted through PowerCapSettings to its localized display name.
			if (powerCap.isACpowerCapType ()) {
				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerGetPCap_inputPCap", locale, pmo.getName (), chkvOID (pmo.getOid ()),
						chkv (powerCap.getPowerCapInt (), powerUnits),
						chkv (powerCap.getPowerCapMinGuaranteedInt (), powerUnits),
						chkv (powerCap.getPowerCapMaxInt (), powerUnits),
						chkv (powerCap.getPowerCapSoftMinInt (), powerUnits),
						chkv (powerCap.getPowerCapMaxHotplugInt (), powerUnits),
						PowerCapSettings.PowerCapState.convertFromUSMi(Integer.valueOf(powerCap.getPowerCapState())).getDisplayName(locale)));
			} else {
				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerGetPCap_outputPCap", locale, pmo.getName (), chkvOID (pmo.getOid ()),
						chkv (powerCap.getPowerCapInt (), powerUnits),
						chkv (powerCap.getPowerCapMinGuaranteedInt (), powerUnits),
						chkv (powerCap.getPowerCapMaxInt (), powerUnits),
						chkv (powerCap.getPowerCapSoftMinInt (), powerUnits),
						chkv (powerCap.getPowerCapMaxHotplugInt (), powerUnits),
						PowerCapSettings.PowerCapState.convertFromUSMi(Integer.valueOf(powerCap.getPowerCapState())).getDisplayName(locale)));
			}
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of SETPCAP command result
	 *
	 * @param delim
	 * @return String containing output of SETPCAP command
	 */
	public String formatSetPCap (
			String delim,
			PowerManagedObject pmo,
			int powerCap,
			boolean verbose,
			Locale locale,
			boolean isFirstTarget)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "Pcap", null);
			}

			// The name is written as is, without chkQuoted, and the cap goes through chkpcap, so 0
			// prints POWER_CAP_ON.
			formatWithCSVDelim (returnObj, delim,
					pmo.getName (), chkOID (pmo.getOid ()), chkpcap (powerCap), null);

		} else {
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerSetPCap", locale, pmo.getName (), chkvOID (pmo.getOid ()), chkpcap (powerCap)));
		}

		return returnObj.toString ();
	}

	// Same layout as formatSetPCap, with the cap type in the last column. chkpcaptype prints 0 as
	// DC, 1 as AC and any other value as ERROR_PCAP_TYPE_VALUE.
	public String formatSetPCapType (
			String delim,
			PowerManagedObject pmo,
			int powerCapType,
			boolean verbose,
			Locale locale,
			boolean isFirstTarget)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "PcapType", null);
			}

			formatWithCSVDelim (returnObj, delim,
					pmo.getName (), chkOID (pmo.getOid ()), chkpcaptype (powerCapType), null);

		} else {
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerSetPCapType", locale, pmo.getName (), chkvOID (pmo.getOid ()), chkpcaptype (powerCapType)));
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of GETPWRSAVER command result
	 *
	 * @param delim
	 * @return String containing output of GETPWRSAVER command
	 */
	public String formatGetPowerSaver (
			String delim,
			PowerManagedObject pmo,
			PowerSaverSettings powerSaverSettings,
			boolean isPowerSaverCapable,
			boolean outputHeader,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			if (outputHeader) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", "PowerSaver Type", "Favor Performance", null);
			}

			// The starting type depends only on capability. The chain below replaces it with the
			// first enabled mode in the fixed order dynamic, static, inherit, component-level
			// control, derived, so when two flags are set the earlier one wins. powerSaverSettings
			// must not be null, because it is read before any check.
			String type = isPowerSaverCapable? "POWER_SAVER_OFF" : "POWER_SAVER_NOT_SUPPORTED";

			if (powerSaverSettings.isDynamicPowerSaverEnabled ()) {
				type = "POWER_SAVER_DYNAMIC";
			} else if (powerSaverSettings.isStaticPowerSaverEnabled ()) {
				type =  "POWER_SAVER_STATIC";
			} else if (powerSaverSettings.isInheritPowerSaverEnabled ()){
				type =  "POWER_SAVER_INHERIT";
			} else if (powerSaverSettings.isComponentLevelControlEnabled ()) {
				type =  "POWER_SAVER_COMPONENT_LEVEL_CONTROL";
			}else if (powerSaverSettings.isDerivedPowerSaverEnabled ()){
				type =  "POWER_SAVER_DERIVED";
			}

			// Favor Performance is filled only in dynamic mode, with the Boolean boost flag. For
			// every other mode the column is empty, so a static row ends with
			// "POWER_SAVER_STATIC," and a blank last column.
			formatWithCSVDelim (returnObj, delim,
							    chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()),
							    type, (powerSaverSettings.isDynamicPowerSaverEnabled () ?
								powerSaverSettings.isPerformanceBoostEnabled () : ""), null);

		} else {  // verbose == true

			this._value_not_found = AemStringFetcher.getString ("cli_verbose_output_value_not_found", locale);

			// Verbose mirrors the CSV chain with localized labels. A capable object with no mode
			// enabled is reported with the POWER_SAVING_MODE_STATIC_HIGH text, and static mode
			// with POWER_SAVING_MODE_STATIC_LOW. The performance text stays the placeholder unless
			// dynamic mode is on; in that case it names either the performance option or the power
			// option.
			String type = isPowerSaverCapable?
					   AemStringFetcher.getString ("POWER_SAVING_MODE_STATIC_HIGH", locale)
					   :
					   AemStringFetcher.getString ("NOT_SUPPORTED", locale);
			String perf = this._value_not_found;


			if (powerSaverSettings.isDynamicPowerSaverEnabled ()) {
				type = AemStringFetcher.getString ("POWER_SAVING_MODE_DYNAMIC", locale);
				if (powerSaverSettings.isPerformanceBoostEnabled ()) {
					perf = AemStringFetcher.getString ("POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE", locale);
				} else {
					perf = AemStringFetcher.getString ("POWER_SAVING_DYNAMIC_OPTION_POWER", locale);
				}
			} else if (powerSaverSettings.isStaticPowerSaverEnabled ()) {
				type =  AemStringFetcher.getString ("POWER_SAVING_MODE_STATIC_LOW", locale);
			} else if (powerSaverSettings.isInheritPowerSaverEnabled ()){
				type =  AemStringFetcher.getString ("POWER_SAVING_MODE_INHERIT", locale);
			} else if (powerSaverSettings.isComponentLevelControlEnabled ()) {
				type =  AemStringFetcher.getString ("POWER_MGMT_MODE_COMPLVLCTL", locale);
			} else if (powerSaverSettings.isDerivedPowerSaverEnabled ()){
				type =  AemStringFetcher.getString ("POWER_SAVING_MODE_DERIVED", locale);
			}

			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerGetPowerSaver", locale, pmo.getName (), chkvOID (pmo.getOid ()), type, perf));
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of LSOBJS command result
	 *
	 * @param delim
	 * @return String containing output of LSOBJS command
	 */
	public String formatGetObjects (
			String delim,
			PowerManagedObject pmo,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Name", "Identifier", null);
			}

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()), null);

		} else { // verbose == true

			// The branding string type AEM_SHORT_NAME_STR is passed to the message ahead of the
			// object's name and identifier.
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_PowerGetObjects", locale,
					AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR,
					pmo.getName (),
					chkvOID (pmo.getOid ())));
		}

		return returnObj.toString ();
	}

	/**
	 * Formats the output of LSTREND command result
	 *
	 * @param dataCollections
	 * @param delim
	 * @param trendDataParser
	 * @return String containing output of LSTREND command
	 */
	public String formatLsTrend (
			DataCollection[] dataCollections,
			String delim,
			PowerManagedObject pmo,
			boolean isFirstTarget,
			boolean verbose,
			TrendDataParser trendDataParser,
			Locale locale)
	{
		// Output is CSV in both modes; the verbose flag is not read here. The header is built in
		// segments, one per selected parameter group, and each data row repeats the same segments,
		// so every header segment and its row array must keep matching lengths.
		final StringBuilder returnObj = new StringBuilder (1024);

		if (isFirstTarget) {
			// The base headings have no null terminator, so the line stays open. Each group
			// segment starts with an empty string that only supplies the delimiter joining it to
			// the previous segment, and the single newline below closes the header.
			formatWithCSVDelim (returnObj, delim,
					"Name", "Identifier", "Start Time", "Stop Time");
			if(trendDataParser.isPowerParam()){
				formatWithCSVDelim(returnObj, delim,
						"",
						"Average Input Power (AC)", "Maximum Input Power (AC)", "Minimum Input Power (AC)", "Auxiliary Input Power (AC)", "Average Input Power (AC) (externally metered)",
						"Average Output Power (AC)", "Maximum Output Power (AC)", "Minimum Output Power (AC)", "Auxiliary Output Power (AC)",
						"Average Input Power (DC)", "Maximum Input Power (DC)", "Minimum Input Power (DC)", "Auxiliary Input Power (DC)",
						"Average Output Power (DC)", "Maximum Output Power (DC)", "Minimum Output Power (DC)", "Auxiliary Output Power (DC)");
			}
			if(trendDataParser.isEnvironmentParam()){
				formatWithCSVDelim(returnObj, delim,
						"",
						"Average Ambient Temperature", "Maximum Ambient Temperature", "Minimum Ambient Temperature", "Ambient Temperature (externally metered)",
						"Average Exhaust Temperature", "Maximum Exhaust Temperature", "Minimum Exhaust Temperature",
						"Average Humidity", "Maximum Humidity", "Humidity (externally metered)",
						"Average Dew Point", "Maximum Dew Point", "Dew Point (externally metered)",
						"Air Flow", "Minimum Air Flow", "Maximum Air Flow");
			}
			if(trendDataParser.isSystemParam()){
				formatWithCSVDelim(returnObj, delim,
						"",
						"Power Cap", "Maximum Power Cap", "Minimum Power Cap Guaranteed", "Minimum Power Cap",
						"Nominal CPU Speed", "Average CPU Speed", "Effective CPU Speed");
			}
			if(trendDataParser.isEventParam()){
				formatWithCSVDelim(returnObj, delim,
						"",
						"Event Identifier", "Event Text", "Event Severity");
			}
			returnObj.append ('\n');
		}
		// A null array still returns the header when this is the first target.
		if (null == dataCollections)
			return returnObj.toString ();

		for (int i = 0; i < dataCollections.length; i++) {
			if (null != dataCollections[i]) {

				// Assemble power, environment and system data columns and remember whether to format them.
				final StringBuilder row = new StringBuilder (1024);
				ArrayList<DataEvent> events = new ArrayList<DataEvent>();
				// Starts true and is ANDed with each segment's result, so the data row is printed
				// only when at least one column has a non-empty value. With no parameter group
				// selected it stays true and no data row is written.
				Boolean isRowEmpty = true;
				// Assemble events array to include all events for the current dataCollection
				for (Data data : dataCollections[i].getAllData ()){
					if(null != data){
						DataEvent[] eventsPerData = data.getEvents();
						if (null != eventsPerData){
							events.addAll(Arrays.asList(eventsPerData));
						}
						
					}
				}
				// Power
				if(trendDataParser.isPowerParam()){
					// getData takes type codes 1 to 7: 1 to 4 are the AC and DC power readings, 5
					// is the environment data, 6 the power cap and 7 the CPU data. The casts rely
					// on each code returning that class or null.
					DataACIn dataACIn = (DataACIn) dataCollections[i].getData (1);
					DataACOut dataACOut = (DataACOut) dataCollections[i].getData (2);
					DataDCIn dataDCIn = (DataDCIn) dataCollections[i].getData (3);
					DataDCOut dataDCOut = (DataDCOut) dataCollections[i].getData (4);
					// Slot 0 is the empty joining column. Slots 1 to 17 line up with the seventeen
					// power headings, and any reading type that is absent leaves its slots empty.
					Object powerRow[] = {
							"", "", "", "", "", "",
							"", "", "", "",
							"", "", "", "",
							"", "", "", ""
					};
					if(null != dataACIn){
						powerRow[1] = chk(dataACIn.getAvgPower ());
						powerRow[2] = chk(dataACIn.getMaxPower ());
						powerRow[3] = chk(dataACIn.getMinPower ());
						powerRow[4] = chk(dataACIn.getAuxPower ());
						powerRow[5] = chk(dataACIn.getAvgPowerExternal ());
					}
					if(null != dataACOut){
						powerRow[6] = chk(dataACOut.getAvgPower ());
						powerRow[7] = chk(dataACOut.getMaxPower ());
						powerRow[8] = chk(dataACOut.getMinPower ());
						powerRow[9] = chk(dataACOut.getAuxPower ());
					}
					if(null != dataDCIn){
						powerRow[10] = chk(dataDCIn.getAvgPower ());
						powerRow[11] = chk(dataDCIn.getMaxPower ());
						powerRow[12] = chk(dataDCIn.getMinPower ());
						powerRow[13] = chk(dataDCIn.getAuxPower ());
					}
					if(null != dataDCOut){
						powerRow[14] = chk(dataDCOut.getAvgPower ());
						powerRow[15] = chk(dataDCOut.getMaxPower ());
						powerRow[16] = chk(dataDCOut.getMinPower ());
						powerRow[17] = chk(dataDCOut.getAuxPower ());
					}

					isRowEmpty &= OutputFormatter.formatWithCSVDelim (row, delim, powerRow);
				}

				// Environment
				if(trendDataParser.isEnvironmentParam()){
					DataEnv dataEnv = (DataEnv) dataCollections[i].getData (5);
					// Seventeen slots: one joining slot plus sixteen environment columns. Every
					// value goes through chkTEMP, so -999, not -1, marks a missing reading.
					Object envRow[] = {
							"", "", "", "", "",
							"", "", "",
							"", "", "",
							"", "", "",
							"", "", ""
					};
					if(null != dataEnv){
						envRow[1] = OutputFormatter.chkTEMP (dataEnv.getAmbientTemp ());
						envRow[2] = OutputFormatter.chkTEMP (dataEnv.getAmbientTempMax ());
						envRow[3] = OutputFormatter.chkTEMP (dataEnv.getAmbientTempMin ());
						envRow[4] = OutputFormatter.chkTEMP (dataEnv.getAmbientTempExternal ());
						envRow[5] = OutputFormatter.chkTEMP (dataEnv.getExhaustTemp ());
						envRow[6] = OutputFormatter.chkTEMP (dataEnv.getExhaustTempMax ());
						envRow[7] = OutputFormatter.chkTEMP (dataEnv.getExhaustTempMin ());
						envRow[8] = OutputFormatter.chkTEMP (dataEnv.getHumidityPercentage ());
						envRow[9] = OutputFormatter.chkTEMP (dataEnv.getHumidityPercentageMax ());
						envRow[10] = OutputFormatter.chkTEMP (dataEnv.getHumidityPercentageExternal ());
						envRow[11] = OutputFormatter.chkTEMP (dataEnv.getDewPoint ());
						envRow[12] = OutputFormatter.chkTEMP (dataEnv.getDewPointMax ());
						envRow[13] = OutputFormatter.chkTEMP (dataEnv.getDewPointExternal ());
						envRow[14] = OutputFormatter.chkTEMP (dataEnv.getAirFlow ());
						envRow[15] = OutputFormatter.chkTEMP (dataEnv.getAirFlowMin ());
						envRow[16] = OutputFormatter.chkTEMP (dataEnv.getAirFlowMax ());
					}
					isRowEmpty &= OutputFormatter.formatWithCSVDelim (row, delim, envRow);
				}

				// System
				if(trendDataParser.isSystemParam()){
					DataPowerCap dataPcap = (DataPowerCap) dataCollections[i].getData (6);
					DataCPU dataCPU = (DataCPU) dataCollections[i].getData (7);
					// Eight slots for the seven system headings. The effective CPU speed is
					// formatted by numberFormatter, so 87.5 gives "87.5", and the resulting string
					// then goes through chk(String).
					Object systemRow[] = {
							"", "", "", "", "",
							"", "", ""
					};
					if(null != dataPcap){
						systemRow[1] = chk(dataPcap.getPCap ());
						systemRow[2] = chk(dataPcap.getPCapMax ());
						systemRow[3] = chk(dataPcap.getPCapGuaranteedMin ());
						systemRow[4] = chk(dataPcap.getPCapSoftMin ());
					}
					if(null != dataCPU){
						systemRow[5] = chk(dataCPU.getNominalCPU ());
						systemRow[6] = chk(dataCPU.getAverageCPU ());
						systemRow[7] = chk(numberFormatter.format (dataCPU.getEffectiveCpuSpeedInPercent ()));
					}
					isRowEmpty &= OutputFormatter.formatWithCSVDelim (row, delim, systemRow);
				}

				// events
				if(trendDataParser.isEventParam()){
					// The event segment is added whenever events are selected, so the columns stay
					// aligned even when this row carries no event.
					Object eventRow[] = {
							"", "", "", ""
					};
					
					// For a collection covering a single point in time the first event goes on the data row
					if (!events.isEmpty() && dataCollections[i].getTimeStart () == dataCollections[i].getTimeStop ()){
						// Removed so it is not repeated among the remaining event rows
						DataEvent dataEvent = events.remove (0);
						// The event text is always wrapped in quotes, so these columns are never
						// empty. A single-instant collection with an event is therefore always
						// printed, even without other readings. Severity codes 0 to 4 map to fixed
						// words, and any other code maps to UNKNOWN.
						eventRow[1] = OutputFormatter.chkOID (dataEvent.getEventIdentifier ());
						eventRow[2] = "\"" + dataEvent.getText () + "\"";
						switch (dataEvent.getSeverity ()) {
						case 0:
							eventRow[3] = "FATAL";
							break;
						case 1:
							eventRow[3] = "CRITICAL";
							break;
						case 2:
							eventRow[3] = "MINOR";
							break;
						case 3:
							eventRow[3] = "WARNING";
							break;
						case 4:
							eventRow[3] = "INFORMATION";
							break;
						default:
							eventRow[3] = "UNKNOWN";
						}
					}
					isRowEmpty &= OutputFormatter.formatWithCSVDelim (row, delim, eventRow);
				}

				if(!isRowEmpty){
					// This iteration has some data,  so output the relevant parts of the data and the row to the return object
					OutputFormatter.formatWithCSVDelim (returnObj, delim,
							OutputFormatter.chkQuoted (pmo.getName ()), OutputFormatter.chkOID (pmo.getOid ()),
							chkTIME (dataCollections[i].getTimeStart ()), chkTIME (dataCollections[i].getTimeStop ()));
					// The prefix call has no null, so the name, identifier and times stay on the
					// same line as the assembled segments, and the newline here ends the row.
					returnObj.append (row).append ('\n');
				}

				// Add remaining events as individual rows.
				if(trendDataParser.isEventParam()){
					// Every remaining event gets its own line, even when the data row above was
					// skipped, and both its start and stop columns show the event's own time. The
					// blank segments keep the event columns under their headings, and the null at
					// the end of eventRow ends each line.
					for (int k = 0; k < events.size();k++) {
						DataEvent dataEvent = events.get(k);
						OutputFormatter.formatWithCSVDelim (returnObj, delim,
								OutputFormatter.chkQuoted (pmo.getName ()), OutputFormatter.chkOID (pmo.getOid ()),
								chkTIME (dataEvent.getTime ()), chkTIME (dataEvent.getTime ()));
						if(trendDataParser.isPowerParam()){
							final Object[] powerRow = {
									"", "", "", "", "", "",
									"", "", "", "",
									"", "", "", "",
									"", "", "", ""
							};
							OutputFormatter.formatWithCSVDelim (returnObj, delim, powerRow );
						}
						if(trendDataParser.isEnvironmentParam()){
							final Object[] envRow = {
									"", "", "", "", "",
									"", "", "",
									"", "", "",
									"", "", "",
									"", "", ""
							};
							OutputFormatter.formatWithCSVDelim (returnObj, delim, envRow );
						}
						if(trendDataParser.isSystemParam()){
							final Object[] systemRow = {
									"", "", "", "", "",
									"", "", ""
							};
							OutputFormatter.formatWithCSVDelim (returnObj, delim, systemRow );
						}
						final Object[] eventRow = new Object[]{
								"", "", "", "", null
						};
						eventRow[1] = OutputFormatter.chkOID (dataEvent.getEventIdentifier ());
						eventRow[2] = "\"" + dataEvent.getText () + "\"";
						switch (dataEvent.getSeverity ()) {
						case 0:
							eventRow[3] = "FATAL";
							break;
						case 1:
							eventRow[3] = "CRITICAL";
							break;
						case 2:
							eventRow[3] = "MINOR";
							break;
						case 3:
							eventRow[3] = "WARNING";
							break;
						case 4:
							eventRow[3] = "INFORMATION";
							break;
						default:
							eventRow[3] = "UNKNOWN";
						}
						OutputFormatter.formatWithCSVDelim (returnObj, delim, eventRow );
					}
				}
			}
		}
		return returnObj.toString ();
	}

	/**
	 * Formats the output of GETINFO command result
	 *
	 * Type specific information is added if the flag longFormat is true.
	 *
	 * @param delim
	 * @param pmo
	 * @param isFirstTarget
	 * @param verbose
	 * @param locale
	 * @param longFormat
	 * @param policiesForSystem
	 * @return String containing output of GETINFO command
	 */
	public String formatGetInfo (
			String delim,
			PowerManagedObject pmo,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale,
			boolean longFormat,
			String[] policiesForSystem)
	{
		final StringBuilder returnObj = new StringBuilder (1024);

		// Server long format requires the powerCap and powerSaver settings so get them here.
		PowerCap powerCap = null;
		PowerSaverSettings powerSaver = null;
		// Only these five types supply a cap and saver settings. For any other object both stay
		// null, which leaves the long-format cap and saver columns at their defaults and selects
		// the non-input verbose message.
		if (pmo instanceof Server) {
			Server s = (Server)pmo;
			powerCap = s.getPowerCap ();
			powerSaver = s.getPowerSaverSettings ();
		}
		else if (pmo instanceof BladeCenter) {
			BladeCenter s = (BladeCenter)pmo;
			powerCap = s.getPowerCap ();
			powerSaver = s.getPowerSaverSettings ();
		}
		else if (pmo instanceof SystemZ) {
			SystemZ s = (SystemZ) pmo;
			powerCap = s.getPowerCap ();
			powerSaver = s.getPowerSaverSettings ();
		}
		else if (pmo instanceof BladeCenterSlot) {
			BladeCenterSlot s = (BladeCenterSlot) pmo;
			powerCap = s.getPowerCap ();
			powerSaver = s.getPowerSaverSettings ();
		}
		else if (pmo instanceof ZHybrid) {
			ZHybrid s = (ZHybrid) pmo;
			powerCap = s.getPowerCap ();
			powerSaver = s.getPowerSaverSettings ();
		}


		String pcap = "POWER_CAP_NOT_SUPPORTED";
		String inputPcap = "POWER_CAP_NOT_SUPPORTED";
		String outputPcap = "POWER_CAP_NOT_SUPPORTED";
		String psav = "POWER_SAVER_NONE";
		String alt = "";
		String pcycle = "POWER_CYCLE_NOT_SUPPORTED";

		// Capping support codes 11 to 14 choose the capability text, and any other code means not
		// supported. The component-level suffix is added after a space, so code 11 with component
		// control gives "HARD_POWER_CAP_SUPPORTED POWER_CAP_COMPONENT_LEVEL_CONTROL".
		final short pcapSupport = pmo.getPowerCapabilities ().supportsPowerCapping ();
		switch(pcapSupport)
		{
		case 11:
			pcap = "HARD_POWER_CAP_SUPPORTED";
			break;
		case 12:
			pcap = "SOFT_POWER_CAP_SUPPORTED";
			break;
		case 13:
			pcap = "POWER_CAP_READ_ONLY";
			break;
		case 14:
			pcap = "POWER_CAP_READ_ONLY_SET_INDIRECT";
			break;
		default:
			pcap = "POWER_CAP_NOT_SUPPORTED";
		}
		if(pmo.getPowerCapabilities ().supportsPowerCappingComponentLevelControl ())
		{
			pcap += " POWER_CAP_COMPONENT_LEVEL_CONTROL";
		}

		// The capability text goes into only one of the two CSV columns, chosen by the current
		// cap's AC flag. Without a cap object both columns keep POWER_CAP_NOT_SUPPORTED, even if
		// pcap says capping is supported.
		if(null != powerCap)
		{
			if(powerCap.isACpowerCapType()){
				inputPcap = pcap;
			}
			else
			{
				outputPcap = pcap;
			}
		}

		// Saver support codes 1 to 3 give static-low, dynamic and inherit, and any other code
		// gives POWER_SAVER_NONE. The component-level suffix is added the same way as for capping.
		if(pmo.getPowerCapabilities ().supportsPowerSaver () == 1)
		{
			psav = "POWER_SAVER_STATIC_LOW";
		}
		else if(pmo.getPowerCapabilities ().supportsPowerSaver () == 2)
		{
			psav = "POWER_SAVER_DYNAMIC";
		}
		else if(pmo.getPowerCapabilities ().supportsPowerSaver () == 3)
		{
			psav = "POWER_SAVER_INHERIT";
		}
		else
		{
			psav = "POWER_SAVER_NONE";
		}
		if(pmo.getPowerCapabilities ().supportsPowerSaverComponentLevelControl ())
		{
			psav += " POWER_SAVER_COMPONENT_LEVEL_CONTROL";
		}

		// Altitude stays "" when there is no location or when chk finds it missing; verbose output
		// then shows the placeholder through chkv(String).
		final Location location = pmo.getLocation ();
		if (null != location)
			alt = chk (location.getAltitude ());
		if (pmo.getPowerCapabilities ().supportsPowerCycleInfo ())
			pcycle = "POWER_CYCLE_SUPPORTED";

		if (!verbose) {

			if (isFirstTarget) {
					// Eighteen base headings with no terminator. When longFormat is set,
					// moreHeader continues the same line, its first empty entry supplying the
					// delimiter, and the newline below ends the header.
					final Object[] header = {"Name", "Identifier", "Root Identifier", "Machine Type", "Model",
							"Supported Status", "Metering Interval", "Serial", "Time Last Polled", "Output Power Capping Supported",
							"Input Power Capping Supported", "Power Saving Supported", "Altitude", "Power Cycle Info",
							"Resource Reference Identifiers", "Metering Reference Identifiers", "Cooling Reference Identifiers", "Description"};
					// moreHeader has 67 entries, with index 0 as the joining blank. Each index
					// matches the same index of moreData below, for example 50 is Policy and 57 is
					// UPS Change Notify, so a column added here needs the same slot there.
					final Object[] moreHeader = {"", "Nominal CPU Speed", "Auxiliary Power", "Output Power Cap", "Output Power Cap State",
							"Input Power Cap", "Input Power Cap State", "Is Dynamic PowerSaver Enabled", "Is Favor Performance Enabled",
							"Is Static PowerSaver Enabled", "Power Domains", "Acoustic Mode", "Domain Number", "Redundancy Status",
							"OverSubPolicy", "Slot Number", "Blade Identifier", "Parent Identifier", "Slot Type", "Width",
							"Parent Slot Identifiers", "UUID Object", "Preset Blade Throttle Value", "Current CPU Throttle Values Percent",
							"Outlet Groups", "Amperage Used", "Amperage Capacity", "Switchable", "Outlet State", "Manufacturer",
							"Software Version", "Sensor Last Value", "Sensor Type", "Sensor Index", "Cage Count", "Book Count",
							"Price KWh", "Currency Type", "Cooling Multiplier", "Label Power Input", "Label Power Output", 
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.MINIMUM_ALLOCATED_POWER.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.MAXIMUM_ALLOCATED_POWER.getCLIName(),
							"Input Standby Power", "Output Standby Power", "IPL Time", "Processor Power Cycle Limit",
							"Processor Power Cycle Count", "Blade Center Slots", "Cooled Reference Identifiers", "Policy",
							"Battery Life", "Battery Temperature", "Battery Time Remaining", "I/O Operations", "Battery Status",
							"UPS State", "UPS Change Notify", 
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.CPU_AVG_INPUT_POWER.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.MEMORY_AVG_INPUT_POWER.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.COOLING_AVG_INPUT_POWER.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.INPUT_POWER_LIMIT.getCLIName(), 
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.OUTPUT_POWER_LIMIT.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.ALLOCATED_POWER.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.REMAINING_POWER.getCLIName(), 
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.LEFT_AMBIENT_TEMPERATURE.getCLIName(),
							RelatedValuesPropertySerializer.RelatedValuesKeyInfo.RIGHT_AMBIENT_TEMPERATURE.getCLIName() };

				formatWithCSVDelim (returnObj, delim, header);
				
				if (longFormat) {
					formatWithCSVDelim (returnObj, delim, moreHeader);
				}
                 
				returnObj.append ('\n');
			}

				// Each reference list prints as a quoted parenthesized list such as "(a,b)", or as
				// an empty column when the list is null or empty.
				String resourceReferences = "";
				if (pmo.getResourceReferences () != null && pmo.getResourceReferences ().size () > 0) 
				{
					resourceReferences = toValueList (pmo.getResourceReferencesAsStringArray ());
				}

				String meteringReferences = "";
				if (pmo.getMeteringReferences () != null && pmo.getMeteringReferences ().size () > 0) 
				{
					meteringReferences = toValueList (pmo.getMeteringReferencesAsStringArray ());
				}

				String coolingReferences = "";
				if (pmo.getCoolingReferences () != null && pmo.getCoolingReferences ().size () > 0) 
				{
					coolingReferences = toValueList (pmo.getCoolingReferencesAsStringArray ());
				}

				// The base row has no null either, so the long-format values continue the same
				// line, and the newline appended on return ends it.
				formatWithCSVDelim (returnObj, delim,
						chkQuoted (pmo.getName ()), chkOID (pmo.getOid ()), chkOID(pmo.getRootOid ()), chkQuoted (pmo.getMachineType ()), chkQuoted (pmo.getModel ()),
						chkSTATUS (pmo.getSupportedStatus ()), chk (pmo.getPollingInterval ()), chkQuoted (pmo.getSerial ()), chkTIME (pmo.getTimeLastPolled ()),
						outputPcap, inputPcap, psav, alt, pcycle, chkQuoted(resourceReferences), 
						chkQuoted(meteringReferences), 
						chkQuoted(coolingReferences), 
						chkQuoted(pmo.getDescription()));
				
				if (longFormat) {
					// Defaults set before the type blocks run: the cap states read inactive and
					// the three saver flags read false even for objects without a cap or saver,
					// and every other slot is empty.
					final Object[] moreData = new Object[] {"", "", "", "", "inactive", "", "inactive", "false", "false", "false",
							"", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", ""};

					// policiesForSystem must be non-null here, because its length is read without
					// a check.
					if (policiesForSystem.length > 0) {
						moreData[50] = chkQuoted (toValueList(policiesForSystem));
					}

					if (powerCap != null) {
						String outputPowerCapping = "";
						String outputPowerCappingState = "inactive";
						String inputPowerCapping = "";
						String inputPowerCappingState = "inactive";

						// Only one of the two pairs of cap value and state is filled, chosen by
						// the AC flag; the other pair keeps an empty value and the inactive state.
						if (powerCap.isACpowerCapType ()) {
							inputPowerCapping = chk (powerCap.getPowerCapInt ());
							if (powerCap.isEnabled ()) {
								inputPowerCappingState = "active";
							} else {
								inputPowerCappingState = "inactive";
							}
						} else {
							outputPowerCapping = chk (powerCap.getPowerCapInt ());
							if (powerCap.isEnabled ()) {
								outputPowerCappingState = "active";
							} else {
								outputPowerCappingState = "inactive";
							}
						}
						moreData[3] = outputPowerCapping;
						moreData[4] = outputPowerCappingState;
						moreData[5] = inputPowerCapping;
						moreData[6] = inputPowerCappingState;
					}
					if (powerSaver != null) {
						// Favor performance gets true or false only when dynamic mode is on and
						// stays empty otherwise.
						final String isDynamicPowerSaverEnabled = powerSaver.isDynamicPowerSaverEnabled () ? "true" : "false";
						final String isPerformanceBoostEnabled = (powerSaver.isDynamicPowerSaverEnabled () ? (powerSaver.isPerformanceBoostEnabled () ? "true" : "false") : "");
						final String isStaticPowerSaverEnabled = powerSaver.isStaticPowerSaverEnabled () ? "true" : "false";

						moreData[7] = isDynamicPowerSaverEnabled;
						moreData[8] = isPerformanceBoostEnabled;
						moreData[9] = isStaticPowerSaverEnabled;
					}

					// The type tests are independent ifs, not an else chain. An object that
					// matches several types gets every matching block in this order. Where blocks
					// share a slot, such as 39 for label power in, 48 for slots, or 58 and 59 for
					// the average powers, the later block's value is kept.
					if (pmo instanceof Server) {
						final Server s = (Server)pmo;
						moreData[1] = chk (s.getNominalCPUSpeed ());
						moreData[2] = chk (s.getAuxiliaryPower ());
						moreData[39] = chk (s.getLabelPowerIn ());
						moreData[43] = chk(s.getInputStandbyPower());
						moreData[44] = chk(s.getOutputStandbyPower());
						moreData[45] = chk(s.getIplTime());
						moreData[46] = chk(s.getProcPowerCycleLimit());
						moreData[47] = chk(s.getProcPowerCycleCount());
						// Add UPS, CPU Avg InPower, Mem Avg InPower
						moreData[57] = GlobalSettingsAccess.UPSChangeNotify.convert (s.getUPSChangeNotify ()).getAPIName();
						moreData[58] = chk(s.getCPUAvgInputPower());
						moreData[59] = chk(s.getMemoryAvgInputPower());
					}
					if (pmo instanceof BladeServer) {
						final BladeServer bs = (BladeServer)pmo;
						// Add CPU Avg InPower, Mem Avg InPower
						moreData[58] = chk(bs.getCPUAvgInputPower());
						moreData[59] = chk(bs.getMemoryAvgInputPower());
					}
					if (pmo instanceof BladeCenter) {
						final BladeCenter bc = (BladeCenter)pmo;
						moreData[10] = bc.getBladeCenterPowerDomains ().length;
						moreData[11] = com.ibm.aem.common.resource.BladeCenter.AcousticMode.convert (bc.getAcousticMode ()).getAPIName();
						moreData[48] = bc.getBladeCenterSlots ().length;
						moreData[39] = chk (bc.getLabelPowerIn ());
						moreData[40] = chk (bc.getLabelPowerOut ());
						// cooling sub system average input power, input limit, output limit, allocated power, remaining power
						moreData[60] = chk (bc.getCoolingSubsystemAvgInputPower ());
						moreData[61] = chk (bc.getInputPowerLimit ());
						moreData[62] = chk (bc.getOutputPowerLimit ());
						moreData[63] = chk (bc.getAllocatedPower ());
						moreData[64] = chk (bc.getRemainingPower ());
					}
					if (pmo instanceof BladeModule) {
						final BladeModule bladeM = (BladeModule)pmo;
						moreData[21] = bladeM.getUuidObject ();
						moreData[39] = chk (bladeM.getLabelPowerIn ());
						// Storage blades keep the allocated power slots 41 and 42 empty.
						if (!(pmo instanceof StorageBlade)) {
							moreData[41] = chk (bladeM.getMinAllocatedPower ());
							moreData[42] = chk (bladeM.getMaxAllocatedPower ());
						}
					}
					if (pmo instanceof BladeI) {
						final BladeI blade = (BladeI)pmo;
						moreData[19] = blade.getWidth ();
						// getCSVArray puts the parent slots into one column as a space-separated
						// list such as "(0x10 0x11)".
						moreData[20] = getCSVArray (blade.getParentSlotOids ());
					}
					if (pmo instanceof MultiTemperatureI) {
						final MultiTemperatureI tempEMR = (MultiTemperatureI)pmo;
						moreData[65] = tempEMR.getLeftAmbientTemperature();
						moreData[66] = tempEMR.getRightAmbientTemperature();
					}
					if (pmo instanceof BladeCenterPowerDomain) {
						final BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain)pmo;
						moreData[12] = bcpd.getDomainNumber ();
						moreData[13] = bcpd.getRedundancyStatus ();
						moreData[14] = bcpd.getOverSubPolicy ();
						moreData[48] = bcpd.getBladeCenterSlots ().length;
						moreData[39] = chk (bcpd.getLabelPowerIn ());
						moreData[40] = chk (bcpd.getLabelPowerOut ());
					}

					if (pmo instanceof BladeCenterSlot) {
						final BladeCenterSlot bcSlot = (BladeCenterSlot)pmo;
						moreData[15] = bcSlot.getSlotNumber ();
						moreData[16] = chkOID (bcSlot.getBladeOid ());
						moreData[17] = chkOID (bcSlot.getParentOid ());
						// getBCSlotType never returns the placeholder here, because its default
						// branch sets MODULE_TYPE_UNKNOWN.
						moreData[18] = getBCSlotType (bcSlot);
						moreData[39] = chk (bcSlot.getLabelPowerIn ());
						moreData[1] = chk (bcSlot.getNominalCPU ());
						moreData[2] = chk (bcSlot.getAuxPower ());
						moreData[41] = chk (bcSlot.getMinAllocatedPower ());
						moreData[42] = chk (bcSlot.getMaxAllocatedPower ());
					}

					if (pmo instanceof IntelligentPDU) {
						final IntelligentPDU ipdu = (IntelligentPDU)pmo;
						moreData[24] = ipdu.getOutletGroups ().length;
						moreData[25] = chk (ipdu.getAmperageUsed ());
						moreData[26] = chk (ipdu.getAmperageCapacity ());
					}
					if (pmo instanceof PDUOutletGroup) {
						final PDUOutletGroup pduOutletGroup = (PDUOutletGroup)pmo;
						moreData[25] = chk (pduOutletGroup.getAmperageUsed ());
						moreData[26] = chk (pduOutletGroup.getAmperageCapacity ());
					}
					if (pmo instanceof PDUOutlet) {
						final PDUOutlet pduOutlet = (PDUOutlet)pmo;
						moreData[27] = pduOutlet.isSwitchable ();
						moreData[28] = chkQuoted (pduOutlet.getOutletState ());
					}

					if (pmo instanceof MeteringUnit) {
						final MeteringUnit md = (MeteringUnit)pmo;
						moreData[29] = chkQuoted (md.getManufacturer ());
						moreData[30] = chkQuoted (md.getSoftwareVersion ());
					}
					if (pmo instanceof PhysicalSensor) {
						final PhysicalSensor sensor = (PhysicalSensor)pmo;
						moreData[31] = chk (sensor.getLastValue ());
						// The empty fallback leaves an unknown sensor type as an empty CSV column.
						moreData[32] = getSensorTypeString (sensor, "");
						moreData[33] = chk (sensor.getIndex ());
					}
					if (pmo instanceof SystemZ) {
						final SystemZ sz = (SystemZ)pmo;
						moreData[34] = chk (sz.getCageCount ());
						moreData[35] = chk (sz.getBookCount ());
						moreData[36] = chk (sz.getPriceKWh ());
						moreData[37] = chk (sz.getPriceCurrencyType ());
						moreData[38] = chk (sz.getCoolingMultiplier ());
						moreData[39] = chk (sz.getLabelPowerIn ());
					}
					if (pmo instanceof ZHybrid) {
						final ZHybrid zh = (ZHybrid)pmo;
						moreData[36] = chk (zh.getPriceKWh ());
						moreData[37] = chk (zh.getPriceCurrencyType ());
						moreData[38] = chk (zh.getCoolingMultiplier ());
						moreData[39] = chk (zh.getLabelPowerIn ());
					}
					if (pmo instanceof CoolingUnit) {
						final CoolingUnit cu = (CoolingUnit)pmo;
						String cooledReferences = "";
						if (cu.getCooledReferences () != null && cu.getCooledReferences ().size () > 0) 
						{
							cooledReferences = toValueList (cu.getCooledReferencesAsStringArray ());
						}
						moreData[49] = chkQuoted (cooledReferences);
					}
					if (pmo instanceof UPS) {
						final UPS ups = (UPS)pmo;
						moreData[51] = chk (ups.getBatteryLifePercent ());
						moreData[52] = chk (ups.getBatteryTemp ());
						moreData[53] = chk (ups.getBatteryTimeRemaining ());
						// -1 marks an unknown battery status or UPS state. Only other codes are
						// converted to their API names, so slots 55 and 56 otherwise stay empty.
						if(-1 != ups.getBatteryStatus())
							moreData[55] = com.ibm.aem.common.resource.UPS.BatteryStatus.convertToBatteryStatus(ups.getBatteryStatus ()).getAPIName ();
						if(-1 != ups.getUPSState())
							moreData[56] = com.ibm.aem.common.resource.UPS.UPSState.convertToUPSState(ups.getUPSState ()).getAPIName ();
					}
					if (pmo instanceof StorageDevice) {
						final StorageDevice storage = (StorageDevice)pmo;
						moreData[54] = chk (storage.getIOOperations ());
					}
					if (pmo instanceof Expansion) {
						final Expansion e = (Expansion)pmo;
						moreData[36] = chk (e.getPriceKWh ());
						moreData[37] = chk (e.getPriceCurrencyType ());
						moreData[38] = chk (e.getCoolingMultiplier ());
						moreData[39] = chk (e.getLabelPowerIn ());
						moreData[43] = chk(e.getInputStandbyPower());
					}

					// Written without a terminator; the newline appended on return ends the line.
					formatWithCSVDelim (returnObj, delim, moreData);
				}

		} else { // verbose == true
			// Set before any chkv call below, because they and the long-format cases read the
			// placeholder.
			this._value_not_found =
				AemStringFetcher.getString ("cli_verbose_output_value_not_found", locale);

			// Unit codes: power 0 is watts and any other value is BTU per hour; thermal 0 is
			// Celsius and any other value is Fahrenheit.
			final String powerUnits = (pmo.getPowerMeasurementUnit () == 0)?
									AemStringFetcher.getString ("WATTS", locale):
									AemStringFetcher.getString ("BTU_HOUR", locale);
			final String thermalUnits = (pmo.getThermalMeasurementUnit () == 0)?
									AemStringFetcher.getString ("CELSIUS", locale):
									AemStringFetcher.getString ("FAHRENHEIT", locale);

			// An AC cap selects the input-cap message, and everything else, including objects with
			// no cap, uses the general one. The interval always gets the localized minutes label
			// appended, so a missing interval prints the placeholder followed by that label. An
			// empty reference list prints "()".
			if(null != powerCap && powerCap.isACpowerCapType ())
			{
				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoPMO_inputPcap",locale,
						chkv (pmo.getName ()), chkvOID (pmo.getOid ()), chkvOID(pmo.getRootOid()), chkv (pmo.getMachineType ()),
						chkv (pmo.getModel ()), chkvSTATUS (pmo.getSupportedStatus (), locale), chkv (pmo.getPollingInterval ()) + " " + AemStringFetcher.getString("MINUTES", locale),
						chkv (pmo.getSerial ()), chkvTIME (pmo.getTimeLastPolled ()), chkv (alt), pcycle,
						chkv (toValueList (pmo.getResourceReferencesAsStringArray ())),
						chkv (toValueList (pmo.getMeteringReferencesAsStringArray ())),
						chkv (toValueList (pmo.getCoolingReferencesAsStringArray ())),
						chkv (pmo.getDescription ()),
						pcap, psav ));
			}
			else
			{
				returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoPMO",locale,
						chkv (pmo.getName ()), chkvOID (pmo.getOid ()), chkvOID(pmo.getRootOid()), chkv (pmo.getMachineType ()),
						chkv (pmo.getModel ()), chkvSTATUS (pmo.getSupportedStatus (), locale), chkv (pmo.getPollingInterval ()) + " " + AemStringFetcher.getString("MINUTES", locale),
						chkv (pmo.getSerial ()), chkvTIME (pmo.getTimeLastPolled ()), chkv (alt), pcycle,
						chkv (toValueList (pmo.getResourceReferencesAsStringArray ())),
						chkv (toValueList (pmo.getMeteringReferencesAsStringArray ())),
						chkv (toValueList (pmo.getCoolingReferencesAsStringArray ())),
						chkv (pmo.getDescription ()),
						pcap, psav ));
			}

			// The long-format section is chosen by the numeric type code, and each case casts to
			// the matching interface, so a code must only be paired with objects of that type. The
			// default sits before case 14 but only catches unlisted codes. Case 14 falls through
			// into case 0, so a blade server gets its own section, then the server section and the
			// energy summary.
			if(longFormat)
				switch (pmo.getType ()) {

				case 1:
					final BladeCenter bc = (BladeCenter)pmo;
					// A null array leaves the placeholder, otherwise its length is printed. The
					// acoustic text is the enabled one only for mode 1.
					String powerDomains = this._value_not_found;
					String bcSlots = this._value_not_found;
					String acoustic = AemStringFetcher.getString ("cli_verbose_output_Acoustic_Mode_Disabled", locale);
					if (null != bc.getBladeCenterPowerDomains ()) {
						powerDomains = Integer.toString (bc.getBladeCenterPowerDomains ().length);

					}
					if (null != bc.getBladeCenterSlots ()) {
						bcSlots = Integer.toString (bc.getBladeCenterSlots ().length);
					}
					if (bc.getAcousticMode () == 1) {
						acoustic = AemStringFetcher.getString ("cli_verbose_output_Acoustic_Mode_Enabled", locale);
					}
					returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoBC", locale, powerDomains, bcSlots,
							chkv (bc.getLabelPowerIn (), powerUnits),
							chkv (bc.getLabelPowerOut (), powerUnits), acoustic,
							chkv (bc.getInputPowerLimit ()), chkv (bc.getOutputPowerLimit ()), chkv (bc.getAllocatedPower ()), chkv (bc.getRemainingPower ()),
							chkv (bc.getCoolingSubsystemAvgInputPower ())
							));
					break;

				case 2:
						final BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain)pmo;
						String bladeCenterSlots =  this._value_not_found;
						if (null != bcpd.getBladeCenterSlots ()) {
							bladeCenterSlots = Integer.toString (bcpd.getBladeCenterSlots ().length);
						}
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoBCPD", locale, bladeCenterSlots, chkv (bcpd.getDomainNumber ()), chkv (bcpd.getRedundancyStatus ()),
								                                           chkv (bcpd.getOverSubPolicy ()),
								                                           chkv (bcpd.getLabelPowerIn (), powerUnits),
								                                           chkv (bcpd.getLabelPowerOut (), powerUnits)));
						break;

				case 3:
						final BladeCenterSlot bcSlot = (BladeCenterSlot)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoBCSlot", locale, chkv (bcSlot.getSlotNumber ()),
								     chkvOID (bcSlot.getBladeOid ()), chkv (bcSlot.getNominalCPU ()), chkv (bcSlot.getAuxPower ()),
								     chkv (bcSlot.getParentOid ()), chkv (bcSlot.getLabelPowerIn ()),
								     chkv (bcSlot.getMaxAllocatedPower ()), chkv (bcSlot.getMinAllocatedPower ()),
								     getBCSlotType (bcSlot)));
						// getManageEnergyVerboseOutput reads the saver settings without a null
						// check, so a slot that reaches here needs non-null settings.
						returnObj.append (getManageEnergyVerboseOutput (bcSlot.getPowerCap (), powerUnits, bcSlot.getPowerSaverSettings (), locale));
						break;

				case 4:
						String outletGroups = this._value_not_found;
						final IntelligentPDU ipdu = (IntelligentPDU)pmo;
						if (null != ipdu.getOutletGroups ()) {
							outletGroups = Integer.toString (ipdu.getOutletGroups ().length);
						}
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoIPDU", locale, outletGroups,
										     chkv (ipdu.getAmperageUsed ()), chkv (ipdu.getAmperageCapacity ())));
						break;

				case 5:
						final PDUOutletGroup pduOutletGroup = (PDUOutletGroup)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoIPDUOutletGroup", locale, chkv (pduOutletGroup.getAmperageUsed ()), chkv (pduOutletGroup.getAmperageCapacity ())));
						break;

				case 6:
						final PDUOutlet pduOutlet = (PDUOutlet)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoIPDUOutlet", locale, pduOutlet.isSwitchable (), chkv (pduOutlet.getOutletState ())));
						break;

				case 8:
						final SystemZ sz = (SystemZ)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoSystemZ", locale,
								chkv (sz.getCageCount ()), chkv (sz.getBookCount ()), chkv (sz.getPriceKWh ()),
								chkv (sz.getLabelPowerIn (), powerUnits), chkv (sz.getPriceCurrencyType ()),
								chkv (sz.getCoolingMultiplier ())
							));
						break;

				case 9:
						final Rack rack = (Rack)pmo;
						// Node ids are printed with their collection's own toString.
						final String servers = (null != rack.getNodeIds ()) ?
							    rack.getNodeIds ().toString ()
							    :
								this._value_not_found;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoRack", locale,
								servers, chkv (toValueList (policiesForSystem))));
					break;

				case 11:
						final MeteringUnit md = (MeteringUnit)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoMetering", locale,
								chkv (md.getManufacturer ()), chkv (md.getSoftwareVersion ()), chkv (md.getUniqueID ()) ));
					break;

				case 12:
						final PhysicalSensor sensor = (PhysicalSensor)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoSensor", locale, getSensorTypeString (sensor, this._value_not_found),
								chkv (sensor.getLastValue ()), chkv (sensor.getIndex ())));
						break;

				case 13:
						final BladeModule bladeM = (BladeModule)pmo;
						String uuidObject = this._value_not_found;
						// uuidObject stays the placeholder when absent; otherwise it becomes a
						// parenthesized comma list.
						if (null != bladeM.getUuidObject ())
							uuidObject = toValueList (bladeM.getUuidObjectAsStringArray ());

						if (pmo instanceof StorageBlade) {
							final StorageBlade sBlade = (StorageBlade)pmo;
							returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoBCStorageModule", locale, chkv (sBlade.getWidth ()), uuidObject,
								     chkv (sBlade.getLabelPowerIn (), powerUnits),
								     chkv (sBlade.getLeftAmbientTemperature (), thermalUnits),
								     chkv (sBlade.getRightAmbientTemperature (), thermalUnits)
							));
						} else {
							returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoBCModule", locale,
									chkv (bladeM.getWidth ()), uuidObject,
									chkv (bladeM.getLabelPowerIn (), powerUnits),
									chkv (bladeM.getMaxAllocatedPower (), powerUnits),
									chkv (bladeM.getMinAllocatedPower (), powerUnits)
							));
						}
						break;

				case 15:
						final CoolingUnit cooler = (CoolingUnit)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoCoolingUnit", locale,
								chkv (toValueList (cooler.getCooledReferencesAsStringArray ()))));
						break;

				case 16:
						final UPS ups = (UPS)pmo;
						// Battery status and UPS state are left as an empty string, not the
						// placeholder, when their code is -1.
						String _batteryStatus = "";
						String _upsState = "";
						if(-1 != ups.getBatteryStatus())
							_batteryStatus = com.ibm.aem.common.resource.UPS.BatteryStatus.convertToBatteryStatus(ups.getBatteryStatus ()).getDisplayName (locale);
						if(-1 != ups.getUPSState())
							_upsState = com.ibm.aem.common.resource.UPS.UPSState.convertToUPSState(ups.getUPSState ()).getDisplayName (locale);
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoUPS", locale,
								chkv (ups.getBatteryLifePercent ()), chkv (ups.getBatteryTemp ()), chkv (ups.getBatteryTimeRemaining ()), _batteryStatus, _upsState));
						break;

				case 17:
						final StorageDevice storage = (StorageDevice)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoStorageDevice", locale, chkv (storage.getIOOperations ())));
						break;

				case 19:
						final ZHybrid zh = (ZHybrid)pmo;
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoZHybrid", locale, chkv (zh.getPriceKWh ()),
								chkv (zh.getLabelPowerIn (), powerUnits), chkv (zh.getPriceCurrencyType ()),
								chkv (zh.getCoolingMultiplier ())
							));
						break;

				case 20:
						final Expansion expansion = (Expansion)pmo;
						// Expansion objects reuse the ZHybrid message key and pass input standby
						// power as a fifth value.
						returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoZHybrid", locale, chkv (expansion.getPriceKWh ()),
							     chkv (expansion.getLabelPowerIn (), powerUnits),
								 chkv (expansion.getPriceCurrencyType ()),
							     chkv (expansion.getCoolingMultiplier ()),
							     chkv (expansion.getInputStandbyPower(), powerUnits)
							));
						break;

				default:
					// no long form necessary.
					break;

				case 14:
						final BladeServer bserver = (BladeServer)pmo;
						returnObj.append(AemStringFetcher.getString ("cli_verbose_output_GetInfoBCServer", locale,
								chkv (bserver.getWidth ()),
								chkv (bserver.getLeftAmbientTemperature ()),
								chkv (bserver.getRightAmbientTemperature ())
								));
					/* fall through */
				case 0:
					final Server s = (Server)pmo;
					returnObj.append (AemStringFetcher.getString ("cli_verbose_output_GetInfoServer", locale,
							chkv (s.getNominalCPUSpeed ()), chkv (s.getAuxiliaryPower ()),
							chkv (s.getLabelPowerIn (), powerUnits), chkv(s.getInputStandbyPower(), powerUnits),
							chkv(s.getOutputStandbyPower(), powerUnits), chkv(s.getIplTime()),
							chkv(s.getProcPowerCycleLimit()), chkv(s.getProcPowerCycleCount()),
							chkv (toValueList (policiesForSystem)),
							GlobalSettingsAccess.UPSChangeNotify.convert (s.getUPSChangeNotify ()).getDisplayName (locale),
							chkv (s.getCPUAvgInputPower (), powerUnits), chkv (s.getMemoryAvgInputPower (), powerUnits)
						));
					// Adds the cap value, cap state, saver mode and performance text after the
					// server details, as getManageEnergyVerboseOutput builds them.
					returnObj.append (this.getManageEnergyVerboseOutput (s.getPowerCap (), powerUnits, s.getPowerSaverSettings (), locale));
					break;
			}
		}

		// Every path, CSV or verbose, ends with the one newline added here.
		return returnObj.append ('\n').toString ();
	}

	// Unlike the other CSV outputs, this writes the header on every call; isFirstTarget is not
	// read. The columns hold the policy target text, the target identifier through chkOID, the
	// quoted target name and the remove flag as true or false. Verbose mode picks the set or
	// removed message by that same flag.
	public String formatSetPolicy (
			String delim,
			String targetName,
			long targetOid,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale,
			String policyTarget,
			boolean removePolicy)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			formatWithCSVDelim (returnObj, delim,
					"Policy Name", "Policy Identifier", "Policy Applied", "Policy Removed", null);

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (policyTarget), chkOID (targetOid), chkQuoted (targetName), removePolicy, null);

		} else if (!removePolicy) {
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_SetPolicy", locale, policyTarget, targetName));
		} else {
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_RemovedPolicy", locale, policyTarget, targetName));
		}

		return returnObj.toString ();
	}

	// Each of the remove, modified and created flags adds its own CSV block, a header line and a
	// row, so several true flags give several blocks in that order. In verbose mode only one
	// message is returned, and the first true flag in the same order wins. When no flag is set,
	// the CSV buffer is returned, and it is then empty.
	public String formatChPolicy (
			String delim,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale,
			String policyTarget,
			boolean remove,
			boolean modified,
			boolean created)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if(remove)
		{
			formatWithCSVDelim (returnObj, delim,
					"Policy Name", "Removed", null);

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (policyTarget), remove, null);
		}

		if(modified)
		{
			formatWithCSVDelim (returnObj, delim,
					"Policy Name", "Modified", null);

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (policyTarget), modified, null);
		}

		if(created)
		{
			formatWithCSVDelim (returnObj, delim,
					"Policy Name", "Created", null);

			formatWithCSVDelim (returnObj, delim,
					chkQuoted (policyTarget), created, null);
		}
		if (verbose) {
			if (remove) {
				return AemStringFetcher.getString ("cli_verbose_output_DeletedPolicy", locale, policyTarget);
			}
			else if (modified) {
				return AemStringFetcher.getString ("cli_verbose_output_ModifiedPolicy", locale, policyTarget);
			} else if (created) {
				return AemStringFetcher.getString ("cli_verbose_output_CreatedPolicy", locale, policyTarget);
			}
		}
		else
		{
			return returnObj.toString ();
		}
		return returnObj.toString ();
	}

	// Derives the printed fields from the policy's class and type code, then writes them as one
	// CSV row or one localized message. Fields that a policy kind does not use stay null and print
	// through chkv as the placeholder; performance has its own rule below. targets is built by
	// chkOIDs with spaces, so targets 16 and 0 give "0x10".
	public String formatLSPolicy (
			String delim,
			boolean isFirstTarget,
			boolean verbose,
			Locale locale,
			Policy policy,
			long... targetsForPolicy)
	{
		final StringBuilder returnObj = new StringBuilder (512);
		String typeSaver = null;
		Boolean performance = null;
		String pCap = null;
		String pCapType = null;
		String pCapPowerType = null;
		String policyState = null;
		String policyType = "POLICY_TYPE_CAPPING";
		String name = policy.getName ();
		String description = policy.getDescription ();
		String id = policy.getPolicyID ();
		String targets = chkOIDs (targetsForPolicy, ' ');

		// Type code 2 is group capping and 1 is saving; any other code keeps the capping default.
		if(policy.getType () == 2)
			policyType = "POLICY_TYPE_GROUP_CAPPING";
		else if(policy.getType () == 1)
			policyType = "POLICY_TYPE_SAVER";

		if(policy instanceof GroupCappingPolicy)
		{
			GroupCappingPolicy groupCappingPolicy = (GroupCappingPolicy)policy;
			// State 3 gives STATE_OFF and leaves the cap type and power type null. Any other state
			// gives STATE_ON, with cap type 1 as absolute and any other value as percent. The cap
			// value is set in both cases.
			if(groupCappingPolicy.getPolicyState() == 3)
				policyState = "STATE_OFF";
			else
			{
				policyState = "STATE_ON";
				pCapPowerType = (groupCappingPolicy.isInputPowerCap () ? "INPUT_POWER_CAP" : "OUTPUT_POWER_CAP");
				pCapType = (groupCappingPolicy.getPowerCapType () == 1 ? "ABSOLUTE_POWER_CAP" : "PERCENT_POWER_CAP");
			}
			pCap = Integer.toString(groupCappingPolicy.getPowerCapValue ());
		}
		else if(policy instanceof SystemCappingPolicy)
		{
			SystemCappingPolicy cappingPolicy = (SystemCappingPolicy)policy;
			if(cappingPolicy.getPolicyState() == 3)
				policyState = "STATE_OFF";
			else
			{
				// The two branches differ only in the cap type name; the input flag picks
				// INPUT_POWER_CAP or OUTPUT_POWER_CAP in the same way in both.
				if(cappingPolicy.getPowerCapType () == 1)
				{
					policyState = "STATE_ON";
					pCapType = "ABSOLUTE_POWER_CAP";
					if(cappingPolicy.isInputPowerCap ())
					{
						pCapPowerType = "INPUT_POWER_CAP";
					}
					else
					{
						pCapPowerType = "OUTPUT_POWER_CAP";
					}
				}
				else
				{
					policyState = "STATE_ON";
					pCapType = "PERCENT_POWER_CAP";
					if(cappingPolicy.isInputPowerCap ())
					{
						pCapPowerType = "INPUT_POWER_CAP";
					}
					else
					{
						pCapPowerType = "OUTPUT_POWER_CAP";
					}
				}
			}
			pCap = Integer.toString(cappingPolicy.getPowerCapValue ());
		}
		else if(policy instanceof SavingPolicy)
		{
			SavingPolicy savingPolicy = (SavingPolicy)policy;
			boolean applicableFavorPerformance = false;
			// Saver types 1 to 3 give static, dynamic and inherit, and 0 gives none. performance
			// is the favor flag for dynamic, true for none, and false otherwise. For unlisted
			// codes typeSaver stays null and prints as the placeholder.
			if(savingPolicy.getPowerSavingType () == 1)
				typeSaver = "STATIC_POWER_SAVER";
			else if(savingPolicy.getPowerSavingType () == 2)
			{
				typeSaver = "DYNAMIC_POWER_SAVER";
				applicableFavorPerformance = savingPolicy.isFavorPerformance ();
			}
			else if(savingPolicy.getPowerSavingType () == 3)
				typeSaver = "INHERIT_POWER_SAVER";
			else if(savingPolicy.getPowerSavingType () == 0)
			{
				typeSaver = "POWER_SAVER_NONE";
				applicableFavorPerformance = true;
			}

			performance = applicableFavorPerformance;
		}

		if (!verbose) {

			if (isFirstTarget) {
				formatWithCSVDelim (returnObj, delim,
						"Policy Name", "Policy Identifier", "Policy Type",
						"Saver Type", "Favor Performance",
						"Power Cap Value", "Power Cap Type", "Power Cap Power Type", "Policy State",
						"Policy Targets", "Description", null);
			}

			// A missing performance value prints as a single space in CSV mode, while the other
			// missing values use the placeholder through chkv.
			formatWithCSVDelim (returnObj, delim,
					chkQuoted (name), id, chkv (policyType), chkv(typeSaver), (null == performance) ? " " : performance,
					chkv(pCap), chkv(pCapType), chkv(pCapPowerType), chkv(policyState), targets, chkQuoted (description), null);

		} else { // verbose == true
			// Verbose sets the placeholder before its chkv calls. It shows performance as
			// localized TRUE or FALSE, or as the placeholder when no saving policy supplied a
			// value; the name and description are still quoted.
			this._value_not_found =
				AemStringFetcher.getString ("cli_verbose_output_value_not_found", locale);

			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_LSPolicy", locale,
					chkQuoted (name), id, chkv(policyType), chkv(typeSaver), (null == performance) ? this._value_not_found : (performance ? AemStringFetcher.getString ("TRUE", locale) : AemStringFetcher.getString ("FALSE", locale)), chkv(pCap), chkv(pCapType), chkv(pCapPowerType), chkv(policyState), targets, chkQuoted (description) ));
		}

		return returnObj.toString ();
	}

	// Prints the global settings either as a header and one CSV row, or as one localized message.
	// Raw values go through toString. Power units 0 print WATTS and any other value BTUS; thermal
	// units 0 print CELSIUS and any other value FAHRENHEIT. The CSV row already ends with a
	// newline from its null, so the extra newline appended on return leaves a blank line.
	public String formatLsProperties (
			String delim,
			boolean verbose,
			Locale locale,
			GlobalSettings gs)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {

			formatWithCSVDelim (returnObj, delim,
					"Currency Type", "Cooling Rate Multiplier", "Price KWh", "Graphical Refresh Rate", "Metering Interval", "Retain Data Duration",
					"Power Units", "Temperature Units", "Power Factor", "Default Voltage", "Metering Active", "Display Confirmation Prompts",
					"UPS Change Notify", null);

			formatWithCSVDelim (returnObj, delim,
					gs.getCurrencyType (), gs.getCoolingRateMultiplier (), gs.getPriceKWh (),
					gs.getGuiRefreshInterval (), gs.getPollingInterval (), gs.getRetainDataDuration (),
					(gs.getPowerUnits () == 0 ? "WATTS" : "BTUS"),
					(gs.getThermalUnits () == 0 ? "CELSIUS"
							: "FAHRENHEIT"),
					gs.getPowerFactor (), gs.getDefaultVoltage (), gs.getPollingActive (),
					gs.getPromptUser (), GlobalSettingsAccess.UPSChangeNotify.convert (gs.getUPSChangeNotify ()).getAPIName(), null);

		} else { // verbose == true
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_lsproperties", locale,
					gs.getCurrencyType (), gs.getCoolingRateMultiplier (), gs.getPriceKWh (),
					gs.getGuiRefreshInterval (), gs.getPollingInterval (), gs.getRetainDataDuration (),
					(gs.getPowerUnits () == 0 ? AemStringFetcher.getString ("WATTS", locale) : AemStringFetcher.getString ("BTU_HOUR", locale)),
					(gs.getThermalUnits () == 0 ? AemStringFetcher.getString ("CELSIUS", locale) : AemStringFetcher.getString ("FAHRENHEIT", locale)),
					gs.getPowerFactor (), gs.getDefaultVoltage (), gs.getPollingActive (),
					gs.getPromptUser (), GlobalSettingsAccess.UPSChangeNotify.convert (gs.getUPSChangeNotify ()).getDisplayName (locale)));
		}

		return returnObj.append ('\n').toString ();
	}

	// Writes the header on every call, followed by the outlet row. The row ends with a null and
	// another newline is appended, so CSV output ends with a blank line. Switchable prints as true
	// or false.
	public String formatGetOutletState (
			String delim,
			com.ibm.aem.server.api.PDUOutlet outlet,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {
			formatWithCSVDelim(returnObj, delim,
					"Outlet Name", "Outlet Identifier", "Outlet Root Identifier",
					"Switchable", "Outlet State", null);

			formatWithCSVDelim(returnObj, delim,
					chkQuoted(outlet.getName()), chkOID(outlet.getOid()), chkOID(outlet.getRootOid()),
					outlet.isSwitchable(), chkQuoted (outlet.getOutletState()), null);


		} else { // verbose == true
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_getoutletstate", locale, outlet.getName(),
					chkvOID(outlet.getOid()), chkvOID(outlet.getRootOid()), outlet.isSwitchable(), chkv(outlet.getOutletState())));
		}
		return returnObj.append ('\n').toString ();
	}

	// Same layout as formatGetOutletState, with the requested state in an extra last column:
	// quoted in CSV, and shown through chkv in verbose output.
	public String formatSetOutletState (
			String delim,
			com.ibm.aem.server.api.PDUOutlet outlet,
			String outletStateStr,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {
			formatWithCSVDelim(returnObj, delim,
					"Outlet Name", "Outlet Identifier", "Outlet Root Identifier",
					"Switchable", "Outlet Current State", "Outlet New State", null);

			formatWithCSVDelim(returnObj, delim,
					chkQuoted(outlet.getName()), chkOID(outlet.getOid()), chkOID(outlet.getRootOid()),
					outlet.isSwitchable(), chkQuoted (outlet.getOutletState()), chkQuoted(outletStateStr), null);


		} else { // verbose == true
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_setoutletstate", locale, outlet.getName(),
					chkvOID(outlet.getOid()), chkvOID(outlet.getRootOid()), outlet.isSwitchable(), chkv(outlet.getOutletState()), chkv(outletStateStr)));
		}
		return returnObj.append ('\n').toString ();
	}

	// Converts the redundancy mode code to its API name through the resource BladeCenter enum.
	// Both modes print that name quoted, and the verbose message passes the plain object name.
	public String formatGetConfigInfo (
			String delim,
			BladeCenter bc,
			boolean verbose,
			Locale locale)
	{
		final StringBuilder returnObj = new StringBuilder (512);

		if (!verbose) {
			formatWithCSVDelim(returnObj, delim,
					"BladeCenter Name", "BladeCenter Identifier", "BladeCenter Root Identifier",
					"Power Redundancy Mode", null);

			formatWithCSVDelim(returnObj, delim,
					chkQuoted(bc.getName()), chkOID(bc.getOid()), chkOID(bc.getRootOid()),
					chkQuoted(com.ibm.aem.common.resource.BladeCenter.RedundancyMode.convertToRedundancyMode(bc.getRedundancyMode()).getAPIName()), null);


		} else { // verbose == true
			returnObj.append (AemStringFetcher.getString ("cli_verbose_output_bladecenter_configinfo", locale,
					bc.getName(), chkvOID(bc.getOid()), chkvOID(bc.getRootOid()),
					chkQuoted(com.ibm.aem.common.resource.BladeCenter.RedundancyMode.convertToRedundancyMode(bc.getRedundancyMode()).getAPIName())));
		}
		return returnObj.append ('\n').toString ();
	}

	// Builds the energy summary that verbose GETINFO output appends. The mode text follows the
	// same first-match order as formatGetPowerSaver, starting from the static-high label. The
	// boost label is shown whenever boost is enabled, whatever the mode, and NONE otherwise.
	// Without a cap, powerCapping stays -1, so chkv prints the placeholder and the state stays
	// DISABLED. powerSaver must be non-null.
	private String getManageEnergyVerboseOutput (
			PowerCap powerCap,
			String powerUnits,
			PowerSaverSettings powerSaver,
			Locale locale)
	{
		int powerCapping = -1;
		String type = AemStringFetcher.getString ("POWER_SAVING_MODE_STATIC_HIGH", locale);
		String perf = AemStringFetcher.getString ("NONE", locale);
		String pCapState = AemStringFetcher.getString ("DISABLED", locale);
		String returnValue;

		// Get the power saver mode string
		if (powerSaver.isDynamicPowerSaverEnabled ()) {
		    type = AemStringFetcher.getString ("POWER_SAVING_MODE_DYNAMIC", locale);
		} else if (powerSaver.isStaticPowerSaverEnabled ()) {
		    type =  AemStringFetcher.getString ("POWER_SAVING_MODE_STATIC_LOW", locale);
		} else if (powerSaver.isInheritPowerSaverEnabled ()){
		    type =  AemStringFetcher.getString ("POWER_SAVING_MODE_INHERIT", locale);
		} else if (powerSaver.isComponentLevelControlEnabled ()) {
		    type =  AemStringFetcher.getString ("POWER_MGMT_MODE_COMPLVLCTL", locale);
		} else if (powerSaver.isDerivedPowerSaverEnabled ()){
		    type =  AemStringFetcher.getString ("POWER_SAVING_MODE_DERIVED", locale);
		}

		// Get the performance string
		if (powerSaver.isPerformanceBoostEnabled ()) {
		    perf = AemStringFetcher.getString ("PERFORMANCE_BOOST_LABEL", locale);
		}

		// Get the powercap info
		if(null != powerCap) {
		    powerCapping = powerCap.getPowerCapInt ();
		    // Enabled wins over state code 2, which is reported with the component-level control
		    // label; any other disabled state keeps DISABLED.
		    if (powerCap.isEnabled ()) {
			pCapState = AemStringFetcher.getString ("ENABLED", locale);
		    } else if (powerCap.getPowerCapState() == 2){
			pCapState = AemStringFetcher.getString ("POWER_MGMT_MODE_COMPLVLCTL", locale);
		    }
		}

		// Get the format string based on input vs output power cap
		if(null != powerCap && powerCap.isACpowerCapType())
		{
		    returnValue = AemStringFetcher.getString ("cli_verbose_output_ManageEnergy_input_pcap", locale, chkv (powerCapping, powerUnits), pCapState, type, perf);
		}
		else
		{
		    returnValue = AemStringFetcher.getString ("cli_verbose_output_ManageEnergy", locale, chkv (powerCapping, powerUnits), pCapState, type, perf);
		}

		return returnValue;
	}

	// Maps slot type codes 0 to 9 and 28, 29, 30 and 36 to module names. The default branch
	// assigns MODULE_TYPE_UNKNOWN, so the placeholder assigned first is never returned.
	private String getBCSlotType(BladeCenterSlot bcSlot) {
		String slotType = this._value_not_found;
		switch (bcSlot.getSlotType ()) {
		case 0:
			slotType = "MODULE_TYPE_POWER_MODULE";
			break;
		case 1:
			slotType = "MODULE_TYPE_BLADE_SERVER";
			break;
		case 2:
			slotType = "MODULE_TYPE_SWITCH_MODULE";
			break;
		case 3:
			slotType = "MODULE_TYPE_MANAGEMENT_MODULE";
			break;
		case 4:
			slotType = "MODULE_TYPE_BLOWER_MODULE";
			break;
		case 5:
			slotType = "MODULE_TYPE_MEDIA_TRAY";
			break;
		case 6:
			slotType = "MODULE_TYPE_MIDPLANE";
			break;
		case 7:
			slotType = "MODULE_TYPE_FAN_PACK";
			break;
		case 8:
			slotType = "MODULE_TYPE_DOMAIN";
			break;
		case 9:
			slotType = "MODULE_TYPE_CHASSIS";
			break;
		case 28:
			slotType = "MODULE_TYPE_ALARM_PANEL";
			break;
		case 29:
			slotType = "MODULE_TYPE_NETWORK_CLOCK";
			break;
		case 30:
			slotType = "MODULE_TYPE_MULTIPLEXER";
			break;
		case 36:
			slotType = "MODULE_TYPE_BATTERY_BACKUP_UNIT";
			break;
		default:
			slotType = "MODULE_TYPE_UNKNOWN";
		}
		return slotType;
	}

	/**
	 * getDefaultDetailDisplay - return the default fields shown in the detail list
	 *
	 * @return List<SavingsCalculationField> - the fields to display
	 */
	private static List<SavingsCalculation.SavingsCalculationField> getDefaultDetailDisplay() {
		// Eleven fields in display order. NAME and OID are not among them, so the savings headings
		// and values skip those columns. A new list is built on each call.
		final List<SavingsCalculation.SavingsCalculationField> displayFieldList = new ArrayList<SavingsCalculation.SavingsCalculationField>();
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.PERCENT_IN_SAVINGS_MODE);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.ENERGY_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.COST_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.STATIC_ENERGY_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.STATIC_COST_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.PRICE_KWH);
		displayFieldList.add(SavingsCalculation.SavingsCalculationField.COOLING_MULTIPLIER);
		return displayFieldList;
	}

	/**
	 * setDisplayProperties
	 *
	 * @param savingsList List of SavingsCalculations
	 * @return List<SavingsCalculation> - the results will have the display field set.
	 *
	 */
	private static List<SavingsCalculation> setDisplayProperties(
			List<SavingsCalculation> savingsList) {
		// Sets the same list object on every calculation, in place, and returns the input list
		// itself.
		final List<SavingsCalculation.SavingsCalculationField> displayFieldList = getDefaultDetailDisplay();
		for (SavingsCalculation savingsItem : savingsList){
			savingsItem.setDisplayList(displayFieldList);
		}
		return savingsList;
	}

	// Null used to separate the rows.
	public String formatSavingsCalculator(SavingsCalculator savingsCalc,
			String delim, boolean verbose, Locale clientLocale) {

		final StringBuilder returnObj = new StringBuilder (512);
		// CSV gives a summary header and row. When at least one capable server exists, it then
		// adds a blank line and a table with one heading line and one line per calculation.
		// getNumberCapableServers must not return null, because it is unboxed.
		if (!verbose) {
			OutputFormatter.formatWithCSVDelim(returnObj, delim,
					"timeinterval Start",
					"timeinterval End",
					"utilization %",
					"# Servers",
					"# Capable Servers",
					null);
			OutputFormatter.formatWithCSVDelim(returnObj, delim,
					OutputFormatter.chk(savingsCalc.getStart()),
					OutputFormatter.chk(savingsCalc.getEnd()),
					OutputFormatter.chk(savingsCalc.getUtilization()),
					OutputFormatter.chk(savingsCalc.getNumberServers()),
					OutputFormatter.chk(savingsCalc.getNumberCapableServers()),
					null);

			if (savingsCalc.getNumberCapableServers().intValue() > 0) {
				returnObj.append('\n');

				List<SavingsCalculation> serversToOutput = setDisplayProperties(savingsCalc.getSavingsCalculations());
				OutputFormatter.formatWithCSVDelim(returnObj, delim, getSavingsCalculationHeadings(serversToOutput));
				for (SavingsCalculation savingsCalculation : serversToOutput){
					OutputFormatter.formatWithCSVDelim(returnObj, delim, getSavingsCalculationValues(savingsCalculation));
				}
			}
		} else {
			// The verbose messages use chkv for the counts and energy values but the static chk
			// for cost values, so a missing cost prints "" rather than the placeholder. This
			// method does not set the placeholder, so it shows whatever an earlier verbose call
			// left.
			returnObj.append(AemStringFetcher.getString(
							"cli_verbose_summary_output_energysavings", clientLocale,
							this.chkv(savingsCalc.getStart()),
							this.chkv(savingsCalc.getEnd()),
							this.chkv(savingsCalc.getUtilization()),
							this.chkv(savingsCalc.getNumberServers()),
							this.chkv(savingsCalc.getNumberCapableServers())
							));
			if (savingsCalc.getNumberCapableServers().intValue() > 0) {
				returnObj.append('\n');

				List<SavingsCalculation> serversToOutput = setDisplayProperties(savingsCalc.getSavingsCalculations());
				for (SavingsCalculation savingsCalculation : serversToOutput){
					returnObj.append(AemStringFetcher.getString(
									"cli_verbose_value_output_energysavings",
									clientLocale,
									savingsCalculation.getName(),
									this.chkvOID(savingsCalculation.getOID()),
									this.chkv(savingsCalculation.getPercentInSavingsMode()),
									this.chkv(savingsCalculation.getEnergySavings()),
									OutputFormatter.chk(savingsCalculation.getCostSavings()),
									this.chkv(savingsCalculation.getStaticEnergySavings()),
									OutputFormatter.chk(savingsCalculation.getStaticCostSavings()),
									this.chkv(savingsCalculation.getDynamicPowerEnergySavings()),
									OutputFormatter.chk(savingsCalculation.getDynamicPowerCostSavings()),
									this.chkv(savingsCalculation.getDynamicPerformanceEnergySavings()),
									OutputFormatter.chk(savingsCalculation.getDynamicPerformanceCostSavings()),
									this.chkv(savingsCalculation.getPriceKWh()),
									this.chkv(savingsCalculation.getCoolingMultiplier())
									));
				}
			}
		}
		return returnObj.toString ();
	}

	// Retrieves the column headings for each of the savings calculation fields from the fields of the
	// first SavingsCalculation in the savingsList parameter.  Assume all SavingsCalculations in the
	// list have the same fields set for display
	private Object[] getSavingsCalculationHeadings(List<SavingsCalculation> savingsList){
		// Only the first calculation is consulted. An empty list gives just the terminating null,
		// which writes a lone newline. The field order here must match getSavingsCalculationValues
		// so that each heading stays above its value.
		List<String> headers = new ArrayList<String>();
		if (!savingsList.isEmpty()){
			SavingsCalculation savingsCalculation = savingsList.get(0);
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.NAME)){
				headers.add(SavingsCalculation.SavingsCalculationField.NAME.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.OID)){
				headers.add(SavingsCalculation.SavingsCalculationField.OID.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.PERCENT_IN_SAVINGS_MODE)){
				headers.add(SavingsCalculation.SavingsCalculationField.PERCENT_IN_SAVINGS_MODE.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.ENERGY_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.ENERGY_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.COST_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.COST_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.STATIC_ENERGY_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.STATIC_ENERGY_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.STATIC_COST_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.STATIC_COST_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS)){
				headers.add(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.PRICE_KWH)){
				headers.add(SavingsCalculation.SavingsCalculationField.PRICE_KWH.getType());
			}
			if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.COOLING_MULTIPLIER)){
				headers.add(SavingsCalculation.SavingsCalculationField.COOLING_MULTIPLIER.getType());
			}
		}
		headers.add(headers.size(), null);
		return headers.toArray();
	}

	private Object[] getSavingsCalculationValues(SavingsCalculation savingsCalculation){
		// Checks the same fields in the same order as the headings. It quotes the name, writes
		// identifiers in hex and passes numbers through chk, then ends with null so that each
		// calculation occupies one line.
		List<String> values = new ArrayList<String>();
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.NAME)){
			values.add(OutputFormatter.chkQuoted(savingsCalculation.getName()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.OID)){
			values.add(OutputFormatter.chkOID(savingsCalculation.getOID()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.PERCENT_IN_SAVINGS_MODE)){
			values.add(OutputFormatter.chk(savingsCalculation.getPercentInSavingsMode()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.ENERGY_SAVINGS)){
			values.add(OutputFormatter.chk(savingsCalculation.getEnergySavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.COST_SAVINGS)){
			values.add(OutputFormatter.chk( savingsCalculation.getCostSavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.STATIC_ENERGY_SAVINGS)){
			values.add(OutputFormatter.chk(savingsCalculation.getStaticEnergySavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.STATIC_COST_SAVINGS)){
			values.add(OutputFormatter.chk( savingsCalculation.getStaticCostSavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS)){
			values.add(OutputFormatter.chk(savingsCalculation.getDynamicPowerEnergySavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS)){
			values.add(OutputFormatter.chk(savingsCalculation.getDynamicPowerCostSavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS)){
			values.add(OutputFormatter.chk(savingsCalculation.getDynamicPerformanceEnergySavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS)){
			values.add(OutputFormatter.chk( savingsCalculation.getDynamicPerformanceCostSavings()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.PRICE_KWH)){
			values.add(OutputFormatter.chk(savingsCalculation.getPriceKWh()));
		}
		if (savingsCalculation.isDisplayed(SavingsCalculation.SavingsCalculationField.COOLING_MULTIPLIER)){
			values.add(OutputFormatter.chk(savingsCalculation.getCoolingMultiplier()));
		}
		values.add(values.size(), null);
		return values.toArray();
	}
}
