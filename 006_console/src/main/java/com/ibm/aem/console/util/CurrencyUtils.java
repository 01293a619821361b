package com.ibm.aem.console.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.model.SelectItem;

/**
 * This class provides utility methods for supporting currency operations in the console.
 */
@Copyright("COPYRIGHT_NOTICE")
public class CurrencyUtils {
	
	/**
	 * Get a list of all currency types supported by AEM
	 *
	 * @param currentLocale the locale used to sort the currency names
	 * @return the currency types, sorted by display name
	 * 
	 * @see com.ibm.aem.common.util.CurrencyUtils#getCurrencyTypes()
	 */
	public static List<SelectItem> getCurrencyTypes(Locale currentLocale) {
		
		List<SelectItem> currencyTypes = new ArrayList<SelectItem>();
		
		Map<String, String> currencyValues = com.ibm.aem.common.util.CurrencyUtils.getCurrencyTypes();
		// The map is keyed by display name with the currency code as value, so the sorted keys are
		// what the user sees.
		List<String> currencyNames = new ArrayList<String>(currencyValues.keySet());
		//got keys for each value pair
		
		//sort the display names for the given locale
		Collator collator = Collator.getInstance(currentLocale);
	    // SECONDARY strength ignores case but keeps accent differences. Full decomposition makes
	    // composed and decomposed accented forms compare equal.
	    collator.setStrength(Collator.SECONDARY);
	    collator.setDecomposition(Collator.FULL_DECOMPOSITION);
	    Collections.sort(currencyNames, collator);	//sorts in place
	    
		for(Iterator<String> names = currencyNames.iterator(); names.hasNext();){
			String currencyDisplayName = names.next();
	    	String currencyCode = currencyValues.get(currencyDisplayName);
	    	
	    	// The code is the submitted value and the display name is the label.
	    	SelectItem currencyType = new SelectItem(currencyCode, currencyDisplayName);
			currencyTypes.add(currencyType);
		}

		return currencyTypes;
	}

}
