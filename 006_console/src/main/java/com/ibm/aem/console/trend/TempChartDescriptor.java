/*
 * Turns one polled sample of environment and CPU readings into chart points and table cells for a
 * trend chart. The constructor registers every series this descriptor can fill. The boolean show
 * flags are set through the accessor pairs and read each time processResourceData runs. For each
 * shown metric with a non-null value, that method adds a point stamped at stopTime to the matching
 * series and writes the value into the given table row. Events from both data kinds go to the
 * inherited processEvents when any event level is shown.
 */
package com.ibm.aem.console.trend;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.chart.model.AemChartData.DataType;
import com.ibm.aem.console.chart.model.AemChartDataPoint;
import com.ibm.aem.console.chart.table.AemChartDataRow;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Extends the generic trend descriptor with the set of series below and a processResourceData that
 * fills them; gap handling, event handling and series lookup come from the superclass.
 */
@Copyright(
		"\n\n"+
		"Licensed Materials - Property of IBM\n\n"+
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with\n"+
		"IBM Corp."+
		"\n\n")
public class TempChartDescriptor extends AemTrendChartDescriptor
{
	/**
	 * A plain flag picks the single-sample or averaged series, depending on the interval passed
	 * in. A Range flag picks the min and max series, and an Ext flag picks the external-reading
	 * series.
	 */
	protected boolean _showAmbientTemp = true;
	protected boolean _showAmbientTempRange = false;		// by default, don't show
	protected boolean _showAmbientTempExt = true;
	protected boolean _showExhaustTemp = true;
	protected boolean _showExhaustTempRange = false;		// by default, don't show
	protected boolean _showHumidity = true;
	/**
	 * Only the maximum is charted for this range, since no minimum humidity series is created or
	 * filled.
	 */
	protected boolean _showHumidityRange = false;			// by default, don't show
	protected boolean _showHumidityExt = true;
	/**
	 * All three dew point flags start off, so no dew point series gets points until a setter turns
	 * them on.
	 */
	protected boolean _showDewPoint = false;
	protected boolean _showDewPointRange = false;
	protected boolean _showDewPointExt = false;
	/**
	 * These three flags gate the CPU block, which reads CPUData rather than EnvironmentData.
	 */
	protected boolean _showEffectiveCPU = true;
	protected boolean _showActualCPUutilization = true;
	protected boolean _showLatentCPUutilization = true;
	protected boolean _showAirFlow = true;
	protected boolean _showAirFlowRange = false;			// by default, don't show

