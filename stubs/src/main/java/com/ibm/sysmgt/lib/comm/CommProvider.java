package com.ibm.sysmgt.lib.comm;

/* Stand-in for the platform: CommProvider is not available here; only the members this project calls. */
public class CommProvider extends com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase {
}
