package com.ibm.usmi.snmp.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

/* Stand-in for the platform's SNMP client: a PDU (type 160 get, 161 get-next, 162 response, 163 set) with its
   variable bindings (syntax 2 integer, 4 octet string, 5 null, 6 OID, 64 IP address, 65 counter, 66 gauge, 67 ticks,
   70 counter64), numbered from 1. A request notifies its observer with itself once answered or timed out. */
public class SNMPPDU extends Observable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private static class Vbl {
        final String oid; final int syntax; final Object value;
        Vbl(String oid, int syntax, Object value) { this.oid = oid; this.syntax = syntax; this.value = value; }
    }

    private final int type;
    private final int reqId = NEXT_ID.getAndIncrement();
    private final List<Vbl> vbls = new ArrayList<Vbl>();
    private int version = 1;
    private int err;
    private byte[] engineID;
    private boolean timedOut;
    private SNMPPDU response;

    public SNMPPDU(int type) { this.type = type; }
    public SNMPPDU(int type, Observer observer) { this(type); addObserver(observer); }

    public int getType() { return type; }
    public int GetReqID() { return reqId; }
    public void AddVblItem(int index, String oid) { vbls.add(new Vbl(oid, 5, null)); }
    public void AddVblItem(int index, String oid, int syntax, int value) { vbls.add(new Vbl(oid, syntax, Long.valueOf(value))); }
    public void AddVblItem(int index, String oid, int syntax, long value) { vbls.add(new Vbl(oid, syntax, Long.valueOf(value))); }
    public void AddVblItem(int index, String oid, int syntax, String value) { vbls.add(new Vbl(oid, syntax, value)); }
    void add(String oid, int syntax, Object value) { vbls.add(new Vbl(oid, syntax, value)); }
    public int GetVblCount() { return vbls.size(); }
    public String GetVblItemName(int i) { return vbls.get(i - 1).oid; }
    public int GetVblItemType(int i) { return vbls.get(i - 1).syntax; }
    public Object getVblValue(int i) { return vbls.get(i - 1).value; }
    public int GetVblInt(int i) { return (int) GetVblInt64(i); }
    /* A text value reads as its number, or 0 when it is none; a binding without a value throws. */
    public long GetVblInt64(int i) {
        Object v = vbls.get(i - 1).value;
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null) throw new NumberFormatException("No value for " + GetVblItemName(i));
        String text = GetVblString(i).trim();
        return text.matches("-?\\d+") ? Long.parseLong(text) : 0;
    }
    public String GetVblString(int i) {
        Object v = vbls.get(i - 1).value;
        return v instanceof byte[] ? new String((byte[]) v) : v == null ? null : v.toString();
    }
    public byte[] GetVblOctet(int i) {
        Object v = vbls.get(i - 1).value;
        return v instanceof byte[] ? (byte[]) v : v == null ? null : v.toString().getBytes();
    }
    public int getVersion() { return version; }
    public int getSnmpVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public byte[] getEngineID() { return engineID; }
    public void setEngineID(byte[] engineID) { this.engineID = engineID; }
    public int getErr() { return err; }
    public int GetError() { return err; }
    public void setErr(int err) { this.err = err; }
    public boolean IsTimedOut() { return timedOut; }
    public SNMPPDU GetResponsePDU() { return response; }

    /* Called by the transport: the answer (null with timedOut) is attached and the observer told. */
    public void complete(SNMPPDU answer, boolean timedOut) {
        this.response = answer;
        this.timedOut = timedOut;
        setChanged();
        notifyObservers();
    }
    public String toString() {
        StringBuilder b = new StringBuilder("PDU " + type + " id " + reqId + " err " + err);
        for (Vbl v : vbls) b.append('\n').append(v.oid).append(" (").append(v.syntax).append(") = ").append(v.value);
        return b.toString();
    }
}
