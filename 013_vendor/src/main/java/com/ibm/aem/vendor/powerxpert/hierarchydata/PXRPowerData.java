package com.ibm.aem.vendor.powerxpert.hierarchydata;

import java.util.Date;

/** 
 * This class is used to represent the data associated with a PowerXpert
 * Enterprise Edition (PXR) node, such as a PXR device:
 * 
 * Properties:
 * 
 *  _hierarchyId       : id of the node in the hierarchy table
 *  _hierarchyPath     : the name of the node in the PowerXpert hierarchy;
 *                       this name can represent a non-leaf (folder) node
 *                       or a leaf node which represents a device such as
 *                       a PDU
 *  _hierarchyName     : short name of the node (the last portion of the path)
 *  _side              : value associated with "Side" hierarchy attribute
 *  _logTimeInSeconds  : UNIX time stamp in seconds; convert to milliseconds
 *                       to be able to use Java Date class
 *  _kVARating         : kVA rating; if this is zero, there is no data
 *  _kWRating          : kW rating; if this is zero, there is no data
 *  _ampRating         : Amps rating; if this is zero, there is no data
 *  _kVAConsumption    : kVA consumption to date
 *  _kWConsumption     : kW consumption to date
 *  _kVAMin            : [kVA] Minimum value
 *  _kVAAvg            : [kVA] Average value
 *  _kVAMax            : [kVA] Maximum value
 *  _kWMin             : [kW] Minimum value
 *  _kWAvg             : [kW] Average value
 *  _kWMax             : [kW] Maximum value
 *  _ampPhaseAMin      : [Amps] PhaseA Minimum value
 *  _ampPhaseAAvg      : [Amps] PhaseA Average value
 *  _ampPhaseAMax      : [Amps] PhaseA Maximum value
 *  _ampPhaseBMin      : [Amps] PhaseB Minimum value
 *  _ampPhaseBAvg      : [Amps] PhaseB Average value
 *  _ampPhaseBMax      : [Amps] PhaseB Maximum value
 *  _ampPhaseCMin      : [Amps] PhaseC Minimum value
 *  _ampPhaseCAvg      : [Amps] PhaseC Average value
 *  _ampPhaseCMax      : [Amps] PhaseC Maximum value
 */
public class PXRPowerData implements Comparable<PXRPowerData> {

	/**
	 * Kept as a static string in the class; no code in this class reads it.
	 */
	static final String copyright =
		"(C)Copyright Sample Maker Inc.  2008, 2008";
		
	private int _hierarchyId;
	private String _hierarchyPath;
	private String _hierarchyName;
	private String _side;
	/**
	 * Time in seconds. Multiply by 1000L, as a long, before passing it to Date; for example,
	 * 1,200,000,000 s becomes 1,200,000,000,000 ms.
	 */
	private int _logTimeInSeconds = 0;
	/**
	 * For the ratings, 0 means no data; hasData and toString treat 0 as absent.
	 */
	private int _kVARating = 0;
	private int _kWRating = 0;
    private int _ampRating = 0;
    /**
     * The float values also use 0 to mean absent, so a real reading of exactly 0 cannot be told
     * apart from a missing one.
     */
    private float _kVAConsumption = 0;
    private float _kWConsumption = 0;
    private float _kVAMin = 0;
    private float _kVAAvg = 0;
    private float _kVAMax = 0;
    private float _kWMin = 0;
    private float _kWAvg = 0;
    private float _kWMax = 0;
    private float _ampPhaseAMin = 0;
    private float _ampPhaseAAvg = 0;
    private float _ampPhaseAMax = 0;
    private float _ampPhaseBMin = 0;
    private float _ampPhaseBAvg = 0;
    private float _ampPhaseBMax = 0;
    private float _ampPhaseCMin = 0;
    private float _ampPhaseCAvg = 0;
    private float _ampPhaseCMax = 0;

    /**
     * Constructor which is invoked to create a PXRPowerData object.
     *
     * @param hierarchyId Id of PXR node in the hierarchy table
     * @param hierarchyPath Path of PXR node in the hierarchy
     * @param hierarchyName Name of the PXR node (i.e. the last portion of the path)
     * @param side Side value of the data
	 * @param logTimeInSeconds The date of the PXR data in secs
	 *  (convert to millisec if you want a Java Date object)
     */
    public PXRPowerData(int hierarchyId, String hierarchyPath, String hierarchyName,
						String side, int logTimeInSeconds) {
		// Only the identity and time are set here; every measurement starts at 0 until a setter is
		// called.
		_hierarchyId = hierarchyId;
        _hierarchyPath = hierarchyPath;
		_hierarchyName = hierarchyName;
        _side = side;
		_logTimeInSeconds = logTimeInSeconds;
    }

	/**
	 * Accessor method which returns the hierarchy Id of this PXR node
	 */
	public int getHierarchyId() {
		return _hierarchyId;
	}

	public void setHierarchyId(int hierarchyId) {
		_hierarchyId = hierarchyId;
	}

