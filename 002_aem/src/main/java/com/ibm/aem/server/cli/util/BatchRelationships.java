/*
 * Links power outlet groups to target resources from numbered property entries. For each index,
 * getMoidForSource resolves a power unit plus an outlet group or outlet name to a PDUOutletGroup.
 * processRelationshipProperties then either removes that group's resource reference or replaces it
 * with one to a named resource or a newly added logical module. Progress and errors go to the
 * given writer, and one PowerManagementI instance from the factory serves the whole run.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.aem.server.api.APIException;
import com.ibm.aem.server.api.IntelligentPDU;
import com.ibm.aem.server.api.PDUOutlet;
import com.ibm.aem.server.api.PDUOutletGroup;
import com.ibm.aem.server.api.PowerManagementFactory;
import com.ibm.aem.server.api.PowerManagementI;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;

@Copyright(
	"\n" +
	"\n" +
	"Licensed Materials - Property of Northwind Ltd.\n" +
	"\n" +
	"(C) Copyright Northwind Ltd. 2008, 2012 All Rights Reserved.\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Northwind Ltd.\n" +
	"\n"	+
	"\n"
)

public class BatchRelationships 
{
	/**
	 * Keys are built as prefix + index + suffix, for example
	 * com.ibm.aem.resourceReference.2.OutletGroup for entry 2.
	 */
	private static final String _keyPrefix = "com.ibm.aem.resourceReference.";
	private static final String _keyPDU    = ".PowerUnit";
	private static final String _keyPDUog  = ".OutletGroup";
	private static final String _keyPDUo   = ".Outlet";
	private static final String _keyTgt    = ".TargetResource";
	private static final String _keyLgl    = ".Logical";
	private static final String _keyRmv    = ".Remove";
	
	/**
	 * Reads relationships numbered 1, 2, 3 and so on until the first index that names no source.
	 * The return code is 0 on success, 1 when required keys are missing, a source cannot be
	 * resolved (or entry 1 is absent), and 125 when an API call fails.
	 */
	public static int processRelationshipProperties(Properties props, Locale locale, PrintWriter stdout)
	{
		// Each failure overwrites rc, so the returned code reflects the last failing entry, not
		// the first; a 125 can be replaced by a later 1.
		int rc = 0;
		
		PowerManagementI api = PowerManagementFactory.getNewPowerManagementInstance(locale);
				
		int i = 0;
		boolean done = false;
		
		while(false == done)
		{
			stdout.flush();
			
			// The pre-increment makes the first entry index 1.
			stdout.write("\nProcessing relationship: " + ++i + "\n");
			
			PDUOutletGroup pduOutletGroup = null;
			
			if(null != (pduOutletGroup = getMoidForSource(props, stdout, api, _keyPrefix + i)))
			{
				String tgtName = props.getProperty(_keyPrefix + i + _keyTgt, null);
				// Boolean.parseBoolean yields false for a missing key and true only for a
				// case-insensitive "true", so Logical and Remove default to false.
				Boolean logical = Boolean.parseBoolean(props.getProperty(_keyPrefix + i + _keyLgl));
				Boolean remove = Boolean.parseBoolean(props.getProperty(_keyPrefix + i + _keyRmv));
				
				if(null == tgtName && false == remove)
				{
					stdout.write("\nMissing required parameter of " + _keyTgt + " or " + _keyRmv + "\n");
					
					rc = 1;
					
					// Only this entry is skipped; the loop goes on to the next index.
					continue;
				}
				
				try
				{
					if(true == remove)
					{
						stdout.write("\nRemoving resource reference from: " + pduOutletGroup.getName() + "\n");
						
						// Just remove the relationship
						api.changeResourceReference(pduOutletGroup.getOid(), -1, false);
					}
					else
					{
						long tgtMoid = 0;
						
						if(true == logical)
						{
							stdout.write("\nAdding logical resource: " + tgtName + "\n");
							
							// A new logical module is created under the outlet group, and its OID
							// becomes the target.
							tgtMoid = api.addLogicalModule(pduOutletGroup.getOid(), tgtName, "");
						}
						else
						{
							stdout.write("\nGetting target resource:" + tgtName + "\n");
							
							tgtMoid = api.getPowerManagedObjectLite(tgtName).getOid();
						}
					
						stdout.write("\nCreating resource reference from outlet group: " + pduOutletGroup.getName() 
								   + " to resource: " + tgtName + "\n");
					
						// The existing reference is cleared with the same call used for removal
						// before the new target is set.
						api.changeResourceReference(pduOutletGroup.getOid(), -1, false);
						api.changeResourceReference(pduOutletGroup.getOid(), tgtMoid, true);	
					}
				}
				catch (APIException e)
				{
					stdout.write("\n" + e + "\n" );
					
					rc = 125;
				}
			}
			else
			{	
				// An entry whose source cannot be resolved sets rc to 1 and moves on to the next
				// index; the first index that names no source ends the loop, an error only for entry 1.
				boolean named = null != props.getProperty(_keyPrefix + i + _keyPDU)
							 || null != props.getProperty(_keyPrefix + i + _keyPDUog)
							 || null != props.getProperty(_keyPrefix + i + _keyPDUo);
				if(1 == i || named)
				{
					rc = 1;
				}
				
				if(named)
				{
					continue;
				}
				
				break;
			}
		}
		
		return rc;
	}

	/**
	 * Prints a message and returns null when PowerUnit is missing, when neither OutletGroup nor
	 * Outlet is given, when the power unit lookup fails, or when no name matches. OutletGroup
	 * takes precedence, so Outlet is ignored when both are set.
	 */
	private static PDUOutletGroup getMoidForSource(Properties props, PrintWriter stdout, PowerManagementI api, String keyPrefix)
	{
		String pduName  = props.getProperty(keyPrefix + _keyPDU, null);
		String pduogName = props.getProperty(keyPrefix + _keyPDUog, null);
		String pduoName = props.getProperty(keyPrefix + _keyPDUo, null);
		
		if(null == pduName)
		{
			stdout.write("\nMissing required of " + _keyPDU + "\n");
			
			return null;
		}
		else if(null == pduogName && null == pduoName)
		{
			stdout.write("\nMissing required parameter of " + _keyPDUo + " or " + _keyPDUog + "\n");
			
			return null;
		}
		
		IntelligentPDU pdu = null;
		
		try
		{
			pdu = (IntelligentPDU)api.getPowerManagedObject(pduName);
		}
		catch (APIException e)
		{
			stdout.write("\nCould not get power unit resource:" + pduName + "\n" + e + "\n");
			
			return null;
		}

		if(null != pduogName)
		{	
			// For groups "Group 1" and "Group 10", a request for "group 1" picks Group 1 here. A
			// request for "group" matches neither pass, because the substring test is
			// case-sensitive.
			for(PDUOutletGroup pduog : pdu.getOutletGroups())
			{
				// A case-insensitive equal name is preferred over any substring match.
				if(0 == pduog.getName().compareToIgnoreCase(pduogName))
				{
					return pduog;
				}
			}
			
			for(PDUOutletGroup pduog : pdu.getOutletGroups())
			{
				// Falls back to a case-sensitive substring; the first match in iteration order wins.
				if(-1 != pduog.getName().indexOf(pduogName))
				{
					return pduog;
				}
			}
			
			stdout.write("\nCould not find power unit outlet group:" + pduogName + " for power unit resource:" + pduName + "\n");
			
			return null;
		}
		else if (null !=  pduoName)
		{
			for(PDUOutletGroup pduog : pdu.getOutletGroups())
			{
				for(PDUOutlet pduo : pduog.getOutlets())
				{
					// Unlike the group search, exact and substring matches are tested in one pass,
					// so the first outlet matching either way wins and its group is returned. For
					// example, requesting "A1" returns the group of "A10" if that outlet is
					// iterated before "A1".
					if(0 == pduo.getName().compareToIgnoreCase(pduoName) || -1 != pduo.getName().indexOf(pduoName))
					{
						return pduog;
					}
				}
			}
			
			stdout.write("\nCould not find power unit outlet:" + pduoName + " for power unit resource:" + pduName + "\n");
			
			return null;
		}
		
		return null;
	}
}
