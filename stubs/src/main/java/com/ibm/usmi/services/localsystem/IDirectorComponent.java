package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform's component activation: an installed component, its activation bundle and state. */
public interface IDirectorComponent {
    enum ComponentState { Activated, Deactivated }

    String getComponentActivateBundleFileName();

    ComponentState getComponentState();

    void deactivate();
}
