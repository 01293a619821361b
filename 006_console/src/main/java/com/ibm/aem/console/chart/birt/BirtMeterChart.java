package com.ibm.aem.console.chart.birt;

import com.ibm.icu.util.ULocale;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataPoint;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.birt.chart.device.EmptyUpdateNotifier;
import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.device.IDisplayServer;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.factory.GeneratedChartState;
import org.eclipse.birt.chart.factory.Generator;
import org.eclipse.birt.chart.factory.RunTimeContext;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.LineDecorator;
import org.eclipse.birt.chart.model.attribute.NumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.NumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.DialRegion;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.DialRegionImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.TextDataSet;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TextDataSetImpl;
import org.eclipse.birt.chart.model.impl.DialChartImpl;
import org.eclipse.birt.chart.model.type.DialSeries;
import org.eclipse.birt.chart.model.type.impl.DialSeriesImpl;
import org.eclipse.birt.chart.script.IExternalContext;
import org.eclipse.birt.chart.util.PluginSettings;

/**
 * Birt implementation for a meter chart.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor Inc.\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public class BirtMeterChart
{
    /**
     * Locale to be used for formatting output
     */
    protected Locale _locale = null;

    /**
     * Indicates the width to be used in creating the gauge image
     */
    protected double _width = 200.0;

    /**
     * Indicates the height to be used in creating the gauge image
     */
    protected double _height = 200.0;

    /**
     * Indicates the Min value the UI will display.
     */
    protected double _minValue = 0.0;

    /**
     * Indicates the Max value the UI will display.
     */
    protected double _maxValue = 100.0;

    /**
     * Descriptors for the various colors to be applied.
     */
    protected Vector _colors = new Vector();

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
     * Constructor
     * 
     * @param locale the desired Locale for rendering the chart
     * @param chartData the data whose first point is shown on the meter
     */
    public BirtMeterChart(Locale locale, IChartData chartData)
    {
        // A null locale is allowed; render then leaves the runtime context locale at its default.
        _locale = locale;
        _chartData = chartData;
        // There is no black fallback here, unlike BirtDataSeries. chartData must supply a color
        // with at least three entries before getChartInfo runs, because the dial region reads
        // indexes 0 to 2.
        _rgbColor = chartData.getColor();
    }

    /**
     * Get minimum value of the range
     * 
     * @return min value
     */
    public double getMinValue()
    {
        return _minValue;
    }

    /**
     * Set minimum value of the range
     * 
     * @param minValue
     */
    public void setMinValue(double minValue)
    {
        _minValue = minValue;
    }

    /**
     * Get maximum value of the range
     * 
     * @return max value
     */
    public double getMaxValue()
    {
        return _maxValue;
    }

    /**
     * Set maximum value of the range
     * 
     * @param maxValue
     */
    public void setMaxValue(double maxValue)
    {
        _maxValue = maxValue;
    }

    /**
     * Get Width of the image to be created
     * 
     * @return width of image
     */
    public double getWidth()
    {
        return _width;
    }

    /**
     * Set Width of the image to be create
     * 
     * @param width of image
     */
    public void setWidth(double width)
    {
        _width = width;
    }

    /**
     * Get height of the image to be created
     * 
     * @return height of image
     */
    public double getHeight()
    {
        return _height;
    }

    /**
     * Set height of the image to be create
     * 
     * @param height of image
     */
    public void setHeight(double height)
    {
        _height = height;
    }

    /**
     * Simple convenience routine for constructing the chart data to be sent to
     * Birt
     * 
     * @return a Chart object that contains all the necessary data fro Birt to
     *         render
     */
    @SuppressWarnings("unchecked")
    protected Chart getChartInfo()
    {
        // Create hte Chart definition instance
        DialChart dChart = (DialChart) DialChartImpl.create();

        // Transparent look and feel background
        dChart.getBlock().setBackground(ColorDefinitionImpl.TRANSPARENT());

        // Set up the range of values to be charted
        double meterValue = (Double) _chartData.getDataPoints().get(0).getValueObject();
        // The meter value above comes only from the first data point, which must hold a Double; an
        // empty list throws. The scale uses the configured range, not the data.
        double maxValue = getMaxValue();
        double minValue = getMinValue();

        // Required. Add SeriesDefinition to be shown in the single dial.
        SeriesDefinition sd = SeriesDefinitionImpl.create();
        // This is the category series definition; the dial series is nested under it further
        // below.
        dChart.getSeriesDefinitions().add(sd);

        // Create SeriesDefinition holding a string identifier
        Series seCategory = SeriesImpl.create();
        // A dial chart still needs a category series; one empty entry pairs with the single meter
        // value.
        TextDataSet categoryValues = TextDataSetImpl.create(new String[]
        { "" });
        seCategory.setDataSet(categoryValues);
        sd.getSeries().add(seCategory);

        // Setting color for the series, its dial and needle
        ArrayList paletteColors = new ArrayList();
        // This fixed color applies to the series definition. The per-data color in _rgbColor is
        // used only for the dial region fill.
        paletteColors.add(ColorDefinitionImpl.create(47, 79, 79));
        sd.getSeriesPalette().getEntries().clear();
        sd.getSeriesPalette().getEntries().addAll(paletteColors);

        // Dial Series - outer most circle
        DialSeries seDial1 = (DialSeries) DialSeriesImpl.create();
        // A one-element data set gives the gauge a single needle.
        seDial1.setDataSet(NumberDataSetImpl.create(new double[]
        { meterValue }));
        seDial1.getDial().setFill(ColorDefinitionImpl.WHITE());
        seDial1.getNeedle().setDecorator(LineDecorator.ARROW_LITERAL);
        seDial1.getNeedle().getLineAttributes().setColor(ColorDefinitionImpl.BLUE());

        // Specify the start / stop angle for the gauge
        seDial1.getDial().setStartAngle(0.0);
        // A 0 to 180 degree sweep draws a half-circle gauge.
        seDial1.getDial().setStopAngle(180.0);

        // Setup the starting and ending values of range
        seDial1.getDial().getScale().setMin(NumberDataElementImpl.create(minValue));
        seDial1.getDial().getScale().setMax(NumberDataElementImpl.create(maxValue));

        // Number of major grid ticks
        seDial1.getDial().getMajorGrid().setTickCount(2);

        // Scale labels show two fraction digits, for example 166.67.
        NumberFormatSpecifier nfs = NumberFormatSpecifierImpl.create();
        nfs.setFractionDigits(2);
        seDial1.getDial().setFormatSpecifier(nfs);

        // 3 Text Divisions for clean seperation on even range
        // E.g., if range is 0 - 500 then this can be set to 500/3 → 166.666
        seDial1.getDial().getScale().setStep(maxValue / 3.0);

        // Configure properties of the meter's value.
        FontDefinition labelFont = seDial1.getDial().getLabel().getCaption().getFont();
        // The label size is in points.
        labelFont.setSize((float) 8.0);

        // Add separate dial regions, i.e. segments to the meter
        DialRegion dregion1 = DialRegionImpl.create();
        // The filled region runs from the minimum to the current reading, so the colored arc grows
        // with the value. For example, a range of 0-100 with a value of 40 fills 0-40.
        dregion1.setFill(ColorDefinitionImpl.create(_rgbColor[0], _rgbColor[1], _rgbColor[2]));
        dregion1.setStartValue(NumberDataElementImpl.create(minValue));
        dregion1.setEndValue(NumberDataElementImpl.create(meterValue));

        // The inner radius of the meter indicates where the gradusation will be
        // created from
        dregion1.setInnerRadius(15.0);

        // The outer radius indicates the width of the meter from inner radius to
        // the outermost portion of the gauge
        dregion1.setOuterRadius(100.0);

        // Actually add the dial to shown on the gauge
        seDial1.getDial().getDialRegions().add(dregion1);

        // Wrap the dial series in its own series definition
        SeriesDefinition sdMeter = SeriesDefinitionImpl.create();
        // The value series must sit in a definition that is a child of the category definition,
        // not directly on the chart.
        sdMeter.getSeries().add(seDial1);

        // Add values back to the chart for display
        sd.getSeriesDefinitions().add(sdMeter);

        // Disable the template supplied labels from displaying automatically
        dChart.getLegend().setVisible(false);
        // Legend and title are hidden so the gauge uses the whole image.
        dChart.getTitle().getLabel().setVisible(false);

        // Remove the vertical spacing of the plot
        dChart.getPlot().setVerticalSpacing(0);

        return dChart;
    }

    /**
     * Created the meter chart information and render it to the provided output
     * stream
     * 
     * @param outStream output stream for rendered data
     * @throws ChartException if the chart cannot be built or rendered
     */
    public void render(OutputStream outStream) throws ChartException
    {
        // 1. Get the PNG device renderer
        IDeviceRenderer pngRenderer = PluginSettings.instance().getDevice("dv.PNG");

        // 2. Create an instance of IDisplayServer. IDisplayServer is used to
        // process
        // client side information in Java.
        IDisplayServer pngDisplayServer = pngRenderer.getDisplayServer();

        // 3. Specify rendering size.
        Chart chartInfo = getChartInfo();

        // Width and height are in pixels; scaling by 72/dpi converts them to points. For example,
        // 200 px at 96 dpi becomes 150 points.
        Bounds chartBounds = BoundsImpl.create(0.0, 0.0, getWidth(), getHeight());
        chartBounds.scale(72d / pngDisplayServer.getDpiResolution());

        // 4. Specify Locale
        RunTimeContext rtContext = new RunTimeContext();
        // Without a locale the runtime context keeps its defaults and stays left to right.
        if (_locale != null)
        {
            rtContext.setULocale(ULocale.forLocale(_locale));
            String language = _locale.getLanguage();
            // Hebrew, under its legacy code "iw", and Arabic are laid out right to left.
            if (language.equals("iw") || language.equals("ar"))
            {
                rtContext.setRightToLeft(true);
            }
        }

        // 5. Build the chart
        Generator chartGenerator = Generator.instance();
        // Build only lays out the chart. The device properties must be set before render, which
        // writes the PNG to outStream. The stream is not closed here; the caller owns it.
        GeneratedChartState genChartState = chartGenerator.build(pngDisplayServer,
                                                                 chartInfo,
                                                                 chartBounds,
                                                                 (IExternalContext) null,
                                                                 rtContext);

        // 6. Set the update notifier
        pngRenderer.setProperty("device.component",
                                new EmptyUpdateNotifier(chartInfo, genChartState.getChartModel()));

        // Set the PNG output stream
        pngRenderer.setProperty("device.file.identifier", outStream);

        // 7. Generate the chart.
        chartGenerator.render(pngRenderer, genChartState);
    }

}
