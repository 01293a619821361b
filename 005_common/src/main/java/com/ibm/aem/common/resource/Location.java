/*
 * Holds a resource's physical site: postal address parts, coordinates, altitude, rack row and
 * aisle, displaced height, free text and a name. Each setter hands the old and new value to
 * addProperty and then stores the new one; setAltitude first clamps negatives to zero. equals and
 * hashCode cover the same fields, all except the name, so locations differing only in name compare
 * equal and hash alike. Both constructors set every string to empty and both floats to -1; only
 * the moid constructor also calls setMoid.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n" +
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n\n\n")
public class Location extends ResourceData
{
    
    // extended location information
	private String _name;
	private String _country;
	private String _address;
	private String _building;
	private String _city;
	private String _state;
	private String _zipCode;
	private String _floor;
	private String _roomNumber;
	private String _phoneNumber;
	/**
	 * Latitude and longitude are kept as strings and never parsed or range-checked here.
	 */
	private String _latitude;
	private String _longitude;
	/**
	 * Holds -1 only until the first setAltitude, which never stores a negative value.
	 */
	private float _altitude;
	// string for any additional inputs
	private String _otherInfo;
	
	private String _row;
	private String _aisle;
	/**
	 * Starts at -1 and, unlike altitude, accepts negative values.
	 */
	private float _displacedHeight;
	
	
	/**
	 * Calls setMoid before the field defaults; the no-argument constructor below does not call it
	 * at all.
	 */
	public Location(long moid)
	{
		setMoid(moid);
        _name         = "";
		_country      = "";
		_address      = "";
		_building     = "";
		_city         = "";
		_state        = "";
		_zipCode      = "";
		_floor        = "";
		_roomNumber   = "";
		_phoneNumber  = "";
		_latitude     = "";
		_longitude    = "";
		_altitude     = -1;
		_otherInfo    = "";
		_row          = "";
		_aisle        = "";
		_displacedHeight = -1;
	}
	
	public Location()
	{
        _name         = "";
		_country      = "";
		_address      = "";
		_building     = "";
		_city         = "";
		_state        = "";
		_zipCode      = "";
		_floor        = "";
		_roomNumber   = "";
		_phoneNumber  = "";
		_latitude     = "";
		_longitude    = "";
		_altitude     = -1;
		_otherInfo    = "";
		_row          = "";
		_aisle        = "";
		_displacedHeight = -1;
	}
	
	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		// Uses the same EMR_NAME property type as the group name setter.
		addProperty(PropertyType.EMR_NAME,  _name,name);
		_name = name;
	}

	public String getCountry()
	{
		return _country;
	}

	public void setCountry(String country)
	{
		addProperty(PropertyType.LOCATION_COUNTRY,  _country,country);
		_country = country;
	}

	public String getAddress()
	{
		return _address;
	}

	public void setAddress(String address)
	{
		addProperty(PropertyType.LOCATION_ADDRESS,  _address,address);
		_address = address;
	}

	public String getBuilding()
	{
		return _building;
	}

	public void setBuilding(String building)
	{
		addProperty(PropertyType.LOCATION_BUILDING,  _building,building);
		_building = building;
	}

	public String getCity()
	{
		return _city;
	}

	public void setCity(String city)
	{
		addProperty(PropertyType.LOCATION_CITY,  _city,city);
		_city = city;
	}

	public String getState()
	{
		return _state;
	}

	public void setState(String state)
	{
		addProperty(PropertyType.LOCATION_STATE,  _state,state);
		_state = state;
	}

	public String getZipCode()
	{
		return _zipCode;
	}

	public void setZipCode(String zipCode)
	{
		addProperty(PropertyType.LOCATION_ZIPCODE,  _zipCode,zipCode);
		_zipCode = zipCode;
	}

	public String getFloor()
	{
		return _floor;
	}

	public void setFloor(String floor)
	{
		addProperty(PropertyType.LOCATION_FLOOR,  _floor,floor);
		_floor = floor;
	}

	public String getRoomNumber()
	{
		return _roomNumber;
	}

	public void setRoomNumber(String roomNumber)
	{
		addProperty(PropertyType.LOCATION_ROOM_NUMBER,  _roomNumber,roomNumber);
		_roomNumber = roomNumber;
	}

	public String getPhoneNumber()
	{
		return _phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		addProperty(PropertyType.LOCATION_PHONE_NUMBER,  _phoneNumber,phoneNumber);
		_phoneNumber = phoneNumber;
	}

	public String getLatitude()
	{
		return _latitude;
	}

	public void setLatitude(String latitude)
	{
		addProperty(PropertyType.LOCATION_LATITUDE,  _latitude,latitude);
		_latitude = latitude;
	}

	public String getLongitude()
	{
		return _longitude;
	}

	public void setLongitude(String longitude)
	{
		addProperty(PropertyType.LOCATION_LONGITUDE,  _longitude,longitude);
		_longitude = longitude;
	}

	public float getAltitude()
	{
		return _altitude;
	}

	public void setAltitude(float altitude)
	{
		// Negative input becomes zero before being reported: -3.5 is stored as 0.0, while 12.0
		// passes through unchanged.
		altitude = altitude < 0.0F ? 0.0F : altitude;
		// As in the other setters, the old value is passed before the new one here.
		addProperty(PropertyType.LOCATION_ALTITUDE,  _altitude,altitude);
		_altitude = altitude;
	}

	public String getOtherInfo()
	{
		return _otherInfo;
	}

	public void setOtherInfo(String otherInfo)
	{
		addProperty(PropertyType.LOCATION_OTHER_INFO, _otherInfo, otherInfo);
		_otherInfo = otherInfo;
	}

    
    /**
     * set the row location for the rack in a data center.
     */
    public void setRow(String row){
        addProperty(PropertyType.LOCATION_ROW, _row, row);
        _row = row;
    }
    /**
     * get the row location for the rack in a data center.
     */
    public String getRow(){
        return _row;
    }
    
    /**
     * set the aisle location for this rack in a data center.
     */
    public void setAisle(String aisle){
        addProperty(PropertyType.LOCATION_AISLE, _aisle, aisle);
        _aisle = aisle;
    }
    /**
     * get the aisle location for this rack in the data center.
     */
    public String getAisle(){
        return _aisle;
    }
    /**
     * set height where rack is placed in data center
     * @param height vertical height where rack is located.
     */
    public void setDisplacedHeight(float height){
        // Not clamped like altitude, so setDisplacedHeight(-2) stores -2.
        addProperty(PropertyType.LOCATION_DISPLACED_HEIGHT, _displacedHeight, height);
        _displacedHeight = height;
    }
    /**
     * get vertical height where rack is located.
     * @return displaced vertical height.
     */
    public float getDisplacedHeight(){
        return _displacedHeight;
    }
    
	@Override
	public String toString()
	{
		// The name is left out, matching equals and hashCode.
		String ret = "    country = " + _country + "\n" +
                     "    address = " + _address + "\n" +
                     "    building = " + _building + "\n" +
                     "    city = " + _city + "\n" +
                     "    state = " + _state + "\n" +
                     "    zipCode = " + _zipCode + "\n" +
                     "    floor = " + _floor + "\n" +
                     "    roomNumber = " + _roomNumber + "\n" +
                     "    phoneNumber = " + _phoneNumber + "\n" +
                     "    latitude = " + _latitude + "\n" +
                     "    longitude = " + _longitude + "\n" +
                     "    altitude = " + _altitude + "\n" +
                     "    otherInfo = " + _otherInfo + "\n" + 
                     "    row = " + _row + "\n" + 
                     "    aisle = " + _aisle + "\n" +
                     "    displacedHeight = " + _displacedHeight + "\n";
		return ret;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(null != obj && obj instanceof Location)
		{
			Location rc = (Location)obj;
			if(null != rc)
			{
				// Strings are compared with equals and the two floats with ==, across fifteen
				// fields; two locations that differ only in name give true.
				boolean val = getCountry().equals(rc.getCountry()) &&
							  getAddress().equals(rc.getAddress()) &&
							  getBuilding().equals(rc.getBuilding()) &&
							  getCity().equals(rc.getCity()) &&
                              getState().equals(rc.getState()) &&
                              getZipCode().equals(rc.getZipCode()) &&
                              getFloor().equals(rc.getFloor()) &&
                              getRoomNumber().equals(rc.getRoomNumber()) &&
                              getPhoneNumber().equals(rc.getPhoneNumber()) &&
                              getLatitude().equals(rc.getLatitude()) &&
                              getLongitude().equals(rc.getLongitude()) &&
                              getAltitude() == rc.getAltitude() &&
                              getOtherInfo().equals(rc.getOtherInfo()) &&
                              getRow().equals(rc.getRow()) &&
                              getAisle().equals(rc.getAisle()) &&
                              getDisplacedHeight() == rc.getDisplacedHeight();
				return val;
			}
		}
		return false;
	}

    @Override
    public int hashCode()
    {
        // Walks the same fields as equals in the same order, strings through
        // advanceHashCodeIfNotNull and the two floats through advanceHashCode, so equal locations
        // get equal hash codes.
        int hashCode=HashcodeBuilder.hashCodeInitialValue();
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getCountry(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getAddress(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getBuilding(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getCity(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getState(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getZipCode(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getFloor(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getRoomNumber(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getPhoneNumber(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getLatitude(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getLongitude(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCode(getAltitude(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getOtherInfo(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getRow(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCodeIfNotNull(getAisle(),hashCode);
        hashCode=HashcodeBuilder.advanceHashCode(getDisplacedHeight(),hashCode);

        return hashCode;
    }
}
