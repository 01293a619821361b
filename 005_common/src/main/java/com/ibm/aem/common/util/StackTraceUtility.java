/*
 * Turns a throwable into text: its class name, then one tab-indented "at:" line per stack frame
 * giving line number, class, method and file name. The message and any cause are not included.
 */
package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Inc.\n\n\n")
public class StackTraceUtility {
	
	public static String getStackTrace(Throwable throwable)
	{
		StackTraceElement[] elems = throwable.getStackTrace();
		String trace = throwable.getClass().getName();
		

		for (int i = 0; i < elems.length; i++)
		{					
			trace = trace + "\n\t at: Line:" + elems[i].getLineNumber() + " " + elems[i].getClassName() + "." + elems[i].getMethodName() + " File" + elems[i].getFileName();			 		
		}  

		return trace;
	}
}
