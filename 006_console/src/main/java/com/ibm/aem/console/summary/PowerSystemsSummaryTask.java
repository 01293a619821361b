/*
 * Places an entry under a component named by a fixed string ID, not by a constant from this
 * package. The entry opens the task com.ibm.aem.console.aemSummary, with sort weight 5000, always
 * visible and no icon.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.director.power.console.summary.task.IPowerSummaryTask;

import java.util.Locale;

import javax.faces.component.UIComponent;

public class PowerSystemsSummaryTask extends IPowerSummaryTask
	{
	private static final String COMPONENT_ID = "com.ibm.director.power.console.summary.ManageSystemsTaskComponent";
	private static final String TASK_ID = PowerSystemsSummaryTask.class.getName();
	
	@Override
	public String getTaskID ()
		{
		return "com.ibm.aem.console.aemSummary";
		}

	@Override
	public String getParentComponentID ()
		{
		return COMPONENT_ID;
		}

	@Override
	public String getSummaryTaskID ()
		{
		return TASK_ID;
		}

	@Override
	public int getUISortWeight ()
		{
		return 5000;
		}

	@Override
	public boolean isVisible ()
		{
		return true;
		}
	
	@Override
	public UIComponent getIcon ()
		{
		return null;
		}
	
	@Override
	public String getLabel (Locale locale)
		{
		// The locale argument is ignored. Null is passed in its place, together with the summary
		// heading branding type.
		return AemStringFetcher.getString (
			"BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SUMMARY_HEADING_STR});
		}
	}