	/**
	 * Accessor method which returns the hierarchy path of this PXR node
	 */
	public String getHierarchyPath() {
		return _hierarchyPath;
	}

	public void setHierarchyPath(String hierarchyPath) {
		_hierarchyPath = hierarchyPath;
	}

	/**
	 * Accessor method which returns the hierarchy name of this PXR node
	 * (i.e. the last piece of the full path name)
	 */
	public String getHierarchyName() {
		return _hierarchyName;
	}

	public void setHierarchyName(String hierarchyName) {
		_hierarchyName = hierarchyName;
	}

    /**
     * Accessor method which returns the side associated with this PXR node
     */
    public String getSide() {
        return _side;
    }

    public void setSide(String side) {
        _side = side;
    }

	/**
	 * Accessor method which returns the log time in seconds
	 */
	public int getLogTimeInSeconds() {
		return _logTimeInSeconds;
	}

	public void setLogTimeInSeconds(int logTimeInSeconds) {
		_logTimeInSeconds = logTimeInSeconds;
	}

    /**
     * Accessor method which returns the kVA rating
     */
    public int getKVARating() {
        return _kVARating;
    }

    public void setKVARating(int rating) {
        _kVARating = rating;
    }

    /**
     * Accessor method which returns the kW rating
     */
    public int getKWRating() {
        return _kWRating;
    }

    public void setKWRating(int rating) {
        _kWRating = rating;
    }

    /**
     * Accessor method which returns the Amp rating
     */
    public int getAmpRating() {
        return _ampRating;
    }

    public void setAmpRating(int rating) {
        _ampRating = rating;
    }

    /**
     * Accessor method which returns the kVA consumption to date
     */
    public float getKVAConsumption() {
        return _kVAConsumption;
    }

    public void setKVAConsumption(float kVAConsumption) {
        _kVAConsumption = kVAConsumption;
    }

    /**
     * Accessor method which returns the [kW] consumption to date
     */
    public float getKWConsumption() {
        return _kWConsumption;
    }

    public void setKWConsumption(float kWConsumption) {
        _kWConsumption = kWConsumption;
    }

    /**
     * Accessor method which returns the [kVA] minimum value
     */
    public float getKVAMin() {
        return _kVAMin;
    }

    public void setKVAMin(float value) {
        _kVAMin = value;
    }

    /**
     * Accessor method which returns the [kVA] average value
     */
    public float getKVAAvg() {
        return _kVAAvg;
    }

    public void setKVAAvg(float value) {
        _kVAAvg = value;
    }

    /**
     * Accessor method which returns the [kVA] maximum value
     */
    public float getKVAMax() {
        return _kVAMax;
    }

    public void setKVAMax(float value) {
        _kVAMax = value;
    }

    /**
     * Accessor method which returns the [kW] minimum value
     */
    public float getKWMin() {
        return _kWMin;
    }

    public void setKWMin(float value) {
        _kWMin = value;
    }

    /**
     * Accessor method which returns the [kW] average value
     */
    public float getKWAvg() {
        return _kWAvg;
    }

    public void setKWAvg(float value) {
        _kWAvg = value;
    }

    /**
     * Accessor method which returns the [kW] maximum value
     */
    public float getKWMax() {
        return _kWMax;
    }

