package com.ibm.aem.common.queue;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.PollingDataNotifier;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queue element that wakes up all registered polling data notifiers. This
 * class should be put on the timer queue and will be reinserted every GUI
 * refresh interval (in minutes).
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PollingNotifierQueueElement implements QueueElement{

	private int _updateTime = 1;

	private QueueTimer _queueTimer = null;
	private List<PollingDataNotifier> _notifierList;

	private Logger _logger;

	/**
	 * Builds instance of the notifier queue element.
	 *
	 * @param queueTimer timer queue.
	 */
	public PollingNotifierQueueElement(QueueTimer queueTimer){
		_notifierList = new Vector<PollingDataNotifier>();
		_logger = Logger.getLogger("com.ibm.aem.common");
		_queueTimer = queueTimer;
		_updateTime = GlobalSettingsAccess.getInstance().getGuiRefreshInterval();
	}

	/**
	 * Notifies all registered notifiers and re-enqueues this element.
	 *
	 * @param qbate the qbatch currently processing this element.
	 */
	public void process(int qbate){
		// The list is a Vector, so add and remove from other threads are synchronized. The loop
		// runs over a copy taken in one step, so changes during the pass do not affect it.
		List<PollingDataNotifier> notifiers = new Vector<PollingDataNotifier>(_notifierList);
		for (int i=0; i< notifiers.size(); i++){
			PollingDataNotifier notifier = notifiers.get(i);

			// notifyAll must be called while holding the notifier's monitor, or it throws
			// IllegalMonitorStateException; each notifier is locked separately.
			synchronized(notifier){
				try{
					// Any exception is logged and the loop moves on, so one notifier cannot stop
					// the others or prevent the re-enqueue below.
					notifier.notifyAll();
				}
				catch(Exception exc){
					_logger.log(Level.SEVERE, "process", exc);
				}
			}
		}

		// The interval is read once in the constructor, so a later change to the GUI refresh
		// setting is not seen. The value is in minutes; for example, 5 gives 5 * 60 * 1000 =
		// 300000 ms. The delay is relative, so realTime is false.
		_queueTimer.enqueue(this, _updateTime * 60 * 1000, false);

	}

	public void addNotifier(PollingDataNotifier notifier){
		_notifierList.add(notifier);
	}

	public void removeNotifier(PollingDataNotifier notifier){
		_notifierList.remove(notifier);
	}

	public List<PollingDataNotifier> getNotifierList(){
		return _notifierList;
	}
}
