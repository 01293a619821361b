package com.ibm.sysmgmt.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/* Stand-in for the platform: Copyright is not available here; only the members this project calls. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Copyright {
    String[] value() default {};
}
