/*
 * Defines a hidden task that opens a fixed help page, with a title supplied by the caller. It has
 * no description and no target criteria.
 */
package com.ibm.aem.console.min;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultURLTask;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class TroubleshootingLink extends DefaultURLTask
{

	public TroubleshootingLink(String title)
	{
		super("http://publib.boulder.ibm.com/infocenter/director/v6r2x/index.jsp?topic=/com.ibm.director.aem.helps.doc/frb0_r_tbs_solving_problems.html");
		this.title = title;
	}

	public String getContextChooserDescription(Locale locale)
	{
		return null;
	}

	public String getDescription(Locale locale)
	{
		return null;
	}

	/**
	 * Hiding the task keeps it out of task lists, so it is reached only where it is attached
	 * directly, as in WelcomeExt.
	 */
	public boolean isHidden()
	{
		return true;
	}

	public ResourceListCriteria getTargetSpec()
	{
		return null;
	}

	/**
	 * The runtime class name serves as the ID, so every instance, whatever its title, shares one
	 * ID.
	 */
	public String getTaskID()
	{
		return getClass().getName();
	}

	public String getTitle(Locale locale)
	{
		return title;
	}

	private String title;
}
