package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class can be used to determine if static or dynamic power capping is
 * enabled for a specific system. It also provides utility API's for enabling
 * and disabling static and dynamic capping. Client application need not use
 * any of these API's except settingsEqual.
 * @see Server
 * @see ManagementAccess
 *
 */
@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n" +
"\n\n" )
public class PowerSaverSettings
{
	/**
	 * Current requested modes. Static, dynamic, inherit and component level control are kept
	 * mutually exclusive by the setters, but not by the constructors.
	 */
	private boolean _isStaticPowerSaverEnabled = false;
	private boolean _isDynamicPowerSaverEnabled = false;
	private boolean _isOSControlledPowerSaverEnabled = false;
	private boolean _isInheritPowerSaverEnabled = false;
	private boolean _isPerformanceBoostEnabled = false;
	/**
	 * Derived has no setter and no change flag, so only the constructors can set it, and it is
	 * never marked dirty for the backend.
	 */
	private boolean _isDerivedPowerSaverEnabled = false;
    private boolean _isComponentLevelControlEnabled = false;

	//
	// if true, then the setting is "dirty" and needs to be sent to the backend
	//
	private boolean _isStaticPowerSaverChanged = false;
	private boolean _isDynamicPowerSaverChanged = false;
	private boolean _isOSControlledPowerSaverChanged = false;
	private boolean _isInheritPowerSaverChanged = false;
	private boolean _isPerformanceBoostChanged = false;
    private boolean _isComponentLevelControlChanged = false;

	/**
	 * Empty constructor needed for beans.
	 */
	public PowerSaverSettings(){}

    /**
     * Older form without component level control. It leaves that mode false and its change flag
     * unset, so it is not sent.
     */
    @Deprecated
	public PowerSaverSettings(boolean staticPowerSaverEnabled,
			                  boolean dynamicPowerSaverEnabled,
			                  boolean osCcontrolledPowerSaverEnabled,
			                  boolean isInheritPowerSaver,
			                  boolean performanceBoostEnabled,
			                  boolean derivedEnabled)
	{
        // Fields are assigned directly, not through the setters, so no exclusivity is enforced.
        // Passing true for both static and dynamic keeps both true.
        this._isStaticPowerSaverEnabled = staticPowerSaverEnabled;
        this._isDynamicPowerSaverEnabled = dynamicPowerSaverEnabled;
        this._isOSControlledPowerSaverEnabled = osCcontrolledPowerSaverEnabled;
        this._isInheritPowerSaverEnabled = isInheritPowerSaver;
        this._isPerformanceBoostEnabled = performanceBoostEnabled;
        this._isDerivedPowerSaverEnabled = derivedEnabled;
        // Every settable mode is marked dirty, so the whole object is pushed to the backend on the
        // next save.
        this._isStaticPowerSaverChanged = true;
        this._isDynamicPowerSaverChanged = true;
        this._isOSControlledPowerSaverChanged = true;
        this._isInheritPowerSaverChanged = true;
        this._isPerformanceBoostChanged = true;
    }

	public PowerSaverSettings(boolean staticPowerSaverEnabled,
			                  boolean dynamicPowerSaverEnabled,
			                  boolean osCcontrolledPowerSaverEnabled,
			                  boolean isInheritPowerSaver,
			                  boolean componentLevelControlEnabled,
			                  boolean performanceBoostEnabled,
			                  boolean derivedEnabled)
	{
		// As above, direct assignment with no exclusivity checks; the caller must pass a
		// consistent combination.
		this._isStaticPowerSaverEnabled = staticPowerSaverEnabled;
		this._isDynamicPowerSaverEnabled = dynamicPowerSaverEnabled;
		this._isOSControlledPowerSaverEnabled = osCcontrolledPowerSaverEnabled;
		this._isInheritPowerSaverEnabled = isInheritPowerSaver;
		this._isComponentLevelControlEnabled = componentLevelControlEnabled;
		this._isPerformanceBoostEnabled = performanceBoostEnabled;
		this._isDerivedPowerSaverEnabled = derivedEnabled;
		// All six change flags are set, so a freshly built object sends every setting.
		this._isStaticPowerSaverChanged = true;
		this._isDynamicPowerSaverChanged = true;
		this._isOSControlledPowerSaverChanged = true;
		this._isInheritPowerSaverChanged = true;
		this._isPerformanceBoostChanged = true;
		this._isComponentLevelControlChanged = true;
	}

