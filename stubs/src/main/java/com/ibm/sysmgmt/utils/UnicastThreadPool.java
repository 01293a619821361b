package com.ibm.sysmgmt.utils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/* Stand-in for the platform's unicast thread pool: runs the work item of each address (at most 8 at a time) and
   tells its listener when all are done. */
public abstract class UnicastThreadPool {
    private final String name;
    private final List<String> addresses;
    private final UnicastThreadPoolListener listener;

    public UnicastThreadPool(String name, List<String> addresses, UnicastThreadPoolListener listener) {
        this.name = name;
        this.addresses = addresses;
        this.listener = listener;
    }

    public abstract Runnable getQueueElement(String address);

    /* Runs every address's work item and waits for them (at most an hour). */
    public void run() throws InterruptedException {
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(8, addresses.size())), r -> new Thread(r, name));
        for (String address : addresses) pool.execute(getQueueElement(address));
        pool.shutdown();
        pool.awaitTermination(1, TimeUnit.HOURS);
        if (listener != null) listener.threadPoolComplete(this);
    }
}
