/*
 * Storage blade that tracks a storage type, access-info strings mapped to slot numbers, left and
 * right ambient temperatures, and the index of the IMM currently in use. addAccessInfo keeps the
 * access-info list and the slot map in step, and a lookup of an unknown entry yields -1. The
 * temperature setters only flag a change with addObjectChangeProperty. The IMM setter passes the
 * old and new values to addProperty.
 */
package com.ibm.aem.common.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageBlade extends BladeModule implements MultiTemperatureI
{


    public enum StorageType
    {
        Unkown( 0 ),
        Other( 1 ),
        SRC( 2 ),
        SDE( 3 );

        private int type;

        StorageType( int type )
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        /**
         * Searches the values linearly for a matching code, falling back to Unkown. For example, 3
         * gives SDE and 7 gives Unkown.
         */
        public static StorageType convertType( int type )
        {
            for( StorageType sType : values() )
                if( sType.getType() == type )
                    return sType;
            return StorageType.Unkown;
        }
    }

    private static final long serialVersionUID = 1L;
    /**
     * The list keeps insertion order and duplicates, but the map is keyed by the string. Adding
     * "a" with slot 1 and then "a" with slot 2 leaves "a" in the list twice, and the lookup
     * returns 2.
     */
    private List<String> _accessInfos = new ArrayList<String>();
    private StorageType _storageType = StorageType.Unkown;
    private float _leftAmbientTemp = -1;
    private float _rightAmbientTemp = -1;
    private Map<String, Integer> _accessInfoSlotMap = new HashMap<String, Integer>();
    /**
     * -1 means unset. toString reads 0 as the right IMM and any other value, including -1, as the
     * left IMM.
     */
    private int _currentWorkingIMM = -1;

    public StorageType getStorageType()
    {
        return _storageType;
    }

    public void setStorageType( StorageType storageType )
    {
        // Unlike the other setters, this records no property change.
        this._storageType = storageType;
    }

    public String[] getAccessInfos()
    {
        // Builds a new array from the list on each call.
        return _accessInfos.toArray( new String[_accessInfos.size()] );
    }

    public void addAccessInfo( String value, int slotNumber )
    {
        // A null value is skipped entirely, so the list and the map stay consistent.
        if( value != null )
        {
            _accessInfos.add( value );
            _accessInfoSlotMap.put( value, slotNumber );
        }
    }

    public int getIMMSlotNubmerFromAccessInfo( String accessInfo )
    {
        // A value that was never added, including null, returns -1.
        if( _accessInfoSlotMap.containsKey( accessInfo ) )
        {
            return _accessInfoSlotMap.get( accessInfo ).intValue();
        }
        return -1;
    }

    @Override
    public float getRightAmbientTemp()
    {
        return _rightAmbientTemp;
    }

    @Override
    public float getLeftAmbientTemp()
    {
        return _leftAmbientTemp;
    }

    @Override
    public void setRightAmbientTemp( float rightAmbientTemp )
    {
        // Only the property type is flagged, with no old value, and the flag is raised before the
        // new temperature is stored.
        this.addObjectChangeProperty(  ResourceData.PropertyType.RIGHT_AMBIENT_TEMPERATURE );
        this._rightAmbientTemp = rightAmbientTemp;
    }

    @Override
    public void setLeftAmbientTemp( float leftAmbientTemp )
    {
        this.addObjectChangeProperty(  ResourceData.PropertyType.LEFT_AMBIENT_TEMPERATURE );
        this._leftAmbientTemp = leftAmbientTemp;
    }

    public void setCurrentWorkingIMM( int leftOrRightIMM )
    {
        this.addProperty( ResourceData.PropertyType.CURRENT_WORKING_IMM, _currentWorkingIMM, leftOrRightIMM );
        this._currentWorkingIMM = leftOrRightIMM;
    }

    public int getCurrentWorkingIMM()
    {
        return this._currentWorkingIMM;
    }

    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();

        ret.append( "Storage blade module "+getName()+"\n" );
        ret.append( "  slotType     = "+getSlotType()+"\n" );
        ret.append( "  width        = "+getWidth()+"\n" );
        ret.append( "  labelPowerIn = "+getLabelPowerIn()+"\n" );
        ret.append( "  leftAmbientTemperature = " + getLeftAmbientTemp() + "\n" );
        ret.append( "  rightAmbientTemperature = " + getRightAmbientTemp() + "\n" );
        ret.append( "  primary talking IMM = " + ( ( getCurrentWorkingIMM() == 0 ) ? "right IMM" : "left IMM" ) + "\n" );
        ret.append( "  accessInfo and slot number map = " + _accessInfoSlotMap + "\n" );
        ret.append( "  accessInfos:\n" );
        String[] accessInfos = getAccessInfos();
        for( String accessInfo : accessInfos )
        {
            ret.append( " "+accessInfo );
            ret.append( "\n" );
        }

        // The "slots:" header is printed even when the parent slot list is null.
        List<Long> slotList = getParentSlotMoids();
        ret.append( "  slots:\n" );
        if( slotList != null )
        {
            ret.append( " " );
            for( int x = 0; x < slotList.size(); x++ )
                ret.append( " "+slotList.get( x ) );
            ret.append( "\n" );
        }

        return ret.toString();
    }
}
