package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public interface AllocatedPowerI {

  /**
   * Returns the maximum allocated power of the resource.
   */
  public int getMaxAllocatedPower();


  /**
   * Returns the minimum allocated power of the resource.
   */
  public int getMinAllocatedPower();

}