	/**
	 * The order of adds below fixes the order of series in _chartData. Each DataType that
	 * processResourceData fetches through getChartData is registered here: 31 series in all.
	 */
	public TempChartDescriptor( AemDBServiceI aemDB, Locale locale, String imagePath )
	{
		// _chartData is inherited and is used right after this call, so the series can only be
		// added once super has returned.
		super( aemDB, locale, imagePath );

		// create the chart data series
	    _chartData.add( this.createChartData( DataType.AMBIENT_TEMP, "AMBIENT_TEMP_OPT", AemChartData.DARK_BLUE ) );
	    // Each averaged series shares its colour with the single-sample one. For any one call,
	    // only one of the pair gets a point, chosen by whether startTime equals stopTime.
	    _chartData.add( this.createChartData( DataType.AVG_AMBIENT_TEMP, "AVG_AMBIENT_TEMP_OPT", AemChartData.DARK_BLUE ) );
	    // Min and max share a medium shade so the range stands apart from the darker main line.
	    _chartData.add( this.createChartData( DataType.MAX_AMBIENT_TEMP, "MAXIMUM_AMBIENT_TEMP_OPT", AemChartData.MEDIUM_BLUE ) );
	    _chartData.add( this.createChartData( DataType.MIN_AMBIENT_TEMP, "MINIMUM_AMBIENT_TEMP_OPT", AemChartData.MEDIUM_BLUE ) );
	    _chartData.add( this.createChartData( DataType.AMBIENT_TEMP_EXT, "AMBIENT_TEMP_EXT_OPT", AemChartData.LIGHT_BLUE ) );
	    _chartData.add( this.createChartData( DataType.AVG_AMBIENT_TEMP_EXT, "AVG_AMBIENT_TEMP_EXT_OPT", AemChartData.LIGHT_BLUE ) );
	    _chartData.add( this.createChartData( DataType.EXHAUST_TEMP, "EXHAUST_TEMP_OPT", AemChartData.DARK_PURPLE ) );
	    _chartData.add( this.createChartData( DataType.AVG_EXHAUST_TEMP, "AVG_EXHAUST_TEMP_OPT", AemChartData.DARK_PURPLE ) );
	    _chartData.add( this.createChartData( DataType.MAX_EXHAUST_TEMP, "MAXIMUM_EXHAUST_TEMP_OPT", AemChartData.MEDIUM_PURPLE ) );
	    _chartData.add( this.createChartData( DataType.MIN_EXHAUST_TEMP, "MINIMUM_EXHAUST_TEMP_OPT", AemChartData.MEDIUM_PURPLE ) );
	    _chartData.add( this.createChartData( DataType.HUMIDITY, "HUMIDITY", AemChartData.DARK_GREEN ) );
	    _chartData.add( this.createChartData( DataType.AVG_HUMIDITY, "AVG_HUMIDITY_OPT", AemChartData.DARK_GREEN ) );
	    _chartData.add( this.createChartData( DataType.MAX_HUMIDITY, "MAXIMUM_HUMIDITY_OPT", AemChartData.MEDIUM_GREEN ) );
	    _chartData.add( this.createChartData( DataType.HUMIDITY_EXT, "HUMIDITY_EXT", AemChartData.LIGHT_GREEN ) );
	    _chartData.add( this.createChartData( DataType.AVG_HUMIDITY_EXT, "AVG_HUMIDITY_EXT_OPT", AemChartData.LIGHT_GREEN ) );
	    _chartData.add( this.createChartData( DataType.DEW_POINT, "DEW_POINT_OPT", AemChartData.DARK_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.AVG_DEW_POINT, "AVG_DEW_POINT_OPT", AemChartData.DARK_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.MAX_DEW_POINT, "MAXIMUM_DEW_POINT_OPT", AemChartData.MEDIUM_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.DEW_POINT_EXT, "DEW_POINT_EXT", AemChartData.LIGHT_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.AVG_DEW_POINT_EXT, "AVG_DEW_POINT_EXT_OPT", AemChartData.LIGHT_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.EFFECTIVE_CPU, "EFFECTIVE_CPU_OPT", AemChartData.BLACK ) );
	    // CPU utilization is split into three series per metric (good, average, poor), coloured
	    // green, orange and red. processResourceData places each value in one band using fixed
	    // thresholds.
	    _chartData.add( this.createChartData( DataType.ACTUAL_CPU_UTILIZATION_GOOD, "GOOD_ACTUAL_CPU_UTILIZATION_OPT", AemChartData.DARK_GREEN ) );
	    _chartData.add( this.createChartData( DataType.LATENT_CPU_UTILIZATION_GOOD, "GOOD_LATENT_CPU_UTILIZATION_OPT", AemChartData.DARK_GREEN ) );
	    _chartData.add( this.createChartData( DataType.ACTUAL_CPU_UTILIZATION_AVG, "AVG_ACTUAL_CPU_UTILIZATION_OPT", AemChartData.DARK_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.LATENT_CPU_UTILIZATION_AVG, "AVG_LATENT_CPU_UTILIZATION_OPT", AemChartData.DARK_ORANGE ) );
	    _chartData.add( this.createChartData( DataType.ACTUAL_CPU_UTILIZATION_POOR, "POOR_ACTUAL_CPU_UTILIZATION_OPT", AemChartData.RED ) );
	    _chartData.add( this.createChartData( DataType.LATENT_CPU_UTILIZATION_POOR, "POOR_LATENT_CPU_UTILIZATION_OPT", AemChartData.RED ) );
	    // Unlike the other pairs, the single-sample airflow series uses the medium shade and the
	    // averaged one the dark shade.
	    _chartData.add( this.createChartData( DataType.AIR_FLOW, "AIR_FLOW_OPT", AemChartData.MEDIUM_BROWN ) );
	    _chartData.add( this.createChartData( DataType.AVG_AIR_FLOW, "AVG_AIR_FLOW_OPT", AemChartData.DARK_BROWN ) );
	    _chartData.add( this.createChartData( DataType.MAX_AIR_FLOW, "MAXIMUM_AIR_FLOW_OPT", AemChartData.MEDIUM_BROWN ) );
	    _chartData.add( this.createChartData( DataType.MIN_AIR_FLOW, "MINIMUM_AIR_FLOW_OPT", AemChartData.MEDIUM_BROWN ) );
	}

