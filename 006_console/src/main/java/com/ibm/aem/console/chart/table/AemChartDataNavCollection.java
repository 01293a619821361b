package com.ibm.aem.console.chart.table;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.trend.AemTrendChartDescriptor;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataListener;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.portlet.PortletSession;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
			"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n\n")
public abstract class AemChartDataNavCollection
extends NavCollectionAdapter
implements INavTableColumnConstructor, IChartDataListener
{
	protected List<INavTableColumnDescriptor> _columns;
	protected AemTrendChartDescriptor _chartInfo;
	private static final String CLASSNAME = "com.ibm.aem.console.chart.table.AemChartDataNavCollection"; //$NON-NLS-1$

	public AemChartDataNavCollection(String dataId) {
		PortletSession session = UsmcUIUtils.getPortletSession();
		if (session==null) {
	        if (Log.logger.isLoggable(Level.SEVERE)) {
	            Log.logger.logp(
	                Level.SEVERE,
	                CLASSNAME,
	                "ctor", //$NON-NLS-1$
	                "PortletSession is null"); //$NON-NLS-1$
	        }
		} else {
			// The session attribute under dataId must hold an AemTrendChartDescriptor; any other
			// type makes this cast throw ClassCastException.
			_chartInfo = (AemTrendChartDescriptor)session.getAttribute(dataId);
			if (_chartInfo == null) {
		        if (Log.logger.isLoggable(Level.SEVERE)) {
		            Log.logger.logp(
		                Level.SEVERE,
		                CLASSNAME,
		                "ctor", //$NON-NLS-1$
		                "chartDescriptor is null.  dataID = " + dataId); //$NON-NLS-1$
		        }
			} else {
				// give the collection access to the chart information
				_chartInfo.setNavCollection(this);
				// register to receive event change notifications
				_chartInfo.addChangeListener(this);
			}
		}
		// Rows are only processed when the descriptor lookup succeeded; processRows locks on
		// _chartInfo, so the session attribute for dataId must be set before this collection is built.
		if (_chartInfo != null) {
			processRows(false);
		}
	}

	public void destroy() throws NavException
	{
		super.destroy();
		// Unregisters this collection so the descriptor stops sending change events to it once it
		// is destroyed.
		if (_chartInfo != null) {
			_chartInfo.removeChangeListener(this);
		}
	}

	public String getLabel() {
		return _chartInfo != null ? _chartInfo.getTitle() : null;
	}

	public abstract List<INavTableColumnDescriptor> getColumns(boolean getAll);

	/**
	 * Process rows that need to be added to the table.
	 *
	 * @param notify true if we want to send a notification that the data has changed; false otherwise.
	 */
	public void processRows(boolean notify) {
		// only process one request at a time; the chartInfo object should be locked when doing any updates
		synchronized (_chartInfo) {
			// The descriptor's pending rows act as a queue: each row is removed as it is read, so
			// a row is added to the table only once even when processRows runs again.
			List<AemChartDataRow> chartRows = _chartInfo.getChartRows();
			ArrayList<INavNode> nodesToAdd = new ArrayList<INavNode>();
			while (chartRows.size()!=0) {
				AemChartDataRow row = chartRows.remove(0);
				nodesToAdd.add(row.getNavNode());
			}
			// add the rows to the table
			if (notify) {
				// Only change events notify listeners; the constructor passes false because the
				// table is still being built.
				addNodesAndNotify(nodesToAdd);
			} else {
				addNodes(nodesToAdd);
			}
		}
	}

	/**
	 * Indicates that a new set of table data has been computed in the list of rows
	 * from the chart descriptor.
	 *
	 * @param data The event data
	 */
	public void newDataAvailable(IChartData data) {
		// only process one request at a time; the chartInfo object should be locked when doing any updates
		synchronized (_chartInfo) {
			// first check if we need to remove any old data from the table
			List<INavNode> nodeList = getAllNodes();
			ArrayList<INavNode> nodesToRemove = new ArrayList<INavNode>();
			// Rows whose start time falls before the descriptor's current start time are dropped.
			// For example, if the interval now starts at 1000 ms, a row starting at 900 ms is
			// removed and one starting at 1000 ms stays.
			long intervalStartTime = _chartInfo.getStartTimeMillis();
			for (int i=0;i<nodeList.size();i++) {
				// A node whose start-time property cannot be read is kept and skipped; a missing
				// property or a non-Date value is not caught here.
				try {
					INavNode navNode = nodeList.get(i);
					INavProperty startTimeProp = navNode.getProperty(AemChartDataRow.COLUMN_START_TIME);
			        long startTime = ((Date)startTimeProp.getValue()).getTime();
					if (startTime < intervalStartTime) {
						nodesToRemove.add(navNode);
					}
				} catch (NavException ne) {
					// intentionally ignore the exception
				}
			}
			// Old rows are removed before new rows are added, all under the same lock, so
			// listeners never see both sets at once.
			if (nodesToRemove.size()!=0) {
				removeNodesAndNotify(nodesToRemove);
			}
			// next check if we have any new data to add to the table
			processRows(true);
		}
	}

	/**
	 * Returns the descriptors for all available columns in the collection.
	 *
	 * @return List of all table column descriptors
	 * @see #getTableColumnDescriptors
	 */
	public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors()
	{
		return _chartInfo != null ? getColumns(false) : new ArrayList<INavTableColumnDescriptor>();
	}

	/**
	 * Returns the descriptors for columns that are shown by default
	 *
	 * @return List of default table column descriptors
	 * @see #getTableColumnDescriptors
	 */
	public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors()
	{
		return _chartInfo != null ? getColumns(true) : new ArrayList<INavTableColumnDescriptor>();
	}

	/**
	 * Returns the descriptors for currently visible table columns.
	 *
	 * @return List of visible table column descriptors
	 * @see #getAvailableTableColumnDescriptors
	 */
	public List<INavTableColumnDescriptor> getTableColumnDescriptors()
	{
		// An empty list counts as unset, so clearing the columns brings back the full available
		// set.
		if(_columns == null || _columns.size() == 0)
		{
			// get default list
			_columns = getAvailableTableColumnDescriptors();
		}
		return _columns;
	}

	/**
	 * Sets the descriptors for currently visible table columns.
	 *
	 * @param columns	List of visible table column descriptors
	 * @param notifyListeners	If true, broadcasts event to {@link INavCollectionListener}s.
	 * @see #getAvailableTableColumnDescriptors
	 */
	public void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean notifyListeners)
	{
		_columns = columns;
		if (notifyListeners)
			fireCollectionColumnsChanged(columns);
	}

	/**
	 * Constructs a new INavTableColumnDescriptor from the specified binary data.
	 *
	 * @param byteArray	The previously formatted data for an INavTableColumnDescriptor
	 * @return The INavTableColumnDescriptor object
	 */
	public INavTableColumnDescriptor newTableColumnDescriptor(byte[] byteArray)
	{
		// Uses this class's loader and the shared string bundle, the same pair used when the
		// column descriptors are built.
		ClassLoader loader = getClass().getClassLoader();
    	String bundle = AemStringFetcher.getBundle();
		return new NavTableColumnDescriptor(byteArray, loader, bundle);
	}

	public void resetTable(boolean discardColumns) {
		// now clear everything out of the collection
		removeNodesAndNotify(getAllNodes());
		if (discardColumns) {
			// Resets to every available column (getColumns(false)), not to the default set.
			_columns = getAvailableTableColumnDescriptors();
			fireCollectionColumnsChanged(_columns);
		}
	}

}
