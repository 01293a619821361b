package com.tivoli.twg.libs;

/* Stand-in for the platform: DataValue is not available here; only the members this project calls. */
public class DataValue extends com.tivoli.twg.libs.TWGStringArray {
}
