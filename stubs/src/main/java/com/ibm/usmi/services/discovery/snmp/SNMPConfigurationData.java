package com.ibm.usmi.services.discovery.snmp;

import com.ibm.usmi.snmp.client.SNMPContext;

/* Stand-in for the platform's SNMP discovery configuration: one set of credentials (a v1/v2c community or a v3
   profile) and the SNMP version to try an address with. */
public class SNMPConfigurationData {
    private final SNMPContext context;
    private final int version;

    public SNMPConfigurationData(SNMPContext context, int version) {
        this.context = context;
        this.version = version;
    }

    public SNMPContext getContext() { return context; }

    public int getVersion() { return version; }
}
