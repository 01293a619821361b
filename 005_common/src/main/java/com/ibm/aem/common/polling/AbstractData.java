/*
 * Holds one batch of values read by the polling background thread (AC/DC power, environment, power
 * cap, CPU) as properties keyed by their property type, together with a category type and a list
 * of events. Two nested enums give each category and each property kind a short code, and each
 * enum keeps a static table for turning a code back into its constant. Callers fill an instance
 * with addProperty or addProperties, merge another batch in with aggregate, which sums values the
 * two share, and copy it with clone. Clone builds the copy through AbstractDataFactory and
 * deep-copies properties, but it shares the event objects.
 */
package com.ibm.aem.common.polling;

import com.ibm.aem.common.event.EventData;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Common class for Polling: to support values which are polled for in polling background thread
 * - (env related stuff, power use, power supply related, etc)
 * <p/>
 * - keeps a map of properties, keyed by property type
 * - each property has a type; property stores the value
 */

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AbstractData

	implements Cloneable

{

    /**
     * This value indicates that a value has not been initialized.
     * <p>
     */
    public static final short UNINITIALIZED_VALUE = -1;

    /**
     * Enumeration of the allowed types of AbstractData.
     */
    public enum AbstractDataType{
        /**
         * Code -1 matches the outer UNINITIALIZED_VALUE, so toAbstractDataType(-1) yields this
         * constant. Codes must stay unique, because the lookup table keys on them and a later
         * duplicate would replace the earlier entry.
         */
        UNINITIALIZED_VALUE((short) -1, "UNINITIALIZED_VALUE"),
        TYPE_AC_POWER_DATA((short) 0, "TYPE_AC_POWER_DATA (IN)"),
        TYPE_AC_POWER_DATA_OUT((short) 1, "TYPE_AC_POWER_DATA_OUT"),
        TYPE_DC_POWER_DATA_IN((short) 2, "TYPE_DC_POWER_DATA_IN"),
        TYPE_DC_POWER_DATA((short) 3, "TYPE_DC_POWER_DATA (OUT)"),
        TYPE_ENVIRONMENT_DATA((short) 4, "TYPE_ENVIRONMENT_DATA"),
        TYPE_POWER_CAP_DATA((short) 5, "TYPE_POWER_CAP_DATA"),
        TYPE_CPU_DATA((short)6, "TYPE_CPU_DATA");

        private short _type;
        private String _desc;

        AbstractDataType(short type, String desc) {
            _type = type;
            _desc = desc;
        }

        public short getAbstractDataType() {
            return this._type;
        }

        public String getAbstractTypeDesc() {
            return this._desc;
        }

        /**
         * Filled once when the enum class is initialised and only read afterwards, by
         * toAbstractDataType.
         */
        private static Hashtable<Short, AbstractDataType> _abstractDataTypeMap;

        // Initialize map from constant value to its AbstractDataType
        static {
            _abstractDataTypeMap = new Hashtable<Short, AbstractDataType>();
            AbstractDataType[] values = AbstractDataType.values();
            // Registers constants in declaration order, so if two shared a code, the later one
            // would win.
            for (int i = 0; null != values && i < values.length; i++)
                _abstractDataTypeMap.put(Short.valueOf(values[i].getAbstractDataType()), values[i]);
        }

        /**
         * Returns null for a code with no constant, for example 7.
         */
        public static AbstractDataType toAbstractDataType(final short value) {
            return _abstractDataTypeMap.get(Short.valueOf(value));
        }
    }

    /**
     * Enumeration of the allowed types within an AbstractData.
     */
    public enum PropertyDataType {

        /**
         * The only constant with a null data class. aggregate checks the data class against
         * float.class, so this type would take the Integer branch there.
         */
        UNINITIALIZED_VALUE((short) -1, "UNINITIALIZED_VALUE", null, UnitTypeConverter.UnitType.OTHER),

        // Default TYPE_AC_POWER_DATA
        AC_AUX_POWER((short) 0, "AC_AUX_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        /**
         * Codes within each category share a hundreds block: AC input uses 0 to 4, AC output 100
         * to 103, and so on, which keeps codes unique across categories.
         */
        AC_AVG_POWER((short) 1, "AC_AVG_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        AC_MAX_POWER((short) 2, "AC_MAX_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        AC_MIN_POWER((short) 3, "AC_MIN_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        AC_AVG_POWER_EXT((short) 4, "AC_AVG_POWER_EXT", float.class, UnitTypeConverter.UnitType.WATTS),

        // TYPE_AC_POWER_DATA_OUT
        AC_AUX_POWER_OUT((short) 100, "AC_AUX_POWER_OUT", float.class, UnitTypeConverter.UnitType.WATTS),
        AC_AVG_POWER_OUT((short) 101, "AC_AVG_POWER_OUT", float.class, UnitTypeConverter.UnitType.WATTS),
        AC_MAX_POWER_OUT((short) 102, "AC_MAX_POWER_OUT", float.class, UnitTypeConverter.UnitType.WATTS),
        AC_MIN_POWER_OUT((short) 103, "AC_MIN_POWER_OUT", float.class, UnitTypeConverter.UnitType.WATTS),

        // TYPE_DC_POWER_DATA_IN
        DC_AUX_POWER_IN((short) 200, "DC_AUX_POWER_IN", float.class, UnitTypeConverter.UnitType.WATTS),
        DC_AVG_POWER_IN((short) 201, "DC_AVG_POWER_IN", float.class, UnitTypeConverter.UnitType.WATTS),
        DC_MAX_POWER_IN((short) 202, "DC_MAX_POWER_IN", float.class, UnitTypeConverter.UnitType.WATTS),
        DC_MIN_POWER_IN((short) 203, "DC_MIN_POWER_IN", float.class, UnitTypeConverter.UnitType.WATTS),

        // TYPE_DC_POWER_DATA
        DC_AUX_POWER((short) 300, "DC_AUX_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        DC_AVG_POWER((short) 301, "DC_AVG_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        DC_MAX_POWER((short) 302, "DC_MAX_POWER", float.class, UnitTypeConverter.UnitType.WATTS),
        DC_MIN_POWER((short) 303, "DC_MIN_POWER", float.class, UnitTypeConverter.UnitType.WATTS),

        // TYPE_ENVIRONMENT_DATA
        EXHAUST_TEMP((short) 400, "EXHAUST_TEMP", float.class, UnitTypeConverter.UnitType.CELSIUS),
        EXHAUST_TEMP_MAX((short) 401, "EXHAUST_TEMP_MAX", float.class, UnitTypeConverter.UnitType.CELSIUS),
        EXHAUST_TEMP_MIN((short) 402, "EXHAUST_TEMP_MIN", float.class, UnitTypeConverter.UnitType.CELSIUS),

        AMBIENT_TEMP((short) 403, "AMBIENT_TEMP", float.class, UnitTypeConverter.UnitType.CELSIUS),
        AMBIENT_TEMP_MAX((short) 404, "AMBIENT_TEMP_MAX", float.class, UnitTypeConverter.UnitType.CELSIUS),
        AMBIENT_TEMP_MIN((short) 405, "AMBIENT_TEMP_MIN", float.class, UnitTypeConverter.UnitType.CELSIUS),

        HUMIDITY_PERCENTAGE((short) 406, "HUMIDITY_PERCENTAGE", float.class, UnitTypeConverter.UnitType.OTHER),

        AMBIENT_TEMP_EXT((short) 407, "AMBIENT_TEMP_EXT", float.class, UnitTypeConverter.UnitType.CELSIUS),
        HUMIDITY_PERCENTAGE_EXT((short) 408, "HUMIDITY_PERCENTAGE_EXT", float.class, UnitTypeConverter.UnitType.OTHER),
        HUMIDITY_PERCENTAGE_MAX((short) 409, "HUMIDITY_PERCENTAGE_MAX", float.class, UnitTypeConverter.UnitType.OTHER),

        DEW_POINT((short) 410, "DEW_POINT", float.class, UnitTypeConverter.UnitType.CELSIUS),
        DEW_POINT_EXT((short) 411, "DEW_POINT_EXT", float.class, UnitTypeConverter.UnitType.CELSIUS),
        DEW_POINT_MAX((short) 412, "DEW_POINT_MAX", float.class, UnitTypeConverter.UnitType.CELSIUS),
        AIR_FLOW((short) 413, "AIR_FLOW", float.class, UnitTypeConverter.UnitType.CFM),
        AIR_FLOW_MIN((short) 414, "AIR_FLOW_MIN", float.class, UnitTypeConverter.UnitType.CFM),
        AIR_FLOW_MAX((short) 415, "AIR_FLOW_MAX", float.class, UnitTypeConverter.UnitType.CFM),

        // TYPE_POWER_CAP_DATA

        POWER_CAP((short) 500, "POWER_CAP", int.class, UnitTypeConverter.UnitType.WATTS),
        POWER_CAP_MIN((short) 501, "POWER_CAP_MIN", int.class, UnitTypeConverter.UnitType.WATTS),
        POWER_CAP_MAX((short) 502, "POWER_CAP_MAX", int.class, UnitTypeConverter.UnitType.WATTS),
        POWER_CAP_SOFT_MIN((short) 503, "POWER_CAP_SOFT_MIN", int.class, UnitTypeConverter.UnitType.WATTS),
        // TYPE_CPU_DATA
        CPU_NOMINAL((short)600, "CPU_NOMINAL", float.class, UnitTypeConverter.UnitType.OTHER),
        CPU_AVG((short)601, "CPU_AVG", float.class, UnitTypeConverter.UnitType.OTHER),
        CPU_LATENT_UTILIZATION((short)602, "CPU_LATENT_UTILIZATION", float.class, UnitTypeConverter.UnitType.OTHER),
        CPU_ACTUAL_UTILIZATION((short)603, "CPU_ACTUAL_UTILIZATION", float.class, UnitTypeConverter.UnitType.OTHER),
        CPU_MAX((short)604, "CPU_MAX", float.class, UnitTypeConverter.UnitType.OTHER),
        CPU_MIN((short)605, "CPU_MIN", float.class, UnitTypeConverter.UnitType.OTHER);

        private final short _type;
        private final String _desc;
        /**
         * Compared by identity against float.class in aggregate to choose float or integer
         * addition.
         */
        private final Class _dataClass;
        private final UnitTypeConverter.UnitType _unitType;

        PropertyDataType(short type, String desc, Class dataClass, UnitTypeConverter.UnitType unitType) {
            _type = type;
            _desc = desc;
            _dataClass = dataClass;
            _unitType = unitType;
        }

        public String getPropertyTypeDesc() {
            return this._desc;
        }

        public short getTypeAsShort() {
            return this._type;
        }

        public Class getDataClass() {
            return this._dataClass;
        }

        public UnitTypeConverter.UnitType getDefaultUnitType() {
            return this._unitType;
        }

        /**
         * For AC_AVG_POWER this gives "1 AC_AVG_POWER float " followed by the unit type's string
         * form, since a primitive class prints as its bare name.
         */
        public String toString() {
            return _type + " " + _desc + " " + _dataClass + " " + _unitType;
        }

        /**
         * Map from constant value to its PropertyDataType.
         */
        private static Hashtable<Short, PropertyDataType> _propertyTypeMap;

        static {
            _propertyTypeMap = new Hashtable<Short, PropertyDataType>();
            PropertyDataType[] values = PropertyDataType.values();
            for (int i = 0; null != values && i < values.length; i++)
                _propertyTypeMap.put(Short.valueOf(values[i].getTypeAsShort()), values[i]);
        }

        /**
         * Returns null for an unknown code such as 999, so callers must check before using the
         * result.
         */
        public static PropertyDataType toPropertyDataType(final short value) {
            return _propertyTypeMap.get(Short.valueOf(value));
        }
    }

    /**
     * Instances built with the public no-arg constructor keep this value, so getTypeDescription
     * returns "UNINITIALIZED_VALUE" for them.
     */
    private AbstractDataType _type = AbstractDataType.UNINITIALIZED_VALUE;
    /**
     * Keyed by the property's own type, so at most one property per type is held.
     */
    private HashMap<PropertyDataType, AEMProperty> _properties = new HashMap<PropertyDataType, AEMProperty>(4);
    private java.util.ArrayList<EventData> _events = new ArrayList<EventData>(2);

    /**
     * Leaves the type as UNINITIALIZED_VALUE. Subclasses pass a real type through the protected
     * constructor instead.
     */
    public AbstractData() {
    }

    protected AbstractData(AbstractDataType type) {
        super();
        _type = type;
    }

    /**
     * Returns a fresh list, so a caller changing it does not touch the map. Order follows HashMap
     * iteration and is unspecified.
     */
    public List<PropertyDataType> getPropertyDataTypes() {
        return new ArrayList<PropertyDataType>(_properties.keySet());
    }

    public List<AEMProperty> getProperties() {
        return new ArrayList<AEMProperty>(_properties.values());
    }

    /**
     * A property whose type is already present replaces the old one. p must not be null, because
     * its type is read for the key.
     */
    public void addProperty(AEMProperty p) {
        _properties.put(p.getType(), p);
    }

    /**
     * Goes through addProperty, so when the list holds two properties of one type, the later one
     * is kept.
     */
    public void addProperties(List<AEMProperty> props) {
        for (AEMProperty p : props) {
        	addProperty(p);
        }
    }

    /**
     * For a type held on both sides, the existing property is changed in place. For example,
     * AC_AVG_POWER 10.5 here plus 4.5 in data becomes 15.0. A type found only in data is stored as
     * that same object, so the two instances then share it. data itself is never modified.
     */
    public void aggregate(AbstractData data) {
        for (AEMProperty dataPro : data.getProperties()) {
            AEMProperty property = getProperty(dataPro.getType());
            if (property != null) {
                if (dataPro.getType().getDataClass() == float.class) {
                    property.setValue(Float.valueOf(property.getValueAsFloat().floatValue() + dataPro.getValueAsFloat().floatValue()));
                } else {
                    // Integer branch: POWER_CAP 200 plus 150 gives 350. This branch relies on both
                    // properties returning a non-null integer value.
                    property.setValue(Integer.valueOf(property.getValueAsInteger().intValue() + dataPro.getValueAsInteger().intValue()));
                }
            } else {
            	addProperty(dataPro);
            }
        }
    }

    /**
     * Returns null when no property of that type is held.
     */
    public AEMProperty getProperty(PropertyDataType dataType) {
        return _properties.get(dataType);
    }

    /**
     * Removes whatever is stored under p's type, even if it is a different object from p.
     */
    public void removeProperty(AEMProperty p) {
        _properties.remove(p.getType());
    }

    public void removeProperty(PropertyDataType dataType) {
        _properties.remove(dataType);
    }

    public AbstractDataType getAbstractDataType() {
        return _type;
    }

    /**
     * Returns the live list rather than a copy, unlike getProperties, so changes made by the
     * caller show up in this instance.
     */
    public ArrayList<EventData> getEvents() {
        return this._events;
    }

    public void addEvent(EventData event) {
        _events.add(event);
    }

    /**
     * Builds the text by repeated concatenation. Properties appear in the map's unspecified order,
     * and events appear in the order they were added.
     */
    public String toString() {
        String rv = " abstract data type : " + _type;

        rv = rv + "\n Properties-------------";
        List<AEMProperty> props = getProperties();
        if (null != props) {
            if (props.size() > 0) {
                for (int i = 0; i < props.size(); i++) {
                    rv = rv + "\n" + props.get(i).toString();
                }
            } else
                rv = rv + "\nThere are no properties";
        } else
            rv = rv + "\nThere are no properties";

        rv = rv + "\n Events   -------------";
        if (null != _events) {
            // With an empty event list this prints "number is 0" and no event lines.
            rv = rv + "\nEvents found, number is " + this._events.size() + "\n";
            for (int e = 0; e < _events.size(); e++) {
                rv = rv + "\n Event e=" + e + " " + _events.get(e).toString();
            }
        } else
            rv = rv + "\nThere are no events\n";

        return rv;
    }

    /**
     * Returns text description for the _abstractDataType.
     * <p>
     *
     * @return String text description for the _abstractDataType value.
     */
    public String getTypeDescription() {
        // Reads the description of the current category, such as "TYPE_AC_POWER_DATA (IN)" for
        // TYPE_AC_POWER_DATA.
        return _type.getAbstractTypeDesc();
    }

    public String getPropertyTypeDescription(PropertyDataType theType) {
        // Depends only on the argument, not on this instance. A null argument throws
        // NullPointerException.
        return theType.getPropertyTypeDesc();
    }


    /**
     * Tells whether any property values are held.
     *
     * @return boolean: true if the class contains at least one property, false otherwise
     */
    public boolean hasDataAvailable() {
        // Looks only at properties. An instance holding events but no properties returns false.
        return !_properties.isEmpty();
    }

    /**
     * Counts events only, independent of hasDataAvailable.
     */
    public boolean hasEventsAvailable() {
        return !_events.isEmpty();
    }

    /**
     * Does not call super.clone. The copy comes from AbstractDataFactory for the same category
     * type, so any subclass state exists only as far as that factory sets it up.
     */
    public Object clone() {
        AbstractData data = AbstractDataFactory.createInstance(this.getAbstractDataType());
        List<AEMProperty> props = this.getProperties();
        for (int i = 0; i < props.size(); i++) {
            // Each property is cloned, so aggregating into or changing the copy leaves this
            // instance's values alone.
            AEMProperty prop = (AEMProperty) props.get(i).clone();
            data.addProperty(prop);
        }

        List<EventData> events = this.getEvents();
        for (int i = 0; i < events.size(); i++) {
            // Events are added by reference, so the copy and the original share the same EventData
            // objects, though each has its own list.
            data.addEvent(events.get(i));
        }

        return data;
    }
}
