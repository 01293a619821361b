package com.tivoli.twg.libs;

/* Stand-in for the platform's byte buffer utilities: BytesToString gives bytes as text, two hex digits each. */
public class IntelByteBuffer {
    public static String BytesToString(byte[] byteArray) {
        StringBuilder text = new StringBuilder();
        for (byte b : byteArray) text.append(String.format("%02x", b));
        return text.toString();
    }
}
