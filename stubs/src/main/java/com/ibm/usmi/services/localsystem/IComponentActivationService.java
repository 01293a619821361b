package com.ibm.usmi.services.localsystem;

import java.util.List;

/* Stand-in for the platform's component activation service: the installed components. */
public interface IComponentActivationService {
    List<IDirectorComponent> getAll();
}