    // GETTERS  Note: they just return value and are not API calls
    /**
     * Returns true if dynamic power saver is enabled.
     * @return boolean
     * @see #setDynamicPowerSaverEnabled(boolean)
     */
    public boolean isDynamicPowerSaverEnabled() {
        return _isDynamicPowerSaverEnabled;
    }

    /**
     * Returns true if OS controlled power capping is enabled.
     * @return boolean
     * @see #setOSControlledPowerSaverEnabled(boolean)
     */
    public boolean isOSControlledPowerSaverEnabled() {
        return _isOSControlledPowerSaverEnabled;
    }

    /**
     * Returns true if performance boost is enabled.
     * @return boolean
     * @see #setPerformanceBoostEnabled(boolean)
     */
    public boolean isPerformanceBoostEnabled() {
        return _isPerformanceBoostEnabled;
    }

    /**
     * Returns true if static power saver is enabled.
     * @return boolean
     * @see #setStaticPowerSaverEnabled(boolean)
     */
    public boolean isStaticPowerSaverEnabled() {
        return _isStaticPowerSaverEnabled;
    }

    /**
     * Returns true if inherit power saver is enabled.
     * @return boolean
     * @see #setInheritPowerSaverEnabled(boolean)
     */
    public boolean isInheritPowerSaverEnabled()
    {
        return _isInheritPowerSaverEnabled;
    }

    /**
     * Returns true if derived power saver is enabled.
     * @return boolean
     */
    public boolean isDerivedPowerSaverEnabled() {
        return _isDerivedPowerSaverEnabled;
    }

    /**
     * Returns true if component level control is enabled
     * @return boolean
     * @see #setComponentLevelControlEnabled(boolean)
     */
    public boolean isComponentLevelControlEnabled()
    {
        return _isComponentLevelControlEnabled;
    }

    /**
     * Disables static capping, dynamic capping, inherit power saver and component level control
     */
    public void setStaticPowerSaverHighPerformanceEnabled() {
        // Each call marks its mode as changed even though the value becomes false. OS control and
        // performance boost are left as they are.
        setStaticPowerSaverEnabled(false);
        setDynamicPowerSaverEnabled(false);
        setInheritPowerSaverEnabled(false);
        setComponentLevelControlEnabled(false);
    }

    /**
     * Enables or disables dynamic power capping.
     * @param value
     */
    public void setDynamicPowerSaverEnabled(boolean value)
    {
        // The change flag is set even when the value did not differ, so a repeated call still
        // reaches the backend.
        this._isDynamicPowerSaverEnabled = value;
        this._isDynamicPowerSaverChanged = true;
        // Enabling dynamic turns off the other exclusive modes. The nested calls pass false, so
        // they do not recurse back here.
        if(this._isDynamicPowerSaverEnabled) {
            setStaticPowerSaverEnabled(false);
            setInheritPowerSaverEnabled(false);
            setComponentLevelControlEnabled(false);
        }
    }

    /**
     * Enables or disables OS controlled power capping.
     * @param value
     */
    public void setOSControlledPowerSaverEnabled(boolean value) {
        this._isOSControlledPowerSaverEnabled = value;
        this._isOSControlledPowerSaverChanged = true;
    }

    /**
     * Enables or disables performance boost
     * @param value
     */
    public void setPerformanceBoostEnabled(boolean value) {
        this._isPerformanceBoostEnabled = value;
        this._isPerformanceBoostChanged = true;
        // Boost needs dynamic capping. Turning boost on forces dynamic on, which in turn clears
        // static, inherit and component level control. Turning boost off leaves dynamic as it is.
        if(this._isPerformanceBoostEnabled)
            setDynamicPowerSaverEnabled(true);
    }

    /**
     * Enables or disables Static capping.
     * @param value
     */
    public void setStaticPowerSaverEnabled(boolean value) {
        this._isStaticPowerSaverEnabled = value;
        this._isStaticPowerSaverChanged = true;
        // Disabling static touches nothing else. Only enabling clears the competing modes and
        // marks each of them changed.
        if(this._isStaticPowerSaverEnabled) {
            setDynamicPowerSaverEnabled(false);
            setInheritPowerSaverEnabled(false);
            setComponentLevelControlEnabled(false);
        }
    }

