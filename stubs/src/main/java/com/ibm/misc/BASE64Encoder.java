package com.ibm.misc;

/* Stand-in for another JDK's internal Base64 encoder: encodes over java.util.Base64. */
public class BASE64Encoder {
    public String encode(byte[] bytes) { return java.util.Base64.getEncoder().encodeToString(bytes); }
}
