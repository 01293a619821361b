/*
 * Renders the energy meter chart into an output stream. It reads the locale, the energy meter
 * series and the maximum value from its EnergyMeterChartDescriptor, builds a BIRT meter chart
 * scaled from zero to that maximum at a fixed size, and renders it. Any render exception is logged
 * at SEVERE and not passed to the caller.
 */
package com.ibm.aem.console.costcalc;

import com.ibm.aem.console.chart.birt.BirtMeterChart;
import com.ibm.aem.console.chart.model.AemChart;
import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyMeterChart extends AemChart {

    public static final String CHART_ID = EnergyMeterChart.class.getName();

    /**
     * Pixel size applied to every chart this class renders; being static, one value is shared by
     * all instances.
     */
    public static int CHART_WIDTH = 230;
    public static int CHART_HEIGHT = 200;
    private static final String CLASSNAME = "com.ibm.aem.console.costcalc.EnergyMeterChart";

    /**
     * The type argument only appears in the FINE log message; the chart is always built from the
     * ENERGY_METER data.
     */
    public void generate(int type, OutputStream out) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "generate", "type = " + type);
        }
        // The descriptor must be an EnergyMeterChartDescriptor, otherwise this cast throws
        // ClassCastException.
        EnergyMeterChartDescriptor chartInfo = (EnergyMeterChartDescriptor) this.getChartDescriptor();
        // Holds the descriptor's monitor while reading its data and rendering, so other threads
        // locking the same descriptor wait until rendering ends.
        synchronized (chartInfo) {
            Locale locale = chartInfo.getLocale();

            BirtMeterChart birtChart = new BirtMeterChart(locale, chartInfo.getChartData(AemChartData.DataType.ENERGY_METER));
            // The scale runs from 0 to the nameplate energy; for example, a nameplate of 500 gives
            // a 0 to 500 dial, and an unset nameplate gives a maximum of 0.
            birtChart.setMaxValue(chartInfo.getMaxValue());
            birtChart.setMinValue(0.0);
            birtChart.setHeight(CHART_HEIGHT);
            birtChart.setWidth(CHART_WIDTH);
            try {
                birtChart.render(out);
            } catch (Exception e) {
                // Message, class and stack trace are each logged separately, and the method then
                // returns normally.
                Log.logger.logp(Level.SEVERE, CLASSNAME, "generate", "render exception message = " + e.getMessage());
                Log.logger.logp(Level.SEVERE, CLASSNAME, "generate", "render exception class = " + e.getClass());
                Log.logger.logp(Level.SEVERE, CLASSNAME, "generate", "render exception stack trace= ", e);

            }
        }

    }

    public String getId() {
        return CHART_ID;
    }

}
