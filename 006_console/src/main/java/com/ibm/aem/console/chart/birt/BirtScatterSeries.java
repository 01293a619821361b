package com.ibm.aem.console.chart.birt;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataPoint;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Marker;
import org.eclipse.birt.chart.model.attribute.MarkerType;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.ImageImpl;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.DataSetImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.type.ScatterSeries;
import org.eclipse.birt.chart.model.type.impl.ScatterSeriesImpl;
import org.eclipse.birt.chart.util.CDateTime;

/**
* A representation of a single data series in a scatter or line chart
*/
@Copyright("\n\nLicensed Materials - Property of Example Vendor Inc.\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public class BirtScatterSeries extends BirtDataSeries
{

    /**
     * @glgen.class
     * @glgen.classprefix Icon
     */
    public enum IconType
    {
        /**
         * @glgen.literal 0
         */
        NONE(0),
        /**
         * @glgen.literal 1
         */
        CIRCLE(1),
        /**
         * @glgen.literal 2
         */
        TRIANGLE(2),
        /**
         * @glgen.literal 3
         */
        SQUARE(3),
        /**
         * @glgen.literal 4
         */
        CROSS(4),
        /**
         * @glgen.literal 5
         */
        CROSSHAIR(5),
        /**
         * @glgen.literal 6
         */
        DIAMOND(6),
        /**
         * @glgen.literal 7
         */
        ELLIPSE(7),
        /**
         * @glgen.literal 8
         */
        FOUR_DIAMONDS(8),
        /**
         * @glgen.literal 9
         */
        HEXAGON(9),
        /**
         * @glgen.literal 10
         */
        RECTANGLE(10),
        /**
         * @glgen.literal 11
         */
        SEMI_CIRCLE(11),
        /**
         * @glgen.literal 12
         */
        STAR(12),
        /**
         * @glgen.literal 13
         */
        CRITICAL(13),
        /**
         * @glgen.literal 14
         */
        WARNING(14),
        /**
         * @glgen.literal 15
         */
        INFO(15);

        /**
         * Each value equals the constant's position, and is used as an index into the markers
         * table.
         */
        private final int _icon;

        private IconType(int icon)
        {
            _icon = icon;
        }

        public int getIcon()
        {
            return _icon;
        }
    }

    /**
     * CRITICAL (13), WARNING (14) and INFO (15) are image icons. Without an icon path they fall
     * back to markers[13..15]: circle, triangle and box.
     */
    private static final int IMAGE_START_INDEX = IconType.CRITICAL.getIcon();

    /**
     * A set of BIRT supported marker types that correspond to the enumeration a
     * user will be able to select from. The index into this
     * array should match the value associated with the literal in the Java
     * IconType enumeration
     */
    private static final MarkerType[] markers = 
    { 
        // none
        null,  
        // circle
        MarkerType.CIRCLE_LITERAL, 
        // triangle
        MarkerType.TRIANGLE_LITERAL,
        // square
        MarkerType.BOX_LITERAL,
        
        MarkerType.CROSS_LITERAL, MarkerType.CROSSHAIR_LITERAL, MarkerType.DIAMOND_LITERAL, MarkerType.ELLIPSE_LITERAL, 
        MarkerType.FOUR_DIAMONDS_LITERAL,
        MarkerType.HEXAGON_LITERAL,
        MarkerType.RECTANGLE_LITERAL, MarkerType.SEMI_CIRCLE_LITERAL, MarkerType.STAR_LITERAL,
        MarkerType.CIRCLE_LITERAL, 
        MarkerType.TRIANGLE_LITERAL,
        MarkerType.BOX_LITERAL,
    };

    /**
     * These names are appended to the icon path with no separator, so the path must end with one.
     * For example, "images/" gives "images/statusCritical_obj16.gif".
     */
    private String CRITICAL_IMAGE = "statusCritical_obj16.gif";
    private String WARNING_IMAGE = "statusWarning_obj16.gif";
    private String INFO_IMAGE = "statusInformation_obj16.gif";
    
    /**
     * Indicates the shape to be used for data points. Examples are circle,
     * diamond, following the Birt enumeration
     */
    protected IconType _iconType = IconType.CIRCLE;

    /**
     * Indicates the size, measured in pixels, of the icon to show in the series
     */
    protected int _markerSize = 3;

    /**
     * Indicates the path to the icon images
     */
    protected String _iconPath = null;
    
    /**
     * Off by default. When enabled, getSeries adds a mouse-over tooltip trigger whose template
     * text is the data id.
     */
    protected boolean _showTooltips = false;

    private final static String CLASSNAME = BirtScatterSeries.class.getName();
    
    /**
     * Constructor for this class
     * 
     * @param chartData the chart data to be shown in this series
     * @param dataId the data id used to identify this series
     */
    public BirtScatterSeries(IChartData chartData, String dataId)
    {
        super(chartData, dataId);
    }

    /**
     * Get the shape used by the scatter series
     * 
     * @return the shape used by the scatter series
     */
    public IconType getIconType()
    {
        return _iconType;
    }

    /**
     * Set the shape used by the scatter series
     * 
     * @param iconType the iconType
     */
    public void setIconType(IconType iconType)
    {
        _iconType = iconType;
    }

    /**
     * Get the size of the icon used in the current series
     * 
     * @return the icon size, in pixels
     */
    public int getMarkerSize()
    {
        return _markerSize;
    }

    /**
     * Set the size of the icon used in the current series
     * 
     * @param markerSize the icon size, in pixels
     */
    public void setMarkerSize(int markerSize)
    {
        _markerSize = markerSize;
    }

    /**
     * Get the path to the image used for the icon in the current series
     * 
     * @return the icon path
     */
    public String getIconPath()
    {
        return _iconPath;
    }

    /**
     * Set the path to the image used for the icon in the current series
     * 
     * @param iconPath the icon path
     */
    public void setIconPath(String iconPath)
    {
        _iconPath = iconPath;
    }

    /**
     * Return whether or not tooltips will be shown in this scatter series
     * 
     * @return true if tooltips are shown
     */
    public boolean getShowTooltips()
    {
        return _showTooltips;
    }

    /**
     * Indicate whether or not tooltips should be shown in this scatter series
     * 
     * @param showTooltips flag indicating whether or not to show tooltips
     */
    public void setShowTooltips(boolean showTooltips)
    {
        _showTooltips = showTooltips;
    }

    /**
     * @see com.ibm.aem.console.chart.birt.BirtDataSeries#getSeries
     */
    @Override
    protected Series getSeries(Vector<CDateTime> timeValues)
    {
        ScatterSeries scatterSeries = (ScatterSeries) ScatterSeriesImpl.create();
        scatterSeries.setDataSet(getDataSet(timeValues));
        scatterSeries.setSeriesIdentifier(getSeriesLabel());
        // Per-point value labels are hidden; values are shown only through tooltips, if enabled.
        scatterSeries.getLabel().setVisible(false);

        // The scatter series only contains a single marker
        Marker marker = scatterSeries.getMarkers().get(0);

        // Check to see if an image marker has been configured, in which case the
        // icon path must be set as well. Fall back to the marker icon type otherwise.
        int iconType = getIconType().getIcon();
        // An image is used only when both conditions hold. A status icon without a path falls
        // through to the shape table.
        if (iconType >= IMAGE_START_INDEX && getIconPath() != null)
        {
            // Icon values 13 to 15 each match exactly one branch below, so this empty default is
            // always replaced.
            String fileName = "";
            if (iconType == IconType.CRITICAL.getIcon())
            {
                fileName = CRITICAL_IMAGE;
            }
            if (iconType == IconType.WARNING.getIcon())
            {
                fileName = WARNING_IMAGE;
            }
            if (iconType == IconType.INFO.getIcon())
            {
                fileName = INFO_IMAGE;
            }
            // Marker size is set only in the shape branch, so setMarkerSize has no effect on image
            // icons.
            marker.setType(MarkerType.ICON_LITERAL);
            marker.setFill(ImageImpl.create(getIconPath() + fileName));
        }
        else
        {
            // If there is a marker configured then set it and the desired size. In
            // this case we're dealing with default markers that align to the supported
            // enumeration and therefore the enumeration maps directly to the index into
            // the marker table
            MarkerType markerType = markers[getIconType().getIcon()];
            // NONE maps to null, which leaves the marker at the type and size it was created with.
            if (markerType != null)
            {
                marker.setType(markerType);
                marker.setSize(getMarkerSize());
            }
        }

        // Tooltip implementation
        if (_showTooltips)
        {
            // The data id is passed as the tooltip template text; BirtActionRenderer hands it to
            // the tooltip handler as the id.
            scatterSeries.getTriggers().add(TriggerImpl.create(TriggerCondition.ONMOUSEOVER_LITERAL,
                                                               ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL, TooltipValueImpl.create(50,
                                                                                                                                          getDataId()))));
        }
        return scatterSeries;
    }

    /**
     * @see com.ibm.aem.console.chart.birt.BirtDataSeries#addTimeValues
     */
    @Override
    protected void addTimeValues(Hashtable<Long, Integer> timeValues, long chartStartTime)
    {
        // chartStartTime is not used here; every data point's timestamp is added.
        final String METHOD = "addTimeValues";
        // Iterate through all data points adding a new entry in the time values
        // map as needed
        List<IChartDataPoint> dataPoints = getDataPoints();
        Iterator i = dataPoints.iterator();
        while (i.hasNext())
        {
            ITimeBasedChartDataPoint dataPoint = (ITimeBasedChartDataPoint) i.next();
            long timeValue = dataPoint.getTimeStamp();
            // Only the presence of the key matters. The value 1 is stored only for new times, and
            // a time already added by another series is left as is.
            if (!timeValues.containsKey(timeValue))
            {
                timeValues.put(timeValue, 1);
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.logp(Level.FINEST,
                                    CLASSNAME,
                                    METHOD,
                                    "data series add time = " + new Date(timeValue));
                }
            }
            // Every value must be a non-null Double. Because min starts at 0 and max at -1, values
            // 5, 7 and 9 give min 0 and max 9.
            Double currentValue = (Double)dataPoint.getValueObject();
            _maxValue = Math.max(_maxValue, currentValue.doubleValue());
            _minValue = Math.min(_minValue, currentValue.doubleValue());
        }
    }

    /**
     * Sets up the DataSetImpl object for all collected time values and data
     * represented in this object. Time values without a matching data point
     * get a null entry.
     * 
     * @param timeValues the list of times to be shown in the chart
     * @return DataSetImpl holding one value per time value
     */
    @SuppressWarnings( { "unchecked", "null" })
    protected DataSetImpl getDataSet(Vector<CDateTime> timeValues)
    {
        final String METHOD = "getDataSet";
        // Null elements are allowed and become gaps in the plotted series.
        Vector<Double> dataSetValues = new Vector<Double>();

        // Get the time values
        Iterator<CDateTime> times = timeValues.iterator();

        // Get the datapoint values
        Iterator i = getDataPoints().iterator();
        // This is an ordered merge. Both timeValues and the data points must be ascending, and
        // every point's timestamp must appear in timeValues. For example, times {1, 2, 3} with
        // points at 1 and 3 give [a, null, c]. A point at a time not in the list stalls the walk,
        // and every later slot becomes null.
        ITimeBasedChartDataPoint dataPoint = i.hasNext() ? (ITimeBasedChartDataPoint) i.next() : null;

        // For each time value find a datapoint if one exists. If no datapoint
        // exists for the given time then add in a null.
        while (times.hasNext())
        {
            long time = times.next().getTimeInMillis();
            // Matching needs exact millisecond equality.
            if ((dataPoint != null) && (dataPoint.getTimeStamp() == time))
            {
                Double dataPointValue = (Double) dataPoint.getValueObject();
                dataSetValues.add(dataPointValue);
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.logp(Level.FINEST,
                                    CLASSNAME,
                                    METHOD,
                                    "add NON null value at = " + new Date(time));
                }
                // Get the next datapoint value
                dataPoint = i.hasNext() ? (ITimeBasedChartDataPoint) i.next() : null;
            }
            else
            {
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.logp(Level.FINEST,
                                    CLASSNAME,
                                    METHOD,
                                    "add null value at = " + new Date(time));
                }
                // Add in a null value
                dataSetValues.add(null);
            }
        }
        // There is one entry per time value, so the series length always equals the length of the
        // category axis.
        return (DataSetImpl) NumberDataSetImpl.create(dataSetValues);
    }

}
