/*
 * Registers one JAX-RS resource handler and the JSON readers and writers for power policies, power
 * caps, power savers, energy properties and energy configuration settings with the runtime.
 * getClasses builds a new set of twelve classes on each call, and the runtime uses that set to
 * find the classes that handle requests and convert message bodies.
 */
package com.ibm.aem.server.rest;

import com.ibm.aem.server.rest.energyconfigurationsettings.EnergyConfigurationSettingsReader;
import com.ibm.aem.server.rest.energyconfigurationsettings.EnergyConfigurationSettingsWriter;
import com.ibm.aem.server.rest.energypolicies.EnergyPoliciesURIHandler;
import com.ibm.aem.server.rest.energypolicies.PowerPolicyListWriter;
import com.ibm.aem.server.rest.energypolicies.PowerPolicyReader;
import com.ibm.aem.server.rest.energypolicies.PowerPolicyWriter;
import com.ibm.aem.server.rest.energyproperties.EnergyPropertiesReader;
import com.ibm.aem.server.rest.energyproperties.EnergyPropertiesWriter;
import com.ibm.aem.server.rest.powercap.PowerCapReader;
import com.ibm.aem.server.rest.powercap.PowerCapWriter;
import com.ibm.aem.server.rest.powersavings.PowerSaverReader;
import com.ibm.aem.server.rest.powersavings.PowerSaverWriter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * This is the Application class. It is like web.xml for annotated JAX-RS
 * resources.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AppConfig extends Application {
	/**
	 * JAX-RS needs a public no-argument constructor so that the runtime can instantiate this
	 * subclass of Application.
	 */
	public AppConfig() {
		super();
	}

	@Override
	public Set<Class<?>> getClasses() {

		// The initial capacity of 1 is only a sizing hint, and the set grows as the twelve classes
		// below are added. Adding the same class twice would leave just one entry.
		Set<Class<?>> classes = new HashSet<Class<?>>(1);
		classes.add(EnergyPoliciesURIHandler.class);
		classes.add(PowerPolicyReader.class);
		classes.add(PowerPolicyWriter.class);
		classes.add(PowerPolicyListWriter.class);
		classes.add(PowerCapWriter.class);
		classes.add(PowerCapReader.class);
		classes.add(PowerSaverWriter.class);
		classes.add(PowerSaverReader.class);
		classes.add(EnergyPropertiesReader.class);
		classes.add(EnergyPropertiesWriter.class);
		classes.add(EnergyConfigurationSettingsReader.class);
		classes.add(EnergyConfigurationSettingsWriter.class);
		return classes;
	}
}
