/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.ibm.aem.common.dbservice;

class PollingAccessSwitchMaps {

}
