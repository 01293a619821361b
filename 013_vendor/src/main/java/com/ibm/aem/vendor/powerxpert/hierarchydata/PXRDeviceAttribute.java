package com.ibm.aem.vendor.powerxpert.hierarchydata;

/**
 * This class is used to represent the configuration data associated with
 * a PowerXpert Enterprise Edition (PXR) device attribute:
 * 
 * Properties
 *  _attributePath  : path name of attribute (excludes attribute name)
 *  _attributeName  : name of attribute
 *  _rating         : rating of device attribute. For example
 *  				  for a PDU this might be 75 kVA
 *  _units          : units associated with rating
 *  _reportingUnits : units being used to produce rating
 *  _side           : value associated with "Side" hierarchy attribute
 *  _phase          : value associated with "Phase" hierarchy attribute
 */
public class PXRDeviceAttribute {

	/**
	 * Kept as a static string in the class; no code in this class reads it.
	 */
	static final String copyright =
		"(C)Copyright Sample Maker Inc.  2008, 2008";
	
	/**
	 * Path and name are stored apart; the path does not include the attribute name.
	 */
	private String _attributePath;
	private String _attributeName;
    /**
     * The rating is an integer in the given units. For a 75 kVA PDU, the rating is 75 and the
     * units are kVA.
     */
    private int _rating;
    private String _units;
    private String _reportingUnits;
    /**
     * Side is read by PXRNode to build its sorted set of distinct sides; null or empty means no
     * side.
     */
    private String _side;
    private String _phase;

    /**
     * Constructor which is invoked to create a PXRDeviceAttribute object.
     * 
	 * @param path Path name of attribute (excludes attribute name)
	 * @param name Name of the attribute
	 * @param rating Rating of device attribute. For example
	 * for a PDU this might be 75 kVA
     * @param units The units associated with the rating (e.g., Amps, kVA)
	 * @param reportingUnits Units being used to produce rating
     * @param side Value associated with "Side" hierarchy attribute
     * @param phase Value associated with "Phase" hierarchy attribute
     */
    public PXRDeviceAttribute(String path, String name, int rating,
    						  String units, String reportingUnits,
                              String side, String phase) {
    	// Values are stored as given, with no null or range checks.
    	_attributePath = path;
        _attributeName = name;
    	_rating = rating;
    	_units = units;
    	_reportingUnits = reportingUnits;
    	_side = side;
    	_phase = phase;
    }

    /**
     * Accessor method which returns the path of the attribute.
     */
    public String getAttributePath() {
    	return _attributePath;
    }

    public void setAttributePath(String path) {
    	_attributePath = path;
    }
    /**
     * Accessor method which returns the name of the PXR device attribute 
     */
    public String getAttributeName() {
        return _attributeName;
    }

    public void setAttributeName(String name) {
        _attributeName = name;
    }

    /**
     * Accessor method which returns the rating of the PXR device attribute 
     */
    public int getRating() {
        return _rating;
    }

    public void setRating(int rating) {
        _rating = rating;
    }

    /**
     * Accessor method which returns the units associated with the rating 
     * associated with the PXR device attribute
     */
    public String getUnits() {
        return _units;
    }

    public void setUnits(String units) {
        _units = units;
    }

    /**
     * Accessor method which returns the PXR reporting units of the PXR device 
     * attribute. A rating is based on the reporting units.
     */
    public String getReportingUnits() {
        return _reportingUnits;
    }

    public void setReportingUnits(String reportingUnits) {
        _reportingUnits = reportingUnits;
    }

    /**
     * Accessor method which returns the side value associated with the PXR
     * device attribute
     */
    public String getSide() {
    	return _side;
    }

    public void setSide(String side) {
    	_side = side;
    }

    /**
     * Accessor method which returns the phase value associated with the PXR
     * device attribute
     */
    public String getPhase() {
    	return _phase;
    }

    public void setPhase(String phase) {
    	_phase = phase;
    }

    /**
     * Accessor method which returns a debug string
     */
    public String toString() {

    	// Each field goes on its own line with a leading newline, so several attributes can be
    	// appended one after another, as PXRNode.toString does.
    	StringBuffer sb = new StringBuffer();

    	sb.append("\nAttribute Path  : " + _attributePath);
    	sb.append("\nAttribute Name  : " + _attributeName);
    	sb.append("\nRating          : " + _rating );
    	sb.append("\nUnits           : " + _units);
    	sb.append("\nReporting Units : " + _reportingUnits);
    	sb.append("\nSide            : " + _side);
    	sb.append("\nPhase           : " + _phase);
    	sb.append("\n");

        return sb.toString();
    }
}
