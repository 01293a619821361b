package com.tivoli.twg.libs;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Stand-in for the platform's work queue: enqueued elements are processed in order by up to a number
 * of threads. On-demand threads start when work comes and end after being idle for the idle time (ms);
 * the others start at once and stay.
 */
public class QueueBatch {
    private static final Logger LOGGER = Logger.getLogger("com.tivoli.twg.libs.QueueBatch");

    private final String name;
    private final int maxThreads;
    private final boolean onDemand;
    private final long idleTime;
    private final int threadPriority;
    private final LinkedList<QueueElement> queue = new LinkedList<QueueElement>();
    private int threads;
    private int idle;
    private boolean catchProcessingExceptions;

    public QueueBatch(String name) {
        this(name, 1);
    }

    public QueueBatch(String name, int maxThreads) {
        this(name, maxThreads, false, 0);
    }

    public QueueBatch(String name, int maxThreads, boolean onDemand, int idleTime) {
        this(name, maxThreads, onDemand, idleTime, Thread.NORM_PRIORITY);
    }

    public QueueBatch(String name, int maxThreads, boolean onDemand, int idleTime, int threadPriority) {
        this.name = name;
        this.maxThreads = Math.max(1, maxThreads);
        this.onDemand = onDemand;
        this.idleTime = idleTime;
        this.threadPriority = threadPriority;
        if (!onDemand) {
            synchronized (this) {
                while (threads < this.maxThreads) startThread();
            }
        }
    }

    public synchronized void enqueue(QueueElement element) {
        queue.add(element);
        if (idle == 0 && threads < maxThreads) {
            startThread();
        }
        notifyAll();
    }

    /** Called after each element is processed. */
    protected void processComplete(QueueElement element) {
    }

    /** Whether an element's failure is logged and the thread goes on, or ends the thread. */
    public synchronized void setCatchProcessingExceptions(boolean catchProcessingExceptions) {
        this.catchProcessingExceptions = catchProcessingExceptions;
    }

    public String getName() { return name; }

    /** The number of elements waiting. */
    public synchronized int elements() { return queue.size(); }

    public int getThreadPriority() { return threadPriority; }

    private void startThread() {
        final int index = threads++;
        Thread thread = new Thread(() -> work(index), name + "<" + index + ">");
        thread.setDaemon(true);
        thread.setPriority(threadPriority);
        thread.start();
    }

    private void work(int index) {
        try {
            while (true) {
                QueueElement element;
                synchronized (this) {
                    long deadline = System.currentTimeMillis() + idleTime;
                    while (queue.isEmpty()) {
                        long wait = deadline - System.currentTimeMillis();
                        if (onDemand && wait <= 0) {
                            return;
                        }
                        idle++;
                        try {
                            wait(onDemand ? wait : 0);
                        } finally {
                            idle--;
                        }
                    }
                    element = queue.removeFirst();
                }
                try {
                    element.process(index);
                } catch (RuntimeException e) {
                    if (!catchProcessingExceptions) throw e;
                    LOGGER.log(Level.WARNING, name + ": processing " + element + " failed", e);
                }
                processComplete(element);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                threads--;
                if (!queue.isEmpty() && idle == 0) startThread();
            }
        }
    }
}
