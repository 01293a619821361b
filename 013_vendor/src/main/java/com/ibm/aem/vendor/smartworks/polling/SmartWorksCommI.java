/*
 * Declares the SmartWorks device operations: a login, plus status, time and find calls on the
 * gateway, and read, write and map calls addressed to single probes by ROM ID or by a field map.
 */
package com.ibm.aem.vendor.smartworks.polling;

import java.util.HashMap;
import java.util.Vector;

public interface SmartWorksCommI {
	public void smartNetLogin();
	public HashMap smartNetStatus();
	public Integer smartNetTime();
	public Object[] smartNetFind(Vector filter);
	public Object[] smartSenseTHRead(String romMatchId);
	public Object[] smartSenseTHWrite(HashMap hMap);
	public Object[] smartWattRead(String romMatchId);
	public Object[] smartWattWrite(HashMap hMap);
	public Object[] smartPDURead(String romMatchId);
	public Object[] smartPDUMap(String romMatchId);
	public Object[] smartPDUWrite(HashMap hMap);
}
