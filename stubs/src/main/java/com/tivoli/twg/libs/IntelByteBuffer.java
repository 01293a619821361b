package com.tivoli.twg.libs;

/* Stand-in for the platform: IntelByteBuffer is not available here; only the members this project calls. */
public class IntelByteBuffer {
    public static byte[] BytesToString(byte[] byteArray) { return null; }
}
