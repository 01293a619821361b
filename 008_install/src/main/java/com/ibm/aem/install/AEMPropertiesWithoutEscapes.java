/*
 * Extends Properties with a store that writes a date comment line, then each entry as a raw
 * key=value line in ISO-8859-1, escaping nothing.
 */
package com.ibm.aem.install;

import com.ibm.sysmgmt.utils.Copyright;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public class AEMPropertiesWithoutEscapes extends Properties 
{
	private static final long serialVersionUID = 1L; //suppress warning

	// Writes the entries as key=value lines without escaping any characters
	public void store(OutputStream out) throws IOException {
		final String lineSeparator = System.getProperty("line.separator");
		// Characters outside Latin-1 cannot be encoded faithfully in this charset.
		OutputStreamWriter writer = new OutputStreamWriter(out, "ISO8859_1");
		writer.write( '#' );
		writer.write( (new Date()).toString() );
		writer.write( lineSeparator );
		StringBuilder sb = new StringBuilder(200);
		// Properties methods lock on the instance, so holding this lock keeps entries from
		// changing mid-iteration.
		synchronized (this) {
	        for (Object entryObj : entrySet()) {
	        	Map.Entry entry = (Map.Entry) entryObj;
				// A non-String key or value throws ClassCastException here.
				sb.append( (String)entry.getKey() );
				sb.append('=');
				sb.append( (String)entry.getValue() );
				sb.append( lineSeparator );
				writer.write( sb.toString() );
				sb.setLength(0);
			}
		}
		// Flushes but does not close, so the caller still owns the stream.
		writer.flush();
	}

}
