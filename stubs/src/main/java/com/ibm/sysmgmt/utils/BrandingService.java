package com.ibm.sysmgmt.utils;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the platform's branding service: branded texts, image paths and properties looked up in the registered branding bundles. */
public class BrandingService {
    private static final BrandingService INSTANCE = new BrandingService();

    private final List<String> bundles = new CopyOnWriteArrayList<String>();

    public static BrandingService getInstance() { return INSTANCE; }

    /** Registers a branding resource bundle by its base name, as a branding bundle declares itself. */
    public void addBrandingBundle(String baseName) { bundles.add(baseName); }

    /** The text of the key in the first branding bundle that has it; null when none has. */
    public String getGlobalizedString(Locale locale, String key) {
        for (String baseName : bundles) {
            try {
                return ResourceBundle.getBundle(baseName, locale).getString(key);
            } catch (MissingResourceException e) {
                // next bundle
            }
        }
        return null;
    }

    public String getImagePath(String key) { return getGlobalizedString(Locale.ROOT, key); }

    public String getProperty(String key) { return getGlobalizedString(Locale.ROOT, key); }
}
