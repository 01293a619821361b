package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.context.FacesContext;

@Copyright(
"\n" +
"\n" +
"Licensed Materials - Property of Northwind Systems\n" +
"\n" +
"(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Northwind Systems.\n" +
"\n" +
"\n"
)
public class EnergyPolicyEditorWelcomePageBean extends WizardWelcomePageBean
{
	/**
	 * The page name that identifies this page.
	 */
	public static final String PAGE_NAME = "EnergyPolicyEditorWelcomePage";

	/**
	 * These field initializers run after the superclass constructor. That constructor has already
	 * read the show-welcome preference, so the preference lookup does not depend on these strings.
	 */
	private String wizardIntroText = AemStringFetcher.getString("POLICY_WIZARD_INTRO", getLocale(), new Object[0]);
	private String groupCapIntro = AemStringFetcher.getString("POLICY_WIZARD_GROUP_CAP_INTRO", getLocale(), new Object[0]);
	private String sysCapIntro = AemStringFetcher.getString("POLICY_WIZARD_SYS_CAP_INTRO", getLocale(), new Object[0]);
	private String sysSavIntro = AemStringFetcher.getString("POLICY_WIZARD_SYS_SAVER_INTRO", getLocale(), new Object[0]);
	
	/**
	 * The headings reuse the policy type label keys, so they always match the labels in the type
	 * page menu.
	 */
	private String groupCapIntroHead = AemStringFetcher.getString("POLICY_TYPE_GROUP_POWER_CAPPING_LABEL", getLocale(), new Object[0]);
	private String sysCapIntroHead = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_CAPPING_LABEL", getLocale(), new Object[0]);
	private String sysSavIntroHead = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_SAVING_LABEL", getLocale(), new Object[0]);
	
	public String getWizardIntroText() {
		return wizardIntroText;
	}

	public String getGroupCapIntro() {
		return groupCapIntro;
	}

	public String getSysCapIntro() {
		return sysCapIntro;
	}

	public String getSysSavIntro() {
		return sysSavIntro;
	}
	
	/**
	 * The lower-case getters are kept as they are because page expressions bind to them by exact
	 * name.
	 */
	public String getgroupCapIntroHead() {
		return groupCapIntroHead;
	}

	public String getsysCapIntroHead() {
		return sysCapIntroHead;
	}

	public String getsysSavIntroHead() {
		return sysSavIntroHead;
	}
	
	public void setWizardIntroText(String wizardIntroText) {
		this.wizardIntroText = wizardIntroText;
	}
	
	/**
	 * Returns the wizard's table of contents title.
	 * 
	 * @return The wizard's table of contents title.
	 */
	public String getWizardTOCTitle()
	{
		return (
				AemStringFetcher.getString("POLICY_WIZARD_WELCOME_PANEL_TOC_TITLE", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the wizard's title.
	 * 
	 * @return The wizard's title.
	 */
	public String getWizardTitle()
	{
		return (AemStringFetcher.getString("POLICY_WIZARD_WELCOME_PANEL_TOC_TITLE", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the wizard's description.
	 * 
	 * @return The wizard's description.
	 */
	public String getWizardDescription()
	{
		return (AemStringFetcher.getString("POLICY_WIZARD_WELCOME_PANEL_DESCRIPTION", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the name of this page.
	 * 
	 * @return The name of this page.
	 */
	public String getPageName()
	{
		return(PAGE_NAME);
	}

	/**
	 * Indicates whether this page is hidden.
	 * 
	 * @return <code>false</code> to indicate that this page should
	 *         always be displayed.
	 */
	public boolean isHidden()
	{
		return(false);
	}
	
	/**
	 * Returns the instance of this managed bean.
	 * 
	 * @return The managed bean instance resolved through a value binding.
	 */
	public static EnergyPolicyEditorWelcomePageBean getInstance()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		return ((EnergyPolicyEditorWelcomePageBean)(fc.getApplication().createValueBinding(
            "#{energyPolicyEditorWelcomeBean}").getValue(fc)));
	}
}