    public void setKWMax(float value) {
        _kWMax = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseA minimum value
     */
    public float getAmpPhaseAMin() {
        return _ampPhaseAMin;
    }

    public void setAmpPhaseAMin(float value) {
        _ampPhaseAMin = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseA average value
     */
    public float getAmpPhaseAAvg() {
        return _ampPhaseAAvg;
    }

    public void setAmpPhaseAAvg(float value) {
        _ampPhaseAAvg = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseA maximum value
     */
    public float getAmpPhaseAMax() {
        return _ampPhaseAMax;
    }

    public void setAmpPhaseAMax(float value) {
        _ampPhaseAMax = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseB minimum value
     */
    public float getAmpPhaseBMin() {
        return _ampPhaseBMin;
    }

    public void setAmpPhaseBMin(float value) {
        _ampPhaseBMin = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseB average value
     */
    public float getAmpPhaseBAvg() {
        return _ampPhaseBAvg;
    }

    public void setAmpPhaseBAvg(float value) {
        _ampPhaseBAvg = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseB maximum value
     */
    public float getAmpPhaseBMax() {
        return _ampPhaseBMax;
    }

    public void setAmpPhaseBMax(float value) {
        _ampPhaseBMax = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseC minimum value
     */
    public float getAmpPhaseCMin() {
        return _ampPhaseCMin;
    }

    public void setAmpPhaseCMin(float value) {
        _ampPhaseCMin = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseC average value
     */
    public float getAmpPhaseCAvg() {
        return _ampPhaseCAvg;
    }

    public void setAmpPhaseCAvg(float value) {
        _ampPhaseCAvg = value;
    }

    /**
     * Accessor method which returns the [Amps] phaseC maximum value
     */
    public float getAmpPhaseCMax() {
        return _ampPhaseCMax;
    }

    public void setAmpPhaseCMax(float value) {
        _ampPhaseCMax = value;
    }

	/**
	 * Method which returns whether this PXRPowerData object has actual data.
	 */
	public boolean hasData() {
		// True if any rating or measurement is non-zero; all zeros means no data. A NaN value
		// counts as data, because NaN == 0 is false.
		return _kVARating == 0 && _kWRating == 0 && _ampRating == 0 &&
			   _kVAConsumption == 0 && _kWConsumption == 0 &&
			   _kVAMin == 0 && _kVAAvg== 0 && _kVAMax == 0 &&
			   _kWMin == 0 && _kWAvg == 0 && _kWMax == 0 &&
			   _ampPhaseAMin == 0 && _ampPhaseAAvg == 0 && _ampPhaseAMax == 0 &&
			   _ampPhaseBMin == 0 && _ampPhaseBAvg == 0 && _ampPhaseBMax == 0 &&
			   _ampPhaseCMin == 0 && _ampPhaseCAvg == 0 && _ampPhaseCMax == 0
			   ? false : true;
	}

	/**
	 * Method which returns whether this PXRPowerData object has kilowatt data.
	 */
	public boolean hasKilowattData() {
		// Only the kW min, avg and max are checked. The kW rating and kW consumption are ignored.
		return _kWMin == 0 && _kWAvg == 0 && _kWMax == 0
			   ? false : true;
	}

	/**
	 * Method used to provide default ordering of PXRPowerData objects.
	 */
	public int compareTo(PXRPowerData that) {
		// Orders records by log time, oldest first. The result is a plain subtraction of the two
		// times.
		return this._logTimeInSeconds - that._logTimeInSeconds;
	}
	
    /**
     * Accessor method which returns a debug string
     */
    public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\nHierarchy Id         : " + _hierarchyId);
		sb.append("\nHierarchy Path       : " + _hierarchyPath);
		sb.append("\nHierarchy Name       : " + _hierarchyName);
		// Side must not be null here, or this line throws an exception; an empty side prints as
		// "none".
		sb.append("\nSide                 : " + (_side.length() > 0 ? _side : "none"));
		// The 1000L makes the product a long, so large second counts do not wrap around as an int
		// would.
		String dateString = new Date(_logTimeInSeconds * 1000L).toString();
		sb.append("\nLog Time             : " + dateString);

		// Zero fields are left out, so a record with no data prints only its header lines.
		if (_kVARating != 0)
			sb.append("\nkVA Rating           : " + _kVARating);

		if (_kWRating != 0)
			sb.append("\nkW Rating            : " + _kWRating);

		if (_ampRating != 0)
			sb.append("\nAmp Rating           : " + _ampRating);

		if (_kVAConsumption != 0)
			sb.append("\nkVA Consumption      : " + _kVAConsumption);

		if (_kWConsumption != 0)
			sb.append("\nkW Consumption       : " + _kWConsumption);

		if (_kVAMin != 0)
			sb.append("\nkVA (Min)            : " + _kVAMin);

		if (_kVAAvg != 0)
			sb.append("\nkVA (Avg)            : " + _kVAAvg);

		if (_kVAMax != 0)
			sb.append("\nkVA (Max)            : " + _kVAMax);

		if (_kWMin != 0)
			sb.append("\nkW (Min)             : " + _kWMin);

		if (_kWAvg != 0)
			sb.append("\nkW (Avg)             : " + _kWAvg);

		if (_kWMax != 0)
			sb.append("\nkW (Max)             : " + _kWMax);

		if (_ampPhaseAMin != 0)
			sb.append("\nAmpPhaseA (Min)      : " + _ampPhaseAMin);

		if (_ampPhaseAAvg != 0)
			sb.append("\nAmpPhaseA (Avg)      : " + _ampPhaseAAvg);

		if (_ampPhaseAMax != 0)
			sb.append("\nAmpPhaseA (Max)      : " + _ampPhaseAMax);

		if (_ampPhaseBMin != 0)
			sb.append("\nAmpPhaseB (Min)      : " + _ampPhaseBMin);

		if (_ampPhaseBAvg != 0)
			sb.append("\nAmpPhaseB (Avg)      : " + _ampPhaseBAvg);

		if (_ampPhaseBMax != 0)
			sb.append("\nAmpPhaseB (Max)      : " + _ampPhaseBMax);

		if (_ampPhaseCMin != 0)
			sb.append("\nAmpPhaseC (Min)      : " + _ampPhaseCMin);

		if (_ampPhaseCAvg != 0)
			sb.append("\nAmpPhaseC (Avg)      : " + _ampPhaseCAvg);

		if (_ampPhaseCMax != 0)
			sb.append("\nAmpPhaseC (Max)      : " + _ampPhaseCMax);

		// Ends with a blank line to separate records printed one after another.
		sb.append("\n\n");

        return sb.toString();
    }

}
