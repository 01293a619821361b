/*
 * Base for charts that report themselves as hidden and private, with an empty display name, zero
 * weights and no button images. It can also wrap a stored image map fragment in an HTML map
 * element.
 */
package com.ibm.aem.console.chart.model;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.AbstractChart;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n\n")
public abstract class AemChart extends AbstractChart {
	private String _imageMap;

	public boolean isHidden() {
		return true;
	}

	public boolean isPrivate() {
		return true;
	}

	public String getTypeDisplayName(Locale locale) {
		return "";
	}

	public int getUIWeight() {
		return 0;
	}

	public int getSortWeight() {
		return 0;
	}

	public String getButtonImage() {
		return null;
	}

	public String getButtonSelectedImage() {
		return null;
	}

	/**
	 * Stores the area markup that generateHtmlImageMap wraps. While it is null, that method
	 * returns an empty string.
	 */
	protected void setImageMap(String imageMap) {
		_imageMap = imageMap;
	}

	/**
	 * Example: name "c1" with a stored fragment gives <map name="c1" id="c1">fragment</map>, so
	 * the name serves as both the name and the id.
	 */
	public String generateHtmlImageMap(String nameSpacePrefix,
			String parentName, String name) {
		String map = "";

		if (_imageMap != null) {
			map += "<map name=\"";
			map += name;
			map += "\" id=\"";
			map += name;
			map += "\">";
			map += _imageMap;
			map += "</map>";
		}

		return map;
	}
}
