package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.AbstractBasicDiscoveryFeedbackListener;
import com.ibm.usmi.services.discovery.AbstractBasicDiscoveryModule;
import com.ibm.usmi.services.discovery.AbstractBasicDiscoveryRunnable;
import com.ibm.usmi.services.discovery.BasicDiscoveryCancelledException;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.BasicDiscoveryUtilities;
import com.ibm.usmi.services.discovery.DiscoveryModuleDefinition;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * This is the discovery module for AEM Gateway discovery.  Each IP address to be discovered
 * is queued as a runnable on the discovery thread pool and handed to the registered
 * appliance discovery extensions.
 */
@Copyright("\n\nLicensed Materials - Property of Example\n\n(C) Copyright Example Corp. 2008, 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class ApplianceDiscoveryModule extends AbstractBasicDiscoveryModule
{
	private static final String CLASSNAME = ApplianceDiscoveryModule.class.getName();

	// Specify default discovery protocol (choose only 1 protocol to use)
	private static DiscoveryProtocol[] protocols_m = {new ApplianceDiscoveryProtocol()};

	private static final String[] resourceTypes_m = {"OperatingSystem"};
	private static final String[] componentTypes_m = {"com.ibm.usmi.systems.discovery.agentless"};

	// module information
	private DiscoveryModuleDefinition moduleDefinition_m = null;

	// logger
	private static final Logger logger_m = 
		Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");

	// list of extensions available for discovering AEM Gateways
	static List<ApplianceDiscoveryExtI> applianceDiscoveryExtList_m = new ArrayList<ApplianceDiscoveryExtI>();
	// mapping access info to AEM Gateway discovery extensions registered
	static Hashtable<String, ApplianceDiscoveryExtI> accessInfoToApplianceDiscoveryExtMapping_m = new Hashtable<String, ApplianceDiscoveryExtI>();

	// list of IP addresses discovery is being attempted on
	private List<String> ipAddressList_m = new ArrayList<String>();

	/**
	 * Constructor
	 */
	public ApplianceDiscoveryModule()
	{
		super();

		moduleDefinition_m = new DiscoveryModuleDefinition(CLASSNAME, protocols_m, 
						    							   resourceTypes_m, componentTypes_m);

		instantiateApplianceExtensions();
	}

	@Override
	public void cancel(
			String discoveryIdentifier)
	{
		final String METHOD = "cancel";
		if(logger_m.isLoggable(Level.INFO))
		{
		   String logMsg = "cancel(...) method called; this should never happen because this"
			   	             + "discovery module uses the BasicDiscoveryThreadPool";
		   logger_m.logp(Level.INFO, CLASSNAME, METHOD, logMsg);
		}
	}

	@Override
	public boolean createsMultipleThreads()
	{
		return true;
	}

	@Override
	public boolean usesDiscoveryThreadPool()
	{
		return true;
	}

	/**
	 * Kicks off discovery for each IP address in the given range, or in the
	 * IPv4Address property of the first selected protocol if no range is given.
	 */
	@Override
	public void discover(
			String[] addressRange, 
			BasicDiscoveryModuleAttributes attributes,
			AbstractBasicDiscoveryFeedbackListener listener)
	{
		final String METHOD = "discover";
		
		logger_m.entering(CLASSNAME, METHOD);

		// no addresses passed in; look for them in the first selected protocol
		if(null==addressRange)
		{
			if(logger_m.isLoggable(Level.FINER))
			{
				String logMsg = "discover(...) method called with null String[] of IP addresses; parsing BasicDiscoveryModuleAttributes to find IP addresses";
				logger_m.logp(Level.FINER, CLASSNAME, METHOD, logMsg);
			}

			DiscoveryProtocol[] protocols = attributes.getSelectedProtocols();
			
			if(protocols != null && protocols.length > 0)
			{
				if(logger_m.isLoggable(Level.FINEST))
				{
					String logMsg = "looking at first DiscoveryProtocol in BasicDiscoveryModuleAttributes to find IP addresses";
					logger_m.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
				}
				Property[] properties = protocols[0].getProperties();
				
				if(properties != null && properties.length > 0)
				{
					// The loop condition stops at the first IPv4Address property; later properties
					// with that name are ignored.
					for(int i = 0; addressRange == null && i < properties.length; i++)
					{
						Property prop = properties[i];
						
						if(prop.getName().equals("IPv4Address"))
						{
							// The property value is assumed to be a String array; any other type
							// throws ClassCastException here.
							addressRange = (String[])prop.getValueObject();
							if(logger_m.isLoggable(Level.FINEST))
							{
								logger_m.logp(Level.FINEST, CLASSNAME, METHOD, "found IP address property in DiscoveryProtocol");
							}
						}
					}
				}
			}
		}
		
		if(addressRange != null)
		{
			List<String> addressList = Arrays.asList(addressRange);
			List<String> parsedAddressList = BasicDiscoveryUtilities.getFlatIPList(addressList);
			// The flat list can be longer than the original range, since entries are expanded to
			// single addresses; toArray grows the array as needed, and if the list is shorter the
			// slot after the last address is set to null, which the loop below skips.
			addressRange = parsedAddressList.toArray(new String[addressRange.length]);
		}
		

		if(logger_m.isLoggable(Level.FINER))
		{
			int numIPAddressesToDiscover = addressRange == null ? 0 : addressRange.length;
			String logMsg = "in discover(...) method; number of IP addresses to discover: "+numIPAddressesToDiscover;
			logger_m.logp(Level.FINER, CLASSNAME, METHOD, logMsg);
			if(numIPAddressesToDiscover > 0)
			{
				for(int i = 0; i < numIPAddressesToDiscover; ++i)
				{
					logger_m.logp(Level.FINER, CLASSNAME, METHOD, "  ip address: "+addressRange[i]);
				}
			}
		}
		
		// save all addresses for listening
		if(addressRange != null && addressRange.length > 0)
		{
			// This list stays backed by addressRange and is fixed-size, so callers of
			// getDiscoveryAddressList cannot add to or remove from it.
			ipAddressList_m = Arrays.asList(addressRange);
			
			for(int i = 0; i < addressRange.length; ++i)
			{
				// get IP address that discovery will be run on via this thread
				String ipToDiscover = addressRange[i];
				
				if(ipToDiscover == null)
				{
					if(logger_m.isLoggable(Level.FINER))
					{
						logger_m.logp(Level.FINER, CLASSNAME, METHOD, "IP address to be discoverd is null, skip it!");
					}
				}
				else
				{
					// start discovery process for each of the discovered addresses
					try 
					{
						//Queue it for discovery
						listener.runnableCreated(this.new ApplianceDiscoveryQueueElement(ipToDiscover, attributes, listener));
						
						if(logger_m.isLoggable(Level.FINER))
						{
							logger_m.logp(Level.FINER, CLASSNAME, METHOD, "Kicking off discovery for IP address: "+ipToDiscover);
						}
					}
					catch (BasicDiscoveryCancelledException ex) 
					{
						// On cancellation, status 4 is reported and no further runnables are
						// queued; allDiscoveryRunnablesCreated is still called after the loop.
						listener.discoveryComplete(4);
						if (logger_m.isLoggable(Level.SEVERE))
						{
							logger_m.logp(Level.SEVERE, CLASSNAME, METHOD, "Discovery failed due to exception",ex);
						}
						
						// we need to break out here.... There is no need to continue looping over addressList entries
						break;
					}
				}
			}
			
			//All discovery runnables have been created
			listener.allDiscoveryRunnablesCreated();
		}
		else
		{
			if (logger_m.isLoggable(Level.WARNING))
			{
				logger_m.logp(Level.WARNING, CLASSNAME, METHOD, "Discovery failed; no IP addresses were specified");
			}

			// Stack frame 2 is the caller of this method's caller, so the line number recorded
			// depends on the call depth.
			FfdcLogger.debug(new Throwable("Could not discover endpoint for AEM appliance; IP address not available"), 
   	  				this, Thread.currentThread().getStackTrace()[2].getLineNumber(), 
   	  				new Object[]{"Endpoint: "+Arrays.toString(addressRange)});
			
			// With no addresses, status 1 is reported and allDiscoveryRunnablesCreated is never
			// called.
			listener.discoveryComplete(1);
		}

		logger_m.exiting(CLASSNAME, METHOD);
	}

	@Override
	public DiscoveryModuleDefinition getModuleDefinition() 
	{
		return moduleDefinition_m;
	}

	/**
	 * Instantiates all appliance AEM Gateway discovery extensions
	 */
	protected void instantiateApplianceExtensions()
	{
		final String METHOD = "instantiateApplianceExtensions";
		logger_m.entering(CLASSNAME, METHOD);

		// get the list of extensions registered to extend AEM Gateway discovery
		DeviceDiscoveryQueryHandler queryHandler = DeviceDiscoveryActivator.getDeviceDiscoveryQueryHandlerListener(true);

		// Extensions are gathered once per module instance, but the list is static, so later
		// modules add to the same list shared by all instances.
		Collection<IExtension> applianceExtensions = queryHandler.getAllDeviceDiscoveryPoints("appliance");
		
		for(IExtension ext : applianceExtensions)
		{
			if(!ext.isValid()) continue;
				
			IConfigurationElement[] configurationElements = ext.getConfigurationElements();

			ApplianceDiscoveryExtI discoveryExt = null;
			try 
			{
				// Only the first configuration element of each extension is used; an extension
				// with none throws ArrayIndexOutOfBoundsException, which the CoreException catch
				// does not handle.
				discoveryExt = (ApplianceDiscoveryExtI)configurationElements[0].createExecutableExtension("class");

				// make sure this extension is not already in the list
				boolean listContainsType = false;
				// Duplicates are found by class name, so a second module instance does not
				// register the same extension twice.
				for(int i = 0; listContainsType == false && i < applianceDiscoveryExtList_m.size(); i++)
				{
					ApplianceDiscoveryExtI appExt = applianceDiscoveryExtList_m.get(i);
					// compare extensions by class name
					if(appExt.getClass().getName().equals(discoveryExt.getClass().getName()))
					{
						listContainsType = true;
					}
				}
				if(!listContainsType)
				{
					if(logger_m.isLoggable(Level.FINER))
					{
						String logMsg = "Adding extension "+discoveryExt.getClass().getName()+" to local extension registry.";
						logger_m.logp(Level.FINER, CLASSNAME, METHOD, logMsg);
					}
					applianceDiscoveryExtList_m.add(discoveryExt);
				}
			} 
			catch (CoreException ce)
			{
				if(logger_m.isLoggable(Level.FINE))
				{
					// A failed extension is skipped so the others can still be loaded.
					String logMsg = "Loading extension "+ configurationElements[0].getName() +" failed; trying next extension.";
					logger_m.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
				}
			}
		}
		logger_m.exiting(CLASSNAME, METHOD);
	}
	
	protected List<String> getDiscoveryAddressList()
	{
		return this.ipAddressList_m;
	}

	/**
	 * Inner class for queue element of discovery service
	 */
	class ApplianceDiscoveryQueueElement extends AbstractBasicDiscoveryRunnable
  	{
       	// class name
		private final String CLASSNAME = ApplianceDiscoveryQueueElement.class.getName();

		private String discoveryAddress_m = null;
		private String discoveryID_m = null;

		/**
      	 * Constructor for queue element of discovery service
      	 * 
      	 * @param ipAddress The IP address resource that is to be discovered
      	 * @param attributes Basic discovery module attributes
      	 * @param listener Callback for reporting discovery events
      	 */
      	public ApplianceDiscoveryQueueElement(String ipAddress, BasicDiscoveryModuleAttributes attributes, 
      			                     AbstractBasicDiscoveryFeedbackListener listener) 
      	{
      		super(ApplianceDiscoveryModule.this.getModuleDefinition(), attributes, ipAddress, false,
      	    		  listener); 
      		
      		discoveryAddress_m = ipAddress;
      		discoveryID_m = attributes.getDiscoveryInstanceId();
      	}

       	public int execute()
       	{
       		final String METHOD = "execute";
       		logger_m.entering(CLASSNAME, "execute");
       		
       		// Status stays 4 unless storing the gateway fails (6); every other path, including
       		// skipped or unsupported addresses, returns 4.
       		int statusResult = 4;
       		boolean processDiscovery = true;
   			long startTimestamp = System.currentTimeMillis();
       		
   			if(logger_m.isLoggable(Level.FINEST))
			{
				logger_m.logp(Level.FINEST, CLASSNAME, METHOD, "Starting AEM discovery for endpoint: "+discoveryAddress_m);
			}

   			// check AEM Gateway EMR table to see if an AEM Gateway exists for the IP address
   			AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(true);
    		// An address that already belongs to a stored gateway is not discovered again.
    		List<EnergyManagedResource> emrList = aemDBservice.getAllResourceData(EnergyManagedResource.ResourceType.GATEWAY);
    		if(emrList != null && emrList.size() > 0)
    		{
    			for(int i = 0; processDiscovery == true && i < emrList.size(); i++)
    			{
    				// Every resource of type GATEWAY is assumed to be a Gateway instance.
    				Gateway gatewayEMR = (Gateway)emrList.get(i);
    				String gatewayIPAddress = gatewayEMR.getIPAddress();
    				if(gatewayIPAddress != null && gatewayIPAddress.equals(discoveryAddress_m))
    				{
    					processDiscovery = false;
    				}
    			}
    		}
   			
   			if(processDiscovery)
   			{
				// loop through list of extensions to find ones capable of discovering AEM Gateway at this IP address
				for(int i = 0; i < applianceDiscoveryExtList_m.size(); i++)
				{
					// release loop over discovery extensions if no exceptions thrown during processing of this IP address
					boolean releaseLoop = false;
					// get extension that can discover AEM Gateway at the specified IP address (if one exists)
					ApplianceDiscoveryExtI applianceExt = applianceDiscoveryExtList_m.get(i);
					try
					{
						long extensionStartTimestamp = System.currentTimeMillis();
						if(logger_m.isLoggable(Level.FINEST))
						{
							String logMsg = "Calling AEM discovery extension: "+applianceExt.getClass()+" for endpoint: "+discoveryAddress_m;
							logger_m.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
						}
						// Extensions are tried in registration order; the first that supports the
						// address and completes without throwing ends the loop.
						boolean extensionSupportsEndpoint = applianceExt.isSupported(discoveryAddress_m);
						long extensionStopTimestamp = System.currentTimeMillis();
						if(logger_m.isLoggable(Level.FINE))
						{
							long isSupportedTimeMillis = extensionStopTimestamp - extensionStartTimestamp;
							long isSupportedTimeSeconds = isSupportedTimeMillis / 1000;
							String logMsg = "Finished calling AEM discovery extension: "+applianceExt.getClass()+".isSupported(...) for endpoint: "+discoveryAddress_m+"; method took " + isSupportedTimeSeconds + " seconds";
							logger_m.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
						}
						if(extensionSupportsEndpoint)
						{
							// extension found; perform Gateway discovery and then process AEM Gateway resources
							if(logger_m.isLoggable(Level.FINEST))
							{
								String logMsg = "IP address: "+ discoveryAddress_m +" is discoverable by AEM Appliance discovery extension: "+applianceExt.getClass().getName();
								logger_m.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
							}
							// A null result still ends the loop, so no later extension is tried
							// for this address.
							Gateway gatewayEMR = (Gateway)applianceExt.discoverAppliance(discoveryAddress_m);
							if(gatewayEMR != null)
							{
								// set discovery address for this Gateway so we can find all resources associated with this Gateway later if needed
								gatewayEMR.setIPAddress(discoveryAddress_m);
								// Store discovery address associated with the Gateway access info
								ApplianceServiceAccessPoint.registerDiscoveryAddressForGateway(discoveryAddress_m, gatewayEMR);

								// if extension indicates that credentials are required set access state to locked; Otherwise, set access state to unlocked. 
								if(applianceExt.areCredentialsRequired(discoveryAddress_m))
								{
									// credentials may be required
									gatewayEMR.setAccessState("Locked");
								}
								else
								{
									// credentials are not required; resource is unlocked
									gatewayEMR.setAccessState("Unlocked");
								}
								gatewayEMR.setAdvancedDiscoveryID(discoveryID_m);
								// add mapping between Gateway access info and the extension that discovered it
								accessInfoToApplianceDiscoveryExtMapping_m.put(gatewayEMR.getAccessURL(), applianceExt);

								// store Gateway resource
								try 
								{
									if(logger_m.isLoggable(Level.FINEST))
    								{
										String logMsg = "Storing EMR for AEM Appliance with IP address: "+discoveryAddress_m+" in the DB.";
	    								logger_m.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
    								}
									aemDBservice.setResourceData(gatewayEMR);
								} 
								catch (AEMException e)
								{
									if(logger_m.isLoggable(Level.SEVERE))
    								{
										String logMsg = "Exception occurred while storing EMR for AEM Appliance with IP address: "+discoveryAddress_m+" in DB.";
	    								logger_m.logp(Level.SEVERE, CLASSNAME, METHOD, logMsg, e);
    								}
									FfdcLogger.debug(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), 
											new Object[]{"Endpoint: "+discoveryAddress_m});
									
									statusResult = 6;
									
									logger_m.exiting(CLASSNAME, "execute", statusResult);
									// A database failure returns at once with status 6 and skips
									// the remaining extensions and the timing log.
									return statusResult;
								}
							}

							if(logger_m.isLoggable(Level.FINE))
							{
								String logMsg = "Successfully finished discovery of IP address: "+discoveryAddress_m;
								logger_m.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
							}
							// we found and used the extension for this IP address; now break out of for-loop on applianceDiscoveryExtList_m
							releaseLoop = true;
						}
					}
					catch (Exception ex) 
					{
						if(logger_m.isLoggable(Level.SEVERE))
    					{
							String logMsg = "Appliance extension: "+applianceExt.getClass().getName()+" failed to handle exception during discovery of address: "+discoveryAddress_m+".";
    						logger_m.logp(Level.SEVERE, CLASSNAME, METHOD, logMsg, ex);
    					}
						// the extension failed to handle discovery; go get the next discovery extension from the list and see if it can handle the address
						releaseLoop = false;
					}
					catch(Throwable t) 
					{
						if(logger_m.isLoggable(Level.SEVERE))
    					{
							String logMsg = "Appliance extension: "+applianceExt.getClass().getName()+" failed to handle error/throwable during discovery of address: "+discoveryAddress_m+".";
    						logger_m.logp(Level.SEVERE, CLASSNAME, METHOD, logMsg, t);
    					}
						// the extension failed to handle discovery; go get the next discovery extension from the list and see if it can handle the address
						releaseLoop = false;
					}
					if(releaseLoop)
					{
						break;
					}
				}
   			}
   			else
   			{
   				if(logger_m.isLoggable(Level.FINE))
				{
					String logMsg = "AEM Appliance resource with IP address: "+discoveryAddress_m+" already exists; skipping discovery.";
					logger_m.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
				}
   			}
			
			long stopTimestamp = System.currentTimeMillis();
			if(logger_m.isLoggable(Level.FINE))
			{
				long discoveryTimeMillis = stopTimestamp - startTimestamp;
				long discoveryTimeSeconds = discoveryTimeMillis / 1000;
				String logMsg = "Finishing AEM discovery for endpoint: "+discoveryAddress_m+"; discovery took " + discoveryTimeSeconds + " seconds";
				logger_m.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
			}

			logger_m.exiting(CLASSNAME, "execute", statusResult);
       		return statusResult;
       	}
   }
}
