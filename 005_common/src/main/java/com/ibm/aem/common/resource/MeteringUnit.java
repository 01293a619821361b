package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents a metering unit.
 *
 */
@Copyright("\n\nLicensed Materials - Property of ExampleCo\n\n(C) Copyright ExampleCo Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExampleCo Corp.\n\n\n")
public class MeteringUnit extends SensorNode
{
  /**
   * Stays null until the setter runs, so the first change can be recorded with a null old value;
   * the getter reports false while unset.
   */
  private Boolean _displayPollingData = null;

  public MeteringUnit()
  {
    super();
    setType(ResourceType.METERING_UNIT);        
  }
  
  /** Get the comm agent moid for this metering unit.
   * @return comm agent moid */
  public long getCommAgentMoid() { return getMEPMoid(); }
  
  /** Set the comm agent moid for this metering unit.
   * @param commAgentMoid comm agent moid */
  public void setCommAgentMoid(long commAgentMoid) { setMEPMoid(commAgentMoid); }
  
  /** Is polling data displayed for this metering unit?
   * @return <code>true</code> if polling data is displayed */
  public boolean displayPollingData()
  {
    if (_displayPollingData == null)
    {
      return false;
    }
    return _displayPollingData;
  }

  /** Set the flag indicating if polling data is displayed for this metering unit
   * @param display <code>true</code> if polling data is displayed */
  public void setDisplayPollingData(boolean display)
  {
    // The change is recorded before the field is overwritten, because the old value must still be
    // read here.
    addProperty(PropertyType.MU_DISPLAY_POLL_DATA, _displayPollingData, display);
    _displayPollingData = display;
  }

  /**
   * Reads through the getters, so an unset polling flag prints as false.
   */
  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    ret.append(super.toString());
    ret.append("  MeteringUnit commAgentMoid = " + getCommAgentMoid() + "\n");
    ret.append("  MeteringUnit displayPollingData = " + displayPollingData() + "\n");
    return ret.toString();
  }

}
