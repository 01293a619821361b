package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Describes and defines the location along with the physical location of a
 * resource.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class Location {
	
	/**
	 * The system location country.
	 */
	private String _country;
	
	/**
	 * The system location address.
	 */
	private String _address;
	
	/**
	 * The system location building.
	 */
	private String _building;
	
	/**
	 * The system location city.
	 */
	private String _city;
	
	/**
	 * The system location state or province.
	 */
	private String _state;
	
	/**
	 * The system location room number.
	 */
	private String _roomNumber;
	
	/**
	 * The system location other information.
	 */
	private String _otherInfo;
	
	/**
	 * The system location phone number.
	 */
	private String _phone;
	
	/**
	 * The system location ZIP or postal code.
	 */
	private String _zipCode;
	
	/**
	 * The system location floor.
	 */
	private String _floor;
	
	/**
	 * The system location latitude.
	 */
	private String _latitude;
	
	/**
	 * The system location longitude.
	 */
	private String _longitude;
	
	/**
	 * The system location altitude.
	 */
	private float _altitude;
	
	/**
	 * The system location rack row.
	 */
	private String _row;
	
	/**
	 * The system location rack aisle.
	 */
	private String _aisle;
	
	/**
	 * The system location rack height.
	 */
	private float _height;
	
	/**
	 * Flag determining whether or not the altitude attribute has been explicitly set.
	 */
	private boolean _isAltitudeChanged;
	
	/**
	 * _isAltitudeChanged keeps its default of false; only setAltitude sets it.
	 */
	public Location( ) {
		_country = null;
		_address = null;
		_building = null;
		_city = null;
		_state = null;
		_roomNumber = null;
		_otherInfo = null;
		_phone = null;
		_zipCode = null;
		_floor = null;
		_latitude = null;
		_longitude = null;
		// Unknown altitude and height are -1, which setAltitude can never store because it turns
		// negative values into 0.
		_altitude = -1;
		_row = null;
		_aisle = null;
		_height = -1;
	}

	public Location( String country, String address, String building, String city, String state, String roomNumber, String otherInfo, String phone, String zipCode, String floor, String latitude, String longitude, float altitude, String row, String aisle, float height ) {
		_country = country;
		_address = address;
		_building = building;
		_city = city;
		_state = state;
		_roomNumber = roomNumber;
		_otherInfo = otherInfo;
		_phone = phone;
		_zipCode = zipCode;
		_floor = floor;
		_latitude = latitude;
		_longitude = longitude;
		// The constructor stores altitude as given, so it can hold a negative value, and it does
		// not mark the altitude as changed.
		_altitude = altitude;
		_row = row;
		_aisle = aisle;
		_height = height;
	}

	/**
	 * Gets the system location address.
	 */
	public String getAddress( ) {
		return _address;
	}

	/**
	 * Gets the system location rack aisle.
	 */
	public String getAisle( ) {
		return _aisle;
	}

	/**
	 * Gets the system location altitude.
	 * @see #setAltitude( float )
	 */
	public float getAltitude( ) {
		return _altitude;
	}

	/**
	 * Gets the system location building.
	 */
	public String getBuilding( ) {
		return _building;
	}
	
	/**
	 * Gets the system location city.
	 */
	public String getCity( ) {
		return _city;
	}
	
	/**
	 * Gets the system location country.
	 */
	public String getCountry( ) {
		return _country;
	}
	
	/**
	 * Gets the system location floor.
	 */
	public String getFloor( ) {
		return _floor;
	}
	
	/**
	 * Gets the system location rack height.
	 */
	public float getHeight( ) {
		return _height;
	}
	
	/**
	 * Gets the system location latitude.
	 */
	public String getLatitude( ) {
		return _latitude;
	}
	
	/**
	 * Gets the system location longitude.
	 */
	public String getLongitude( ) {
		return _longitude;
	}
	
	/**
	 * Gets the system location other information.
	 */
	public String getOtherInfo( ) {
		return _otherInfo;
	}
	
	/**
	 * Gets the system location phone number.
	 */
	public String getPhoneNumber( ) {
		return _phone;
	}
    
   /**
	* Gets the system location room number.
	*/
	public String getRoomNumber( ) {
		return _roomNumber;
	}

	/**
	 * Gets the system location rack row.
	 */
	public String getRow( ) {
		return _row;
	}
	
   /**
	* Gets the system location state or province.
	*/
	public String getState( ) {
		return _state;
	}
	
   /**
	* Gets the system location ZIP or postal code.
	*/
	public String getZipCode( ) {
		return _zipCode;
	}
	
	/**
	 * Sets the system location altitude; negative values are stored as 0.
	 */
	public void setAltitude( float altitude ) {
		// Negative input becomes 0, so -1 cannot be restored through this setter once it is
		// called; for example setAltitude(-5) stores 0.
		_altitude = (altitude < 0) ? 0 : altitude;
		// The flag stays true until clearLocationChanges runs, even if the same value is set
		// again.
		_isAltitudeChanged = true;
	}
	
	/**
	 * Determines whether the location's altitude has changed.
	 */
	public boolean isAltitudeChanged() {
		return _isAltitudeChanged;
	}
	
	/**
	 * Clears the flags that determine whether certain location attributes have changed.
	 */
	protected void clearLocationChanges() {
		_isAltitudeChanged = false;
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("Location:\n");
		ret.append("  Country: " + this.getCountry() + '\n');
		ret.append("  Address: " + this.getAddress() + '\n');
		ret.append("  Building: " + this.getBuilding() + '\n');
		ret.append("  City: " + this.getCity() + '\n');
		ret.append("  State or Province: " + this.getState() + '\n');
		ret.append("  RoomNumber: " + this.getRoomNumber() + '\n');
		ret.append("  OtherInfo: " + this.getOtherInfo() + '\n');
		ret.append("  Phone: " + this.getPhoneNumber() + '\n');
		ret.append("  ZipCode: " + this.getZipCode() + '\n');
		ret.append("  Floor: " + this.getFloor() + '\n');
		ret.append("  Latitude: " + this.getLatitude() + '\n');
		ret.append("  Longitude: " + this.getLongitude() + '\n');
		ret.append("  Altitude: " + this.getAltitude() + '\n');
		ret.append("  Row: " + this.getRow() + '\n');
		ret.append("  Aisle: " + this.getAisle() + '\n');
		ret.append("  Height: " + this.getHeight() + '\n');
		return ret.toString();
	}
}
