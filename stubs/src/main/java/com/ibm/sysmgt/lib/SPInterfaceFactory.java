package com.ibm.sysmgt.lib;

import com.ibm.sysmgt.lib.comm.ipmi.IPMICommProvider;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.system.SystemStatisticsProviderInterface;
import com.ibm.sysmgt.lib.system.UUIDProviderInterface;

/* Stand-in for the platform's service-processor library: service-processor interfaces over an IPMI connection. */
public class SPInterfaceFactory {
    private final IPMICommProvider provider;

    private SPInterfaceFactory(IPMICommProvider provider) { this.provider = provider; }
    public static SPInterfaceFactory getSPInterfaceFactoryForCommProvider(IPMICommProvider provider) {
        return new SPInterfaceFactory(provider);
    }
    /* IPMI Get System GUID (App 0x06, cmd 0x37): 16 bytes. */
    public UUIDProviderInterface getUUIDProvider(boolean cached) {
        return () -> send((byte) 0x06, (byte) 0x37);
    }
    /* IPMI Get Chassis Status (Chassis 0x00, cmd 0x01): bit 0 of the first byte is power on. */
    public SystemStatisticsProviderInterface getSystemStatisticsProvider(boolean cached) {
        return () -> (send((byte) 0x00, (byte) 0x01)[0] & 1) != 0;
    }
    private byte[] send(byte netFn, byte cmd) throws SPException {
        IPMIResponse r = provider.sendRequest(new IPMIRequest(netFn, (byte) 0, cmd));
        if (r.getCompletionCode() != 0) throw new CmdFailedException("completion code " + r.getCompletionCode());
        return r.getResponseData();
    }
}
