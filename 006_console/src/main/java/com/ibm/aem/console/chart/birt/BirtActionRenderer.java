package com.ibm.aem.console.chart.birt;

import com.ibm.sysmgmt.utils.Copyright;

import org.eclipse.birt.chart.computation.DataPointHints;
import org.eclipse.birt.chart.event.StructureSource;
import org.eclipse.birt.chart.event.StructureType;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.data.Action;
import org.eclipse.birt.chart.render.ActionRendererAdapter;
import org.eclipse.birt.chart.util.CDateTime;

/**
 * Renders the necessary Action for various interactivity events. Tooltip
 * actions on series data points get their text from the provided handler.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor Inc.\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public class BirtActionRenderer extends ActionRendererAdapter
{
 
    BirtTooltipI _toolipHandler;
    
    /**
     * Constructor
     * @param tooltipHandler provided handler that can determine tooltip text
     */
    public BirtActionRenderer(BirtTooltipI tooltipHandler)
    {
        // The handler is stored without a null check, so a null handler only fails later, when a
        // tooltip fires on a data point.
        _toolipHandler = tooltipHandler;
    }

    /* (non-Javadoc)
     * @see org.eclipse.birt.chart.render.ActionRendererAdapter#processAction(org.eclipse.birt.chart.model.data.Action
     * , org.eclipse.birt.chart.event.StructureSource)
     */
    public void processAction( Action action, StructureSource source )
    {
        // Only tooltip actions are changed; every other action type passes through untouched.
        if ( ActionType.SHOW_TOOLTIP_LITERAL.equals( action.getType( ) ) )
        {
            //Tell the chart engine to show a tooltip
            TooltipValue tv = (TooltipValue) action.getValue( );
            
            // Get the mouse over source structure
            if ( StructureType.SERIES_DATA_POINT.equals(source.getType( )))
            {
                // The casts below require a date-time base axis and Double orthogonal values; any
                // other axis or value type throws ClassCastException.
                DataPointHints dph = (DataPointHints) source.getSource( );
                
                // X value should be an instance of CDataTime
                long xValue = ((CDateTime) dph.getBaseValue( )).getTimeInMillis( );
                Double yValue = (Double)dph.getOrthogonalValue();
                
                // The current ID of the tooltip could be a template tooltip value
                // so we pass it as such
                String id = tv.getText();
                
                // The incoming text is the template set when the trigger was built (the series
                // data id in BirtScatterSeries); the handler maps it to per-point text.
                String tooltipText = _toolipHandler.getTooltipText(xValue, yValue, id);
                
                // The action value is changed in place, so the engine shows this text for this
                // data point.
                tv.setText(tooltipText);
            }
        }
    }    
}
