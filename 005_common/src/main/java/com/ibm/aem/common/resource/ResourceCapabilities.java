package com.ibm.aem.common.resource;

import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;

/**
*
* This class contains information about a resource's capabilities: whether it is power metering capable,
* whether it can notify about UPS changes, and its support level together with the reason for it.
*
*/
@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n"
	+ "(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Acme Systems.\n\n\n")
public class ResourceCapabilities extends ResourceData {
	static final private long serialVersionUID = 1L;

	private Boolean _isPowerMeteringCapable = null;
	private Boolean _isUPSChangeNotifyCapable = null;
	private SupportLevel _supportLevel = null;
	private SupportLevelDetails _supportLevelDetails = SupportLevelDetails.NONE;

	public static enum SupportLevel {
		SUPPORTED(		(short) 1),
		NEEDS_UPDATE(	(short) 2),
		EXTERNAL_SUPPORT((short) 3),
		NO_SUPPORT(		(short) 4);

		private final short _levelNum;
		private static Hashtable<Short, SupportLevel> _levelMap = new Hashtable<Short, SupportLevel>();
		static {
			SupportLevel[] levels = SupportLevel.values();
			for (int i = 0; levels != null && i < levels.length; i++) {
				// Maps each numeric level to its constant, e.g. 3 to EXTERNAL_SUPPORT.
				_levelMap.put((short) levels[i].getLevel(), levels[i]);
			}
		}
		SupportLevel(short num) {
			_levelNum = num;
		}

		public int getLevel() {
			return (int) _levelNum;
		}

		/**
		 * Returns null for a number that matches no level, such as 0 or 5.
		 */
		public static SupportLevel convertToSupportLevel(short level) {
			return _levelMap.get(level);
		}
	}

	/**
	 * Reason for the current support level.
	 */
	public static enum SupportLevelDetails {
		NONE,
		DISCOVER_MC,
		NOT_SUPPORT_AT_SLOT_LEVEL,
		SYNCHRONIZING_SUPPORT,
	}

	/**
	 * Creates a container of capabilities for a EnergyManagedResource with the moid.
	 *
	 * @param moid
	 * managed map object identifier (object key) for EnergyManagedResource
	 */
	public ResourceCapabilities(long moid) {
		this.setMoid(moid);
	}

	public boolean isPowerMeteringCapable() {
		// An unset flag reads as false.
		if (this._isPowerMeteringCapable == null) { return false; }
		return this._isPowerMeteringCapable.booleanValue();
	}

	public void setPowerMeteringCapable(boolean powerMeteringCapable) {
		// Setting the metering flag for the first time also moves the resource out of the unknown
		// support state, so SUPPORT_LEVEL is flagged as changed too; this check must run before
		// the field is assigned below.
		if (this.isSupportLevelUnknown()) {
			this.addObjectChangeProperty(PropertyType.SUPPORT_LEVEL);
		}
		// The old value is passed before the field is overwritten, so the recorded change holds
		// the previous and new flag.
		this.addProperty(PropertyType.METERING_CAPABLE,
			this._isPowerMeteringCapable, Boolean.valueOf(powerMeteringCapable));
		this._isPowerMeteringCapable = Boolean.valueOf(powerMeteringCapable);
	}

	public boolean isUPSChangeNotifyCapable() {
		if (this._isUPSChangeNotifyCapable == null) { return false; }
		return this._isUPSChangeNotifyCapable.booleanValue();
	}

	public void setUPSChangeNotifyCapable(boolean notifyCapable) {
		this.addProperty(PropertyType.UPS_CHANGE_NOTIFY_CAPABLE,
			this._isUPSChangeNotifyCapable, Boolean.valueOf(notifyCapable));
		this._isUPSChangeNotifyCapable = Boolean.valueOf(notifyCapable);
	}

	public void setSupportLevel(SupportLevel level) {
		// An unset level is recorded as -1, so a change from or to null still yields distinct old
		// and new values for the SUPPORT_LEVEL property.
		int supportValue = this._supportLevel != null ? this._supportLevel.getLevel(): -1;
		int newSupportValue = level != null ? level.getLevel() : -1;
		this.addProperty(PropertyType.SUPPORT_LEVEL, supportValue, newSupportValue);
		this._supportLevel = level;
	}

	/**
	 * If support level has not been initialized
	 * then SUPPORTED is returned, otherwise the supportLevel is returned.
	 *
	 * @see ResourceCapabilities#isSupportLevelInitialized() for initialization status
	 * @see ResourceCapabilities#isSupported() for convenience method
	 */
	public SupportLevel getSupportLevel() {
		// A null level reads as SUPPORTED, so isSupported() is true for a resource whose level was
		// never set; use isSupportLevelInitialized() to tell these apart.
		if (this._supportLevel == null) { return SupportLevel.SUPPORTED; }
		return this._supportLevel;
	}

