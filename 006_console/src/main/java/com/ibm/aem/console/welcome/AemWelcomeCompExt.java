/*
 * Supplies the welcome page with two components for this feature: a readiness box and a tutorial
 * entry. getReadinessComponent runs a fresh AemStatusChecker on every call and copies its message,
 * state and tasks into a WelcomeReadinessComponent, so each call reflects the current discovery,
 * license and add-on state. getTutorialComponent builds an entry whose icons, hover text and
 * launch URL come from ConsoleUtils lookups, and shows it only when a URL is configured.
 * addChangeListener hands the framework's listener, together with this instance, to
 * StartTrialPeriodTask, which calls getReadinessComponent again to refresh the box after a trial
 * is started.
 */
package com.ibm.aem.console.welcome;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.NavImage;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.welcome.IWelcomeComponentChangeListener;
import com.ibm.usmi.console.welcome.IWelcomeComponentExtensionDR;
import com.ibm.usmi.console.welcome.WelcomeReadinessComponent;
import com.ibm.usmi.console.welcome.WelcomeTutorialComponent;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;

import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class AemWelcomeCompExt implements IWelcomeComponentExtensionDR {
    
    /**
     * Read once when the instance is constructed, from the Faces context that is current at that
     * moment; only the tutorial hover text uses it.
     */
    Locale locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
    
    private static final String CLASSNAME = AemWelcomeCompExt.class.getName(); 
    
    public WelcomeReadinessComponent getReadinessComponent() {
        final String METHOD = "getReadinessComponent";
        
        Log.logger.entering(CLASSNAME, METHOD);
       
        // A new checker is used on each call. Its task list stays null until AemReadinessCheck
        // resets the message, state and tasks, so the check must run before getTasks or the other
        // getters below.
        AemStatusChecker checker = new AemStatusChecker();
        checker.AemReadinessCheck();
        
        WelcomeReadinessComponent wrc = new WelcomeReadinessComponent();
       
        wrc.setComponentTitle(AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null,
                new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR}));
        wrc.setComponentTitleTask(UsmiService.Task.getByTaskID("com.ibm.aem.console.aemSummary"));
        wrc.setManagingFeatureId("com.ibm.aem.common");
        wrc.setSupersetMember(false);
        wrc.setDisplayed(true);
        wrc.setTasks(checker.getTasks());
        wrc.setReadinessMessage(checker.getReadinessMessage());
        // The values are those set by AemStatusChecker.licenseCheck: 0 ready, 1 error, 2 failure.
        wrc.setReadinessState(checker.getReadinessState());
        
        Log.logger.exiting(CLASSNAME, METHOD);
        return wrc;
    }
    
    @Override
    public WelcomeTutorialComponent getTutorialComponent() {
        final String METHOD = "getTutorialComponent";
        
        Log.logger.entering(CLASSNAME, METHOD);
        
        // instantiate the welcome component and set its attributes
        WelcomeTutorialComponent wtc = new WelcomeTutorialComponent();
        wtc.setComponentTitle(AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null,
                new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR}));
        // This value is provisional and is overwritten further down once the infocenter URL is
        // known.
        wtc.setDisplayed(true);
        String componentIconPath = ConsoleUtils.getImagePath("AEM_IMAGE_LBOLT_SMALLER", 
        		"images/PWXTask16x16.gif");
        
        wtc.setComponentIcon(componentIconPath);
        String hoverIconPath = ConsoleUtils.getImagePath("AEM_IMAGE_LBOLT_LARGER", 
        		"images/PWXTask32x32.gif");
        // Only the larger icon has a fallback: when its lookup returns null, the console's
        // blank.gif is used.
        if( hoverIconPath == null)
        	hoverIconPath = NavUtil.getImageFileName( NavImage.getConsoleImagePath("blank.gif"));
        wtc.setHoverIcon(hoverIconPath); 
        wtc.setHoverText(AemStringFetcher.getString("AEM_TUTORIAL_TEXT", locale, 
        		new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR} ));
        wtc.setLaunchType(WelcomeTutorialComponent.LAUNCH_TYPE_URL);
        
        String welcomeURL = ConsoleUtils.getURLPath("AEM_INFOCENTER_URL");
        wtc.setURL(welcomeURL);
        // The entry is shown only for a non-null, non-empty URL. For example, an empty string from
        // getURLPath hides it even though setDisplayed(true) was called earlier.
        wtc.setDisplayed( (welcomeURL!=null && welcomeURL.length()>0) ? true : false);

        if (Log.logger.isLoggable(Level.FINEST)) {
            Log.logger.finest("AEM welcome URL: " + welcomeURL + " is rendered? " + wtc.isDisplayed());           
        }

 
        // associate the AEM summary task with the item
        wtc.setTask(UsmiService.Task.getByTaskID("com.ibm.aem.console.aemSummary"));
        
        // returns the populated WelcomeTutorialComponent
        Log.logger.exiting(CLASSNAME, METHOD);
        return wtc;
    }

    public void addChangeListener(IWelcomeComponentChangeListener listener) {
        final String METHOD = "addChangeListener";
               
        // StartTrialPeriodTask keeps the listener and this instance in static fields. The latest
        // registration therefore applies to every StartTrialPeriodTask, and buttonPressed uses it
        // to rebuild the readiness box.
        Log.logger.entering(CLASSNAME, METHOD);
        // Pass the listener to the task to be used to update the readiness box
        StartTrialPeriodTask.setChangeListener(listener, this);
        Log.logger.exiting(CLASSNAME, METHOD);
    }

    public void removeChangeListener() {
        
    }
}
