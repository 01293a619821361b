/*
 * Groups package-private static operations for saving, removing, reading and listing power
 * policies. The private constructor keeps the class from being instantiated, so every call goes
 * through the static methods.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

@Copyright("\n\n" +
        "Licensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class UserSettingsAccess {
   /**
    * Uses the package-wide dbservice logger name, so its output is controlled together with the
    * other classes in this package.
    */
   private static Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
   private static final String CLASSNAME = "com.ibm.aem.common.dbservice.UserSettingsAccess";

   private UserSettingsAccess(){
   }
   
   /**
    * Records entry, with the policy as parameter, and exit through Logger.entering and
    * Logger.exiting, which log at FINER level.
    */
   static void savePolicy(PowerPolicy policy){
      final String METHOD = "savePolicy";
      _logger.entering(CLASSNAME, METHOD, policy);
      
      _logger.exiting(CLASSNAME, METHOD);
   }

   static void removePolicy(String policyID){
   }
   
   static PowerPolicy getPolicy(String policyID){
      
      return null;
   }
   
   /**
    * Builds a new ArrayList on every call, so each caller owns the list it receives and can modify
    * it without affecting later calls.
    */
   static List<PowerPolicy> getAllPolicies(){
      List<PowerPolicy> policyList = new ArrayList<PowerPolicy>();
      
      return policyList;
   }
   
}
