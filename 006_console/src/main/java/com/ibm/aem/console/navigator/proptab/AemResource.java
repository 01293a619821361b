package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.icu.text.NumberFormat;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;

/**
 * This base class is intended to provide a common method of handling all
 * resources in AEM. There are derived classes for the types of resources
 * that are supported in AEM, each providing its own properties tab UI.
 * 
 * Creating an instance of this class will use the passed in IManageableElement
 * to look up the associated EnergyManagedResource, find out the type, and create
 * the appropriate resource instance. The ResourceType is cached after the
 * EnergyManagedResource is retrieved from the database.
 * 
 */
@Copyright( value = "\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public abstract class AemResource
{
    // A standard logger obtained for this resource
    private static final Logger logger = Logger.getLogger( "com.ibm.aem.console.navigator.proptab" );

    /**
     * The IManageableElement contained by this resource. Defaults to null.
     */
    protected IManageableElement _me = null;
    
    /**
     * The targetContext for the IManageableElement contained by this resource. Defaults to null.
     */
    protected IManageableElement _targetContext = null;

    /**
     * An handle to the AEM database access. Initialized once upon resource
     * construction to avoid subsequent lookups.
     */
    protected AemDBServiceI _aemDB;

    /**
     * The MOID for which this resource was constructed and to which the
     * resource instance is associated
     */
    protected long _moid;

    /**
     * Default locale used for string localization
     */
    protected Locale _locale;
    
    /**
     * Default local formatter for numbers.
     */
    protected NumberFormat _numberFormatter;

    /**
     * A list of AbstractDataCollection objects that represent the most recent
     * polling data for the resource.
     */
    protected List<AbstractDataCollection> _allPolledData = new ArrayList<AbstractDataCollection>();

    /**
     * The EnergyManagedResource contained by this resource. Defaults to null.
     * Note: A "Group" resource will not have an associated EnergyManagedResource.
     */
    protected EnergyManagedResource _emr = null;


    /**
     * The ResourceType of the EMR contained by this resource. Defaults to
     * EnergyManagedResource.ResourceType.UNKNOWN.
     */
    protected EnergyManagedResource.ResourceType _emrType = EnergyManagedResource.ResourceType.UNKNOWN;
    
    /**
     * Boolean value showing whether or not this resource represents a group. This value defaults to false.
     */
    protected boolean _isGroup = false;
    
    /**
     * The Group retrieved from the MOID. This may be null.
     */
    protected Group _group = null;

    /**
     * Static method to create the needed resource based on the resource type. If the resource
     * type is not known/supported, then a null object is returned.  The tab handling methods
     * are able to provide useful messages to the user in this case.
     * 
     * This method resolves the me and targetContext and sets it.
     * 
     * @param me 
     *            The IManageableElement which has an associated Resource
     * @param targetContext 
     *            The IManageableElement targetContext for the given IManageableElement
     * @return A derived instance of AemResource
     * 
     */
    public static AemResource getInstance( IManageableElement me, IManageableElement targetContext )
    {
        // Returns null when the MOID maps to neither a supported resource nor a group. The caller
        // treats null as an unsupported resource.
        AemResource resource = null;

        // Get the locale
        Locale locale = ThreadContextService.getLocale();

        // Get the AEM Database
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();

        // Get the MOID from the me
        long moid = me.getObjectID();

        // Call the real getInstance
        resource = getInstance( moid, aemDB, locale );

        // Add the me to the resource if one was found based on the MOID
        if ( resource != null )
        {
            // Set the me and targetContext
            resource._me = me;
            // The element and target context are only set here. Resources built through the
            // MOID-only overload leave them null until the caller sets them.
            resource._targetContext = targetContext;
        }

        // me must not be null; its object ID is read above without a null check.
        return resource;
    }
    
    /**
     * Static method to create the needed resource based on the resource type. If the resource
     * type is not known/supported, then a null object is returned.  The tab handling methods
     * are able to provide useful messages to the user in this case.
     * 
     * This method does not resolve the me and targetContext, and they must be set up by the caller
     * after the resource is created.
     * 
     * @param moid
     *            The moid which has an associated Resource
     * @param aemDB
     *            The AEM DB Service
     * @param locale
     *            The locale to use
     * @return A derived instance of AemResource
     */
    public static AemResource getInstance( long moid, AemDBServiceI aemDB, Locale locale )
    {
        // A resource type is looked up first so the base resource can be fetched as that type. If
        // that lookup returns null, the MOID is tried as a group.
        AemResource resource = null;

        // Get the base version of the resource
        EnergyManagedResource emr = aemDB.getBaseResource( moid, aemDB.getResourceType( moid ), true );
        
        // Without a base resource, the moid may still refer to a group
        if ( emr != null )
        {

            // Get the resource type for this moid
            EnergyManagedResource.ResourceType emrType = emr.getType();

            // Create a base resource object based on the type
            resource = getEmrResource( emr, emrType );

            if ( resource != null )
            {
                // Set the resource and its type
                resource._emr = emr;
                // The type is read again from emr and has the same value as emrType above.
                resource._emrType = emr.getType();
            }
        }
        else
        {
            // Get the group
            Group group = aemDB.getGroup( moid, true );
            
            // If the group exists, this is a group resource.
            if ( group != null )
            {
                // Group resources have no EnergyManagedResource, so _emr stays null and _emrType
                // stays UNKNOWN. Methods that test _isGroup avoid touching _emr for groups.
                resource = new GroupResource();
                
                // Check if the resource was successfully created
                if ( resource != null )
                {
                    // Set the group
                    resource._group = group;
                    // _isGroup is the flag that the capability checks use to skip _emr.
                    resource._isGroup = true;
                }
            }            
        }

        /*
         * Initialize the common fields and retrieve the most recent
         * polled data related to this moid
         */
        if ( resource != null )
        {
            // These common fields are set for both EMR-backed resources and group resources.
            resource._aemDB = aemDB;

            // Initialize the moid and locale
            resource._moid = moid;
            resource._locale = locale;
            
            // The local formatter to apply to various values
            resource._numberFormatter = NumberFormat.getNumberInstance( locale );
    
            // A polling failure is logged but does not stop the resource from being returned.
            // _allPolledData then keeps its empty initial list.
            try
            {
                // Fetch the most recent polling data
                resource._allPolledData = aemDB.getPollingDataMostRecent( moid, null, true );
            }
            catch ( AEMException e )
            {
                // The MOID is included so the failing resource can be identified from the log.
                logger.severe( "getPollingDataMostRecent for moid:" + moid + ": " + e );
            }
        }

        return resource;
    }

    /**
     * Returns an AEM resource based on the type of resource that was passed in.
     * 
     * @param emr 
     *            The EnergyManagedResource generated from the associated MOID           
     * @param emrType 
     *            The ResourceType contained by the passed in EnergyManagedResource        
     * @return The matching AemResource, or null if the type is not supported.     
     */
    private static AemResource getEmrResource( EnergyManagedResource emr, EnergyManagedResource.ResourceType emrType )
    {
        AemResource resource = null;
        // Any type without a case here, including UNKNOWN, leaves resource null, so the element is
        // reported as unsupported.
        switch ( emrType )
        {
            case BLADE_CENTER:
                resource = new BladeCenterResource();
                break;
            case BLADE_CENTER_POWER_DOMAIN:
                resource = new BladeCenterPowerDomainResource();
                break;
            case BLADE_SERVER:
                resource = new BladeServerResource( false );
                break;
            // Power modules get their own view. Every other module type falls through to the
            // generic module view.
            case BLADE_MODULE:
                // Check the slot type to see if this is a power module
                BladeCenterSlot.SlotType moduleSlotType = ( (BladeModule) emr ).getSlotType();
                if ( moduleSlotType == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE )
                {
                    resource = new BladeCenterPowerModuleResource();
                }
                else
                {
                    resource = new BladeModuleResource();
                }
                break;
            // A slot is mapped by what occupies it: a blade server (created with true, unlike the
            // direct BLADE_SERVER case), a power module, or anything else as a generic module.
            case BLADE_CENTER_SLOT:
                // Check the slot type to see if this is a blade server or power module
                BladeCenterSlot.SlotType slotType = ( (BladeCenterSlot) emr ).getSlotType();
                if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER )
                {
                    resource = new BladeServerResource( true );
                }
                else if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE )
                {
                    resource = new BladeCenterPowerModuleResource();
                }
                else
                {
                    resource = new BladeModuleResource();
                }
                break;
            case IPDU:
                resource = new PowerUnitResource();
                break;
            case IPDU_OUTLET_GROUP:
                resource = new PowerUnitOutletGroupResource();
                break;
            case IPDU_OUTLET:
                resource = new PowerUnitOutletResource();
                break;
            case METERED_DEVICE:
                resource = new MeteredDeviceResource();
                break;
            case RACK:
                resource = new RackResource();
                break;
            case RACK_SERVER:
                resource = new RackServerResource();
                break;
            case SYSTEM_Z:
                resource = new SystemZResource();
                break;
            case COOLING_UNIT:
                resource = new CoolingUnitResource();
                break;
            case METERING_UNIT:
                resource = new MeteringUnitResource();
                break;
            case SENSOR:
                resource = new SensorResource();
                break;
            case UPS:
                resource = new UPSResource();
                break;
            case STORAGE_DEVICE:
                resource = new StorageDeviceResource();
                break;
            case SWITCH_DEVICE:
                resource = new SwitchDeviceResource();
                break;
            case VIRTUAL_SERVER:
                resource = new VirtualServerResource();
                break;
            case PROCESSOR_POOL:
                resource = new ProcessorPoolResource();
                break;
            case ZHYBRID:
                resource = new ZHybridResource();
                break;
            case EXPANSION:
                resource = new ExpansionResource();
                break;
        }
        
        return resource;
    }

    /**
     * Returns true if this resource contains physical sensors, false otherwise
     * 
     * @return True if this resource contains physical sensors, false otherwise
     */
    public boolean containsSensors()
    {
        // Delegates to the static form with this resource's MOID and database handle.
        return containsSensors( _moid, _aemDB );
    }
    
    /**
     * Returns true if this resource contains physical sensors, false otherwise.
     * 
     * @return True if this resource contains physical sensors, false otherwise
     */
    public static boolean containsSensors( long moid, AemDBServiceI aemDB )
    {
        // Get the contained sensors for this resource (if any)
        int relatedSensors = aemDB.getRelatedMoidsByType( moid, EnergyManagedResource.ResourceType.SENSOR ).size();
        
        // No related sensors
        if ( relatedSensors == 0 )
        {
            // No related sensors means there is nothing to show, so the metering query is skipped.
            return false;
        }

        // There are related sensors, but if every related sensor is also a metering reference of this resource,
        // this resource is not considered as containing sensors.
        int meteredSensors = aemDB.getRelatedMoidsByRelationship( moid, EnergyManagedResource.RelationshipType.METERING ).size();
        
        // If the number of metering relations is equal to the number of related sensors, return false
        if ( meteredSensors == relatedSensors )
        {
            // This compares counts only. For example, 3 related sensors and 3 metering relations
            // gives false, while 3 and 2 gives true.
            return false;
        }
        else
        {
            // At least one related sensor is not a metering reference, so return true
            return true;
        }
    }
    
    /**
     * Returns true if this resource contains outlets, false otherwise.
     * An example would be a PDU Group that contains outlets.
     * 
     * @return True if this resource contains outlets, false otherwise
     */
    public boolean containsOutlets()
    {
        // Delegates to the static form with this resource's MOID and database handle.
        return containsOutlets( _moid, _aemDB );
    }

    /**
     * Returns true if this resource contains outlets, false otherwise.
     * An example would be a PDU Group that contains outlets.
     * 
     * @return True if this resource contains outlets, false otherwise
     */
    public static boolean containsOutlets( long moid, AemDBServiceI aemDB )
    {
        // Get the related outlets for this resource
        int relatedOutlets = aemDB.getRelatedMoidsByType( moid, EnergyManagedResource.ResourceType.IPDU_OUTLET ).size();
        
        // If there are no related outlets, we know this does not contain any outlets
        if ( relatedOutlets == 0 )
        {
            return false;
        }
        
        // If the number of outlets powering this resource differs from the number of related outlets,
        // there must be an outlet contained by this resource that needs to be displayed as an outlet.
        int poweringOutlets = aemDB.getRelatedMoidsByRelationship( moid, EnergyManagedResource.RelationshipType.POWERING ).size();
        // Counts only are compared. For example, 4 related outlets and 1 powering outlet means at
        // least one outlet is contained, so this returns true.
        if ( poweringOutlets != relatedOutlets )
        {
            return true;
        }
        
        // Every related outlet powers this resource, so none is contained by it
        return false;
    }

    /**
     * Returns true if this resource is power metered, directly or externally, false otherwise
     * 
     * @return True if this resource is power metered, false otherwise
     */
    public boolean isPowerMetered()
    {
        // Direct metering is checked first; external metering is only consulted when direct
        // metering is absent.
        return isDirectPowerMetered() || isExtPowerMetered();       
    }

    /**
     * Returns true if this resource has an external power meter, false otherwise.
     * 
     * @return True if this resource supports external power metered, false otherwise
     */
    public boolean isExtPowerMetered()
    {
        // For non-groups, _emr must be set; the instance factory guarantees this.
        if ( !_isGroup ) 
        {
            return _emr.hasMeteringSensorType( PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION );
        }
        else 
        {
            // Groups are never ext powered.
            return false;
        }
    }

    /**
     * Returns true if this resource supports direct power metering, false otherwise.
     * 
     * @return True if this resource supports direct power metering, false otherwise
     */
    public boolean isDirectPowerMetered()
    {
        // A null capabilities object is treated as not capable rather than failing.
        if ( !_isGroup )
        {
            // False if the ResourceCapabilities of this EMR is null
            return ( ( _emr.getResourceCapabilities() != null ) ? _emr.getResourceCapabilities().isPowerMeteringCapable() : false );
        }
        else
        {
            // Groups are never direct metered.
            return false;
        }
    }

    /**
     * Returns true if this resource supports the  capabilities required to show trend information (power, energy ...), even
     * if the resource does not support metering.
     * 
     * @return True if this resource supports trend information
     */
    public boolean supportsTrendData()
    {
        // Groups always supports trend data.
        if ( _isGroup )
        {
            // Groups return before _emr is dereferenced, since they have no EnergyManagedResource.
            return true;
        }
        
        // Direct power metered resources support trend data
        if ( isDirectPowerMetered() )
        {
            return true;
        }

        // If there is one or more references to metering sensors, we know that this resource support trend data
        if ( _emr.getMeteringReferences().size() != 0 )
        {
            // Any metering reference is enough, whatever the sensor type.
            return true;
        }
        
        // Specifically sensors and IPDU Outlet Groups can potentially support trend data
        if ( _emrType == EnergyManagedResource.ResourceType.SENSOR )
        {
            PhysicalSensor.SensorType sensorType = ( (PhysicalSensor) _emr ).getSensorType();
            
            // Voltage sensors are not considered trend capable
            if ( sensorType != PhysicalSensor.SensorType.TYPE_VOLTAGE )
            {
                // Every sensor type except voltage is treated as trend capable.
                return true;
            }
        }
        else if ( _emrType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP )
        {
            return true;
        }
        
        // Anything that reaches this point has no metering source, so it gets no trend views.
        return false;
    }
    
    /**
     * Returns true if the support level for this resource is unknown.
     * 
     * @return True if the support level for this resource is unknown.
     */
    public boolean isSupportLevelUnknown()
    {
        // A null capabilities object counts as a known support level.
        if ( !_isGroup )
        {
            // False if the ResourceCapabilities of this EMR is null
            return ( ( _emr.getResourceCapabilities() != null ) ? _emr.getResourceCapabilities().isSupportLevelUnknown() : false );
        }
        else
        {
            // Groups never have an unknown support level.
            return false;
        }
    }
    
    /**
     * Returns true if the support level for this resource is unknown and support level details
     * other than NONE are available for it.
     * 
     * @return True if the support level for this resource is unknown but has
     *         support level details.
     */
    public boolean isUnknownSupportLevelConfirmed()
    {
        if ( isSupportLevelUnknown() )
        {
            // Capabilities are non-null here, because isSupportLevelUnknown only returns true when
            // they exist.
            ResourceCapabilities.SupportLevelDetails details = _emr.getResourceCapabilities().getSupportLevelDetails();
            // Null details and NONE are both treated as unconfirmed.
            if ( null != details && details != ResourceCapabilities.SupportLevelDetails.NONE )
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns true if metering is available for this resource. Groups and resources that
     * support external metering only return false.
     * @return True if metering is available, false otherwise.
     */
    public boolean isMeteringAvailable() 
    {
        // External-only support wins over isSupported. A resource flagged as both returns false.
        boolean meteringCapable = false;
        if ( !_isGroup && _emr.getResourceCapabilities() != null ) 
        {
            if ( _emr.getResourceCapabilities().isSupportExternalOnly() ) 
            {
                meteringCapable = false;
            } 
            else if ( _emr.getResourceCapabilities().isSupported() ) 
            {
                meteringCapable = true;                
            }
        }
        return meteringCapable;
    }

    /**
     * @return The IManageableElement associated with this resource.
     */
    public IManageableElement getMe()
    {
        return _me;
    }
    
    /**
     * @return The IManageableElement targetContext associated with this resource.
     */
    public IManageableElement getTargetContext()
    {
        return _targetContext;
    }

    /**
     * @return The long representing the moid associated with this resource.
     */
    public long getMoid()
    {
        return _moid;
    }

    /**
     * Get all of the polled data for this resource.
     * @return The previously retrieved List<AbstractDataCollection> for this resource.
     */
    public List<AbstractDataCollection> getAllPolledData()
    {
        // Just return the list from the data
        return _allPolledData;
    }

    /**
     * Returns the EnergyManagedResource contained by this resource.
     * @return EnergyManagedResource
     */
    public EnergyManagedResource getEmr()
    {
        return _emr;
    }

    /**
     * Returns the resource type of the EnergyManagedResource contained by this resource.
     * @return ResourceType
     */
    public EnergyManagedResource.ResourceType getEmrType()
    {
        return _emrType;
    }
    
    /**
     * Returns true if this resource is a group resource, false if it
     * represents any other resource.
     * @return The boolean specifying if the resource is a group.
     */
    public boolean isGroup() 
    {
    	return _isGroup;
    }
    
    /**
     * Returns the Group that this resource represents. If the resource is not
     * a group, then null is returned.
     * @return Group.
     */
    public Group getGroup()
    {
    	return _group;
    }

    /**
     * Returns true if the resource supports configuration. Returns false if the
     * resource does not support something to configure.
     * 
     * This implementation returns false by default and must be overridden if the resource supports configuration.
     * 
     * @return True if the resource supports configuration.
     */
    public boolean canConfigure()
    {
        // Subclasses that have a configure task override this to show the configure button.
        return false;
    }

    /**
     * Returns true if the resource has an associated property editing dialog so it can be modified
     * by the user.
     * 
     * Processor pools and virtual servers can never be edited; other resources can be edited when
     * they are power metered or metering is available.
     * 
     * @return True if the resource can be edited, false otherwise.
     */
    public boolean canEdit()
    {
        // This dereferences _emr without checking _isGroup, so it relies on _emr being set for the
        // resource it is called on.
        EnergyManagedResource.ResourceType resType = _emr.getType(); 
        if ( resType == EnergyManagedResource.ResourceType.PROCESSOR_POOL || resType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER ) 
        {
            return false;
        }
        else
        {

            // External metering alone is enough to allow editing, even when isMeteringAvailable is
            // false.
            return ( this.isPowerMetered() || this.isMeteringAvailable() );
        }
    }
    
    /**
     * Get the UI Component to use for the Highlights portion of the properties tab
     */
    public abstract UIComponent getHighlights();

    /**
     * Get the UI Component to use for the Details portion of the properties tab
     */
    public UIComponent getDetails()
    {
        // A null bean lets the subclass choose its own default property source.
        return getDetails( null );
    }
    
    /**
     * Get the UI Component to use for the Details portion of the properties tab using the specified properties bean.
     * 
     * @param bean The properties bean to use to populate the properties table.
     * 
     * @return The populated properties table.
     */
    public abstract UIComponent getDetails( AemPropertiesBean bean );

    /**
     * Get the UI Component to use for the Tasks portion of the properties tab
     */
    public abstract UIComponent getTasks();
    
    /**
     * Each resource can specify whether the details header should be rendered.
     * Without this function, tabs that return any "valid" component (such as a
     * table grid) would have a details header, even if empty. 
     * 
     * Resources should override this method to return false when useful, although
     * the return value for this class is true, showing the details header.
     * 
     * @return True if the details header should be shown, false otherwise.
     */
    public boolean addDetailsHeader()
    {
        // Returning false stops the properties tab from wrapping the details in a header, which
        // matters when highlights are present.
        return true;
    }
}
