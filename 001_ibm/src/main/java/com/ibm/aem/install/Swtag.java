package com.ibm.aem.install;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright(
        "\n\nLicensed Materials - Property of IBM\n\n"+
        "(C) Copyright IBM Corp. 2013, 2013 All Rights Reserved.\n\n"+
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with\n"+
        "IBM Corp.\n\n\n"
       )
/**
 * Bean class for store the swtag file name infomation.
 * And can compare two different Swtag instance.
 * The file name is the product code, one separator character, a dotted version
 * and a file extension.
 */
class Swtag implements Comparable{
	
	/**
	 * s1 compare to s2 and the result is equals zero 
	 */
	public static final int NO_ACTION = 0;
	/**
	 * s1 compare to s2 and the result is s1 less than s2 
	 */
	public static final int NEGATIVE_NUMBER = -1;
	/**
	 * s1 compare to s2 and the result is s1 large than s2 
	 */
	public static final int POSITIVE_NUMBER = 1;
	
	private static final String SPLIT_SYMBOL = "IBM_Systems_Director_Active_Energy_Manager";
	private static final String DOT = ".";
	private static final String CONVERT_DOT = "\\.";
	/**
	 * File name
	 */
	private String name;

	public Swtag(String name)
	{
		this.name = name;
	}
	
	/**
	 * compare two Swtag object
	 * @return if return value is -1, this less than destination; 
	 * if return value is 1, this large than destination; 
	 * if return value is 0, this equals destination or the versions cannot be compared. 
	 */
	@Override
	public int compareTo(Object obj) {
		Swtag tag = (Swtag)obj;
		return compare(name, tag.getName());
	}

	/**
	 * Get file name
	 * @return the file name
	 */
	public String getName()
	{
		return name;
	}
	
	private int compare(String s1, String s2)
	{
		List<String> list1 = getVersionArray(s1);
		List<String> list2 = getVersionArray(s2);
		
		int flag1 = list1.size();
		int flag2 = list2.size();
		
		if(flag1 ==0 || flag2 == 0)
		{
			// A file name with no version parts compares as equal, so the caller takes no action.
			return NO_ACTION;
		}
		
		int cpFlag = flag1 <= flag2 ? flag1 :flag2;
		for(int i=0; i<cpFlag; i++)
		{
			// Only one-character numeric parts are compared, as strings; a part like "10" makes
			// the whole comparison return NO_ACTION.
			if(isSingleNumber(list1.get(i)) && isSingleNumber(list2.get(i)))
			{
				if(list1.get(i).compareTo(list2.get(i))>0)
				{
					return POSITIVE_NUMBER;
				}
				
				if(list1.get(i).compareTo(list2.get(i))<0)
				{
					return NEGATIVE_NUMBER;
				}
				
				// compare the last part of version
				if(i==cpFlag-1)
				{
					if(flag1>flag2)
					{
						return POSITIVE_NUMBER;
					}else if(flag1==flag2)
					{
						return NO_ACTION;
					}else
					{
						return NEGATIVE_NUMBER;
					}
				}
			}else
			{
				return NO_ACTION;
			}
		}

		return NO_ACTION;
	}
	
	private List<String> getVersionArray(String filename)
	{
		// The text between the product code plus one separator character and the last dot is the
		// version. For example, <code>_4.4.1.swidtag gives "4.4.1", which becomes [4, 4, 1].
		String substring = filename.substring(SPLIT_SYMBOL.length()+1, filename.lastIndexOf(DOT));
		String[] strArray = substring.split(CONVERT_DOT);

		List<String> list = new ArrayList<String>();
		
		for(int i=0; i<strArray.length; i++)
		{
			list.add(strArray[i]);
		}
		return list;
		
	}

	private boolean isSingleNumber(String s)
	{
		boolean result = true;
		
		// Null, empty, and multi-character strings return false; empty fails parseInt as well.
		if(s != null && s.length() <= 1)
		{
			try
			{
				Integer.parseInt(s);
			}catch(NumberFormatException e)
			{
				result = false;
			}
			
			return result;
		}
		
		return false;
	}
}
