package com.tivoli.twg.libs;

/* Stand-in for the platform: TWGStringArray is not available here; only the members this project calls. */
public class TWGStringArray {
    public String[] getValue() { return null; }
}
