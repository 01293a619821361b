package com.ibm.misc;

/* Stand-in for the platform: BASE64Encoder is not available here; only the members this project calls. */
public class BASE64Encoder {
    public Object encode(byte[] byteArray) { return null; }
}
