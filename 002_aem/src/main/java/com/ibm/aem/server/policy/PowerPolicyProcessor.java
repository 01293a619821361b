package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;
import com.tivoli.twg.libs.QueueElement;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages a PolicyActionQueueBatch object and holds onto data that is specific
 * to that object.
 * The main method of this class is the {@link #enqueue(PolicyAction)} method, which allows
 * PolicyAction objects to be placed on the processing queue.
 *
 */
@Copyright(
	"\n\n"+
    "Licensed Materials - Property of IBM\n"+
    "\n"+
    "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n"+
    "\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with\n"+
    "IBM Corp.\n"+
    "\n"+
    "\n")
public class PowerPolicyProcessor {
	/**
	 * There is one consumer thread, so actions run one at a time in the order they were enqueued.
	 */
	private PolicyActionQueueBatch processingQueue = null;
    /**
     * The holder class makes the singleton be created lazily, and safely across threads, the first
     * time it is asked for.
     */
    private static class PowerPolicyProcessorHolder { 
        public static PowerPolicyProcessor singleton = new PowerPolicyProcessor();
    }
  	private static final Logger logger = Logger.getLogger("com.ibm.aem.server.policy");
    
    protected static PowerPolicyProcessor getPowerPolicyProcessor() {
		return PowerPolicyProcessorHolder.singleton;
	}
    
    private PowerPolicyProcessor() {
    	// The queue is built on demand with one thread, and 1000 is passed as its idle time.
    	processingQueue = new PolicyActionQueueBatch(
				"AEMPolicyProcessorQueue", 1, true, 1000);
    }
	
	/**
	 * Enqueues an action onto the action processing queue.
	 * 
	 * @param action The action to be enqueued.
	 */
	public void enqueue(PolicyAction action) {
		processingQueue.enqueue(action);
	}
	
	/**
	 * This inner class manages the processing queue and keeps track of the
	 * policy actions that have been queued.
	 */
	private class PolicyActionQueueBatch extends QueueBatch {
		/**
		 * This list mirrors the queue in FIFO order so each completion can be checked against the
		 * oldest queued action.
		 */
		private LinkedList<PolicyAction> queuedActions = new LinkedList<PolicyAction>();
		
		/**
		 * Constructor.
		 * 
		 * @param qName Name of the ActionQueue.
		 * @param threadCount Count of consumer threads (usually 1).
		 * @param on_demand <code>true</code> if the ActionQueue is created 
		 *        on-demand. 
		 * @param idle_time Time to live of an idle ActionQueue.
		 */
		public PolicyActionQueueBatch(String qName, int threadCount, boolean on_demand, int idle_time) {
			super(qName, threadCount, on_demand, idle_time);
		}
		
		/**
		 * Remove an action from the list and check validity of the action that just completed.
		 * 
		 * @param element The action that is just completed.
		 */
		@Override
		protected synchronized void processComplete(QueueElement element) {
			if (element instanceof PolicyAction) {
				PolicyAction completedAction = (PolicyAction)element;
				// Completion order is expected to match enqueue order with the single thread.
				// remove() takes the head of the list and throws if the list is empty.
				PolicyAction queuedAction = queuedActions.remove();
				if (!completedAction.equals(queuedAction)) {
					if (PowerPolicyProcessor.logger.isLoggable(Level.WARNING))
						PowerPolicyProcessor.logger.log(Level.WARNING, "Completed action NOT EQUAL TO queued action: "+queuedAction+" != "+completedAction);
				}
			}
			else {
				if (PowerPolicyProcessor.logger.isLoggable(Level.WARNING))
					PowerPolicyProcessor.logger.log(Level.WARNING, "Completed action IS NOT A POLICY ACTION: "+element);
			}
		}
		
		/**
		 * Place an action on the queue for processing.
		 * 
		 * @param element The action that is placed on the processing queue.
		 */
		@Override
		public synchronized void enqueue(QueueElement element) {
			if (element instanceof PolicyAction) {
				PolicyAction action = (PolicyAction)element;
				// A reapply action equal to one already queued is dropped
				if (element instanceof PolicyReapplyAction) {
					// indexOf relies on PolicyReapplyAction.equals, so a duplicate reapply is
					// dropped and never reaches the underlying queue.
					int index = queuedActions.indexOf(action);
					if (index != -1) {
						return;
					}
				}
				queuedActions.add(action);
			}
			
			// Elements that are not PolicyActions are still queued but are not tracked in the
			// list.
			super.enqueue(element);
			
			if (PowerPolicyProcessor.logger.isLoggable(Level.FINEST))
				PowerPolicyProcessor.logger.log(Level.FINEST, "Just enqueued action "+element);
		}
	}
}
