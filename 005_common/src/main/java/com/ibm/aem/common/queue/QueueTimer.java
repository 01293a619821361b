package com.ibm.aem.common.queue;

import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;
import com.tivoli.twg.libs.QueueElement;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class looks like and operates much like a java.util.Timer except that it
 * does not create a thread/event for every object being timed, instead it
 * enqueues the elements on a QueueBatch which in turns processes the elements
 * in its own thread. This allows for some small level of real-time scheduling.
 * 
 * To minimize searches through the list we store a pointer to the head and tail
 * of the list, then elements get inserted based on the time they need to be
 * scheduled.
 * 
 * This allows us to quickly get the nodes to process (the head of the list).
 */

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class QueueTimer
{
        private TimerNode qHead = null;
        private TimerNode qTail = null;
        private QueueBatch queue = null;
        private boolean endThread = false;
        private int numberOfNodes = 0;
        private boolean threadRunning = false;
        private static final Logger logger = Logger.getLogger("com.ibm.aem.common");

        public QueueTimer()
        {
                this(new QueueBatch("AEM QueueTimer"), false);
        }

        /**
         * Builds instance of queueTimer
         *
         * @param qName Name For queue
         * @param numThreads  Number of threads queue
         */
        public QueueTimer(String qName, int numThreads)
        {
                this(new QueueBatch(qName, numThreads), false);
        }

        public QueueTimer(String qName, int numThreads, boolean endThread)
        {
                this(new QueueBatch(qName, numThreads), endThread);
        }

        /**
         * Builds instance of queueTimer
         *
         * @param queue QueueBatch instance to queue elements on
         * @param endThread <code>TRUE</code> to end the timer thread whenever the queue is empty.
         * Normally this should be <code>FALSE</code>.
         */
        public QueueTimer(QueueBatch queue, boolean endThread)
        {
                this.queue = queue;
                // Exceptions thrown by an element's process are caught inside the batch rather
                // than ending its thread.
                queue.setCatchProcessingExceptions(true);
                this.numberOfNodes = 0;
                this.endThread = endThread;

                // When endThread is false, the timer thread starts at once and never exits on an
                // empty queue. When it is true, the thread is started on demand by enqueue.
                if (endThread == false)
                {
                        threadRunning = true;
                        QueueTimerThread theThread = new QueueTimerThread(queue.getName() + "<main>");
                        theThread.start();
                }
        }

        public void enqueue(QueueElement element, long tod, boolean realTime)
        {
                // realTime true means tod is an absolute time in epoch milliseconds; otherwise it
                // is a delay added to the current time.
                if (realTime == true)
                        this.enqueue(element, tod);
                else
                        this.enqueue(element, System.currentTimeMillis() + tod);
        }

        public void enqueue(QueueElement element, Date tod)
        {
                this.enqueue(element, tod.getTime());
        }

        /**
         * The list is kept sorted by ascending wakeupTime; qHead is always the earliest entry.
         */
        public synchronized void enqueue(QueueElement element, long tod)
        {
                TimerNode newNode = new TimerNode(element, tod);

                TimerNode teWalk = qTail;
                TimerNode tePrevWalked = null;

                if (teWalk == null)
                {
                        // First entry, or all entries are done.
                        qHead = newNode;
                        qTail = newNode;
                }
                else
                {
                        // Need to walk the time queue to find
                        // the location to insert this node.
                        // Walk backwards
                        while ((teWalk != null) && (teWalk.wakeupTime > newNode.wakeupTime))
                        {
                                tePrevWalked = teWalk;
                                teWalk = teWalk.prevNode;
                        }

                        // No node was passed, so the new node wakes no earlier than the tail.
                        if (tePrevWalked == null)
                        {
                                // Append as the last entry.
                                qTail.nextNode = newNode;
                                newNode.prevNode = qTail;
                                qTail = newNode;
                        }
                        else
                        {
                                // Insert somewhere in the middle.
                                if (teWalk != null)
                                {
                                        // Have a prevNode
                                        teWalk.nextNode = newNode;
                                        newNode.prevNode = teWalk;
                                }
                                else
                                {
                                        // Must have hit NULL, insert at start of the Q
                                        qHead = newNode;
                                }
                                newNode.nextNode = tePrevWalked;
                                tePrevWalked.prevNode = newNode;
                        }
                }
                this.numberOfNodes++;

                // A thread that exited because the queue was empty is restarted here; otherwise
                // the sleeping dequeue is woken so it can rewait for a possibly earlier head.
                if (threadRunning == false)
                {
                        threadRunning = true;
                        QueueTimerThread theThread = new QueueTimerThread(queue.getName() + "<main>");
                        theThread.start();
                }
                else
                {
                        notifyAll();
                }
        }

        public synchronized boolean remove(QueueElement element)
        {
                boolean elementRemoved = false;

                // Search from the head of the list.
                // For the most part we're walking a fairly short list.
                TimerNode teWalk = qHead;

                // Elements are matched by identity, and only the first occurrence is removed. An
                // element enqueued twice stays scheduled once.
                while (teWalk != null && teWalk.scElement != element)
                        teWalk = teWalk.nextNode;

                if (teWalk != null)
                {
                        if (teWalk.prevNode == null)
                                qHead = teWalk.nextNode;
                        else
                                teWalk.prevNode.nextNode = teWalk.nextNode;

                        if (teWalk.nextNode == null)
                                qTail = teWalk.prevNode;
                        else
                                teWalk.nextNode.prevNode = teWalk.prevNode;

                        teWalk.nextNode = null;
                        teWalk.prevNode = null;
                        teWalk.scElement = null;
                        elementRemoved = true;
                        this.numberOfNodes--;
                }
                // Waiters are woken even when nothing was removed; dequeue simply re-evaluates the
                // head.
                notifyAll();

                return (elementRemoved);
        }

        protected synchronized TimerNode dequeue() throws InterruptedException
        {
                TimerNode element = null;

                // The loop always re-reads qHead after waking, since a wait may end early through
                // notifyAll, a new earlier node, or a spurious wakeup.
                while (element == null)
                {
                        element = qHead;
                        if (element != null)
                        {
                                // Get the tod.
                                long tod = System.currentTimeMillis();
                                if (tod < element.wakeupTime)
                                {
                                        // Have to wait until its time.
                                        long sleepTime = element.wakeupTime - tod;
                                        element = null;
                                        wait(sleepTime);
                                }
                                else
                                {
                                        // Remove it from the timer queue and
                                        // return it.
                                        qHead = element.nextNode;
                                        if (qHead == null)
                                                qTail = null;
                                        else
                                                qHead.prevNode = null;
                                        element.nextNode = null;
                                        element.prevNode = null;
                                        this.numberOfNodes--;
                                }
                        }
                        else
                        {
                                // Queue is empty: end the thread or wait indefinitely.
                                if ((endThread == true) && (qHead == null))
                                {
                                        threadRunning = false;
                                        return (null);
                                }
                                else
                                {

                                        wait();
                                }
                        }
                }
                return (element);
        }

        public int getNumberOfNodes()
        {
                return (numberOfNodes);
        }
        public String toString()
        {
                StringBuffer buf = new StringBuffer();
                buf.append("\nQueuetimer  nodeCount:" + getNumberOfNodes() + "\n");

                TimerNode element = qHead;
                int nodeCount = 1;

                long curTime = System.currentTimeMillis();
                try
                {
                        while (element != null)
                        {
                                buf.append("node: " + nodeCount++ + " secondsLeft: "
                                        + (element.wakeupTime - curTime) / 1000 + "\n");
                                // toString reads the list without holding the lock; the catch
                                // swallows failures from concurrent changes or a nulled element.
                                buf.append(element.scElement.toString() + "\n");
                                element = element.nextNode;
                        }
                }
                catch (Exception e)
                {

                }

                buf.append("\nQueueBatch  name: " + queue.getName() + " nodeCount: " + queue.elements()
                                + " threadPriority: " + queue.getThreadPriority() + "\n");

                return (buf.toString());
        }

        class QueueTimerThread extends Thread
        {
                public QueueTimerThread(String threadName)
                {
                        super(threadName);
                        // As a daemon, this thread does not keep the JVM alive.
                        setDaemon(true);

                }

                public void run()
                {
                        try
                        {
                                TimerNode element = dequeue();
                                while (element != null)
                                {

                                        // Due elements are handed to the QueueBatch, so process
                                        // runs on the batch's threads, not on this timer thread.
                                        queue.enqueue(element.scElement);
                                        element = dequeue();
                                }
                        }
                        catch (Exception e)
                        {
                                logger.log(Level.WARNING, "QueueTimer.run()", e);
                        }
                }
        }

        private static class TimerNode
        {
                public TimerNode(QueueElement scElement, long wakeupTime)
                {
                        this.scElement = scElement;
                        this.wakeupTime = wakeupTime;
                }

                TimerNode nextNode = null;

                TimerNode prevNode = null;

                QueueElement scElement;

                long wakeupTime;
        }

}
