/*
 * Holds one event detail as three strings: an id, a data value and a text key whose localized text
 * is looked up on demand to form the label. All three start empty and are filled by the
 * constructor or the setters, and toString prints them on separate lines.
 */
package com.ibm.aem.common.event;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.services.events.IEventDetail;

import java.util.Locale;

public class EventDetail implements IEventDetail {
	static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";
	
	private String _id = "";
	private String _data = "";
	private String _labelTextKey = "";

	
	public EventDetail() {
	}
	
	public EventDetail(String id, String data, String labelTextKey)
	{
		_id = id;
		_data = data;
		_labelTextKey = labelTextKey;
	}
	
	public String getID() {
		return _id;
	}

	public void setID(String id) {
		_id = id;
	}
		
	public Object getData() {
		return _data;
	}
	
	public void setData(String data) {
		_data = data;
	}
	
	public String getLabelTextKey() {
		return _labelTextKey;
	}
	
	public void setLabelTextKey(String labelTextKey) {
		_labelTextKey = labelTextKey;
	}
	
	public String getLabel() {
		return AemStringFetcher.getString(_labelTextKey, Locale.getDefault());
	}
	
	/**
	 * Fixed for every instance, whatever _data holds.
	 */
	public int getDataType() {
		return 9;
	}

	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("\nId    : " + _id);
		buffer.append("\nData  : " + _data);
		buffer.append("\nLabel : " + getLabel());
		
		return buffer.toString();
	}
	
}
