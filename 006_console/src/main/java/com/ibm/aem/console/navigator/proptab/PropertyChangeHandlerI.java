/*
 * Callback contract for code that reacts to a changed property set: the implementer receives the
 * whole new collection as a Hashtable from string keys to values of any type.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public interface PropertyChangeHandlerI {
  /**
   * Handle property collection
   * 
   * @param props
   *        The new properties collection
   */
  void propsChanged(Hashtable<String, Object> props);
}
