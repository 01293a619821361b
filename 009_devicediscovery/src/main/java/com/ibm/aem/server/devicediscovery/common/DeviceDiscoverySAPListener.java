/*
 * Supplies a ServiceAccessPointRegistryListener with its extension namespace
 * "com.ibm.aem.server.devicediscovery", its extension ID "deviceaccesspoint" and a logger.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.accesspoint.ServiceAccessPointRegistryListener;

import java.util.logging.Logger;

/** 
 * Service Access Point registry listener
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")
public class DeviceDiscoverySAPListener extends ServiceAccessPointRegistryListener 
{
   /**
    * Shares its logger name with the other classes of this package, so its messages go to the same
    * log.
    */
   private static Logger logger = 
        Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");
   private static String SAP_ID = "com.ibm.aem.server.devicediscovery";
   private static String SAP_DESCRIPTION = "deviceaccesspoint";

   public String getExtensionNamespace()
   {
       return SAP_ID;
   }

   public String getExtensionID()
   {
        // The extension ID is the value held in SAP_DESCRIPTION.
        return SAP_DESCRIPTION;
   }
   
   public  Logger getLogger (){
       return logger;
   }
}
