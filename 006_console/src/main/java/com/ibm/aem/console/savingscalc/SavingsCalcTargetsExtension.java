package com.ibm.aem.console.savingscalc;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

/**
 * This class extends the NavModelExtensionAdapter class, and models the node in the Aem Console Framework Navigator
 * tree that is Savings Calculator targets. It provides the SavingsCalcTargetsCollection for its collection id.
 */
@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n" +
    "(C) Copyright IBM Corp. 2010 All Rights Reserved." +
    "\n\nUS Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n" )
public class SavingsCalcTargetsExtension extends NavModelExtensionAdapter
{
  //Array that contains the string ids for the collections for Savings Calculator target environment within the navigator
  private static final String[] COLLECTION_IDS =  new String[]
  {
    SavingsCalcTargetsCollection.ENERGY_SAVINGS_TARGETS_COLLECTION_ID
  };

  /**
   * Array of collection ids
   */
  public String[] getCollectionIds()
  {
    // The shared array is returned directly, so a caller that changes it changes the ids for every
    // caller.
    return COLLECTION_IDS;
  }
  
  /* 
   * Returns a new SavingsCalcTargetsCollection for the targets collection id, null for any other id.
   */
  public INavCollection getCollection(String collectionId, String [] parms) throws NavException
  {
    // A null collectionId throws NullPointerException here. Each matching call returns a new
    // collection bound to the current request.
    if(collectionId.equals(SavingsCalcTargetsCollection.ENERGY_SAVINGS_TARGETS_COLLECTION_ID))
    {
      SavingsCalcTargetsCollection targetsCollection = new SavingsCalcTargetsCollection();
      return targetsCollection;
    }
    return null;
  }
  
}
