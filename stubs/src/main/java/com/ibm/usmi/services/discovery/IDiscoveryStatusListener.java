package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery status listener. */
public interface IDiscoveryStatusListener {
    void discoveryProgressUpdate(String treeRoot, int progressPercent);

    void discoveryComplete(String treeRoot, int resultCode);
}
