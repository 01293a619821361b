package com.ibm.aem.console.util;

import com.ibm.icu.text.MessageFormat;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.NavLocale;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SubstitutionTextColumnDescriptor provides a specialization of the NavTableColumnDescriptor that 
 * allows the column header to contain a formatting replacement string that specifies 0,1,...,n
 * values to be inserted at those positions.  The value to be inserted are passed into the descriptor
 * upon object creation and/or at runtime.
 */
@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n" +                             
                "(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\n" +         
                "US Government Users Restricted Rights - Use, duplication or\n" + 
                "disclosure restricted by GSA ADP Schedule Contract with\n" +     
                "IBM Corp.\n\n\n")
public class SubstitutionTextColumnDescriptor extends NavTableColumnDescriptor {
	
	/**
	 * Null or empty means the header is returned exactly as the bundle supplies it, with no
	 * MessageFormat pass.
	 */
	private String[] substitutionVariables_m = null;
	/**
	 * Holds the column id, kept only so a formatting failure can be logged against the message it
	 * came from.
	 */
	private String mriID_m = null;
	
    private static final Logger logger = 
        Logger.getLogger(SubstitutionTextColumnDescriptor.class.getPackage().getName());
	
	/**
	 * Constructor used when creating a new column descriptor.
	 * @param id The id of the column (see NavTableColumnDescriptor).
	 * @param subVars The substitution variables to be used if the column header has format replacement
	 * strings.
	 * @param valueType The value type for the column (see NavTableColumnDescriptor).
	 * @param loader The classLoader that provides access to the JAR that contains the 
	 * properties file.
	 * @param bundle The name of the properties file that has the column headings.
	 */
	public SubstitutionTextColumnDescriptor(String id, String[] subVars, int valueType, ClassLoader loader, 
											String bundle) {
		
		// The column id doubles as the bundle key for the header; the remaining arguments are
		// fixed for every column of this kind.
		super(id, valueType, true, true, -1, -1, loader, bundle);
		
		substitutionVariables_m = subVars;
		mriID_m = id;
	}

	/**
	 * Constructor used when recreating the object from its persisted byte array.
	 * @param byteArray The persisted byte array.
	 * @param loader The classLoader that provides access to the JAR that contains the 
	 * properties file.
	 * @param bundle The name of the properties file that has the column headings.
	 */
	public SubstitutionTextColumnDescriptor(byte[] byteArray, ClassLoader loader, String bundle) {

		// No substitution variables are restored here, so getLabel returns the raw header until
		// setSubstitutionVariables is called.
		super(byteArray, loader, bundle);
	}
	
	/**
	 * This method is responsible for returning the String heading to use for this column.  This method
	 * will pull the heading from the props file and perform the format replacement of MessageFormat.format().
	 */
	@Override
	public String getLabel()
	{	
		// The raw heading, which may contain {0}, {1}... placeholders.
		String columnHeading = super.getLabel();
		
		if (substitutionVariables_m != null && substitutionVariables_m.length > 0)
		{
			// The pattern is compiled in the navigator's current locale, so numbers and dates in
			// the variables follow that locale.
			MessageFormat columnFormat = new MessageFormat(columnHeading, NavLocale.current());
			
			try
			{
				// The buffer is sized to twice the raw heading as a guess at the expanded length;
				// e.g. a 20-character heading starts with room for 40.
				columnHeading = columnFormat.format(substitutionVariables_m, new StringBuffer(columnHeading.length()*2), null).toString();
			}
			catch (Exception e)
			{
				// On failure the unformatted heading is returned, so the column still shows a
				// label, placeholders included.
				logger.log(Level.SEVERE, "An exception occurred formatting column heading for message ID: " + mriID_m, e);
			}
		}
		
		return columnHeading;
	}
	
	/**
	 * Get the substitution variables currently used by this object.
	 * @return the String[] containing the substitution variables.
	 */
	public String[] getSubstitutionVariables()
	{
		// The caller gets the stored array itself; changing its elements changes the next label.
		return substitutionVariables_m;
	}
	
	/**
	 * Set the substitution variables for this object in case it has to change based on 
	 * runtime values.
	 * @param newVars The new values to be substituted into the column heading.  Can be null or empty
	 * if no substitution variables.
	 */
	public void setSubstitutionVariables(String[] newVars)
	{
		// Takes effect on the next getLabel call because the heading is formatted on every call.
		substitutionVariables_m = newVars;
	}
}
