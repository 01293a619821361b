package com.tivoli.twg.engine;

/* Stand-in for the platform: TWGObject is not available here; only the members this project calls. */
public class TWGObject {
}
