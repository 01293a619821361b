package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: ByteBufferUtils is not available here; only the members this project calls. */
public class ByteBufferUtils {
    public static Float ReadFloat(byte[] byteArray, int iValue) { return null; }
    public static int ReadLONG(byte[] byteArray, int iValue) { return 0; }
    public static Object WriteFloat(byte[] byteArray, Float fValue, int iValue) { return null; }
    public static Object WriteLONG(byte[] byteArray, int iValue1, int iValue) { return null; }
    public static Object WriteLong64(byte[] byteArray, Object value, int iValue) { return null; }
}
