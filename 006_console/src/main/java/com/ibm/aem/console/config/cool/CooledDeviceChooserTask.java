package com.ibm.aem.console.config.cool;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;

import java.util.Locale;

/**
* Hidden chooser task used by the configure cooling device page to select the cooled devices.
*
*/
@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"IBM Corp.\n\n\n")
public class CooledDeviceChooserTask extends DefaultISCPageTask
   {
   
   /**
   * Gets the ResourceListCriteria used to determine the resources
   * involved in the navigation
   */
   public ResourceListCriteria getTargetSpec()
      {
      AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
      // Limits the choices to the resources selected by the cooled resources criteria.
      return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_COOLED_RESOURCES);
      }
      
   public String getTaskID()
      {
      // The page bean looks this task up by this id, so both strings must match or no chooser task
      // is set.
      return "com.ibm.aem.console.cooledDeviceChooser";
      }
      
   /**
   * Get the text to display in the navigator context chooser tree
   */
   public String getContextChooserDescription( Locale locale )
      {
      return AemStringFetcher.getString("COOLED_DEVICE_CHOOSER_DESC", locale, new Object []
         {
         });
      }
      
   /**
   * Get the text to display on the navigator page
   */

   public String getDescription( Locale locale )
      {
      // The description and title are empty strings because the task is hidden and reached only
      // through the page bean.
      return "";
      }
      
   // this is the short version of the description / name if there is one.
   public String getTitle(Locale locale )
      {
      return "";
      }

   public boolean isMultiTargeted()
      {
      // Several devices can be chosen, since one cooling unit may cool many resources.
      return true;
      }
      
   public boolean isHidden()
      {
      return true;
      }
   }
