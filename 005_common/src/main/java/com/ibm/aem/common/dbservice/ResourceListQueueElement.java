/*
 * Queues a single notification that, when processed, tells every listener in a list that a managed
 * object id was added or removed. The constructor captures the id, the listener list and the
 * action. process then walks the list in order and calls resourceAdded or resourceRemoved on each
 * listener.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.ResourceListUpdateI;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Northwind\n\n" + "(C) Copyright Northwind 2008, 2012 All Rights Reserved.\n\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Northwind.\n\n\n")
/**
 * A queue element that notifies resource list listeners of an added or removed resource when processed.
 */
public class ResourceListQueueElement implements QueueElement {

  public enum Action {
    /**
     * UNINTIALIZED is the field's starting value, and process makes no listener calls for it.
     */
    UNINTIALIZED, ADD, REMOVE;
  };

  // class name
  private static final String CLASSNAME = ResourceListQueueElement.class.getName();
  // logger
  private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");

  // moid added/removed
  private long _moid = -1;
  // notifiers to notify
  private List<ResourceListUpdateI> _notifiers = null;
  // action to take (add/remove)
  private Action _action = Action.UNINTIALIZED;

  public ResourceListQueueElement(long moid, List<ResourceListUpdateI> notifiers, Action action) {
    _moid = moid;
    _notifiers = notifiers;
    _action = action;
  }

  /**
   * The int argument is not read. The listener list must be non-null, because size() is called for
   * the entry log before anything else.
   */
  public void process(int i) {
    final String METHOD = "process";
    _logger.entering(CLASSNAME, METHOD, "moid=" + _moid + " action=" + _action + " listsize=" + _notifiers.size());

    String threadName = Thread.currentThread().getName();
    // The thread name carries the id and action while listeners run, for example "Worker-3"
    // becomes "Worker-3 42:ADD".
    Thread.currentThread().setName(threadName + " " + _moid + ":" + _action);

    // notify listeners
    for (int j = 0; j < _notifiers.size(); j++) {
      // The try is inside the loop so that one listener's exception is logged and later listeners
      // are still notified.
      try {
        ResourceListUpdateI thisNotifier = _notifiers.get(j);
        switch (_action) {
        case ADD:
          thisNotifier.resourceAdded(_moid);
          break;
        case REMOVE:
          thisNotifier.resourceRemoved(_moid);
          break;
        default:
          // do nothing
          break;
        }
      } catch (Exception e) {
        _logger.log(Level.SEVERE, "Exception notifying resource list change ", e);
      }
    }

    // This puts back the name captured before the loop, so a pooled thread does not keep the
    // suffix.
    Thread.currentThread().setName(threadName);
    _logger.exiting(CLASSNAME, METHOD);
  }

}
