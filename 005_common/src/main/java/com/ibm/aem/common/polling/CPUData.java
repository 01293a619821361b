package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

/**
 *
 *AbstractData descendant for CPU.
 *
 *This object contains the CPU information for a system, or group of virtual
 *or physical servers.  It contains values which indicate what the average,
 *maximum, minimum and nominal CPU utilization is.
 *
 */
@Copyright(
		"\n" +
		"\n" +
		"Licensed Materials - Property of Acme\n" +
		"\n" +
		"(C) Copyright Acme Inc. 2008, 2011 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Acme Inc.\n" +
		"\n" +
		"\n"
		)
public class CPUData extends AbstractData
{
	/**
	 * Tags the instance as CPU data so the base class can tell it apart from other data kinds.
	 */
	public CPUData() {
		super(AbstractData.AbstractDataType.TYPE_CPU_DATA);
	}
	
	/** Get the nominal, or rated, CPU throughput */		
	public Float getNominalCPU() {
		// Returns null when no nominal value has been set, so callers must check for null before
		// unboxing.
		AEMProperty prop = getProperty(PropertyDataType.CPU_NOMINAL);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Set the nominal, or rated, CPU throughput */	
	public void setNominalCPU(float nominalCPU) {
		// Each setter builds a fresh property keyed by its type and hands it to addProperty.
		// Whether a second call replaces the earlier value depends on addProperty.
		AEMProperty cpuProp = new AEMProperty();
		cpuProp.setType(PropertyDataType.CPU_NOMINAL);
		cpuProp.setValue(new Float(nominalCPU));
		this.addProperty(cpuProp);
	}

	/** Set the maximum actual CPU throughput */	
	public void setMaxCPU(float maxCPU) {
		AEMProperty cpuProp = new AEMProperty();
		cpuProp.setType(PropertyDataType.CPU_MAX);
		cpuProp.setValue(new Float(maxCPU));
		this.addProperty(cpuProp);
	}

	/** Set the minimum actual CPU throughput */	
	public void setMinCPU(float minCPU) {
		AEMProperty cpuProp = new AEMProperty();
		cpuProp.setType(PropertyDataType.CPU_MIN);
		cpuProp.setValue(new Float(minCPU));
		this.addProperty(cpuProp);
	}

	/** Get the maximum actual CPU throughput */	
	public Float getMaxCPU() {
		AEMProperty prop = getProperty(PropertyDataType.CPU_MAX);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Get the minimum actual CPU throughput */	
	public Float getMinCPU() {
		AEMProperty prop = getProperty(PropertyDataType.CPU_MIN);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Get the average, actual CPU throughput */	
	public Float getAverageCPU() {
		AEMProperty prop = getProperty(PropertyDataType.CPU_AVG);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Set the average, actual CPU throughput */
	public void setAverageCPU(float averageCPU) {
		AEMProperty cpuProp = new AEMProperty();
		cpuProp.setType(PropertyDataType.CPU_AVG);
		cpuProp.setValue(new Float(averageCPU));
		this.addProperty(cpuProp);
	}
	
	/** Returns the percentage of CPU speed, based on the CPU and nominal CPU speeds */
	public Double getEffectiveCpuSpeedInPercent() {
		Float cpu = getAverageCPU();
		Float nom = getNominalCPU();
		
		// A null, negative average, or a nominal of zero or less yields null rather than a
		// percentage. This keeps a zero nominal from producing Infinity or NaN.
		if ((cpu != null) && (cpu >= 0.0f) && (nom != null) && (nom > 0.0f)) {
			double avgDivNom = cpu / nom;
			double percentCPUSpeed = avgDivNom * 100;
			
			// Rounds to the nearest whole percent before widening to Double, so an average of 1.5
			// against a nominal of 2.0 gives 75.0. A value of 0.666 would give 67.0, not 66.6.
			return (double)Math.round(percentCPUSpeed);
		}
		return null;
	}
	
	/** Aggregates two found CPUData objects into one, by adding their values */
	public static CPUData aggregate(CPUData data1, CPUData data2) {
		
		// The result carries only the summed average and nominal values. Max, min, latent and
		// actual values are not carried into it, so their getters return null on the aggregate.
		CPUData returnValue = new CPUData();
		// Both averages are unboxed here, so a missing average in either argument throws
		// NullPointerException. Both arguments must therefore be non-null.
		returnValue.setAverageCPU(data1.getAverageCPU() + data2.getAverageCPU());
		returnValue.setNominalCPU(data1.getNominalCPU() + data2.getNominalCPU());
		return returnValue;
	}
	
	/**
	 * Getter for latentCPUutilization
	 * @return latentCPUutilization
	 */
	public Float getLatentCPUutilization() {
		AEMProperty prop = getProperty(PropertyDataType.CPU_LATENT_UTILIZATION);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/**
	 * Getter for actualCPUutilization
	 * @return actualCPUutilization
	 */
	public Float getActualCPUutilization() {
		AEMProperty prop = getProperty(PropertyDataType.CPU_ACTUAL_UTILIZATION);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/**
	 * Setter for latentCPUutilization
	 * @param latentCPUutilization
	 */
	public void setLatentCPUutilization(float latentCPUutilization) {		
		AEMProperty cpuProp = new AEMProperty();
		cpuProp.setType(PropertyDataType.CPU_LATENT_UTILIZATION);
		cpuProp.setValue(new Float(latentCPUutilization));
		this.addProperty(cpuProp);
	}

	/**
	 * Setter for actualCPUutilization
	 * @param actualCPUutilization
	 */
	public void setActualCPUutilization(float actualCPUutilization) {
		AEMProperty cpuProp = new AEMProperty();
		cpuProp.setType(PropertyDataType.CPU_ACTUAL_UTILIZATION);
		cpuProp.setValue(new Float(actualCPUutilization));
		this.addProperty(cpuProp);
	}
	
	
}
