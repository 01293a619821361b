/*
 * Tells the JAX-RS runtime which classes make up this REST application: the URI handlers for power
 * settings and savings calculations, plus the reader and writer classes that convert their request
 * and response bodies.
 */
package com.ibm.aem.common.rest;

import com.ibm.aem.common.rest.powersetting.PowerSettingReader;
import com.ibm.aem.common.rest.powersetting.PowerSettingURIHandler;
import com.ibm.aem.common.rest.powersetting.PowerSettingWriter;
import com.ibm.aem.common.rest.savingscalculator.SavingsCalculationListWriter;
import com.ibm.aem.common.rest.savingscalculator.SavingsCalculationWriter;
import com.ibm.aem.common.rest.savingscalculator.SavingsCalculatorURIHandler;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class AppConfig extends Application
{
	/**
	 * Retrieve set of classes needed to implement RESTful application
	 * 
	 * @return set of classes to implement application
	 */
	@Override
	public Set<Class<?>> getClasses()
	{
		// The capacity of 1 is only a sizing hint; the set grows as the six classes are added, and
		// their order does not matter.
		Set<Class<?>> classes = new HashSet<Class<?>>(1);
		classes.add(PowerSettingURIHandler.class);
		classes.add(PowerSettingWriter.class);
		classes.add(PowerSettingReader.class);
		classes.add(SavingsCalculatorURIHandler.class);
		classes.add(SavingsCalculationListWriter.class);
		classes.add(SavingsCalculationWriter.class);
		return classes;
	}
}
