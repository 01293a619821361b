/*
 * Holds the data for the energy meter chart: one dark green series that keeps at most one point,
 * the latest metered energy, plus a nameplate energy used as the dial's maximum. setMeteredEnergy
 * replaces that single point, getChartData exposes the series, and refreshChart notifies the
 * series' listeners.
 */
package com.ibm.aem.console.costcalc;

import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.chart.model.AemChartDataPoint;
import com.ibm.aem.console.chart.model.AemChartDescriptor;
import com.ibm.aem.console.util.TimeUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyMeterChartDescriptor extends AemChartDescriptor {
    AemChartData _meterData = new AemChartData(AemChartData.DataType.ENERGY_METER);
    /**
     * Starts at 0, so getMaxValue returns 0.0 until setNameplateEnergy is called.
     */
    Float _nameplateEnergy = 0.0F;

    public EnergyMeterChartDescriptor(Locale locale) {
        super(locale);
        _meterData.setColor(AemChartData.DARK_GREEN);
    }

    @Override
    public List<IChartData> getChartData() {

        ArrayList<IChartData> chartData = new ArrayList<IChartData>();

        chartData.add(_meterData);

        return chartData;
    }

    public void setMeteredEnergy(Float meteredEnergy) {

        AemChartDataPoint dataPoint;
        // The float value is widened to a double, and the time from TimeUtils is multiplied by
        // 1000 to turn seconds into milliseconds.
        dataPoint = new AemChartDataPoint(new Double(meteredEnergy.floatValue()), TimeUtils.getTimeSeconds(-1) * 1000L);
        // The first call adds the point and later calls overwrite index 0, so the series never
        // holds more than one point.
        if (_meterData.getDataPoints().size() == 0) {
            _meterData.addDataPoint(dataPoint);
        } else {
            _meterData.setDataPoint(0, dataPoint);
        }
    }

    public void setNameplateEnergy(Float nameplateEnergy) {
        this._nameplateEnergy = nameplateEnergy;
    }

    public double getMaxValue() {
        return _nameplateEnergy.doubleValue();
    }

    @Override
    public void refreshChart() {
        // Signals that the meter series changed after a new point was set.
        _meterData.notifyDataChanged();

    }
}
