package com.ibm.aem.console.chart.birt;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataPoint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.util.CDateTime;

/**
 * A representation of a single data series in a scatter or line chart
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor Inc.\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public abstract class BirtDataSeries
{
    /**
     * Handle onto the data to be charted
     */
    protected IChartData _chartData;

    /**
     * The label to be used for this series
     */
    protected String _seriesLabel;

    /**
     * The RGB color to be used by this series
     */
    protected int[] _rgbColor;

    /**
     * Indicates whether or not to use the overlay axis for this data series
     */
    protected boolean _useOverlayAxis = false;

    /**
     * Indicates whether or not to use the second overlay axis for this data
     * series
     */
    protected boolean _useOverlayAxis2 = false;

    /**
     * Indicates the desired maximum range for empty series data
     */
    protected double _emptyMax = 10.0;

    /**
     * Indicates the desired step of the values for empty series data
     */
    protected double _emptyStep = 1.0;

    /**
     * Indicates the maximum value of this series
     */
    protected double _maxValue = -1.0;

    /**
     * Indicates the minimum value of this series
     */
    protected double _minValue = 0.0;

    /**
     * Used to identify this data series
     */
    protected String _dataId;

    /**
     * Indicates which axis type this series is located on
     */
    protected BirtTimeCategoryChart.AxisEnum _axisType = BirtTimeCategoryChart.AxisEnum.Default;

    /**
     * Constructor for this class
     * 
     * @param chartData the underlying data to be charted
     * @param dataId used to identify this data series
     */
    public BirtDataSeries(IChartData chartData, String dataId)
    {
        // chartData must be non-null; its color and label are read right away.
        _chartData = chartData;
        _dataId = dataId;
        _rgbColor = chartData.getColor();
        if (_rgbColor == null)
        {
            // Fall back to black {0, 0, 0} so getSeriesDefinition can always index three color
            // components.
            _rgbColor = new int[3];
            _rgbColor[0] = 0;
            _rgbColor[1] = 0;
            _rgbColor[2] = 0;
        }
        // The label is copied once; later label changes in chartData are not seen unless
        // setSeriesLabel is called.
        _seriesLabel = chartData.getLabel();
    }

    /**
     * Get the RGB color associated with this data series.
     * 
     * @return The RGB color associated with this data series
     */
    public int[] getColor()
    {
        // The array held by this series is returned, so a caller writing into it changes the
        // series color.
        return _rgbColor;
    }

    /**
     * Set the RGB color associated with this data series.
     * 
     * @param color value
     */
    public void setColor(int[] color)
    {
        // The color must have at least three entries (red, green, blue); getSeriesDefinition reads
        // indexes 0 to 2 with no null or length check.
        _rgbColor = color;
    }

    /**
     * Get the series label.
     * 
     * @return The series label
     */
    public String getSeriesLabel()
    {
        return _seriesLabel;
    }

    /**
     * Set the series label.
     * 
     * @param seriesLabel value
     */
    public void setSeriesLabel(String seriesLabel)
    {
        _seriesLabel = seriesLabel;
    }

    /**
     * Returns what Y axis is associated with this series
     * 
     * @return the type of AxisEnum that this series is associated with
     */
    public BirtTimeCategoryChart.AxisEnum getAxisType()
    {
        return _axisType;
    }

    /**
     * For charts that support secondary axis, e.g. time history chart, this
     * sets which axis this series is associated with
     * 
     * @param axisType the indicator of which axis this series should be
     *            associated with
     */
    public void setAxisType(BirtTimeCategoryChart.AxisEnum axisType)
    {
        _axisType = axisType;
    }

    /**
     * If no data for this serie, this specifies the max value
     * already set before painting to avoid misleading scale
     * 
     * @return the emptyMax
     */
    public double getEmptyMax()
    {
        return _emptyMax;
    }

    /**
     * If no data for this serie, this specifies the max value
     * already set before painting to avoid misleading scale
     * 
     * @param emptyMax the emptyMax to set
     */
    public void setEmptyMax(double emptyMax)
    {
        _emptyMax = emptyMax;
    }

    /**
     * If no data for this serie, this specifies the desired step value
     * already set before painting to avoid misleading scale
     * 
     * @return the emptyStep
     */
    public double getEmptyStep()
    {
        return _emptyStep;
    }

    /**
     * If no data for this serie, this specifies the desired step value
     * already set before painting to avoid misleading scale
     * 
     * @param emptyStep the emptyStep to set
     */
    public void setEmptyStep(double emptyStep)
    {
        _emptyStep = emptyStep;
    }

    /**
     * Get the list of points to be charted with this data series
     * 
     * @return List of chart data points to be plotted
     */
    public List<IChartDataPoint> getDataPoints()
    {
        // Delegates to the chart data on every call. Subclasses rely on the order of this list,
        // for example the ordered walk in BirtScatterSeries.getDataSet.
        return _chartData.getDataPoints();

    }

    /**
     * Returns an identifier for the data stored in this object
     * 
     * @return the data id
     */
    public String getDataId()
    {
        return _dataId;
    }

    /**
     * Returns the largest value in this series
     * 
     * @return the largest value
     */
    public double getMax()
    {
        // Starts at -1.0 and is raised only by a subclass's addTimeValues, so it is never below
        // -1.0. Before that call the default is returned.
        return _maxValue;
    }

    /**
     * Returns the smallest value in this series
     * 
     * @return the smallest value
     */

    public double getMin()
    {
        // Starts at 0.0 and is only lowered by a subclass's addTimeValues, so it never rises above
        // 0. For example, values 5 to 9 give a minimum of 0.
        return _minValue;
    }

    /**
     * Convenience method for translating the data in this object to a chart
     * SeriesDefinition
     * 
     * @param timeValues vector of time points that are to be the Seies' X
     *            values
     * @return a series definition that can be added to a chart
     */
    @SuppressWarnings("unchecked")
    public SeriesDefinition getSeriesDefinition(Vector<CDateTime> timeValues)
    {
        // Subclass hook; the series is built against the shared time axis, so all series line up
        // with the same categories.
        Series dataSeries = getSeries(timeValues);
        SeriesDefinition dataSeriesDef = SeriesDefinitionImpl.create();
        dataSeriesDef.getSeries().add(dataSeries);
        ArrayList paletteColors = new ArrayList();
        // Components are used as 0-255 RGB values.
        paletteColors.add(ColorDefinitionImpl.create(_rgbColor[0], _rgbColor[1], _rgbColor[2]));
        // The default palette is cleared so this series is drawn only in its own color, with
        // exactly one palette entry.
        dataSeriesDef.getSeriesPalette().getEntries().clear();
        dataSeriesDef.getSeriesPalette().getEntries().addAll(paletteColors);
        return dataSeriesDef;
    }

    /**
     * Returns the Birt Series interface that is represented by this object
     * 
     * @param timeValues the list of possible time axis dates
     * @return a Series object that can be added to a series definition
     */
    abstract protected Series getSeries(Vector<CDateTime> timeValues);

    /**
     * Inserts all the times for which this series has values
     * 
     * @param timeValues list of times over which to modify
     * @param chartStartTime the start time of the chart
     * 
     */
    abstract protected void addTimeValues(Hashtable<Long, Integer> timeValues, long chartStartTime);
}
