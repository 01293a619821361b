package com.tivoli.twg.libs;

/* Stand-in for the platform: QueueBatch is not available here; only the members this project calls. */
public class QueueBatch {
    public QueueBatch(String text, int iValue1, boolean bValue, int iValue) { }
    public Object enqueue(Object value) { return null; }
    public QueueBatch(String text) { }
    public QueueBatch(String text, int iValue) { }
    public Object setCatchProcessingExceptions(boolean bValue) { return null; }
    public com.ibm.usmi.services.persistence.IPersistentStorage getName() { return null; }
    public Object elements() { return null; }
    public Object getThreadPriority() { return null; }
    public QueueBatch(String text, int iValue1, boolean bValue, int iValue2, int iValue) { }
    public void enqueue(QueueElement element) { }
    protected void processComplete(QueueElement element) { }
}
