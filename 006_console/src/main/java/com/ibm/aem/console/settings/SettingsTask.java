/*
 * Defines the console task that opens the settings navigation page. The title, the description and
 * the context-chooser description are all built from one localized string key with the branding
 * short name as its argument, so changing that key changes all three. The task supplies no target
 * criteria and an empty context map. It points at a page UID formed from the task ID plus a
 * navigation suffix.
 */
package com.ibm.aem.console.settings;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Settings task that opens the settings navigation page.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n"
                +
                "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"
                +
                "US Government Users Restricted Rights - Use, duplication or\n"
                + "disclosure restricted by GSA ADP Schedule Contract with\n"
                +
                "IBM Corp.\n\n\n")
public class SettingsTask extends DefaultISCPageTask
{

   public SettingsTask()
   {
      super();
   }

   /**
    * Same text as getDescription and getTitle; each call fetches it again for the given locale.
    */
   @Override
   public String getContextChooserDescription(Locale locale)
   {
      return AemStringFetcher.getString("AEM_SETTINGS", locale,
                      new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
   }

   @Override
   public String getDescription(Locale locale)
   {
      return AemStringFetcher.getString("AEM_SETTINGS", locale,
                      new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
   }

   @Override
   public ResourceListCriteria getTargetSpec()
   {
      return null;
   }

   @Override
   public String getTaskID()
   {
      return "com.ibm.aem.console.aemSettings";
   }

   @Override
   public String getTitle(Locale locale)
   {
      return AemStringFetcher.getString("AEM_SETTINGS", locale,
                      new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
   }

   /**
    * Page the task opens; it differs from getTaskID only by the trailing navigation suffix.
    */
   @Override
   protected String getpageUID(IUserInterfaceActivationContext context)
   {
      return "com.ibm.aem.console.aemSettings.Nav";
   }

   /**
    * Builds a new empty map on each call, so no entries are shared between activations.
    */
   @Override
   protected Map getContextMap(IUserInterfaceActivationContext context)
   {
      return new HashMap();
   }

   @Override
   public int isTargeted()
   {
      return 2;
   }

   public String getCategory()
   {
      return "SettingsPermission";
   }

}
