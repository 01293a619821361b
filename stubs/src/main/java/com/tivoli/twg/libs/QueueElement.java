package com.tivoli.twg.libs;

/* Stand-in for the platform: QueueElement is not available here; only the members this project calls. */
public interface QueueElement {
    void process(int queueType);
}
