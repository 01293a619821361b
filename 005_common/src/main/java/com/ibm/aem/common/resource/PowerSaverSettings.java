/*
 * Holds the power saver mode of one managed object as a set of tri-state flags and keeps them
 * consistent as they change. The setters make static, dynamic, inherited, derived and
 * component-level control mutually exclusive: turning one on turns the other four off. Turning
 * performance boost on forces dynamic on, turning dynamic off clears boost, and the OS-controlled
 * flag is independent. Each setter passes the previous and the new value to addProperty before
 * storing the new one. Flags come in from a packed byte, from another instance (copy constructor,
 * combine, setToMaster), and are read back by equals, hashCode and the string methods.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor\n\n\n")

public class PowerSaverSettings extends com.ibm.aem.common.resource.ResourceData {
	
	/**
	 * Bit masks for the upper flags tested by setPowerSaverByte; the four lower bits 0x01 to 0x08
	 * are tested there as literals.
	 */
	public static final byte INHERITED			= 0x10;
	public static final byte DERIVED			= 0x20;
	public static final byte COMPLVLCTL			= 0x40;

	/**
	 * Every flag is tri-state: null means never set, and each getter reports null as false, so
	 * only toStringWithNulls and the copy constructor see the difference.
	 */
	private Boolean _isStaticPowerSaverEnabled = null;
    private Boolean _isDynamicPowerSaverEnabled = null;
    private Boolean _isPerformanceBoostEnabled = null;
    private Boolean _isOSControlledPowerSaverEnabled = null;
    private Boolean _isSettingInherited = null;
    private Boolean _isDerived = null;
    private Boolean _isComponentLevelControlled = null;

    /**
     * All flags start null, so every getter returns false until a setter runs.
     */
    public PowerSaverSettings( long moid )
    {
    	super();
    	setMoid(moid);
    }

    /**
     * Copies only the flags that are non-null in inSettings, writing the fields directly, so
     * addProperty is not called and the setters' exclusivity rules are not applied; flags null
     * there stay null here. inSettings must not be null, since its fields are read without a
     * check.
     */
    public PowerSaverSettings( long moid, PowerSaverSettings inSettings )
    {
    	super();
    	setMoid(moid);
    	
    	if ( null != inSettings._isDynamicPowerSaverEnabled )
    		_isDynamicPowerSaverEnabled = inSettings._isDynamicPowerSaverEnabled;
    	
    	if ( null != inSettings._isOSControlledPowerSaverEnabled )
    		_isOSControlledPowerSaverEnabled = inSettings._isOSControlledPowerSaverEnabled;
    	
    	if ( null != inSettings._isPerformanceBoostEnabled )
    		_isPerformanceBoostEnabled = inSettings._isPerformanceBoostEnabled;

    	if ( null != inSettings._isStaticPowerSaverEnabled )
    		_isStaticPowerSaverEnabled = inSettings._isStaticPowerSaverEnabled;
    	
    	if ( null != inSettings._isSettingInherited )
    		_isSettingInherited = inSettings._isSettingInherited;
    	
    	if ( null != inSettings._isDerived )
    		_isDerived = inSettings._isDerived;
    	
    	if ( null != inSettings._isComponentLevelControlled )
    		_isComponentLevelControlled = inSettings._isComponentLevelControlled;
    }

    /**
     * A set bit turns its flag on, but a clear bit never turns one off. Because each setter clears
     * its rivals, the order of the tests settles conflicts: for 0x03 static is set first, then
     * dynamic clears it; for 0x09 boost forces dynamic on, which again clears static. The Byte is
     * unboxed, so it must not be null.
     */
    public void setPowerSaverByte(Byte settings) {
    	
    	if ( ( settings & 0x01 ) == 0x01 )
    		setStaticPowerSaverEnabled(true);
    	
    	if ( ( settings & 0x02 ) == 0x02 )
    		setDynamicPowerSaverEnabled(true);
    	
    	if ( ( settings & 0x04 ) == 0x04 )
    		setOSPowerSaverEnabled(true);
    	
    	if ( ( settings & 0x08 ) == 0x08 )
    		setPerformanceBoostEnabled(true);
    	
    	if ( ( settings & INHERITED ) == INHERITED )
    		setInherited(true);
    	
    	if ( ( settings & DERIVED ) == DERIVED )
    		setDerived(true);
    	
    	if ( ( settings & COMPLVLCTL ) == COMPLVLCTL )
    		setComponentLevelControlled(true);
	}
	
    /**
     * An unset (null) flag reads as false; every getter below follows the same rule.
     */
    public boolean isStaticPowerSaverEnabled()
    {
    	if(_isStaticPowerSaverEnabled == null)
    		return false;
        return _isStaticPowerSaverEnabled.booleanValue();
    }

    public boolean isDynamicPowerSaverEnabled()
    {
    	if(_isDynamicPowerSaverEnabled == null)
    		return false;
        return _isDynamicPowerSaverEnabled.booleanValue();
    }

    public boolean isOSPowerSaverEnabled()
    {
    	if(_isOSControlledPowerSaverEnabled == null)
    		return false;
        return _isOSControlledPowerSaverEnabled.booleanValue();
    }

    public boolean isPerformanceBoostEnabled()
    {
    	if(_isPerformanceBoostEnabled == null)
    		return false;
        return _isPerformanceBoostEnabled.booleanValue();
    }

    public boolean isSettingInherited()
	{
    	if(_isSettingInherited == null)
    		return false;
        return _isSettingInherited.booleanValue();
    }

    public boolean isDerived()
    {
    	if(_isDerived == null)
    		return false;
        return _isDerived.booleanValue();
    }

    public boolean isComponentLevelControlled()
    {
    	if(_isComponentLevelControlled == null)
    		return false;
        return _isComponentLevelControlled.booleanValue();
    }
    
    /**
     * Turns off static, dynamic and all three control modes; clearing dynamic also clears
     * performance boost, while the OS-controlled flag is left untouched.
     */
    public void setStaticPowerSaverHighPerformanceEnabled() {
     	setStaticPowerSaverEnabled(false);
     	setDynamicPowerSaverEnabled(false);
     	setInherited(false);
     	setDerived(false);
     	setComponentLevelControlled(false);
    }
    
    public void setStaticPowerSaverEnabled(boolean isStaticPowerSaverEnabled)
    {
    	// addProperty must run before the assignment because it is given the old value, which may
    	// still be null.
    	addProperty(PropertyType.POWER_SAVER_ENABLED, _isStaticPowerSaverEnabled, isStaticPowerSaverEnabled);
        _isStaticPowerSaverEnabled = isStaticPowerSaverEnabled;
        // Passing false to the rival setters ends the chain, since a false value there at most
        // clears performance boost and recurses no further.
        if ( _isStaticPowerSaverEnabled ) {
        	setDynamicPowerSaverEnabled(false);
         	setInherited(false);
         	setDerived(false);
         	setComponentLevelControlled(false);
        }
    }

    public void setDynamicPowerSaverEnabled(boolean isDynamicPowerSaverEnabled)
    {
    	addProperty(PropertyType.POWER_SAVINGS_ENABLED, _isDynamicPowerSaverEnabled, isDynamicPowerSaverEnabled);
        _isDynamicPowerSaverEnabled = isDynamicPowerSaverEnabled;
        // Dynamic off also clears performance boost, so this path never leaves boost on without
        // dynamic.
        if ( _isDynamicPowerSaverEnabled ) {
        	setStaticPowerSaverEnabled(false);
         	setInherited(false);
         	setDerived(false);
         	setComponentLevelControlled(false);
        }
        else
        	setPerformanceBoostEnabled(false);
    }

    public void setOSPowerSaverEnabled(boolean isOSControlledPowerSaverEnabled)
    {
    	// No other flag depends on this one, so no further setter is triggered.
    	addProperty(PropertyType.POWER_SAVER_OSCONTROLLED_ENABLED, _isOSControlledPowerSaverEnabled, isOSControlledPowerSaverEnabled);
        _isOSControlledPowerSaverEnabled = isOSControlledPowerSaverEnabled;
    }

    public void setInherited(boolean isInherited)
    {
    	addProperty(PropertyType.POWER_SAVINGS_INHERITED, _isSettingInherited, isInherited);
        _isSettingInherited = isInherited;
        // As with derived and component-level control below, a true value switches off static,
        // dynamic and the other two modes.
        if ( _isSettingInherited ) {
        	setStaticPowerSaverEnabled(false);
        	setDynamicPowerSaverEnabled(false);
        	setDerived(false);
        	setComponentLevelControlled(false);
        }
    }

    public void setDerived(boolean isDerived)
    {
    	addProperty(PropertyType.POWER_SAVINGS_DERIVED, _isDerived, isDerived);
        _isDerived = isDerived;
        if ( _isDerived ) {
        	setStaticPowerSaverEnabled(false);
        	setDynamicPowerSaverEnabled(false);
        	setInherited(false);
        	setComponentLevelControlled(false);
        }
    }

    public void setComponentLevelControlled(boolean isSet)
    {
    	addProperty(PropertyType.POWER_SAVINGS_COMPLVLCTL, _isComponentLevelControlled, isSet);
        _isComponentLevelControlled = isSet;
        if ( _isComponentLevelControlled ) {
        	setStaticPowerSaverEnabled(false);
        	setDynamicPowerSaverEnabled(false);
        	setInherited(false);
        	setDerived(false);
        }
    }

    public void setPerformanceBoostEnabled(boolean isPerformanceBoostEnabled)
    {
    	addProperty(PropertyType.PERF_BOOST_ENABLED, _isPerformanceBoostEnabled, isPerformanceBoostEnabled);
        _isPerformanceBoostEnabled = isPerformanceBoostEnabled;
        // setDynamicPowerSaverEnabled(true) clears static and the control modes but never calls
        // back into this method, so there is no loop.
        if ( _isPerformanceBoostEnabled )
        	// Performance setting requires a dynamic Power Saver setting
        	setDynamicPowerSaverEnabled(true);
    }

    /**
     * Turns on, in a fixed order, each flag that inSettings has on and this object has off; it
     * never turns a flag off directly, but setter side effects can. Later tests win conflicts: if
     * this object has static on and inSettings has dynamic on, dynamic is set and static is
     * cleared. Returns true if any setter was called, even if a later call undid its effect.
     */
    public boolean combine(PowerSaverSettings inSettings)
    {
    	boolean anyUpdate = false;
    	
    	if (inSettings.isDynamicPowerSaverEnabled() && !isDynamicPowerSaverEnabled()) {
    		setDynamicPowerSaverEnabled(true);
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isOSPowerSaverEnabled() && !isOSPowerSaverEnabled()) {
    		setOSPowerSaverEnabled(true);
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isPerformanceBoostEnabled() && !isPerformanceBoostEnabled()) {
    		setPerformanceBoostEnabled(true);
    		anyUpdate = true;
    	}

    	if (inSettings.isStaticPowerSaverEnabled() && !isStaticPowerSaverEnabled()) {
    		setStaticPowerSaverEnabled(true);
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isSettingInherited() && !isSettingInherited()) {
    		setInherited(true);
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isDerived() && !isDerived()) {
    		setDerived(true);
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isComponentLevelControlled() && !isComponentLevelControlled()) {
    		setComponentLevelControlled(true);
    		anyUpdate = true;
    	}
    	
    	return anyUpdate;
    }
    
    /**
     * Copies each differing flag through the setters, so side effects apply and can make later
     * tests already equal. Example: this object has dynamic and boost on and inSettings has
     * neither; setDynamicPowerSaverEnabled(false) also clears boost, so the boost test finds them
     * equal and makes no call. Returns true if any flag differed when tested.
     */
    public boolean setToMaster(PowerSaverSettings inSettings)
    {
    	boolean anyUpdate = false;
    	
    	if (inSettings.isDynamicPowerSaverEnabled() != isDynamicPowerSaverEnabled()) {
    		setDynamicPowerSaverEnabled(inSettings.isDynamicPowerSaverEnabled());
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isOSPowerSaverEnabled() != isOSPowerSaverEnabled()) {
    		setOSPowerSaverEnabled(inSettings.isOSPowerSaverEnabled());
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isPerformanceBoostEnabled() != isPerformanceBoostEnabled()) {
    		setPerformanceBoostEnabled(inSettings.isPerformanceBoostEnabled());
    		anyUpdate = true;
    	}

    	if (inSettings.isStaticPowerSaverEnabled() != isStaticPowerSaverEnabled()) {
    		setStaticPowerSaverEnabled(inSettings.isStaticPowerSaverEnabled());
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isSettingInherited() != isSettingInherited()) {
    		setInherited(inSettings.isSettingInherited());
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isDerived() != isDerived()) {
    		setDerived(inSettings.isDerived());
    		anyUpdate = true;
    	}
    	
    	if (inSettings.isComponentLevelControlled() != isComponentLevelControlled()) {
    		setComponentLevelControlled(inSettings.isComponentLevelControlled());
    		anyUpdate = true;
    	}
    	
    	return anyUpdate;
    }
    
	/**
	 * Compares flags as the getters report them, so null equals false; moid and recorded
	 * properties are not compared. A non-PowerSaverSettings argument, including null, gives false.
	 */
	public boolean equals(Object obj) {
		
		if (obj instanceof PowerSaverSettings) {
			PowerSaverSettings settings = (PowerSaverSettings) obj;
			
			if (settings.isDynamicPowerSaverEnabled() != isDynamicPowerSaverEnabled())
				return false;
			
			// Boost counts only when dynamic is on; both sides already match on dynamic here.
			if (isDynamicPowerSaverEnabled()) {
				if ( settings.isPerformanceBoostEnabled() != isPerformanceBoostEnabled())
					return false;
			}
			
			if ( settings.isOSPowerSaverEnabled() != isOSPowerSaverEnabled())
				return false;
			
			if ( settings.isStaticPowerSaverEnabled() != isStaticPowerSaverEnabled())
				return false;
			
			if ( settings.isSettingInherited() != isSettingInherited())
				return false;
			
			if ( settings.isDerived() != isDerived())
				return false;
			
			if ( settings.isComponentLevelControlled() != isComponentLevelControlled())
				return false;
			
			return true;
		}
		
		return false;
	}
	
    public int hashCode() 
    {
    	
    	int hashCode = HashcodeBuilder.hashCodeInitialValue();
    	// Folds in the flags in the same order that equals compares them.
    	hashCode = HashcodeBuilder.advanceHashCode(isDynamicPowerSaverEnabled(), hashCode);
    	
    	// Boost is hashed only when dynamic is on, matching equals, so objects that equals treats
    	// as equal get the same hash.
    	if (isDynamicPowerSaverEnabled())
    		hashCode = HashcodeBuilder.advanceHashCode(isPerformanceBoostEnabled(), hashCode);
    	
    	hashCode = HashcodeBuilder.advanceHashCode(isOSPowerSaverEnabled(), hashCode);
    	hashCode = HashcodeBuilder.advanceHashCode(isStaticPowerSaverEnabled(), hashCode);
    	hashCode = HashcodeBuilder.advanceHashCode(isSettingInherited(), hashCode);
    	hashCode = HashcodeBuilder.advanceHashCode(isDerived(), hashCode);
    	hashCode = HashcodeBuilder.advanceHashCode(isComponentLevelControlled(), hashCode);
    	
    	return hashCode;
    }
    
    public String toString() 
    {
        // Unset flags print as false here; toStringWithNulls tells unset apart from false.
        String s = "    isDynamicPowerSaverEnabled      = " + isDynamicPowerSaverEnabled() + "\n" +
        		   "    isOSControlledPowerSaverEnabled = " + isOSPowerSaverEnabled() + "\n" +
        		   "    isPerformanceBoostEnabled       = " + isPerformanceBoostEnabled() + "\n" +
        		   "    isStaticPowerSaverEnabled       = " + isStaticPowerSaverEnabled() + "\n" +
        		   "    isSettingInherited              = " + isSettingInherited() + "\n" +
        		   "    isDerived                       = " + isDerived() + "\n" +
        		   "    isComponentLevelControlled      = " + isComponentLevelControlled() + "\n";
        return s;
    }
    
    /**
     * Prints the raw fields, writing null for unset ones, then reports for seven property types
     * whether getProperties() contains a ResourceProperty built from that type alone.
     */
    public String toStringWithNulls()
    {
        String s = "    isDynamicPowerSaverEnabled      = ";
        if ( null == _isDynamicPowerSaverEnabled )
        	s += "null ";
        else
        	s += _isDynamicPowerSaverEnabled;
        
        s += "\n" + "    isOSControlledPowerSaverEnabled = ";
        if ( null == _isOSControlledPowerSaverEnabled )
         	s += "null ";
         else
         	s += _isOSControlledPowerSaverEnabled;
        
        s += "\n" + "    isPerformanceBoostEnabled       = ";
        if ( null == _isPerformanceBoostEnabled )
         	s += "null ";
         else
         	s += _isPerformanceBoostEnabled;
        
        s += "\n" + "    isStaticPowerSaverEnabled       = ";
        if ( null == _isStaticPowerSaverEnabled )
         	s += "null ";
         else
         	s += _isStaticPowerSaverEnabled;
        
        s += "\n" + "    isSettingInherited              = ";
        if ( null == _isSettingInherited )
         	s += "null ";
         else
         	s += _isSettingInherited;
        
        s += "\n" + "     isDerived                      = ";
        if ( null == _isDerived )
         	s += "null ";
         else
         	s += _isDerived;
        
        s += "\n" + "     isComponentLevelControlled     = ";
        if ( null == _isComponentLevelControlled )
         	s += "null ";
         else
         	s += _isComponentLevelControlled;
        
        if ( getProperties().contains(new ResourceProperty(PropertyType.POWER_SAVINGS_ENABLED)))
        	s += "\n" + "   contained property POWER_SAVINGS_ENABLED";
        else
        	s += "\n" + "   does NOT contain property POWER_SAVINGS_ENABLED";
        
        if ( getProperties().contains(new ResourceProperty(PropertyType.POWER_SAVER_OSCONTROLLED_ENABLED)))
        	s += "\n" + "   contained property POWER_SAVER_OSCONTROLLED_ENABLED";
        else
        	s += "\n" + "   does NOT contain property POWER_SAVER_OSCONTROLLED_ENABLED";
        
        if ( getProperties().contains(new ResourceProperty(PropertyType.PERF_BOOST_ENABLED)))
        	s += "\n" + "   contained property PERF_BOOST_ENABLED";
        else
        	s += "\n" + "   does NOT contain property PERF_BOOST_ENABLED";

        if ( getProperties().contains(new ResourceProperty(PropertyType.POWER_SAVER_ENABLED)))
        	s += "\n" + "   contained property POWER_SAVER_ENABLED";
        else
        	s += "\n" + "   does NOT contain property POWER_SAVER_ENABLED";

        if ( getProperties().contains(new ResourceProperty(PropertyType.POWER_SAVINGS_INHERITED)))
        	s += "\n" + "   contained property POWER_SAVINGS_INHERITED";
        else
        	s += "\n" + "   does NOT contain property POWER_SAVINGS_INHERITED";

        if ( getProperties().contains(new ResourceProperty(PropertyType.POWER_SAVINGS_DERIVED)))
        	s += "\n" + "   contained property POWER_SAVINGS_DERIVED";
        else
        	s += "\n" + "   does NOT contain property POWER_SAVINGS_DERIVED";
        
        if ( getProperties().contains(new ResourceProperty(PropertyType.POWER_SAVINGS_COMPLVLCTL)))
        	s += "\n" + "   contained property POWER_SAVINGS_COMPLVLCTL";
        else
        	s += "\n" + "   does NOT contain property POWER_SAVINGS_COMPLVLCTL";
        
        return s;
    }

	/**
	 * Changes no flag. When dynamic or static power saving is on, it passes the
	 * LICENSE_EXPIRED_DISABLE_PSAVER type to addProperty with true as the old value and false as
	 * the new one, and returns true. With both off it adds nothing and returns false.
	 */
	public boolean setExpiredLicense() {
		
		if (isDynamicPowerSaverEnabled()) {
    		addProperty(PropertyType.LICENSE_EXPIRED_DISABLE_PSAVER, true, false);
    		return true;
		}
        else if (isStaticPowerSaverEnabled()) {
    		addProperty(PropertyType.LICENSE_EXPIRED_DISABLE_PSAVER, true, false);
    		return true;
        }
		
		return false;
	}

}
