package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMPPDU is not available here; only the members this project calls. */
public class SNMPPDU extends java.util.Observable {
    public int GetVblCount() { return 0; }
    public String GetVblItemName(int iValue) { return null; }
    public int GetVblItemType(int iValue) { return 0; }
    public int GetVblInt(int iValue) { return 0; }
    public long GetVblInt64(int iValue) { return 0; }
    public String GetVblString(int iValue) { return null; }
    public byte[] GetVblOctet(int iValue) { return null; }
    public int GetReqID() { return 0; }
    public boolean IsTimedOut() { return false; }
    public com.ibm.usmi.snmp.client.SNMPPDU GetResponsePDU() { return null; }
    public int getVersion() { return 0; }
    public byte[] getEngineID() { return null; }
    public SNMPPDU(int iValue) { }
    public Object setErr(int iValue) { return null; }
    public int getErr() { return 0; }
    public SNMPPDU(int iValue, java.util.Observer value) { }
    public Object AddVblItem(int iValue, String text) { return null; }
    public Object AddVblItem(int iValue1, String text, int iValue, long lValue) { return null; }
    public void setVersion(int iValue) { }
    public int GetError() { return 0; }
    public int getSnmpVersion() { return 0; }
}
