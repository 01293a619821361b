package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Three-state flag for values that may not be known, so callers need not overload null on a
 * Boolean.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public enum BooleanOrUnknown {
    /**
     * value is not known.
     */
    UNKNOWN,
    /**
     * value is known to be false.
     */
    KNOWNFALSE,
    /**
     * value is known to be true.
     */
    KNOWNTRUE;

}