	/**
	 * These accessors store and return the flags with no checks. A change affects only later calls
	 * to processResourceData, since earlier points are already in the series.
	 */
	public boolean getShowAmbientTemp(){ return _showAmbientTemp; }
	public void setShowAmbientTemp( boolean showAmbientTemp ) { _showAmbientTemp = showAmbientTemp; }

	public boolean getShowAmbientTempRange(){ return _showAmbientTempRange; }
	public void setShowAmbientTempRange(boolean showAmbientTempRange) { _showAmbientTempRange = showAmbientTempRange; }
	
	public boolean getShowAmbientTempExt(){ return _showAmbientTempExt; }
	public void setShowAmbientTempExt(boolean showAmbientTempExt){ _showAmbientTempExt = showAmbientTempExt;}
	
	public boolean getShowExhaustTemp(){ return _showExhaustTemp; }
	public void setShowExhaustTemp(boolean showExhaustTemp){ _showExhaustTemp = showExhaustTemp; }
	
	public boolean getShowExhaustTempRange(){ return _showExhaustTempRange; }
	public void setShowExhaustTempRange(boolean showExhaustTempRange){ _showExhaustTempRange = showExhaustTempRange; }
	
	public boolean getShowHumidity() { return _showHumidity; }
	public void setShowHumidity(boolean showHumidity) { _showHumidity = showHumidity; }
	
	public boolean getShowHumidityRange() { return _showHumidityRange; }
	public void setShowHumidityRange(boolean showHumidityRange) { _showHumidityRange = showHumidityRange; }
	
	public boolean getShowHumidityExt() { return _showHumidityExt; }
	public void setShowHumidityExt(boolean showHumidityExt) { _showHumidityExt = showHumidityExt; }

	public boolean getShowDewPoint() { return _showDewPoint; }
	public void setShowDewPoint(boolean show) { _showDewPoint = show; }

	public boolean getShowDewPointRange() { return _showDewPointRange; }
	public void setShowDewPointRange(boolean show) { _showDewPointRange = show; }
	
	public boolean getShowDewPointExt() { return _showDewPointExt; }
	public void setShowDewPointExt(boolean show) { _showDewPointExt = show; }

	public boolean getShowEffectiveCPU(){ return _showEffectiveCPU; }
	public void setShowEffectiveCPU(boolean showEffectiveCPU){ _showEffectiveCPU = showEffectiveCPU; }

	public boolean getShowActualCPUutilization(){ return _showActualCPUutilization; }
	public void setShowActualCPUutilization(boolean showActualCPUutilization){ _showActualCPUutilization = showActualCPUutilization; }

	public boolean getShowLatentCPUutilization(){ return _showLatentCPUutilization; }
	public void setShowLatentCPUutilization(boolean showLatentCPUutilization){ _showLatentCPUutilization = showLatentCPUutilization; }

	public boolean getShowAirFlow(){ return _showAirFlow; }
	public void setShowAirFlow(boolean showAirFlow){ _showAirFlow = showAirFlow; }

	public boolean getShowAirFlowRange(){ return _showAirFlowRange; }
	public void setShowAirFlowRange(boolean showAirFlowRange){ _showAirFlowRange = showAirFlowRange; }

