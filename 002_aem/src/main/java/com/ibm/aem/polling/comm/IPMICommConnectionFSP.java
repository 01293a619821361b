/*
 * Builds and holds the CIM connection used to reach a server through its FSP. findConnection picks
 * a CIM client from the server's management controller. initializeConnection then walks from the
 * first IBM_HWCtrlPoint to its CEC, and records the CEC path, name, UUID, serial number and
 * pass-through service path in fields inherited from IPMICommConnectionP6. It finally looks up the
 * power metric service and its average input power metric definition. The static helpers serve IVM
 * managed systems: they probe each address listed on a PlatformObject and remember, per object ID,
 * an address that passed the probe so it is tried first next time.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;
import com.tivoli.twg.libs.DataValue;
import com.tivoli.twg.libs.TWGStringArray;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;

@Copyright("""


Licensed Materials - Property of IBM

(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.

US Government Users Restricted Rights - Use, duplication or
disclosure restricted by GSA ADP Schedule Contract with
IBM Corp.


""")
public class IPMICommConnectionFSP extends IPMICommConnectionP6
{
    /**
     * Maps a PlatformObject's object ID to the address that last passed the pass-through probe in
     * getFSPCIMOMClientForIVMManagedSystem. It is static, so every instance and every caller of
     * the static helpers share it, and Hashtable synchronizes each single get or put.
     */
    private static final Hashtable<Long, String> ivmPreferredIPAddresses = new Hashtable<Long, String>();

    /**
     * Order matters here: the superclass constructor sets serverMoid and the other identity
     * fields, findConnection needs serverMoid to set cimClient, and initializeConnection returns
     * false at once if cimClient is still null. The boolean from initializeConnection is not kept;
     * the fields it sets or clears record the outcome.
     */
    IPMICommConnectionFSP(long srvMoid,
                          String srvMachType,
                          String srvModel,
                          String srvSerial,
                          EnergyManagedResource.ConnectionType srvConnType)
    {
        super(srvMoid, srvMachType, srvModel, srvSerial, srvConnType);

        findConnection();

        initializeConnection();
    }

    /**
     * Resolves cimClient in a chain: serverMoid leads to its management controller, whose OID
     * property is parsed as a long ID. That ID lists the CIM remote service access points the
     * controller hosts, and the factory service is asked for a client on the first usable one.
     * Every failure path only logs, at a level from INFO down to FINE, and leaves cimClient as it
     * was, so callers must check it for null.
     */
    protected void findConnection()
    {
        ResourceInstance mc = CimUtils.getManagementController(serverMoid);

        Property prop;
        if (mc != null)
        {
            prop = mc.getProperty("OID");

            if (prop != null)
            {
                try
                {
                    // A non-numeric OID throws NumberFormatException here, which the outer catch
                    // logs at FINE.
                    long mcid = Long.parseLong(prop.getValue());

                    // An empty list is logged only at FINER, below the WARNING used when points
                    // exist but none qualifies.
                    List<ResourceInstance> cimRSAPs = CimUtils.getHostedCIMRSAPs(mcid);

                    if (cimRSAPs.size() > 0)
                    {
                        String accessInfo = null;

                        for (ResourceInstance rsap : cimRSAPs)
                        {
                            prop = rsap.getProperty("AccessClass");

                            // A point is usable only when it has an AccessClass whose value does
                            // not contain "proxy" and also has an AccessInfo. The first one
                            // meeting both wins, so with points [proxy, direct without AccessInfo,
                            // direct with AccessInfo] the third is chosen.
                            if (prop != null && !prop.getValue().contains("proxy"))
                            {
                                prop = rsap.getProperty("AccessInfo");

                                if (prop != null)
                                {
                                    accessInfo = prop.getValue();

                                    break;
                                }
                            }
                        }

                        // Reaching here with accessInfo null means every hosted point was a proxy
                        // or lacked one of the two properties.
                        if (accessInfo != null)
                        {
                            try
                            {
                                IUsmiCimClient tempClient = null;

                                // The factory service is asked for a client keyed by the
                                // AccessInfo string; a null result or an exception is only logged,
                                // and the method ends with cimClient unchanged.
                                tempClient = getCimFactoryService().getClientByAccessPoint(accessInfo);

                                if (tempClient != null)
                                {
                                    // Returning right after the assignment skips the warning
                                    // branches below; cimClient is the only state this method
                                    // changes.
                                    cimClient = tempClient;

                                    return;
                                }
                                else if (_logger.isLoggable(Level.WARNING))
                                {
                                    _logger.log(Level.WARNING, "IPMICommConnectionFSP.findConnection(): CIM client could not be "
                                                    + "retrieved for Server access point " + accessInfo);
                                }
                            }
                            catch (Exception e)
                            {
                                if (_logger.isLoggable(Level.WARNING))
                                {
                                    _logger.log(Level.WARNING, "IPMICommConnectionFSP.findConnection(): Exception "
                                                    + "getting CIM client for Server access point " + accessInfo, e);
                                }
                            }
                        }
                        else if (_logger.isLoggable(Level.WARNING))
                        {
                            _logger.log(Level.WARNING, "IPMICommConnectionFSP.findConnection(): No CIM Remote "
                                            + "Service Access Points with appropriate criteria were found to be "
                                            + "hosted by the Management Controller with ID " + mcid);
                        }
                    }
                    else if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, "IPMICommConnectionFSP.findConnection(): No CIM Remote "
                                        + "Service Access Points were found to be hosted by the Management "
                                        + "Controller with ID " + mcid);
                    }
                }
                catch (Exception e)
                {
                    if (_logger.isLoggable(Level.FINE))
                    {
                        _logger.log(Level.FINE, "IPMICommConnectionFSP."
                                        + "findConnection(): Exception occurred while finding Remote "
                                        + "Service Access Point for server " + serverMoid, e);
                    }
                }
            }
            else if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "IPMICommConnectionFSP.findConnection(): Management "
                                + "Controller ID could not be obtained for " + mc.getResourceName());
            }
        }
        else if (_logger.isLoggable(Level.INFO))
        {
            _logger.log(Level.INFO, "IPMICommConnectionFSP.findConnection(): "
                            + "No Management Controller could be found for server " + serverMoid);
        }
    }

    protected boolean initializeConnection()
    {
        // for FSP, we need to get IBM_HWCtrlPoint, the associated
        // IBM_TaggedCollection (a CEC), with which we get IBMPP_PassThruService

        if (cimClient == null)
        {
            if (_logger.isLoggable(Level.INFO))
            {
                _logger.log(Level.INFO, "IPMICommConnectionFSP.initializeConnection(): "
                                + "cimClient is null for " + getName());
            }

            // Nothing below can run without a client; hwcp and the CEC fields are left untouched
            // in this case.
            return false;
        }

        try
        {
            // A path with no host and no keys names just the IBM_HWCtrlPoint class in the
            // root/ibmsd namespace, so getFirstInstance takes whichever instance the enumeration
            // yields first.
            CIMObjectPath path = new CIMObjectPath(null,
                                                   "root/ibmsd",
                                                   "IBM_HWCtrlPoint",
                                                   null);

            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "IPMICommConnectionFSP.initializeConnection(): "
                                + "about to initialize CIM Connection for " + getName());
            }

            // hwcp is kept as a field because initializePowerMetricService later starts its own
            // association walk from this same control point.
            hwcp = getFirstInstance(cimClient, path);

            if (hwcp == null)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "IPMICommConnectionFSP.initializeConnection(): no "
                                    + "IBM_HWCtrlPoint instances for " + getName());
                }

                return false;
            }

            CIMObjectPath hwcpObjPath = hwcp.getObjectPath();

            // The association walk may yield null as well as an empty iterator; both leave found
            // false.
            CloseableIterator cecIter = getAssociatedInstances(cimClient, hwcpObjPath, "IBM_TaggedCollection", "IBMP_CEC_CS");

            boolean found = false;

            if (cecIter != null)
            {
                if (cecIter.hasNext())
                {
                    // Only the first CEC is used; any further CECs on the same control point are
                    // ignored.
                    CIMInstance cec = ((CIMInstance) cecIter.next());

                    String strUUID = null;
                    CIMProperty cimProp = cec.getProperty("UUID");
                    if (cimProp != null)
                    {
                        // A UUID or Name property that exists but holds a null value throws on
                        // toString and ends in the outer catch, returning false.
                        strUUID = cimProp.getValue().toString();
                    }

                    cimProp = cec.getProperty("Name");
                    if (cimProp != null)
                    {
                        cecName = cimProp.getValue().toString();
                    }

                    if (_logger.isLoggable(Level.FINEST))
                    {
                        _logger.log(Level.FINEST, "IPMICommConnectionFSP.initializeConnection(): cec = "
                                        + cec + " for " + getName());
                    }

                    // SerialNumber comes from the physical package properties of the CEC rather
                    // than from the CEC instance, and it is the input for the UUID fallback below.
                    Properties props = getPhysicalPackageProperties(cimClient, cec);

                    found = true;

                    cecObjPath = cec.getObjectPath();
                    
                    serialNumber = (String)props.get("SerialNumber");
                    
					// cecUUID is filled only while still null, so a value this connection already
					// holds is kept across a later call.
					if (cecUUID == null)
					{
						cecUUID = getUUIDBytes(strUUID);
					}
					
					// Fallback order: the CEC's UUID string parsed by getUUIDBytes comes first. A
					// UUID generated from the serial number is used when that string was missing
					// or getUUIDBytes gave null.
					if (cecUUID == null)
					{
						// no usable UUID from the CEC; derive one from the serial number
						cecUUID = generateUUID(serialNumber);
					}
					
                    // The CEC enumeration is closed only on this branch, after its first element
                    // has been read.
                    closeCIMEnumeration(cecIter);
                }
            }

            if (found)
            {
                try
                {
                    // Failure here is caught locally, so the CEC fields stay set until the check
                    // below clears them.
                    CloseableIterator passThruServiceInstances = getAssociatedInstances(cimClient, cecObjPath, "IBMPP_AssociatedPassThruService", "IBMPP_PassThruService");

                    // As with the CEC, only the first pass-through service found is taken.
                    if (passThruServiceInstances.hasNext())
                    {
                        CIMInstance passThruService = ((CIMInstance) passThruServiceInstances.next());

                        ipmiPassThruServiceObjPath = passThruService.getObjectPath();
                    }

                    if (ipmiPassThruServiceObjPath == null && _logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, "IPMICommConnectionFSP.initializeConnection(): No PassThruService"
                                        + " association found for this cecName = " + cecName + " for " + getName());
                    }
                }
                catch (Exception ex)
                {
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, 
                                    "IPMICommConnectionFSP.initializeConnection(): Exception thrown"
                                    + " getting PassThruService association, cecName = " + cecName + " for "
                                    + getName() + ", ex = " + ex);
                    }
                }
            }

            // Keeps the CEC fields all-or-nothing. With a CEC found but no pass-through service,
            // cecObjPath, cecName and the service path are all cleared and the method returns
            // false. serialNumber and cecUUID keep the values read above.
            if (!found || ipmiPassThruServiceObjPath == null)
            {
                cecObjPath = null;
                cecName = null;
                ipmiPassThruServiceObjPath = null;
                found = false;
            }

            // now, also find the associated PowerMetricService
            if (found)
            {
            	// The power metric lookup runs only after a full CEC and pass-through match. Its
            	// result does not change the value returned, so a connection can succeed with
            	// powerMetricServiceObjPath or inputPowerMetricObjPath still null.
            	initializePowerMetricService();
            }
            
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, "IPMICommConnectionFSP.initializeConnection(): overall success = "
                                + found + " for " + getName());
            }

            return found;
        }
        catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "IPMICommConnectionFSP.initializeConnection(): Exception"
                            + " initializing connection:  for " + getName() + e);
            }
        }

        // Reached only when an exception escaped the steps above; any fields assigned before the
        // throw keep their values.
        return false;
    }

    
    /**
     * Get the Power Metric Service path for the FSP
     * @return true if the input power metric definition was found
     */
    private boolean initializePowerMetricService()
    {
        if (cimClient == null)
        {
            if (_logger.isLoggable(Level.FINE))
            {
                _logger.log(Level.FINE, "IPMICommConnectionFSP.initializeMetricService(): "
                                + "cimClient is null for " + getName());
            }

            return false;
        }

        // Depends on hwcp set by initializeConnection, which calls this only after a control
        // point, CEC and pass-through service were all found.
        try
        {
            /* first, get FipS_HostedPowerMetricService instance from hwctl path */
            CIMObjectPath hwcpObjPath = hwcp.getObjectPath();
            
            CIMProperty keys[] = hwcpObjPath.getKeys();
            String strKeys[] = new String[keys.length];
            for (int i=0; i<keys.length; i++)
            {
            	strKeys[i] = keys.toString();
            }
           
            
            // First stage: the first FipS_PowerMetricService reached from the control point
            // through FipS_HostedPowerMetricService supplies powerMetricServiceObjPath. An
            // exception in this stage returns false before the metric search starts.
            CloseableIterator powerMetricServiceInstances = 
            	getAssociatedInstances(cimClient, hwcpObjPath, "FipS_HostedPowerMetricService", "FipS_PowerMetricService");

            if (powerMetricServiceInstances.hasNext())
            {
                CIMInstance powerMetricService = ((CIMInstance) powerMetricServiceInstances.next());

                powerMetricServiceObjPath = powerMetricService.getObjectPath();
            }


            // No service found, or an empty association, ends the method before the metric search.
            if (powerMetricServiceObjPath == null)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.FINE, "IPMICommConnectionFSP.initializeMetricService(): "
                    		+ "No Power Metric Service association found for this cecName = "
                            + cecName + " for " + getName());
                }
                
                return false;
            }
        
            
        }
        catch (Exception ex)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.FINE,
                            "IPMICommConnectionFSP.initializeMetricService(): Exception thrown"
                            + " getting PowerMetricService association, cecName = " + cecName + " for "
                            + getName() + ", ex = " + ex);
            }
            return false;
        }
        
        // Second stage, in its own try so its failures are reported apart from the service lookup.
        try
        {
        	/*
        	 * from powerMetricServiceObject, we need one of these metrics:
        	 * CIM_BaseMetricDefinition.Name == "DMTF:Power Supply Average Input Power"
        	 * 
        	 */
            CloseableIterator metricDefInstances = getAssociatedInstances(cimClient, powerMetricServiceObjPath, "CIM_ServiceAffectsElement", "CIM_BaseMetricDefinition");

            // Scans the metric definitions the service affects and stops at the first whose Name
            // is exactly "DMTF:Power Supply Average Input Power". The comparison is
            // case-sensitive, and a definition without a Name property throws, which the catch
            // below turns into false.
            while (metricDefInstances.hasNext())
            {
            	CIMInstance metric = ((CIMInstance) metricDefInstances.next());
                if (((String)metric.getProperty("Name").getValue()).equals("DMTF:Power Supply Average Input Power"))
                {
                	// The matching CIMInstance itself is stored, not its object path.
                	inputPowerMetricObjPath = metric;
                	break;
                }
            }


            // Reached when the scan ran through every definition without a match, including when
            // the service affects none.
            if (inputPowerMetricObjPath == null)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.FINE, "IPMICommConnectionFSP.initializeMetricService(): "
                    		+ "No Power Metric Service association found for this cecName = "
                            + cecName + " for " + getName());
                }
                
                return false;
            }
            
            // True only when both the service path and the input power definition are set.
            return true;
        
        }
        catch (Exception ex)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.FINE,
                            "IPMICommConnectionFSP.initializeMetricService(): Exception thrown"
                            + " getting PowerMetricService association, cecName = " + cecName + " for "
                            + getName() + ", ex = " + ex);
            }
            return false;
        }
    }


    /**
     * Returns true if the CEC of the IVM managed system, reached through its
     * FSP CIMOM, has an associated IBMPP_AssociatedPassThruService.
     */
    public static boolean isIVMManagedSystemPowerManaged(PlatformObject ppmo)
    {
        // Address choice and credentials come from the helper below, which also updates the shared
        // preferred-address table.
        IUsmiCimClient client = getFSPCIMOMClientForIVMManagedSystem(ppmo);

        if (client != null)
        {
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "IPMICommConnectionFSP.isIVMManagedSystemPowerManaged: client != null");
            }

            CIMObjectPath path = new CIMObjectPath(null, "root/ibmsd", "IBM_HWCtrlPoint", null);

            // Same walk as initializeConnection: the first IBM_HWCtrlPoint, then its first CEC
            // over IBM_TaggedCollection, then the CEC's IBMPP_AssociatedPassThruService.
            CIMInstance hwcp = getFirstInstance(client, path);

            if (hwcp != null)
            {
                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.log(Level.FINEST, "IPMICommConnectionFSP.isIVMManagedSystemPowerManaged: IBM_HWCtrlPoint != null");
                }

                CloseableIterator cecIter = null;

                try
                {
                    cecIter = getAssociatedInstances(client, hwcp.getObjectPath(), "IBM_TaggedCollection", "IBMP_CEC_CS");
                }
                catch (Exception e)
                {
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, "IPMICommConnectionFSP.isIVMManagedSystemPowerManaged: Exception getting associated instances for hardware control point path.");
                    }
                }

                // A failed association call leaves cecIter null. Like a missing client, control
                // point, CEC or pass-through service, that ends at the false return below.
                if (cecIter != null && cecIter.hasNext())
                {
                    CIMInstance cec = (CIMInstance) cecIter.next();

                    CIMInstance pt = getCIMService(client, cec.getObjectPath(), "IBMPP_AssociatedPassThruService");

                    if (pt != null)
                    {
                        if (_logger.isLoggable(Level.FINER))
                        {
                            _logger.log(Level.FINER, "IPMICommConnectionFSP.isIVMManagedSystemPowerManaged returning true");
                        }
                        return true;
                    }
                }
            }
        }
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.log(Level.FINER, "IPMICommConnectionFSP.isIVMManagedSystemPowerManaged returning false");
        }
        return false;
    }

    /**
     * Returns a client only for an address whose CIMOM exposes an IBMPP_AssociatedPassThruService
     * on the first CEC of its first IBM_HWCtrlPoint. On that match the address is stored in
     * ivmPreferredIPAddresses.
     */
    public static IUsmiCimClient getFSPCIMOMClientForIVMManagedSystem(PlatformObject ppmo)
    {
        String cimIpAddresses[] = null;
        IUsmiCimClient client = null;

        // an address that succeeded on an earlier call for this system is tried first

        DataValue val = ppmo.getAttributeValue("MO.IPaddrs", Locale.ENGLISH);

        if (val != null)
        {
            // The attribute value is cast directly to TWGStringArray; a different DataValue type
            // throws ClassCastException, which is not caught in this method.
            cimIpAddresses = ((TWGStringArray) val).getValue();

            String preferredAddr = null;
            try
            {
                // If getObjectID throws, preferredAddr stays null and the addresses are tried in
                // their stored order.
                preferredAddr = ivmPreferredIPAddresses.get(ppmo.getObjectID());
            }
            catch (Exception e)
            {
                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.log(Level.FINEST, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: InvalidObjectIDException "
                                    + "getting preferredAddr: e = " + e);
                }
            }

            // Example: addresses [A, B, C] with C preferred; the loop finds C at index 2 and the
            // array becomes [C, B, A]. A preferred address already at index 0, or a list of one,
            // leaves the order as it is.
            if (preferredAddr != null && cimIpAddresses != null && cimIpAddresses.length > 1)
            {
                // swap the preferred address into the first position

                for (int i = 1; i < cimIpAddresses.length; i++)
                {
                    if (preferredAddr.equals(cimIpAddresses[i]))
                    {
                        cimIpAddresses[i] = cimIpAddresses[0];
                        cimIpAddresses[0] = preferredAddr;
                        break;
                    }
                }
            }

            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: "
                                + "length = " + cimIpAddresses.length);

                for (int i = 0; cimIpAddresses != null && i < cimIpAddresses.length; i++)
                {
                    _logger.log(Level.FINER, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: "
                                    + "cimIpAddresses[" + i + "] = " + cimIpAddresses[i]);
                }
            }

            String userName = ppmo.getUsername();
            
			char[] password = ppmo.getPassword();

            // With a missing user name or password no address is tried and the initial null is
            // returned.
            if (userName != null && password != null)
            {
                for (int i = 0; cimIpAddresses != null && i < cimIpAddresses.length; i++)
                {
                    // client is reset for each address so a client from an earlier address is
                    // never returned for this one.
                    client = null;

                    boolean supportsAEM = false;

                    try
                    {
                        if (_logger.isLoggable(Level.FINEST))
                        {
                            _logger.log(Level.FINEST, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: "
                                            + "cimIpAddress[" + i + "] = " + cimIpAddresses[i]);
                        }

                        if (_logger.isLoggable(Level.FINEST))
                        {
                            _logger.log(Level.FINEST, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: "
                                            + "user = " + userName + ", password = " + "********" );
                        }

                        if (cimIpAddresses[i] != null && cimIpAddresses[i].trim().length() > 0)
                        { 
                            
                        }

                        // The probe mirrors isIVMManagedSystemPowerManaged: control point, first
                        // CEC, pass-through service; supportsAEM turns true only when all three
                        // are present.
                        if (client != null)
                        {
                            if (_logger.isLoggable(Level.FINEST))
                            {
                                _logger.log(Level.FINEST, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: client != null");
                            }

                            CIMObjectPath path = new CIMObjectPath(null, "root/ibmsd", "IBM_HWCtrlPoint", null);

                            CIMInstance hwcp = getFirstInstance(client, path);

                            if (hwcp != null)
                            {
                                CloseableIterator cecIter = null;

                                try
                                {
                                    cecIter = getAssociatedInstances(client, hwcp.getObjectPath(), "IBM_TaggedCollection", "IBMP_CEC_CS");
                                }
                                catch (Exception e)
                                {
                                    if (_logger.isLoggable(Level.WARNING))
                                    {
                                        _logger.log(Level.WARNING, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: Exception getting associated instances for hardware control point path.");
                                    }
                                }

                                if (cecIter != null && cecIter.hasNext())
                                {
                                    CIMInstance cec = (CIMInstance) cecIter.next();

                                    CIMInstance pt = getCIMService(client, cec.getObjectPath(), "IBMPP_AssociatedPassThruService");

                                    if (pt != null)
                                    {
                                        supportsAEM = true;
                                    }
                                }
                            }
                        }

                        if (supportsAEM)
                        {
                            if (_logger.isLoggable(Level.FINEST))
                            {
                                _logger.log(Level.FINEST, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: "
                                                + "IP address supports AEM");
                            }

                            // Storing the address under the object ID makes the next call swap it
                            // to the front of the list.
                            ivmPreferredIPAddresses.put(ppmo.getObjectID(), cimIpAddresses[i]);

                            return client;
                        }
                    }
                    catch (Exception e)
                    {
                        // An exception for one address is logged at FINEST and the loop moves on
                        // to the next address.
                        if (_logger.isLoggable(Level.FINEST))
                        {
                            _logger.log(Level.FINEST, "IPMICommConnectionFSP.getFSPCIMOMClientForIVMManagedSystem: couldn't make cim connection to "
                                            + "IP: " + cimIpAddresses[i] + ", try " + (i + 1) + " of " + cimIpAddresses.length + ": e = " + e, e);
                        }
                    }
                }
            }
        }

        // Reached when no address passed the probe or none was tried; it returns whatever client
        // the last iteration held, starting from null.
        return client;
    }
}
