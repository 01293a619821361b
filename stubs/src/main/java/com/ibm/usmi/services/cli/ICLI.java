package com.ibm.usmi.services.cli;

/* Stand-in for the platform's command-line service: a marker of CLI command classes (their public int methods are the commands). */
public interface ICLI {
}