	/**
	 * For each shown metric, reads the value and skips it when null. It logs the value at FINEST,
	 * adds a point to a series and writes a row column. eventTable and polledValues are handed on
	 * to processEvents and are never written here. Points are always stamped with stopTime, never
	 * startTime.
	 */
	@Override
	protected void processResourceData( AbstractDataCollection polledData, long startTime, long stopTime, AemChartDataRow row, Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable, Hashtable<AbstractData.AbstractDataType, Float> polledValues )
	{
		// getData can return null for a kind the collection lacks. The two blocks below are
		// independent, so a sample that holds only CPU data still fills the CPU series.
		EnvironmentData td = (EnvironmentData) polledData.getData( AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA );
		CPUData cpuData = (CPUData) polledData.getData( AbstractData.AbstractDataType.TYPE_CPU_DATA );
		
		// One variable is reused for every metric, and each block assigns it before testing it.
		Float polledValue = null;
		
		if ( td != null )
		{
			// get the 'normalized' temperature value for the given time range
			if ( _showAmbientTemp )
			{
				polledValue = td.getAmbientTemp();
				if ( polledValue != null )
				{
					// The level check skips the logPolledValue call entirely unless FINEST logging
					// is on.
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Ambient temp", startTime, stopTime, polledValue );
					// The float is widened to a Double for the chart point.
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AMBIENT_TEMP );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_AMBIENT_TEMP );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}

					// The row gets the same column whichever series took the point, so the table
					// does not tell a single reading from an average.
					row.addColumnValue( "AMBIENT_TEMP", polledValue );
				}
			}
			
			// Min and max are null-checked on their own, so either one can be charted without the
			// other. Both always go to their range series with a gap check, even when startTime
			// equals stopTime.
			if ( _showAmbientTempRange )
			{
				polledValue = td.getAmbientTempMin();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Min ambient temp", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MIN_AMBIENT_TEMP );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MINIMUM_AMBIENT_TEMP", polledValue );
				}
				
				polledValue = td.getAmbientTempMax();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Max ambient temp", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MAX_AMBIENT_TEMP );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MAXIMUM_AMBIENT_TEMP", polledValue );
				}
			}
			
			if ( _showAmbientTempExt )
			{
				polledValue = td.getAmbientTempExternal();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Ambient temp (ext)", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AMBIENT_TEMP_EXT );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_AMBIENT_TEMP_EXT );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}
					
					// The column key here differs from the series key AMBIENT_TEMP_EXT.
					row.addColumnValue( "EXTERNAL_TEMP", polledValue );
				}
			}

			// Same single-reading versus averaged split as ambient temperature, using EXHAUST_TEMP
			// or AVG_EXHAUST_TEMP.
			if ( _showExhaustTemp )
			{
				polledValue = td.getExhaustTemp();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Exhaust temp", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.EXHAUST_TEMP );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_EXHAUST_TEMP  );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}
					
					row.addColumnValue( "EXHAUST_TEMP", polledValue );
				}
			}

			// Range handling as for ambient temperature, using the exhaust minimum and maximum.
			if ( _showExhaustTempRange )
			{
				polledValue = td.getExhaustTempMin();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Min exhaust temp", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MIN_EXHAUST_TEMP );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MINIMUM_EXHAUST_TEMP", polledValue );
				}
				
				polledValue = td.getExhaustTempMax();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Max exhaust temp", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MAX_EXHAUST_TEMP );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MAXIMUM_EXHAUST_TEMP", polledValue );
				}
			}
			
			// Humidity follows the same single-reading versus averaged split, with the column
			// named HUMIDITY in both cases.
			if ( _showHumidity )
			{
				polledValue = td.getHumidityPercentage();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Humidity", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.HUMIDITY );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_HUMIDITY );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}
					
					row.addColumnValue( "HUMIDITY", polledValue );
				}
			}

			// Only getHumidityPercentageMax is read, matching the lack of a minimum humidity
			// series.
			if ( _showHumidityRange )
			{
				polledValue = td.getHumidityPercentageMax();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Max humidity", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MAX_HUMIDITY );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MAXIMUM_HUMIDITY", polledValue );
				}
			}

			// External humidity uses the same split, with the column key HUMIDITY_EXT.
			if ( _showHumidityExt )
			{
				polledValue = td.getHumidityPercentageExternal();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Humidity (ext)", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.HUMIDITY_EXT );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_HUMIDITY_EXT );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}
					
					row.addColumnValue( "HUMIDITY_EXT", polledValue );
				}
			}

			if ( _showDewPoint )
			{
				polledValue = td.getDewPoint();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Dew point", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.DEW_POINT );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_DEW_POINT );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}

					row.addColumnValue( "DEW_POINT", polledValue );
				}
			}

			// Only the maximum dew point is read, and no minimum dew point series exists.
			if ( _showDewPointRange )
			{
				polledValue = td.getDewPointMax();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Max dew point", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MAX_DEW_POINT );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MAXIMUM_DEW_POINT", polledValue );
				}
			}

			if ( _showDewPointExt )
			{
				polledValue = td.getDewPointExternal();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Dew point (ext)", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.DEW_POINT_EXT );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_DEW_POINT_EXT );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}
					
					row.addColumnValue( "DEW_POINT_EXT", polledValue );
				}
			}
			
			// Airflow uses the same split, but the column key is AIRFLOW rather than the series
			// name.
			if ( _showAirFlow )
			{
				polledValue = td.getAirFlow();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Airflow", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					if ( startTime == stopTime ) 
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AIR_FLOW );
						chartData.addDataPoint( dataPoint );
					}
					else
					{
						AemChartData chartData = (AemChartData)getChartData( DataType.AVG_AIR_FLOW  );
						chartData.addDataPoint( dataPoint );
						checkForGap( chartData, startTime, stopTime );
					}
					
					row.addColumnValue( "AIRFLOW", polledValue );
				}
			}
			
			// Both airflow bounds are read, like the ambient and exhaust ranges and unlike
			// humidity and dew point.
			if ( _showAirFlowRange )
			{
				polledValue = td.getAirFlowMin();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Min air flow", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MIN_AIR_FLOW );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MINIMUM_AIR_FLOW", polledValue );
				}
				
				polledValue = td.getAirFlowMax();
				if ( polledValue != null )
				{
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Max air flow", startTime, stopTime, polledValue );
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.MAX_AIR_FLOW );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "MAXIMUM_AIR_FLOW", polledValue );
				}				
			}

			// Environment events are handled inside the td block, so they are skipped when no
			// environment data came in, even if events are shown.
			if ( getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents() )
			{
				processEvents( eventTable, polledValues, td.getEvents() );
			}
		}
		
		// This block runs whether or not environment data was present.
		if ( cpuData != null )
		{
			if ( _showEffectiveCPU )
			{
				// polledValue is reset to null so that a value left from the environment block is
				// not charted as CPU speed when this getter returns null. The Double is narrowed
				// to float.
				Double cpuValue = cpuData.getEffectiveCpuSpeedInPercent();
				polledValue = null;
				if ( cpuValue != null )
				{
					polledValue = cpuValue.floatValue();
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "CPU speed", startTime, stopTime, polledValue );
				}
				// The effective CPU point always goes to one series and always gets a gap check,
				// even when startTime equals stopTime.
				if ( polledValue != null )
				{
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData = (AemChartData)getChartData( DataType.EFFECTIVE_CPU );
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "EFFECTIVE_CPU", polledValue );
				}
			}
			
			if ( _showActualCPUutilization )
			{
				Float cpuValue = cpuData.getActualCPUutilization();
				// The reset keeps the effective CPU value from being reused when the actual
				// utilization is null.
				polledValue = null;
				if ( cpuValue != null )
				{
					polledValue = cpuValue.floatValue();
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Actual CPU utilization", startTime, stopTime, polledValue );
				}
				if ( polledValue != null )
				{
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData;
					// Values below 15 go to POOR, from 15 up to but not including 40 go to AVG,
					// and 40 or more go to GOOD. For example, 14.9 is poor, 15 and 39.9 are
					// average, and 40 is good. A NaN fails both comparisons and lands in GOOD.
					if ( 15f > polledValue.floatValue() )
					{
						chartData = (AemChartData)getChartData( DataType.ACTUAL_CPU_UTILIZATION_POOR );
					}
					else if ( 40f > polledValue.floatValue() )
					{
						chartData = (AemChartData)getChartData( DataType.ACTUAL_CPU_UTILIZATION_AVG );
					}
					else
					{
						chartData = (AemChartData)getChartData( DataType.ACTUAL_CPU_UTILIZATION_GOOD );
					}
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					// The table column holds the raw value no matter which band series took the
					// point.
					row.addColumnValue( "ACTUAL_CPU_UTILIZATION", polledValue );
				}
			}
			
			if ( _showLatentCPUutilization )
			{
				Float cpuValue = cpuData.getLatentCPUutilization();
				// The reset stops the actual utilization value from being charted as latent when
				// this getter returns null.
				polledValue = null;
				if ( cpuValue != null )
				{
					polledValue = cpuValue.floatValue();
					if ( Log.logger.isLoggable( Level.FINEST ) ) logPolledValue( "processResourceData", "Latent CPU utilization", startTime, stopTime, polledValue );
				}
				if ( polledValue != null )
				{
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint( new Double( polledValue.floatValue() ), stopTime );
					AemChartData chartData;
					// Latent utilization uses the same 15 and 40 thresholds as actual utilization.
					if ( 15f > polledValue.floatValue() )
					{
						chartData = (AemChartData)getChartData( DataType.LATENT_CPU_UTILIZATION_POOR );
					}
					else if ( 40f > polledValue.floatValue() )
					{
						chartData = (AemChartData)getChartData( DataType.LATENT_CPU_UTILIZATION_AVG );
					}
					else
					{
						chartData = (AemChartData)getChartData( DataType.LATENT_CPU_UTILIZATION_GOOD );
					}
					chartData.addDataPoint( dataPoint );
					checkForGap( chartData, startTime, stopTime );

					row.addColumnValue( "LATENT_CPU_UTILIZATION", polledValue );
				}
			}

			// CPU events go through their own processEvents call, so a sample with both data kinds
			// calls it twice, once per event list.
			if ( getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents() )
			{
				processEvents( eventTable, polledValues, cpuData.getEvents() );
			}
		}
	}
}
