package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(value = "\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class CommProviderFactory {
	
    private final static Logger _logger=Logger.getLogger("com.ibm.aem.polling");
	private static final String CLASSNAME="com.ibm.aem.polling.comm.CommProviderFactory";

	private CommProviderFactory() {
		// prevent converting this class into an object.
	}

	/**
	 * Factory method that decides the type of CommProvider to be returned
	 * based on the type of energyManagedResource passed.
	 * 
	 */
	public static CommProviderI getCommProviderInstance(EnergyManagedResource emr) {
		final String METHOD="getCommProviderInstance";
		_logger.entering(CLASSNAME,METHOD);
		CommProviderI handler=null;
		if(emr != null){
		switch (emr.getType()) {
		
		case BLADE_MODULE:
		    // A blade module gets a provider only if it is a StorageBlade in Accipiter.
		    if (emr.isInAccipiter() && (emr instanceof StorageBlade)) {
            handler = new CommProviderIMM();
		    }
		    //no default action if BLADE_MODULE not in accipiter.
			break;
			
		case BLADE_SERVER:
            if (emr.isInAccipiter()) {
                if ((((BladeServer)emr).getServerType() == Server.ServerType.SERVER_IP)) {
                    if(_logger.isLoggable(Level.INFO)){
                        _logger.info("Init commProviderFSP for " + emr.getName() + ": OID :" + emr.getMoid());
                    }
                    handler = new CommProviderFSP();
                }//end of SERVER_IP blade server process.
                else if (((BladeServer)emr).getServerType() == Server.ServerType.SERVER_X) {
                    if(_logger.isLoggable(Level.INFO)){
                        _logger.info("Init CommProviderIMM for " + emr.getName() + ": OID :" + emr.getMoid());
                    }
                    handler = new CommProviderIMM();
                }//end of SERVER_X blade server process.
                else {//Error in serverType. 
                    if (_logger.isLoggable(Level.WARNING)) {
                         _logger.warning("Unkown Blade Server type in when try to get common provider instance.");
                     }
                }
            }// end of in accipiter blade server common provider creation
            else {//not in accipiter blade server common provider.
                // A blade server outside Accipiter is handled only through HMC REST; any other
                // connection type gets no handler.
                if (emr.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST) {
                    handler = new CommProviderZHybridZMgr(emr);
                }
            }//end of not in accipiter blade server common provider creation
            break; //switch case BLADE_SERVER
		    
		case RACK_SERVER:
		    Server rackServer = (Server)emr;
		    if (rackServer.getServerType() == Server.ServerType.SERVER_X) {
                // Comm Connection is BMC then create new connectionHandlerBMC
                if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_BMC) {
                    handler = new CommProviderBMC();
                } // Comm Connection is RSA then create new connectionHandlerRSA
                else if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_RSA) {
                    handler = new CommProviderRSA();
                } // Comm Connection is IMM then create new connectionHandlerIMM
                else if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_IMM2) {
                    handler = new CommProviderIMM();
                }
		    } //Server Type is IP
		    else if (rackServer.getServerType() == Server.ServerType.SERVER_IP) {
                // Comm Connection is DPSM then create new Power6
                if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_DPSM) {
                    handler = new CommProviderPower6();
                }
                // Comm Connection is FSP then
                else {        
                    // For an IP rack server that is not DPSM, the provider is decided by trying
                    // it: FSP is kept only if it connects and has the power utilization service,
                    // otherwise Power6 (IPMI) is used.
                    boolean connected = false;

                    if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_FSP) { 
                        // Only the FSP path connects while in the factory; every other provider is
                        // returned unconnected.
                        handler = new CommProviderFSP(); // initialize the Provider base, will be changed below is needed
                        
                        // Set and connect the Provider to the EMR

                        handler.setEmr(emr);
                        connected = handler.connect();
                    }
                    
                    // The cast is safe because connected can be true only when the FSP branch
                    // above ran.
                    if (connected && ((CommProviderFSP) handler).supportsCimInterfaces()) {
                        // Comm connection supports P7 CIM Interfaces
                        if (_logger.isLoggable(Level.FINE)){
                            _logger.fine("Server " + emr.getName() + " supports P7 CIM Interfaces.");
                        }
                    }else{ // doesnt support P7 CIM interfaces, or couldn't connect to check
                        if(_logger.isLoggable(Level.FINE)){
                            _logger.fine("Server "+  emr.getName() + " doesn't support P7 CIM Interfaces, defaulting to IPMI");
                        }
                        // A connected FSP provider is disconnected before it is discarded.
                        if (connected) {
                            handler.disconnect();
                        }
                        handler = new CommProviderPower6();
                    }
                } // end find FSP Connection
            }
			break; //switch case for RACK_SERVER
		case BLADE_CENTER:           
		    if (emr.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST) {
                handler = new CommProviderZHybridZMgr(emr);
		    }//end of CONNECTION_HMC_REST blade center common provider creation.
		    else {
    		    // Moids are compared as primitives; a chassis that is not its own root is treated
    		    // as a child reached through zHybrid SNMP.
    		    if (emr.getMoid() != emr.getRootMoid()) {
    		        handler = new CommProviderZHybridSNMP();
                }//end of CommProviderZHybridSNMP creation.
    		    else if (emr.isInAccipiter()){//CME blade center
                    handler = new CommProviderCME();
                }//end of CME blade center
                else {//SNMP blade center 
                    handler = new CommProviderMM();                 
                }//end of SNMP blade center common provider creation
		    }
            break; //switch case BLADE_CENTER
		// An IPDU always gets a plain SNMP provider, whatever its connection type.
		case IPDU:
            handler = new CommProviderSNMP();
			break;
	      case SYSTEM_Z:
		    if (emr.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST) {
		        handler = new CommProviderZHybridZMgr(emr);
		    }
		    else if (emr.getMoid() != emr.getRootMoid()) {
		        handler = new CommProviderZHybridSNMP();
		    }
		    else {
	        handler = new CommProviderSNMP();
		    }
            break;
		case ZHYBRID:
		    if (emr.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST) {
		        handler = new CommProviderZHybridZMgr(emr);
		    }
		    break;
	    default:
            break;
		}
		}
		if (handler != null) {
        // Also run again for an FSP handler that was already given the EMR before connecting.
        handler.setEmr(emr);
		}
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD, "Handler type="+(handler != null ? handler.getClass() : null));
		}
		return handler;
	}
	/**
	 * Factory method that decides the type of hypervisor CommProvider to be
	 * returned based on the type of energyManagedResource passed.
	 * 
	 * CommProviderHypervisor maintains an EMR and hence has to be created for each EMR
	 * 
	 */
  public static CommProviderI getHypervisorCommProviderInstance(EnergyManagedResource emr) {
      EnergyManagedResource.HypervisorType hypType = EnergyManagedResource.HypervisorType.HYPTYPE_UNKNOWN;
      if (emr.getType() == EnergyManagedResource.ResourceType.PROCESSOR_POOL) {
          hypType = ((ProcessorPool) emr).getHypervisorType();
      } else if (emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER || emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER
              || emr.getType() == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {
          hypType = ((Server) emr).getHypervisorType();
      }
      switch (hypType) {
      case HYPTYPE_HMC:
          return new CommProviderHypervisorHMC(emr);
      case HYPTYPE_DPSM:
          return new CommProviderHypervisorDPSM(emr);
      default:
          break;
      }
      return null;
    }

}
