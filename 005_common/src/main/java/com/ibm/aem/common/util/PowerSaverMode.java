package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerSaverMode {
	/**
	 * Lists all of the possible values for the {@linkplain PowerSaverMode}
	 */
	public static enum PowerSaverValue {
		/**
		 * unknown/indeterminate/null value
		 */
		UNKNOWN,
		/**
		 * static, invariate "high performance mode" setting
		 */
		STATIC_HIGH_PERFORMANCE,
		/**
		 * static, invariate "power saver mode" setting
		 */
		STATIC_POWER_SAVER,
		/**
		 * system controlled (system may supply a parameter that considers
		 * either performance priority or power saver priority).
		 */
		DYNAMIC,
		/**
		 * controlled by the parent object.
		 */
		INHERIT,
		/**
		 * The power saver mode is controlled by the parent but is settable.
		 */
		DERIVED,
		/**
		 * Control exerted on each component by a per component basis. Or can
		 * also mean that the adjustments are made by the system software at the
		 * component support level.
		 */
		COMPONENT_LEVEL_CONTROL
	};

	/**
	 * the power saver value, may be null
	 */
	private PowerSaverValue powerSaverValue = null;
	/**
	 * only used when the power saver mode is set to
	 * {@link PowerSaverValue#DYNAMIC}. If true, then the system's operations
	 * are favored over power saving. If false, then the power saving takes
	 * priority.
	 */
	private boolean favorPerformance = true;

	/**
	 * constructor.
	 * 
	 * @param powerSaverValue
	 *            {@linkplain #powerSaverValue}
	 * @param favorPerformance
	 *            {@linkplain #favorPerformance}
	 */
	public PowerSaverMode(final PowerSaverValue powerSaverValue, final boolean favorPerformance) {
		this.powerSaverValue = powerSaverValue;
		this.favorPerformance = favorPerformance;
	}

	/**
	 * constructor. Uses default value where the {@linkplain #favorPerformance}
	 * is true
	 * 
	 * @param powerSaverValue
	 *            {@linkplain #powerSaverValue}
	 * 
	 */
	public PowerSaverMode(final PowerSaverValue powerSaverValue) {
		this(powerSaverValue, true);
	}

	/**
	 * Gets the {@linkplain #favorPerformance}
	 * 
	 * @return the the {@linkplain #favorPerformance}
	 */
	public boolean isFavorPerformance() {
		return this.favorPerformance;
	}

	/**
	 * Sets your {@linkplain #favorPerformance} value
	 * 
	 * @param favorPerformance
	 *            sets the {@linkplain #favorPerformance}
	 */
	public void setFavorPerformance(final boolean favorPerformance) {
		this.favorPerformance = favorPerformance;
	}

	/**
	 * Gets the {@linkplain #powerSaverValue}
	 * 
	 * @return the {@linkplain #powerSaverValue}
	 */
	public PowerSaverValue getPowerSaverValue() {
		return this.powerSaverValue;
	}

	/**
	 * Returns true if the {@linkplain #powerSaverValue} is not set (null)
	 * 
	 * @return true if the {@linkplain #powerSaverValue} is not set (null)
	 */
	public boolean powerSaverValueMissing() {
		return (getPowerSaverValue() == null);
	}

	/**
	 * Sets the {@linkplain #powerSaverValue}
	 * 
	 * @param powerSaverValue
	 *            sets the {@linkplain #powerSaverValue}
	 */
	public void setPowerSaverValue(PowerSaverValue powerSaverValue) {
		this.powerSaverValue = powerSaverValue;
	}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// can compare only on same class
		if (obj instanceof PowerSaverMode) {
			PowerSaverMode objMode = ((PowerSaverMode) obj);
			// favorPerformance is compared only when the mode is DYNAMIC, so hashCode must
			// likewise leave it out for every other mode.
			if ((objMode.powerSaverValue == this.powerSaverValue)
					&& ((objMode.favorPerformance == favorPerformance) || (objMode.powerSaverValue != PowerSaverValue.DYNAMIC))) {
				// only if the power saver value is dynamic will the favor performance attribute come into
				// play
				return true;
			}
		}
		// all other non-matching
		return false;
	}

	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hashCode = HashcodeBuilder.hashCodeInitialValue();

		// A null mode leaves the seed unchanged, so every null-mode instance hashes to 31.
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(this.powerSaverValue, hashCode);
		// only do the next if dynamic power saver mode
		if (this.powerSaverValue == PowerSaverValue.DYNAMIC) {
			// Kept in step with equals, since favorPerformance is only significant when the mode
			// is DYNAMIC.
			hashCode = HashcodeBuilder.advanceHashCode(this.favorPerformance, hashCode);
		}
		return hashCode;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(80);
		sb.append("PowerSaverMode: { ");

		sb.append("powerSaverValue = ");
		sb.append((powerSaverValue != null) ? powerSaverValue : "(null)");
		sb.append(", favorPerformance = ");
		if (this.powerSaverValue == PowerSaverValue.DYNAMIC) {
			sb.append(favorPerformance);
		}
		else {
			// The flag is still printed for other modes but marked N/A, because equals ignores it
			// there.
			sb.append("N/A (" + favorPerformance + ")");
		}
		sb.append(" }");
		return sb.toString();
	}
}
