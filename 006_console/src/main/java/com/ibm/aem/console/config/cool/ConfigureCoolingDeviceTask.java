package com.ibm.aem.console.config.cool;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"IBM Corp.\n\n\n")
public class ConfigureCoolingDeviceTask extends DefaultISCPageTask
  {
   
  /**
   * Gets the ResourceListCriteria used to determine the resources
   * involved in the navigation
   */
  public ResourceListCriteria getTargetSpec()
     {
     // Limits the targets of this task to the resources selected by the configure cooling device
     // criteria.
     AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
     return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_CONFIGURE_COOLING_DEVICE);
     }
   
  public String getTaskID()
     {
     // This id marks the task as the configure cooling device page.
     return "com.ibm.aem.console.configureCoolingDevice";
     }
      
   /**
    * Get the text to display in the navigator context chooser tree
    */
   public String getContextChooserDescription( Locale locale )
      {
      // The chooser description and the page description share the same string key.
      return AemStringFetcher.getString("CONFIGURE_COOLING_DEVICE_DESC", locale, new Object []
            {
            });
      }

   /**
    * Get the text to display on the navigator page
    */

   public String getDescription( Locale locale )
     {
     return AemStringFetcher.getString("CONFIGURE_COOLING_DEVICE_DESC", locale, new Object []
            {
            });
      }

   // this is the short version of the description / name if there is one.
   public String getTitle(Locale locale )
      {
      return AemStringFetcher.getString("CONFIGURE_COOLING_DEVICE_TASK_TITLE", locale, new Object []
            {
            });
      }
      
   /**
    * Only one target is accepted; the page bean reads only the first target.
    */
   public boolean isMultiTargeted()
      {
      return false;
      }

   protected String getpageUID( IUserInterfaceActivationContext context )
      {
      // Page id for the navigation page opened by this task.
      return "com.ibm.aem.console.configureCoolingDevice.Nav";
      }

   /**
    * Specifies the category to place this page task within.
    */
   public String getCategory()
      {
      return "EnergyRootMenu";
      }
   }
