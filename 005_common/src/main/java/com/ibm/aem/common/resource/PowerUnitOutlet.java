/*
 * Models one outlet of a power unit as an energy-managed resource, holding a switchable flag and a
 * powered flag. Each setter passes the previous value to addProperty before storing the new one.
 * The outlet state is never stored: getOutletState derives it from the powered flag and the
 * inherited operating state, and setOutletState writes a state back into those two values. Static
 * helpers map the words on, off, reboot and error, in any case, onto OutletState. Outlets order by
 * their index.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class PowerUnitOutlet extends EnergyManagedResource
  implements Comparable
{

    /**
     * Defaults are not switchable and powered. Both setters take a primitive, so these fields are
     * only ever assigned boxed true or false.
     */
    private Boolean _switchable = Boolean.FALSE;
    private Boolean _powered = Boolean.TRUE;

    /**
     * These are matched with equalsIgnoreCase, so "On" and "ON" also match. Note that "reboot"
     * maps to CYCLING.
     */
    private static final String OUTLET_STATE_ON_CASE_INSENSITIVE = "on";
    private static final String OUTLET_STATE_OFF_CASE_INSENSITIVE = "off";
    private static final String OUTLET_STATE_REBOOT_CASE_INSENSITIVE = "reboot";
    private static final String OUTLET_STATE_ERROR_CASE_INSENSITIVE = "error";

    /**
     * Each constant carries a message key that getDisplayName resolves for the given locale.
     */
    public static enum OutletState {
      ON("OUTLET_STATE_ON"),
      OFF("OUTLET_STATE_OFF"),
      CYCLING("OUTLET_STATE_CYCLING"),
      ERROR("OUTLET_STATE_ERROR"); //indicates an error state

      private String _mriKey;
      OutletState(String mriKey)
      {
          _mriKey = mriKey;
      }

      public String getDisplayName(Locale locale)
      {
          return AemStringFetcher.getString(_mriKey,locale);
      }
    };

    public PowerUnitOutlet()
    {
        setType(ResourceType.IPDU_OUTLET);
    }

    /**
    * whether outlet has outlet switching capability
    */
    public boolean isSwitchable()
    {
        return _switchable;
    }

    public void setSwitchable(boolean switchable)
    {
        // The current field is passed as the old value, so this call has to run before the
        // assignment below.
        addProperty(ResourceData.PropertyType.OUTLET_SWITCHABLE,
            _switchable, Boolean.valueOf(switchable));
        _switchable = switchable;
    }

    /**
    * DOES NOT take into account incomplete info issues
    */
    public boolean isPowered()
    {
        return _powered;
    }

    public void setPowered(boolean powered)
    {
        // As in setSwitchable, the old value is recorded before it is overwritten.
        addProperty(ResourceData.PropertyType.OUTLET_POWERED,
            _powered, Boolean.valueOf(powered));
        _powered = powered;
    }

    /**
    * computed based on powered and the operating state
    * DOES NOT take into account incomplete info issues
    */
    public OutletState getOutletState()
    {

        // ON is the fall-through case. A powered outlet whose operating state is anything other
        // than resetting or not-available, for example UNKNOWN, reports ON. An unpowered outlet
        // reports OFF whatever its operating state is.
        OutletState rc = OutletState.ON;
        if (isPowered()) {
            OperatingState opState = getOperatingState();
            if (opState == OperatingState.OPERATING_STATE_RESETTING) {
                rc = OutletState.CYCLING;
            } else if (opState == OperatingState.OPERATING_STATE_NOT_AVAILABLE) {
                rc = OutletState.ERROR;
            }
        } else {
            rc = OutletState.OFF;
        }

        return rc;
    }

    public void setOutletState(OutletState outletState)
    {
        // A null state leaves both the powered flag and the operating state unchanged.
        if (outletState != null) {
            // Only OFF unpowers the outlet; ON, CYCLING and ERROR all set powered to true.
            setPowered(outletState != OutletState.OFF);
            if (outletState == OutletState.CYCLING) {
                setOperatingState(OperatingState.OPERATING_STATE_RESETTING);
            } else if (outletState == OutletState.ERROR) {
                setOperatingState(OperatingState.OPERATING_STATE_NOT_AVAILABLE);
            } else {
                // ON and OFF reset the operating state to UNKNOWN, so each state round-trips. For
                // example, setOutletState(ERROR) sets powered true and NOT_AVAILABLE, and
                // getOutletState then returns ERROR.
                setOperatingState(OperatingState.OPERATING_STATE_UNKNOWN);
            }
        }
    }

    public static boolean isValidUserSettableOutletState(String outletStateStr)
    {
        boolean rc = false;
        // For example, "REBOOT" gives CYCLING and so true, "error" gives false, and "standby" or
        // null give null and so false.
        OutletState outletState = getOutletStateForString(outletStateStr);
        if (outletState != null && outletState != OutletState.ERROR) {
            rc = true;
        }

        return rc;
    }

    public static OutletState getOutletStateForString(String outletStateStr)
    {
        // Returns null for null or unrecognised text rather than throwing.
        OutletState rc = null;
        if (outletStateStr != null) {
            if (outletStateStr.equalsIgnoreCase(OUTLET_STATE_ON_CASE_INSENSITIVE)) {
                rc = OutletState.ON;
            } else if (outletStateStr.equalsIgnoreCase(OUTLET_STATE_OFF_CASE_INSENSITIVE)) {
                rc = OutletState.OFF;
            } else if (outletStateStr.equalsIgnoreCase(OUTLET_STATE_REBOOT_CASE_INSENSITIVE)) {
                rc = OutletState.CYCLING;
            } else if (outletStateStr.equalsIgnoreCase(OUTLET_STATE_ERROR_CASE_INSENSITIVE)) {
                rc = OutletState.ERROR;
            }
        }

        return rc;
    }

    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append("power unit outlet " + getName() + "\n" );
        ret.append(super.toString());
        ret.append("  switchable = " + isSwitchable() + "\n");
        ret.append("  powered = " + isPowered() + "\n");
        // Prints the derived state, not a stored field.
        ret.append("  outletState = " + getOutletState() + "\n");
        return ret.toString();
    }

    public int compareTo(Object o) throws ClassCastException
    {
        // A non-outlet argument makes this cast throw ClassCastException.
        PowerUnitOutlet outlet = (PowerUnitOutlet)o;
        // Orders by index: an outlet with index 3 compared with one of index 5 returns -2, so it
        // sorts first.
        return (this.getIndex() - outlet.getIndex());
    }
}
