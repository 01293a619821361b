package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents a power policy.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class Policy {

  /**
   * Policy type codes run 0 to 2; toString prints a label only for these.
   */
  public static final short POLICY_TYPE_CAPPING = 0;
  public static final short POLICY_TYPE_SAVER = 1;
  public static final short POLICY_TYPE_GROUP_CAPPING = 2;

  private String _name = null;
  private String _description = null;
  /**
   * Both constructors always overwrite -1 with the caller's type.
   */
  private short _type = -1;
  private String _policyID = null;

  /**
   * The public constructor leaves the policy ID null; only the protected one sets it.
   */
  public Policy(String name, String description, short policyType) {
    _name = name;
    _description = description;
    _type = policyType;
  }

  protected Policy(String name, String description, short policyType, String policyid) {
    _name = name;
    _description = description;
    _type = policyType;
    _policyID = policyid;
  }

  /**
   * Get description of Policy as entered by user.
   * @return Policy description.
   */
  public String getDescription() {
    return _description;
  }

  /**
   * Get name of policy.
   * @return Policy name.
   */
  public String getName() {
    return _name;
  }

  /**
   * Get type of Policy.
   * @return Policy type.
   */
  public short getType() {
    return _type;
  }

  /**
   * Get Policy ID.
   * @return Policy ID.
   */
  public String getPolicyID() {
    return _policyID;
  }

  /**
   * Sets the description of the Policy.
   * @param description Description of the Policy.
   */
  public void setDescription(String description) {
    _description = description;
  }

  /**
   * Sets the name of the Policy.
   * @param name Name of the Policy.
   */
  public void setName(String name) {
    _name = name;
  }

  /**
   * String representation of Policy object.
   * @return String representation of Policy object.
   */
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append("Policy: " + getName()+"\n");
    ret.append("Description: " + getDescription()+"\n");
    ret.append("Type of Policy: ");
    // With no default case, an unknown type prints nothing after the label, not even a newline.
    switch (getType()) {
      case POLICY_TYPE_CAPPING:
        ret.append("POLICY_TYPE_CAPPING\n");
        break;
      case POLICY_TYPE_SAVER:
        ret.append("POLICY_TYPE_SAVER\n");
        break;
      case POLICY_TYPE_GROUP_CAPPING:
        ret.append("POLICY_TYPE_GROUP_CAPPING\n");
        break;
    }
    return ret.toString();
  }
}
