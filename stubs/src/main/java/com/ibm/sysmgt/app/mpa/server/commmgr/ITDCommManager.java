package com.ibm.sysmgt.app.mpa.server.commmgr;

/* Stand-in for the platform: ITDCommManager is not available here; only the members this project calls. */
public class ITDCommManager extends com.ibm.pvcws.internal.jaxrpc.security.MessageContext {
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance() { return null; }
    public com.ibm.sysmgt.app.mpa.server.commmgr.ServerConnection getDefaultServerConnection(long lValue) { return null; }
    public Object disconnect(com.ibm.sysmgt.app.mpa.server.commmgr.ServerConnection serverConnection) { return null; }
    public Object log(Exception exception, String text, int iValue, Object[] objectArray) { return null; }
    public Object SubmitPDU(com.ibm.usmi.snmp.client.SNMPEntity sNMPEntity1, com.ibm.usmi.snmp.client.SNMPEntity sNMPEntity, com.ibm.usmi.snmp.client.SNMPContext sNMPContext, com.ibm.usmi.snmp.client.SNMPPDU sNMPPDU) { return null; }
    public Object logp(javax.wbem.WBEMException wBEMException, Object value, String text1, String text, int iValue, Object[] objectArray) { return null; }
    public String getGlobalizedString(java.util.Locale locale, String text) { return null; }
    public String getImagePath(String text) { return null; }
    public String getProperty(String text) { return null; }
    public java.util.List<com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor> getTableColumnDescriptors(String text, Object value) { return null; }
    public Object setTableColumnDescriptors(String text, java.util.List<com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor> list) { return null; }
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getByGUID(String text) { return null; }
}