	public boolean isSupportLevelInitialized() {
		return this._supportLevel != null;
	}

	public boolean isSupported() {
		return this.getSupportLevel() != SupportLevel.NO_SUPPORT;
	}

	public boolean isSupportExternalOnly() {
		return this.getSupportLevel() == SupportLevel.EXTERNAL_SUPPORT;
	}

	public boolean isUpdateNeededForSupport() {
		return this.getSupportLevel() == SupportLevel.NEEDS_UPDATE;
	}

	/**
	 * Uses the power metering capable flag to determine whether the
	 * ResourceCapabilities have been initialized.
	 *
	 * @return
	 * true if the power metering capable flag has never been set
	 * false once it has been set
	 */
	public boolean isSupportLevelUnknown() {
		// The metering flag stays null until its setter is first called, and that call marks the
		// point where the capabilities count as initialized.
		return this._isPowerMeteringCapable == null;
	}

	public void setSupportLevelDetails(SupportLevelDetails details) {
		// Always flags a change, even when the same details are set again; a null argument later
		// reads back as NONE.
		this.addObjectChangeProperty(PropertyType.SUPPORT_LEVEL_DETAILS);
		this._supportLevelDetails = details;
	}

	public SupportLevelDetails getSupportLevelDetails() {
		if (this._supportLevelDetails == null) { return SupportLevelDetails.NONE; }
		return this._supportLevelDetails;
	}

	/**
	 * Calculates the message for the support level.
	 *
	 * @param returnSupportLevelDetailsIfApplicable
	 * True to return details about the support level
	 *
	 * @return
	 * string representing the supportLevel
	 */
	public String getSupportLevelMessage(boolean returnSupportLevelDetailsIfApplicable) {
		String supportLevel = "NOT_SUPPORTED";
		// Order matters: the unknown state wins over any level, and NO_SUPPORT falls through every
		// branch to keep "NOT_SUPPORTED".
		if (this.isSupportLevelUnknown()) {
			supportLevel = "UNKNOWN";
		} else if (this.isUpdateNeededForSupport()) {
			supportLevel = "UPDATE_NEEDED";
		} else if (this.isSupportExternalOnly()) {
			supportLevel = "EXTERNAL_ONLY";
		} else if (this.isSupported()) {
			supportLevel = "FULL";
		}
		if (returnSupportLevelDetailsIfApplicable) {
			// Details of NONE leave the level string unchanged; any other detail replaces it, even
			// "UNKNOWN".
			switch (this.getSupportLevelDetails()) {
				case DISCOVER_MC:
					supportLevel = "UNKNOWN_DISCOVER_MC";
					break;
				case NOT_SUPPORT_AT_SLOT_LEVEL:
					supportLevel = "NOT_SUPPORT_AT_SLOT_LEVEL";
					break;
				case SYNCHRONIZING_SUPPORT:
					supportLevel = "SYNCHRONIZE_NEEDED";
					break;
			}
		}
		return supportLevel;
	}

	@Override
	public String toString() {
		final String ret =
			"    isPowerMeteringCapable = " + this.isPowerMeteringCapable() + (null == this._isPowerMeteringCapable ? " (null)" : "") + "\n"
			+ "    supportLevel = " + this.getSupportLevel().getLevel() + (null == this._supportLevel ? " (null)" : "") + "\n"
			+ "    supportLevelDetails = " + this.getSupportLevelDetails() + "\n"
			+ "    isUPSChangeNotifyCapable = " + this.isUPSChangeNotifyCapable() + (null == this._isUPSChangeNotifyCapable ? " (null)" : "") + "\n";
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ResourceCapabilities) {
			ResourceCapabilities rc = (ResourceCapabilities) obj;
			// Compares through the getters, so an unset flag equals false and an unset level
			// equals SUPPORTED.
			if (rc != null &&
				this.isPowerMeteringCapable() == rc.isPowerMeteringCapable() &&
				this.isUPSChangeNotifyCapable()  == rc.isUPSChangeNotifyCapable() &&
				this.getSupportLevel() == rc.getSupportLevel() &&
				this.getSupportLevelDetails() == rc.getSupportLevelDetails()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Support level details are left out of the hash; objects equal under equals() still hash
		// alike because every hashed value is also compared there.
		int hashCode = HashcodeBuilder.hashCodeInitialValue();
		hashCode = HashcodeBuilder.advanceHashCode(this.isPowerMeteringCapable(),
			hashCode);
		hashCode = HashcodeBuilder.advanceHashCode(this.isUPSChangeNotifyCapable(),
			hashCode);
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(this.getSupportLevel(),
			hashCode);
		return hashCode;
	}
}
