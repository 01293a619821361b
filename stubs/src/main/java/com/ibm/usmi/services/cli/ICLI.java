package com.ibm.usmi.services.cli;

/* Stand-in for the platform: ICLI is not available here; only the members this project calls. */
public interface ICLI {
}
