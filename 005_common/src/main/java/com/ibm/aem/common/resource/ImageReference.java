/*
 * Describes an image used by a resource: its kind, the id of the bundle holding it and its file
 * path. Each setter passes the previous and new value to addProperty before storing the new one,
 * and toString prints the moid and these three fields.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n" +
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n\n\n")
public class ImageReference extends ResourceData
{
	public static final String UNINITIALIZED_STRING_VALUE="";
	
	public enum ImageType
	{
		UNKNOWN,
		CONFIGURE_DEVICE,
		ICON_16,
		ICON_32
	}
	private ImageType _type;
	private String _bundleID;
	private String _filePath;
	
	public ImageReference()
	{
		_type     = ImageType.UNKNOWN;
		_bundleID = UNINITIALIZED_STRING_VALUE;
		_filePath = UNINITIALIZED_STRING_VALUE;
	}
	
	public ImageType getImageType()
	{
		return _type;
	}

	public void setImageType(ImageType type)
	{
		// Both values go through toString, so a null type throws NullPointerException before
		// anything is reported or stored; the UNKNOWN default keeps the old side non-null.
		addProperty(PropertyType.IMAGE_REF_TYPE, _type.toString(), type.toString());
		_type = type;
	}
	
	public String getBundleID()
	{
		return _bundleID;
	}

	public void setBundleID(String id)
	{
		addProperty(PropertyType.IMAGE_BUNDLE_ID, _bundleID, id);
		_bundleID = id;
	}
	
	public String getFilePath()
	{
		return _filePath;
	}

	public void setFilePath(String path)
	{
		addProperty(PropertyType.IMAGE_FILE_PATH, _filePath, path);
		_filePath = path;
	}
	
	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("  moid = " + getMoid() + "\n");
		ret.append("  imageType = " + getImageType() + "\n");
		ret.append("  bundleID = " + getBundleID() + "\n");
		ret.append("  filePath = " + getFilePath() + "\n");
		return ret.toString();
	}
}
