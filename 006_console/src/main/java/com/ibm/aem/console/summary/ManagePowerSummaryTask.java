/*
 * Adds a power capping link to the configure tasks component, with sort weight 2 and always
 * visible. It implements the targeted-task interface, yet all three list getters return null. So
 * it hands over no data parameters, no target context and no targets, only its fixed task ID.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.summary.ISummaryTargetedTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;
import java.util.Locale;

public class ManagePowerSummaryTask implements ISummaryTargetedTask
	{
	/**
	 * ID of the summary entry, taken from the class name; getTaskID instead returns the fixed ID
	 * of the task that the link opens.
	 */
	static final String TASK_ID = ManagePowerSummaryTask.class.getName();

	public ManagePowerSummaryTask ()
		{
		super ();
		}

	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("POWER_CAP_LINK", locale, new Object[0]);
		}

	@Override
	public String getParentComponentID ()
		{
		return ConfigureTasksSummaryComponent.COMPONENT_ID;
		}

	@Override
	public String getTaskID ()
		{
		return "com.ibm.aem.console.powerCapping";
		}

	@Override
	public int getUISortWeight ()
		{
		return 2;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTask#getSummaryTaskID()
	 */
	@Override
	public String getSummaryTaskID ()
		{
		return TASK_ID;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTask#isVisible()
	 */
	@Override
	public boolean isVisible ()
		{
		return true;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTargetedTask#getDataParameters()
	 */
	@Override
	public List<Property> getDataParameters ()
		{
		// Returns null, not an empty list, so callers must handle a null result here and in the
		// two target getters below.
		return null;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTargetedTask#getTargetContext()
	 */
	@Override
	public List<IManageableElement> getTargetContext ()
		{
		return null;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTargetedTask#getTargets()
	 */
	@Override
	public List<IManageableElement> getTargets ()
		{
		return null;
		}
	}
