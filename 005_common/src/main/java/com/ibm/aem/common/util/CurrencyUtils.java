/*
 * Looks up ISO 4217 currency codes, symbols and "CODE (symbol)" labels, either from a locale or
 * from a code. Each lookup asks ICU's Currency first and falls back to java.util.Currency when ICU
 * throws or gives nothing. Every display-name lookup hands its code and symbol to the two-argument
 * getCurrencyDisplayName, the one place labels are formatted, including fixed labels for INR and
 * RON. getCurrencyTypes runs the same lookup over the JDK and ICU locale lists to build a
 * label-to-code map. The only shared state is the static logger, so the static methods can be
 * called in any order.
 */
package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class CurrencyUtils {

    /**
     * Lookup failures from either library are logged here at FINE and then swallowed, so they show
     * only when that level is enabled for this package's logger.
     */
    private static Logger logger = Logger.getLogger(CurrencyUtils.class.getPackage().getName());

    /**
     * @param locale The BCP47 Locale Object to find the Currency for.
     * @return The Currency Code for the given Locale.
     */
    public static String getCurrencyCode(final Locale locale) {
        // ICU is tried first, and an exception or a null result drops through to the JDK lookup.
        // Only when both give nothing does this method return null, unlike the display-name and
        // symbol lookups, which return an empty string.
        com.ibm.icu.util.Currency currency = null;
        try {
            currency = com.ibm.icu.util.Currency.getInstance(locale);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class com.ibm.icu.currency.Currency: " + e.getMessage());
        }
        if (currency != null) {
            return currency.getCurrencyCode();
        }
        java.util.Currency javaCurrency = null;
        try {
            javaCurrency = java.util.Currency.getInstance(locale);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class java.util.Currency: " + e.getMessage());
        }
        if (javaCurrency != null) {
            return javaCurrency.getCurrencyCode();
        }
        return null;
    }

    /**
     * @param currencyCode The Currency Code to get name for.
     * @return The Display Name for the given Currency Code.
     */
    public static String getCurrencyDisplayName(final String currencyCode) {
        // Resolves the code with ICU, or else with the JDK, and formats it with the symbol from
        // whichever library resolved it.
        com.ibm.icu.util.Currency currency = null;
        try {
            currency = com.ibm.icu.util.Currency.getInstance(currencyCode);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class com.ibm.icu.currency.Currency: " + e.getMessage());
        }
        if (currency != null) {
            return getCurrencyDisplayName(currencyCode, currency.getSymbol());
        }
        java.util.Currency javaCurrency = null;
        try {
            javaCurrency = java.util.Currency.getInstance(currencyCode);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class java.util.Currency: " + e.getMessage());
        }
        if (javaCurrency != null) {
            return getCurrencyDisplayName(currencyCode, javaCurrency.getSymbol());
        }
        // Reached only when neither library resolves the code, so callers get an empty label
        // rather than null.
        return "";
    }

    /**
     * @param currencyCode The Currency Code to get symbol for.
     * @return The Symbol for the given Currency Code.
     */
    public static String getCurrencySymbol(final String currencyCode) {
        // Uses the same ICU-then-JDK order but returns the raw symbol without formatting.
        // getSymbol() with no argument gives the symbol for the default locale, so the result can
        // change with that setting.
        com.ibm.icu.util.Currency currency = null;
        try {
            currency = com.ibm.icu.util.Currency.getInstance(currencyCode);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class com.ibm.icu.currency.Currency: " + e.getMessage());
        }
        if (currency != null) {
            return currency.getSymbol();
        }
        java.util.Currency javaCurrency = null;
        try {
            javaCurrency = java.util.Currency.getInstance(currencyCode);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class java.util.Currency: " + e.getMessage());
        }
        if (javaCurrency != null) {
            return javaCurrency.getSymbol();
        }
        return "";
    }

    /**
     * @param locale The BCP47 Locale Object to find the Currency for.
     * @return The Currency Display Name for the given Locale.
     */
    public static String getCurrencyDisplayName(final Locale locale) {
        // Both the code and the symbol come from the library that resolved the locale, so a label
        // never mixes ICU and JDK data.
        com.ibm.icu.util.Currency currency = null;
        try {
            currency = com.ibm.icu.util.Currency.getInstance(locale);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class com.ibm.icu.currency.Currency: " + e.getMessage());
        }
        if (currency != null) {
            return getCurrencyDisplayName(currency.getCurrencyCode(), currency.getSymbol());
        }
        java.util.Currency javaCurrency = null;
        try {
            javaCurrency = java.util.Currency.getInstance(locale);
        } catch (Exception e) {
            logger.fine("Exception caught while trying to obtain currency instance for class java.util.Currency: " + e.getMessage());
        }
        if (javaCurrency != null) {
            return getCurrencyDisplayName(javaCurrency.getCurrencyCode(), javaCurrency.getSymbol());
        }
        return "";
    }    

    /**
     * @param currencyCode the 3 letter ISO currency code
     * @param currencySymbol the currency symbol
     * @return the display name (for example : RON (lei), INR (Rs.), JPY (¥)), or empty if there is no symbol
     */
    public static String getCurrencyDisplayName(final String currencyCode, final String currencySymbol) {
        // Stays empty when the symbol is null. If the symbol is non-null but currencyCode is null,
        // the equalsIgnoreCase call throws NullPointerException.
        String currencyDisplayName = "";
        if (currencySymbol != null) {
            // INR and RON use fixed labels instead of the looked-up symbol
            if (currencyCode.equalsIgnoreCase("INR")) {
                currencyDisplayName = "INR (Rs.)";
                
            } else if (currencyCode.equalsIgnoreCase("RON")) {
                currencyDisplayName = "RON (lei)";
                
            } else {
                // Generic currency mark up.
                currencyDisplayName = currencyCode + " (" + currencySymbol + ")";
            }
        }
        // For example, ("JPY", "¥") gives "JPY (¥)", while ("inr", anything) gives "INR (Rs.)".
        // The match ignores case and the fixed label is uppercase, whereas the generic branch
        // keeps the code exactly as it was passed.
        return currencyDisplayName;
    }
    
    /**
     * Collects one entry per currency of all available locales; the first locale found for a
     * currency supplies its label.
     * @return map values are currency codes (ISO 4217 format), map keys are values for display in properties UI
     */
    public static Map<String, String> getCurrencyTypes() {
        // Keyed by display label and valued by code. Hashtable keeps no iteration order, and a
        // second code whose label equals an existing key would replace that entry.
        Map<String, String> currencyValues = new Hashtable<String, String>();
  
        final List<Locale> allLocales = new ArrayList<Locale>();
        {
            Locale[] locales = Locale.getAvailableLocales();
            for (int i = 0; i < locales.length; i++) {
                allLocales.add(locales[i]);
            }
            // Only ICU locales not already in the JDK list are appended, so the JDK locales always
            // come first in the scan order.
            locales = com.ibm.icu.util.Currency.getAvailableLocales();
            for (int i = 0; i < locales.length; i++) {
                final Locale locale = locales[i];
                if (!allLocales.contains(locale)) {
                    allLocales.add(locale);
                }
            }
        }
        final Iterator<Locale> i = allLocales.iterator();
        while (i.hasNext()) {
            final Locale locale = i.next();
            com.ibm.icu.util.Currency currency = null;
            try {
                currency = com.ibm.icu.util.Currency.getInstance(locale);
                
            } catch (Exception e) {
                logger.fine("Exception caught while trying to obtain currency instance for class com.ibm.icu.currency.Currency: " + e.getMessage());
            }
            if (currency != null) {
                final String currencyCode = currency.getCurrencyCode();
                // A code already present as a value is skipped, so each code enters the map once,
                // labelled from the first locale in list order that yields it. values().contains
                // scans the whole map on each check.
                if (!currencyValues.values().contains(currencyCode)) {
                    final String currencyDisplayName = getCurrencyDisplayName(currencyCode, currency.getSymbol());
                    currencyValues.put(currencyDisplayName, currencyCode);
                }
                
            } else {
                // The JDK is consulted only when ICU gives no currency for this locale, the same
                // order the single lookups use. Locales that neither library maps are left out of
                // the result.
                java.util.Currency javaCurrency = null;
                try {
                    javaCurrency = java.util.Currency.getInstance(locale);
                } catch (Exception e) {
                    logger.fine("Exception caught while trying to obtain currency instance for class java.util.Currency: " + e.getMessage());
                }
                if (javaCurrency != null) {
                    final String currencyCode = javaCurrency.getCurrencyCode();
                    if (!currencyValues.values().contains(currencyCode)) {
                        final String currencyDisplayName = getCurrencyDisplayName(currencyCode, javaCurrency.getSymbol());
                        currencyValues.put(currencyDisplayName, currencyCode);
                    }
                }
            }
        }
        return currencyValues;
    }
}
