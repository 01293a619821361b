package com.ibm.sysmgmt.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/* Stand-in for the platform's byte buffer helpers: numbers read from and written to byte arrays, low byte first. */
public class ByteBufferUtils {
    private static ByteBuffer at(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static Float ReadFloat(byte[] bytes, int offset) { return at(bytes).getFloat(offset); }

    public static int ReadLONG(byte[] bytes, int offset) { return at(bytes).getInt(offset); }

    public static void WriteFloat(byte[] bytes, Float value, int offset) { at(bytes).putFloat(offset, value); }

    public static void WriteLONG(byte[] bytes, int value, int offset) { at(bytes).putInt(offset, value); }

    public static void WriteLong64(byte[] bytes, long value, int offset) { at(bytes).putLong(offset, value); }
}