    /**
     * Enables or disables inherit power capping.
     * @param value
     */
    public void setInheritPowerSaverEnabled(boolean value) {
        this._isInheritPowerSaverEnabled = value;
        this._isInheritPowerSaverChanged = true;
        // Same exclusivity rule as static and dynamic; each cleared mode is flagged changed.
        if(this._isInheritPowerSaverEnabled) {
            setDynamicPowerSaverEnabled(false);
            setStaticPowerSaverEnabled(false);
            setComponentLevelControlEnabled(false);
        }
    }

    /**
     * Enables or disables component level control.
     * @param value
     */
    public void setComponentLevelControlEnabled(boolean value)
    {
        this._isComponentLevelControlEnabled = value;
        this._isComponentLevelControlChanged = true;
        // Disabling component level control leaves the other modes untouched. Enabling it clears
        // the three competing modes.
        if(this._isComponentLevelControlEnabled)
        {
            setInheritPowerSaverEnabled(false);
            setDynamicPowerSaverEnabled(false);
            setStaticPowerSaverEnabled(false);
        }
    }

	@Override
	public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("  isDynamicPowerSaverEnabled      = " + isDynamicPowerSaverEnabled() + "\n");
        ret.append("  isOSControlledPowerSaverEnabled = " + isOSControlledPowerSaverEnabled() + "\n");
        ret.append("  isPerformanceBoostEnabled       = " + isPerformanceBoostEnabled() + "\n");
        ret.append("  isStaticPowerSaverEnabled       = " + isStaticPowerSaverEnabled() + "\n");
        ret.append("  isInheritPowerSaverEnabled      = " + isInheritPowerSaverEnabled() + "\n");
        ret.append("  isComponentLevelControlEnabled  = " + isComponentLevelControlEnabled() + "\n");
        ret.append("  isDerivedPowerSaverEnabled      = " + isDerivedPowerSaverEnabled() + "\n");
        return ret.toString();
    }

    /**
     * Compares all seven values, derived included, and ignores the change flags. A null argument
     * throws NullPointerException.
     */
    public boolean settingsEqual(PowerSaverSettings otherPSS) {
        if(this.isDynamicPowerSaverEnabled() == otherPSS.isDynamicPowerSaverEnabled() &&
            this.isInheritPowerSaverEnabled() == otherPSS.isInheritPowerSaverEnabled() &&
            this.isOSControlledPowerSaverEnabled() == otherPSS.isOSControlledPowerSaverEnabled() &&
            this.isStaticPowerSaverEnabled() == otherPSS.isStaticPowerSaverEnabled() &&
            this.isPerformanceBoostEnabled() == otherPSS.isPerformanceBoostEnabled() &&
            this.isDerivedPowerSaverEnabled() == otherPSS.isDerivedPowerSaverEnabled() &&
            this.isComponentLevelControlEnabled() == otherPSS.isComponentLevelControlEnabled() )
        {
            return true;
        }
        return false;
    }

    //
    // Change flags, for use within the API.
    //
    protected boolean isPerformanceBoostChanged()
    {
        return _isPerformanceBoostChanged;
    }

    protected boolean isStaticPowerSaverChanged()
    {
        return _isStaticPowerSaverChanged;
    }

    protected boolean isDynamicPowerSaverChanged()
    {
        return _isDynamicPowerSaverChanged;
    }

    protected boolean isOSControlledPowerSaverChanged()
    {
        return _isOSControlledPowerSaverChanged;
    }

    protected boolean isInheritPowerSaverChanged()
    {
        return _isInheritPowerSaverChanged;
    }

    protected boolean isComponentLevelControlChanged()
    {
        return _isComponentLevelControlChanged;
    }

    /**
     * Resets only the dirty flags, after the values have been sent; the enabled values stay as
     * they are.
     */
    protected void clearPowerSaverSettingsChanges() {
        this._isStaticPowerSaverChanged = false;
        this._isDynamicPowerSaverChanged = false;
        this._isOSControlledPowerSaverChanged = false;
        this._isPerformanceBoostChanged = false;
        this._isInheritPowerSaverChanged = false;
        this._isComponentLevelControlChanged = false;
    }
}
