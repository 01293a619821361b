/*
 * Declares an empty package-private class with no members.
 */
package com.ibm.aem.vendor.powerxpert.devicediscovery;

class PXRResourceCacheClosure {}
