/*
 * Builds the column list for a table of temperature chart samples, read from the chart descriptor
 * the parent class stores in _chartInfo. START_TIME and STOP_TIME always come first. Each
 * measurement column is added when getAll is true or when the descriptor's matching show flag is
 * set. The two event columns are added when any event type is shown. Columns appear in the order
 * the code adds them, so each min/max pair follows its base value.
 */
package com.ibm.aem.console.chart.table;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.trend.TempChartDescriptor;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
* The AemChartTempDataNavCollection contains gathered temp data samples
* for AEM charting.
*/
@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"IBM Corp.\n\n\n")
public class AemChartTempDataNavCollection extends AemChartDataNavCollection
  {
  /**
   * Column keys passed to each NavTableColumnDescriptor together with the class loader and string
   * bundle. Keys used only once, such as AMBIENT_TEMP and EXHAUST_TEMP, are written inline in
   * getColumns instead.
   */
  private static final String COL_MINIMUM_AMBIENT_TEMP = "MINIMUM_AMBIENT_TEMP";
  private static final String COL_MAXIMUM_AMBIENT_TEMP = "MAXIMUM_AMBIENT_TEMP";
  private static final String COL_EXTERNAL_TEMP        = "EXTERNAL_TEMP";
  private static final String COL_MINIMUM_EXHAUST_TEMP = "MINIMUM_EXHAUST_TEMP";
  private static final String COL_MAXIMUM_EXHAUST_TEMP = "MAXIMUM_EXHAUST_TEMP";
  private static final String COL_HUMIDITY             = "HUMIDITY";
  private static final String COL_MAXIMUM_HUMIDITY     = "MAXIMUM_HUMIDITY";
  private static final String COL_HUMIDITY_EXT         = "HUMIDITY_EXT";
  private static final String COL_DEW_POINT            = "DEW_POINT";
  private static final String COL_MAXIMUM_DEW_POINT    = "MAXIMUM_DEW_POINT";
  private static final String COL_DEW_POINT_EXT        = "DEW_POINT_EXT";
  private static final String COL_EFFECTIVE_CPU        = "EFFECTIVE_CPU";
  private static final String COL_ACTUAL_CPU_UTILIZATION         = "ACTUAL_CPU_UTILIZATION";
  private static final String COL_LATENT_CPU_UTILIZATION         = "LATENT_CPU_UTILIZATION";
  private static final String COL_AIRFLOW              = "AIRFLOW";
  private static final String COL_MINIMUM_AIR_FLOW     = "MINIMUM_AIR_FLOW";
  private static final String COL_MAXIMUM_AIR_FLOW     = "MAXIMUM_AIR_FLOW";

  /**
  * Creates a new AemChartTempDataNavCollection
  *
  * @param dataId The chart data id.
  */
  public AemChartTempDataNavCollection ( String dataId )
    {
    super( dataId );
    }

  /**
  * Gets the table columns.
  *
  * @param getAll if all columns are requested or not (basically the user's
  *               perspective columns or the entire set of columns).
  */
  @Override
  public List<INavTableColumnDescriptor> getColumns( boolean getAll )
    {
    ArrayList<INavTableColumnDescriptor> cols = new ArrayList<INavTableColumnDescriptor>();
    ClassLoader loader = this.getClass().getClassLoader();
    String bundle = AemStringFetcher.getBundle();

    // The cast throws ClassCastException if the parent holds a different descriptor type. Every
    // condition below starts with getAll, so when getAll is true the || short-circuits and
    // chartInfo is never dereferenced, even if it is null.
    TempChartDescriptor chartInfo = (TempChartDescriptor)_chartInfo;

    // The time columns are added without any condition; only START_TIME uses the longer
    // constructor with extra arguments.
    cols.add( new NavTableColumnDescriptor( "START_TIME", 14, true, true, 1, -1, loader,bundle ) );
    cols.add( new NavTableColumnDescriptor( "STOP_TIME", 14, loader,bundle ) );

    // AMBIENT_TEMP
    if( getAll || chartInfo.getShowAmbientTemp() )
      {
      cols.add( new NavTableColumnDescriptor( "AMBIENT_TEMP", 5, loader,bundle ) );
      }

    // Column for the min and max values of the average
    if( getAll || chartInfo.getShowAmbientTempRange() )
      {
      // A single flag adds both range columns together, so the minimum and maximum always appear
      // as a pair right after the base value.
      cols.add( new NavTableColumnDescriptor( COL_MINIMUM_AMBIENT_TEMP, 5, loader,bundle ) );
      cols.add( new NavTableColumnDescriptor( COL_MAXIMUM_AMBIENT_TEMP, 5, loader,bundle ) );
      }

    // EXTERNAL_TEMP
    if( getAll || chartInfo.getShowAmbientTempExt() )
      {
      cols.add( new NavTableColumnDescriptor( COL_EXTERNAL_TEMP, 5,loader,bundle ) );
      }

    // EXHAUST_TEMP
    if( getAll || chartInfo.getShowExhaustTemp() )
      {
      cols.add( new NavTableColumnDescriptor( "EXHAUST_TEMP", 5, loader,bundle ) );
      }

    // Column for the min and max values of the average
    if( getAll || chartInfo.getShowExhaustTempRange() )
      {
      cols.add( new NavTableColumnDescriptor( COL_MINIMUM_EXHAUST_TEMP, 5, loader,bundle ) );
      cols.add( new NavTableColumnDescriptor( COL_MAXIMUM_EXHAUST_TEMP, 5, loader,bundle ) );
      }

    // HUMIDITY
    if( getAll || chartInfo.getShowHumidity() )
      {
      cols.add( new NavTableColumnDescriptor( COL_HUMIDITY, 5,loader,bundle ) );
      }

    // MAXIMUM_HUMIDITY
    if( getAll || chartInfo.getShowHumidityRange() )
      {
      // Humidity and dew point have only a maximum column for their range, unlike ambient
      // temperature, exhaust temperature and airflow, which get a min/max pair.
      cols.add( new NavTableColumnDescriptor( COL_MAXIMUM_HUMIDITY, 5,loader,bundle ) );
      }

    // HUMIDITY_EXT
    if( getAll || chartInfo.getShowHumidityExt() )
      {
      cols.add( new NavTableColumnDescriptor( COL_HUMIDITY_EXT, 5,loader,bundle ) );
      }

    // DEW_POINT
    if( getAll || chartInfo.getShowDewPoint() )
      {
      cols.add( new NavTableColumnDescriptor( COL_DEW_POINT, 5,loader,bundle ) );
      }

    // MAXIMUM_DEW_POINT
    if( getAll || chartInfo.getShowDewPointRange() )
      {
      cols.add( new NavTableColumnDescriptor( COL_MAXIMUM_DEW_POINT, 5,loader,bundle ) );
      }

    // DEW_POINT_EXT
    if( getAll || chartInfo.getShowDewPointExt() )
      {
      cols.add( new NavTableColumnDescriptor( COL_DEW_POINT_EXT, 5,loader,bundle ) );
      }

    // EFFECTIVE_CPU
    if( getAll || chartInfo.getShowEffectiveCPU() )
      {
      cols.add( new NavTableColumnDescriptor( COL_EFFECTIVE_CPU, 5,loader,bundle ) );
      }

    // ACTUAL_CPU_UTILIZATION
    if( getAll || chartInfo.getShowActualCPUutilization() )
      {
      cols.add( new NavTableColumnDescriptor( COL_ACTUAL_CPU_UTILIZATION, 5,loader,bundle ) );
      }

    // LATENT_CPU_UTILIZATION
    if( getAll || chartInfo.getShowLatentCPUutilization() )
      {
      cols.add( new NavTableColumnDescriptor( COL_LATENT_CPU_UTILIZATION, 5,loader,bundle ) );
      }

    // AIRFLOW
    if( getAll || chartInfo.getShowAirFlow() )
      {
      cols.add( new NavTableColumnDescriptor( COL_AIRFLOW, 5,loader,bundle ) );
      }

    // Column for the min and max values of the average
    if( getAll || chartInfo.getShowAirFlowRange() )
      {
      cols.add( new NavTableColumnDescriptor( COL_MINIMUM_AIR_FLOW, 5, loader,bundle ) );
      cols.add( new NavTableColumnDescriptor( COL_MAXIMUM_AIR_FLOW, 5, loader,bundle ) );
      }

    // Event text and severity are shown when any event type is shown
    if( getAll || chartInfo.getShowCriticalEvents() || chartInfo.getShowWarningEvents() || chartInfo.getShowInfoEvents() )
      {
      cols.add( new NavTableColumnDescriptor( "EVENT_TEXT",     0, loader, bundle ) );
      cols.add( new NavTableColumnDescriptor( "EVENT_SEVERITY", 0, loader, bundle ) );
      }

    // Example: with getAll true the list holds 23 columns: the 2 time columns, 19 measurement
    // columns and 2 event columns. With getAll false and only the ambient range and info events
    // shown, it holds 6: START_TIME, STOP_TIME, MINIMUM_AMBIENT_TEMP, MAXIMUM_AMBIENT_TEMP,
    // EVENT_TEXT and EVENT_SEVERITY.
    return cols;
    }

  }
