package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.logging.Logger;

/**
 * Subclasses are queued through the service's enqueueAction and run there as queue elements.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 * Indicates an action (Apply/remove a policy from a target) that must be taken
 */
public abstract class PolicyAction implements QueueElement
{
  /**
   * Logger
   */
  public static final Logger logger = Logger
                                      .getLogger("com.ibm.aem.server.policy");

  /**
   * Reference to the policy service
   */
  protected PowerPolicyService service = null;
  /**
   * Whether we have a valid AEM license
   */
  protected boolean validLicense = false;

  /**
   * Constructor
   * @param service reference to the PowerPolicyService
   */
  public PolicyAction(PowerPolicyService service)
  {
    this.service = service;
  }

  /**
   * Get String representation
   * @return String representation
   */
  @Override
  public String toString()
  {

    // Gives only the concrete class name, with no target or policy details.
    return "Action: " + this.getClass().getName();
  }
}
