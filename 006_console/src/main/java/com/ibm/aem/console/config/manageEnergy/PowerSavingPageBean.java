package com.ibm.aem.console.config.manageEnergy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.aem.console.config.manageEnergy.settingModels.SavingTargetListCollection;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.model.SelectItem;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerSavingPageBean
        extends PowerSettingsPageBase {
    /**
     * These constants represent power saving modes
     */
    private static final String VALUE_POWER_MODE_HIGH_PERFORMANCE = "highPerformance";
    private static final String VALUE_POWER_MODE_LOW_POWER = "lowPower";
    private static final String VALUE_POWER_MODE_DYNAMIC = "dynamic";
    private static final String VALUE_DYNAMIC_OPTION_POWER = "power";
    private static final String VALUE_DYNAMIC_OPTION_PERFORMANCE = "performance";
    private static final String VALUE_POWER_MODE_INHERIT = "inherit";
    private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy");
    private static final String CLASSNAME = PowerSavingPageBean.class.getName();
    private String _powerMode;
    private String _dynamicOption;
    private boolean _staticModeCapable;
    private boolean _dynamicModeCapable;
    private boolean _perfBoostCapable;
    private boolean _inheritModeCapable;
    private boolean _perPartitionPowerManageable;
    private boolean _aHostPSavOverrides;
    private boolean _aPartitionIsInSharedMode;
    private List<SelectItem> _powerModeItems;
    private List<String> _powerModeValidValues;
    private List<SelectItem> _dynamicOptionItems;
    private List<String> _dynamicOptionValidValues;
    private List<String> _resourcesOverriddenByHostsPSav;
    private List<String> _partitionPowerManagingHosts;
    private List<String> _sharedModePartitionResources;

    public PowerSavingPageBean() {
        setFormValid(false);
        final String METHOD = "PowerSavingPageBean";
        logger.entering(CLASSNAME, METHOD);

        Locale locale = getLocale();

        boolean activeLicense = LicenseUtil.isLicenseActive();
        if (!activeLicense) {
            ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", locale,
                    AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
        }

        this.setStaticModeCapable(false);
        this.setDynamicModeCapable(false);
        this.setPerfBoostCapable(false);
        this.setInheritModeCapable(false);

        createDynamicOptionItems(locale);
        setAHostPSavOverrides(false);
        setAPartitionIsInSharedMode(false);

        List<EnergyManagedResource> emrs = getEMRObjects();

        if (activeLicense) {
            //
            // look for any EMR objects that do not have metering active.
            // if so, display a message listing them.
            //
            List<String> nameOfEMRsWithPollingNotActive = ConsoleUtils.checkPollingNotActive(emrs);
            if (null != nameOfEMRsWithPollingNotActive) {
                if (nameOfEMRsWithPollingNotActive.toString().length() > 100) {
                    //
                    // we will use the version of the message with the truncated
                    // list if the list is long.
                    //
                    List<String> truncatedEMRList = ConsoleUtils.truncateList(nameOfEMRsWithPollingNotActive, 100);

                    ConsoleUtils.displayMessage(AemStringFetcher.getString("ID_MANAGE_WARNING_RESOURCES_NOT_METERING_ACTIVE", locale, new Object[] { truncatedEMRList }),

                        AemStringFetcher.getString("ID_MANAGE_WARNING_RESOURCES_NOT_METERING_ACTIVE", locale, new Object[] { nameOfEMRsWithPollingNotActive }));
                } else {
                    // the list is short so we can show everything
                    ConsoleUtils.displayMessage("ID_MANAGE_WARNING_RESOURCES_NOT_METERING_ACTIVE", locale, nameOfEMRsWithPollingNotActive);
                }
            }
        }

        List<CappingSavingsCapableI> resources = getCapableObjects(emrs);

        readResourcesSettings(resources, locale);

        IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
        String navigatorSessionKey = SavingTargetListCollection.generateSessionKey(context);

        setNavigatorSessionKey(navigatorSessionKey);

        createPowerModeItems(locale);

        if (!activeLicense) {
            this.setFormValid(false);
        }

        logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Generates the SelectItem values to show the possible power modes
     * @param locale
     */
    private void createPowerModeItems(Locale locale) {
        List<SelectItem> powerModeItems = new ArrayList<SelectItem>();
        List<String> powerModeValidValues = new ArrayList<String>();

        boolean bothDisabled = !isStaticModeCapable() && !isDynamicModeCapable();
        boolean displayStaticMode = isStaticModeCapable() || bothDisabled;
        boolean displayDynamicMode = isDynamicModeCapable() || bothDisabled;
        boolean displayInheritMode = isInheritModeCapable();

        SelectItem selectItem = new SelectItem();
        selectItem.setLabel(AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_HIGH", locale, new Object[] {}));
        selectItem.setValue(VALUE_POWER_MODE_HIGH_PERFORMANCE);
        powerModeItems.add(selectItem);
        powerModeValidValues.add(VALUE_POWER_MODE_HIGH_PERFORMANCE);

        if (displayInheritMode) {
            selectItem = new SelectItem();
            selectItem.setLabel(AemStringFetcher.getString("POWER_SAVING_MODE_INHERIT", locale, new Object[] {}));
            selectItem.setValue(VALUE_POWER_MODE_INHERIT);
            powerModeItems.add(selectItem);
            powerModeValidValues.add(VALUE_POWER_MODE_INHERIT);
        }

        if (displayStaticMode) {
            selectItem = new SelectItem();
            selectItem.setLabel(AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_LOW", locale, new Object[] {}));
            selectItem.setValue(VALUE_POWER_MODE_LOW_POWER);
            powerModeItems.add(selectItem);
            powerModeValidValues.add(VALUE_POWER_MODE_LOW_POWER);
        }

        if (displayDynamicMode) {
            selectItem = new SelectItem();
            selectItem.setLabel(AemStringFetcher.getString("POWER_SAVING_MODE_DYNAMIC", locale, new Object[] {}));
            selectItem.setValue(VALUE_POWER_MODE_DYNAMIC);
            powerModeItems.add(selectItem);
            powerModeValidValues.add(VALUE_POWER_MODE_DYNAMIC);
        }

        setPowerModeItems(powerModeItems);
        setPowerModeValidValues(powerModeValidValues);
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Created power mode items");
        }
    }

    private void createDynamicOptionItems(Locale locale) {
        List<SelectItem> dynamicOptionItems = new ArrayList<SelectItem>();
        List<String> dynamicOptionValidValues = new ArrayList<String>();

        SelectItem selectItem = new SelectItem();
        String label = AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_POWER", locale, new Object[] {});
        selectItem.setLabel(label);
        selectItem.setValue(VALUE_DYNAMIC_OPTION_POWER);
        dynamicOptionItems.add(selectItem);
        dynamicOptionValidValues.add(VALUE_DYNAMIC_OPTION_POWER);

        selectItem = new SelectItem();
        label = AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE", locale, new Object[] {});
        selectItem.setLabel(label);
        selectItem.setValue(VALUE_DYNAMIC_OPTION_PERFORMANCE);
        dynamicOptionItems.add(selectItem);
        dynamicOptionValidValues.add(VALUE_DYNAMIC_OPTION_PERFORMANCE);

        setDynamicOptionItems(dynamicOptionItems);
        setDynamicOptionValidValues(dynamicOptionValidValues);
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Created dynamic option items");
        }
    }

    /**
     * Read the current settings for the given resources and populate the form
     *
     * @param resources
     *            the list of resources
     * @param locale
     *            the locale of the message displayer
     */
    private void readResourcesSettings(List<CappingSavingsCapableI> resources, Locale locale) {
        // Check if there are capable objects:
        if (resources.size() <= 0) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Power saving form is invalid since the target is not a valid capable resource");
            }
            invalidateForm("ID_MANAGE_ERROR_SAVING_TARGET_NOT_SUPORTED", locale);
        } else {
            boolean staticModeCapable = false;
            boolean dynamicModeCapable = false;
            boolean perfModeCapable = false;
            boolean inheritModeCapable = false;
            boolean perPartitionPowerManageable = false;
            boolean aHostPSavOverrides = false;
            boolean aPartitionIsInSharedMode = false;
            int validTargets = 0;
            boolean isDerived = false;
            boolean isRestricted = false;

            for (int resourceIndex = 0; resourceIndex < resources.size(); resourceIndex++) {
                CappingSavingsCapableI resource = resources.get(resourceIndex);
                ServerCapabilities capabilities = resource.getServerCapabilities();
                logTargetData(resource);

                // Check if the resource supports saving
                boolean validTarget = true;
                validTarget &= capabilities.isPowerSaverCapable() || capabilities.isPowerSavingsCapable()
                        || capabilities.isPSavInheritCapable();

                // Check if the resource is in restricted saving mode.
                if (capabilities.isPSavRestrictedCapable()) {
                    // Restricted targets never become valid, yet this resource's static capability
                    // is OR-ed into staticModeCapable.
                    validTarget &= false;
                    staticModeCapable |= capabilities.isPowerSaverCapable();
                    isRestricted = true;
                }
                // Check if the resource's saving settings are derived.
                PowerSaverSettings powerSavings = resource.getPowerSaverSettings();
                if ((powerSavings != null) && powerSavings.isDerived()) {
                    // Derived settings are read-only here, like restricted ones: the target is
                    // excluded and static capability is taken from it as in the restricted branch.
                    validTarget &= false;
                    staticModeCapable |= capabilities.isPowerSaverCapable();
                    isDerived = true;
                }

                // If the resource supports any kind of saving, then mark the form valid:
                if (validTarget) {
                    this.setFormValid(true);
                    // The policy lookup happens once per valid target, so with several targets
                    // under a policy the same warning can be displayed more than once.
                    IPowerPolicyService policyService = AemConsoleActivator.getServices().getPowerPolicyService(false);
                    boolean isUnderPolicy = (policyService.getSystemModePolicyForSystem(resource.getMoid()) != null);
                    if (isUnderPolicy) {
                        ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_HAVE_POLICY_SAVING", locale);
                    }

                    validTargets++;
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.finest("Power saving form is valid with target: " + resource.getName());
                    }

                    staticModeCapable |= capabilities.isPowerSaverCapable();
                    dynamicModeCapable |= capabilities.isPowerSavingsCapable();
                    perfModeCapable |= capabilities.isPerfBoostCapable();
                    inheritModeCapable |= capabilities.isPSavInheritCapable();

                    // This cast assumes every capable object is also an EnergyManagedResource; a
                    // CappingSavingsCapableI that is not one throws ClassCastException here.
                    EnergyManagedResource resourceAsEMR = (EnergyManagedResource) resource;

                    // check if this host supports per-partition power management.
                    // this means it could potentially overwrite the partition's settings.
                    // if we find a host like that we will warn.
                    if (capabilities.isPerPartitionPowerManageable() == BooleanOrUnknown.KNOWNTRUE) {
                        perPartitionPowerManageable = true;
                        addPowerManagingHost(resourceAsEMR.getName());
                    }

                    // Check whether a host of this resource overrides its power saving settings
                    if (ServerCapabilities.hostOfResourceThatOverridesPSav(resourceAsEMR) != null) {
                        aHostPSavOverrides = true;
                        addOverriddenResource(resourceAsEMR.getName());
                    }
                    // otherwise, if it's a server, check whether its partition runs in shared mode.
                    else if (resourceAsEMR instanceof Server) {
                        Server resourceAsServerEMR = (Server) resourceAsEMR;
                        if (resourceAsServerEMR.getPartitionProcMode() == Server.PartitionProcessingMode.PARTPROCMODE_SHARED) {
                            aPartitionIsInSharedMode = true;
                            addSharedModePartitionResource(resourceAsEMR.getName());
                        }
                    }
                }
            }
            // Now save all capability information collected from the resources:
            this.setStaticModeCapable(staticModeCapable);
            this.setDynamicModeCapable(dynamicModeCapable);
            this.setPerfBoostCapable(perfModeCapable);
            setDynamicOption(VALUE_DYNAMIC_OPTION_POWER); // we always default to power.
            this.setInheritModeCapable(inheritModeCapable);
            this.setPerPartitionPowerManageable(perPartitionPowerManageable);
            this.setAHostPSavOverrides(aHostPSavOverrides);
            this.setAPartitionIsInSharedMode(aPartitionIsInSharedMode);

            // ************* only read the current settings if there is exactly ONE target ********************
            if (resources.size() == 1) {
                this.setServingMultipleTargets(false);
                PowerSaverSettings powerSavSettings = resources.get(0).getPowerSaverSettings();
                if (powerSavSettings == null) {
                    setPowerMode(VALUE_POWER_MODE_HIGH_PERFORMANCE);
                } else if (powerSavSettings.isStaticPowerSaverEnabled()) {
                    setPowerMode(VALUE_POWER_MODE_LOW_POWER);
                } else if (powerSavSettings.isSettingInherited()) {
                    setPowerMode(VALUE_POWER_MODE_INHERIT);
                } else if (powerSavSettings.isDynamicPowerSaverEnabled()) {
                    setPowerMode(VALUE_POWER_MODE_DYNAMIC);
                    if (powerSavSettings.isPerformanceBoostEnabled()) {
                        setDynamicOption(VALUE_DYNAMIC_OPTION_PERFORMANCE);
                    } else {
                        setDynamicOption(VALUE_DYNAMIC_OPTION_POWER);
                    }
                } else {
                    // A derived setting with no mode flag leaves the power mode unset (null), so
                    // validReceivedData rejects it unless the user picks a mode.
                    if (!powerSavSettings.isDerived()) {
                        setPowerMode(VALUE_POWER_MODE_HIGH_PERFORMANCE);
                    }
                }
            } else {
                this.setServingMultipleTargets(true);
                setPowerMode(VALUE_POWER_MODE_HIGH_PERFORMANCE);
                setDynamicOption(VALUE_DYNAMIC_OPTION_POWER);
            }

            // if there are no valid targets and none is derived or restricted, then none supports saving:
            //
            if ((validTargets <= 0) && !isDerived && !isRestricted) {
                invalidateForm("ID_MANAGE_ERROR_SAVING_TARGET_NOT_SUPORTED", locale);
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Power saving form is invalid since the target does not support power saving");
                }
            }

            // numActualTargets can exceed resources.size() when some selected targets were
            // filtered out as not capable, so a single capable target still gets the
            // partial-support warning.
            int numActualTargets = getNumActualTargets();
            // Show a warning for any non capable targets or an error if no targets were capable:
            if (((validTargets < resources.size()) && (resources.size() > 1)) || (numActualTargets > resources.size())) {
                if (isDerived) {
                    ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_DERIVED", locale);
                }
                if (isRestricted) {
                    ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_IN_RESTRICTED", locale);
                }
                if (!isDerived && (!isRestricted)) {
                    ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_DO_NOT_SUPPORT_SAVING", locale);
                }
            } else {
                if (isDerived) {
                    ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SAVING_TARGET_DERIVED", locale);
                } else if (isRestricted) {
                    ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SAVING_TARGET_RESTRICTED", locale);
                }
            }

            if (isPerPartitionPowerManageable()) {
                // The three lists passed below are filled lazily by the add methods and stay null
                // when nothing was added, which is why each display is guarded by its flag.
                ConsoleUtils.displayMessage("ID_MANAGE_WARNING_HOST_PSAV_COULD_OVERRIDE_CHILD_SETTINGS", getLocale(), getPartitionPowerManagingHosts());
            }
            if (aHostPSavOverrides()) {
                ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_PSAV_OVERRIDDEN_BY_HOST", getLocale(), getResourcesOverriddenByHostsPSav());
            }
            if (aPartitionIsInSharedMode()) {
                ConsoleUtils.displayMessage("ID_MANAGE_WARNING_POWER_SAVINGS_FOR_SHARED_PARTITION", getLocale(), getSharedModePartitionResources());
            }
        }
    }

    /**
     * Marks the form invalid, resets its values and shows the given message.
     */
    private void invalidateForm(String userMessageKey, Locale locale) {
        // Disable the "apply" button:
        this.setFormValid(false);
        // Set the power mode to high performance:
        this.setPowerMode(VALUE_POWER_MODE_HIGH_PERFORMANCE);
        // Set the dynamic option to performance:
        this.setDynamicOption(VALUE_DYNAMIC_OPTION_PERFORMANCE);
        // Set the serving multiple targets to false:
        this.setServingMultipleTargets(false);
        // Show the error message:
        ConsoleUtils.displayMessage(userMessageKey, locale);
    }

    /**
     * Both values must be among the lists built in the constructor; a posted mode that was not
     * offered, such as inherit when no target can inherit, fails here.
     */
    private boolean validReceivedData() {
        // Assume the data received is valid and proceed to validate it.
        boolean valid = true;
        // Check if the power mode received is one of the posibilities:
        valid &= isPowerModeValidValue(getPowerMode());
        // Check if the dynamic option received is one of the posibilities:
        valid &= isDynamicOptionValidValue(getDynamicOption());
        return valid;
    }

    /**
     * Method called when the user clicks on APPLY button *
     */
    public String onApplySettings() {
        ConsoleUtils.removeAllMessages();

        Locale locale = this.getLocale();
        // The license is checked again at submit time because it may have expired since the page
        // was built.
        if (!LicenseUtil.isLicenseActiveNow()) {
            this.setFormValid(false);

            ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", locale,
                    AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
            return "fail";
        }

        // The form is already invalid so the data cannot be submited.
        // A message was displayed previously, nothing else has to be done here.
        if (!isFormValid()) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Power saving form is invalid, it cannot be submited");
            }
            return "fail";
        }

        // Validate the data received
        if (!validReceivedData()) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("A invalid power modes data was received: powerMode:" + getPowerMode() + ", dynamicOption:" + getDynamicOption());
            }
            ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SAVING_FORM_INVALID", locale);
            return "fail";
        }

        // ************* Get the power saving capable objects and call the server service ********************
        List<CappingSavingsCapableI> resources = getCapableObjects(null);

        // If the list is empty stop the process here and show a message saying that
        // the selection is not valid.
        if (resources.size() <= 0) {
            // A valid capapable resource could not be retrieved
            ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SAVING_TARGET_NOT_SUPORTED", locale);
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("A valid capable resource could not be retrieved");
            }
            return "fail";
        }

        // Acquire the service from the activator
        AEMServerServiceI serverService = AemConsoleActivator.getServices().getAemServerService();
        if (serverService == null) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.severe("AEM Server Service could not be retrieved");
            }
            ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SERVER_SERVICE_NOT_FOUND", locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
            return "fail";
        }
        // Counts targets skipped because they lack the capability for the chosen mode; service
        // failures are not counted here.
        int adjustedSettings = 0;
        List<Long> appliedMoids = new ArrayList<Long>();
        List<String> appliedModes = new ArrayList<String>();

        // Loop through the capable objects and call the service passing the desired settings:
        for (int resourceIndex = 0; resourceIndex < resources.size(); resourceIndex++) {
            CappingSavingsCapableI resource = resources.get(resourceIndex);
            PowerSaverSettings newPSaverSettings = new PowerSaverSettings(resource.getMoid());
            ServerCapabilities capabilities = resource.getServerCapabilities();
            boolean skipResource = false;

            // Stays null only when the resource is skipped, so the mode strings recorded alongside
            // applied moids are never null.
            String powerModeString = null;
            // Based on the selection, which is already validated, set the power saving options that are valid and skip the resource otherwise
            if (getPowerMode().equals(VALUE_POWER_MODE_LOW_POWER)) {
                // Check if the resource is capable of setting STATIC power mode
                if (capabilities.isPowerSaverCapable()) {
                    // Set the power saving mode in the settings to store:
                    newPSaverSettings.setStaticPowerSaverEnabled(true);
                    powerModeString = AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_LOW", locale, new Object[] {});
                } else {
                    // Will not set the PowerSavings on this target
                    skipResource = true;
                    adjustedSettings++;
                }
            } else if (getPowerMode().equals(VALUE_POWER_MODE_HIGH_PERFORMANCE)) {
                // Check if the resource is capable of setting STATIC_HIGH_PERFORMANCE power saving mode
                if (capabilities.supportsConfiguringPowerSavingsViaAEM()) {
                    newPSaverSettings.setStaticPowerSaverHighPerformanceEnabled();
                    powerModeString = AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_HIGH", locale, new Object[] {});
                } else {
                    // Will not set the PowerSavings on this target
                    skipResource = true;
                    adjustedSettings++;
                }

            } else if (getPowerMode().equals(VALUE_POWER_MODE_INHERIT)) {
                // Check if the resource is capable of setting INHERIT power saving mode
                if (capabilities.isPSavInheritCapable()) {
                    newPSaverSettings.setInherited(true);
                    powerModeString = AemStringFetcher.getString("POWER_SAVING_MODE_INHERIT", locale, new Object[] {});
                } else {
                    // Will not set the PowerSavings on this target
                    skipResource = true;
                    adjustedSettings++;
                }
            } else if (getPowerMode().equals(VALUE_POWER_MODE_DYNAMIC)) {
                // Check if the resource is capable of setting DYNAMIC power saving mode
                if (capabilities.isPowerSavingsCapable()) {
                    newPSaverSettings.setDynamicPowerSaverEnabled(true);
                    powerModeString = AemStringFetcher.getString("POWER_SAVING_MODE_DYNAMIC", locale, new Object[] {});

                    if (capabilities.isPerfBoostCapable()) {
                        // Perf boost is set only on capable targets; otherwise the displayed
                        // string reports the power option, since that is what the target actually
                        // gets.
                        boolean enablePerfBoost = (VALUE_DYNAMIC_OPTION_PERFORMANCE.equals(getDynamicOption()));
                        newPSaverSettings.setPerformanceBoostEnabled(enablePerfBoost);
                        powerModeString += ", " + AemStringFetcher.getString(enablePerfBoost ? "POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE"
                                : "POWER_SAVING_DYNAMIC_OPTION_POWER", locale, new Object[] {});
                    } else {
                        // Do nothing since the perf boost could not be set.
                        // Just adjust the power mode too to match the one that was actually set
                        powerModeString += ", " + AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_POWER", locale, new Object[] {});
                    }
                } else {
                    // Will not set the PowerSavings on this target
                    skipResource = true;
                    adjustedSettings++;
                }
            }

            if (skipResource) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest("Power saving settings for resource with moid " + resource.getMoid() + "will be skipped");
                }
            } else {
                // call the service:
                logSettingsToApply(resource, newPSaverSettings);
                try {
                    // Do call the service to set the power saving features for the target
                    serverService.setPowerSaver(newPSaverSettings, true);

                    // Since the call was successfull, then add the moid to the applied settings list
                    appliedMoids.add(resource.getMoid());
                    appliedModes.add(powerModeString);

                } catch (AEMServerServiceException aemsse) {
                    if (!aemsse.isWarningOnly()) {
                        // A error occurred, get the messages from the exception:
                        if (logger.isLoggable(Level.WARNING)) {
                            logger.warning(aemsse.getSize() + " error messages were returned when trying to set the new power savings settings: " + aemsse.getMessage());
                        }
                        // Show the error message:
                        ConsoleUtils.concatenateAndDisplayMessages(aemsse, locale);
                        continue;
                    } else {
                        // only warnings were returned, so add the moid to the list of applied settings.
                        appliedMoids.add(resource.getMoid());
                        appliedModes.add(powerModeString);
                    }
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Power saving settings were saved for resource with moid: " + resource.getMoid());
                }
            }
        }

        // Update the navigator pages settings based on the moids in the list of applied settings:
        updateNavigator(appliedMoids, appliedModes);
        if (adjustedSettings > 0) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Power saving settings for " + adjustedSettings + " resources were adjusted.");
            }
            ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_WHERE_NOT_SET_SAVING", locale);
        }

        // If there are no moids in the list of applied settings, the settings were not applied
        // to any of the objects. Show an error message:
        if (appliedMoids.isEmpty()) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Power savings settings could not be applied to any resources.");
            }
            ConsoleUtils.displayMessage("ID_MANAGE_WARNING_NO_RESOURCES_WHERE_NOT_SET_SAVING", locale);
            return "fail";
        }

        // If the list of applied settings moids has less elements than
        // the list of capable objects, then one or more objects were bypassed and therefore
        // a message should be displayed saying so.
        if (appliedMoids.size() < resources.size()) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Power saving settings were applied on " + appliedMoids.size() + " resources, from a total of " + resources.size() + ".");
            }
            ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_WHERE_NOT_SET_SAVING", locale);
            return "fail";
        }

        // All good :)
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Power saving settings were applied on all " + appliedMoids.size() + " resources.");
        }

        // Close the portlet before returning:
        closePortlet();
        return "success";
    }

    private void logTargetData(CappingSavingsCapableI resource) {
        if (logger.isLoggable(Level.FINEST)) {
            PowerSaverSettings settings = resource.getPowerSaverSettings();
            ServerCapabilities capabilities = resource.getServerCapabilities();

            logger.finest("The following settings where found for the target:\n\t" + "Resource name:                  " + resource.getName() + "\n\t"
                    + "Resource moid:                  " + resource.getMoid() + "\n\t" + "StaticPowerSaver:               "
                    + (settings != null ? settings.isStaticPowerSaverEnabled() : "null") + "\n\t" + "DynamicPowerSaver:              "
                    + (settings != null ? settings.isDynamicPowerSaverEnabled() : "null") + "\n\t" + "PerformanceBoost:               "
                    + (settings != null ? settings.isPerformanceBoostEnabled() : "null") + "\n\t" + "OSPowerSaver:                   "
                    + (settings != null ? settings.isOSPowerSaverEnabled() : "null") + "\n\t" + "InheritPowerSaver:              "
                    + (settings != null ? settings.isSettingInherited() : "null") + "\n\t" + "Saver Capable (static mode):    "
                    + capabilities.isPowerSaverCapable() + "\n\t" + "Savings Capable (dynamic mode): " + capabilities.isPowerSavingsCapable() + "\n\t"
                    + "Performance boost capable:      " + capabilities.isPerfBoostCapable() + "\n\t" + "OS Control Capable:             "
                    + capabilities.isPowerSaverOSControlledCapable() + "\n\t" + "Inherit Capable:                " + capabilities.isPSavInheritCapable());
        }
    }

    private void logSettingsToApply(CappingSavingsCapableI resource, PowerSaverSettings settings) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("The following settings will be applied to the target:\n\t" + "Resource name        " + resource.getName() + "\n\t"
                    + "Resurce moid         " + settings.getMoid() + "\n\t" + "Static power saver:  " + settings.isStaticPowerSaverEnabled() + "\n\t"
                    + "Dynamic power saver: " + settings.isDynamicPowerSaverEnabled() + "\n\t" + "Performance boost:   " + settings.isPerformanceBoostEnabled()
                    + "\n\t" + "OS power saver:      " + settings.isOSPowerSaverEnabled() + "\n\t" + "Inherit power saver: " + settings.isSettingInherited());
        }
    }

    private void updateNavigator(List<Long> moids, List<String> powerModes) {
        // Nothing was applied, so the session navigator is left untouched.
        if (moids.size() <= 0) {
            return; // No valid moids are available, so do not update the NodesPowerSaving
        }
        ISession session = ThreadContextService.getCurrent().getSession();
        Object navigatorTemp = session.getAttribute(getNavigatorSessionKey());
        SavingTargetListCollection navigator = null;
        // The key comes from the activation context at construction; if the session holds no
        // navigator, or something else, under it, applied changes are only logged, not shown.
        if ((navigatorTemp != null) && (navigatorTemp instanceof SavingTargetListCollection)) {
            navigator = (SavingTargetListCollection) navigatorTemp;
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("Power saving settings resources navigator was retrieved");
            }
            // update the moids present in the applied settings to show the new mode:
            navigator.updateNodesPowerSaving(moids, powerModes);
        } else {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Power saving settings resource navigator could not be retrieved");
            }
        }
    }

    public List<SelectItem> getPowerModeItems() {
        return _powerModeItems;
    }

    private void setPowerModeItems(List<SelectItem> powerModeItems) {
        this._powerModeItems = powerModeItems;
    }

    public List<SelectItem> getDynamicOptionItems() {
        return _dynamicOptionItems;
    }

    private void setDynamicOptionItems(List<SelectItem> dynamicOptionItems) {
        this._dynamicOptionItems = dynamicOptionItems;
    }

    public String getPowerMode() {
        return _powerMode;
    }

    public void setPowerMode(String powerMode) {
        this._powerMode = powerMode;
    }

    public String getDynamicOption() {
        return _dynamicOption;
    }

    public void setDynamicOption(String dynamicOption) {
        this._dynamicOption = dynamicOption;
    }

    private void setPowerModeValidValues(List<String> powerModeValidValues) {
        this._powerModeValidValues = powerModeValidValues;
    }

    private boolean isPowerModeValidValue(String value) {
        // Relies on the list built by createPowerModeItems; it is null until the constructor
        // reaches that step.
        return (_powerModeValidValues.contains(value));
    }

    private void setDynamicOptionValidValues(List<String> dynamicOptionValidValues) {
        this._dynamicOptionValidValues = dynamicOptionValidValues;
    }

    private boolean isDynamicOptionValidValue(String value) {
        return (_dynamicOptionValidValues.contains(value));
    }

    private void setResourcesOverriddenByHostsPSav(List<String> newval) {
        _resourcesOverriddenByHostsPSav = newval;
    }

    private List<String> getResourcesOverriddenByHostsPSav() {
        return _resourcesOverriddenByHostsPSav;
    }

    private void addOverriddenResource(String valToAdd) {
        if (_resourcesOverriddenByHostsPSav == null) {
            _resourcesOverriddenByHostsPSav = new ArrayList<String>();
        }
        _resourcesOverriddenByHostsPSav.add(valToAdd);
    }

    private void addSharedModePartitionResource(String valToAdd) {
        if (_sharedModePartitionResources == null) {
            _sharedModePartitionResources = new ArrayList<String>();
        }
        _sharedModePartitionResources.add(valToAdd);
    }

    private List<String> getSharedModePartitionResources() {
        return _sharedModePartitionResources;
    }

    private void setPartitionPowerManagingHosts(List<String> newval) {
        _partitionPowerManagingHosts = newval;
    }

    private List<String> getPartitionPowerManagingHosts() {
        return _partitionPowerManagingHosts;
    }

    private void addPowerManagingHost(String valToAdd) {
        if (_partitionPowerManagingHosts == null) {
            _partitionPowerManagingHosts = new ArrayList<String>();
        }
        _partitionPowerManagingHosts.add(valToAdd);
    }

    private void setStaticModeCapable(boolean staticModeCapable) {
        this._staticModeCapable = staticModeCapable;
    }

    public boolean isStaticModeCapable() {
        return _staticModeCapable;
    }

    private void setDynamicModeCapable(boolean dynamicModeCapable) {
        this._dynamicModeCapable = dynamicModeCapable;
    }

    public boolean isDynamicModeCapable() {
        return _dynamicModeCapable;
    }

    private void setPerfBoostCapable(boolean perfBoostModeCapable) {
        this._perfBoostCapable = perfBoostModeCapable;
    }

    /**
     * The lower-case "p" in the accessor name is used as it stands; page bindings must match this
     * exact name.
     */
    public boolean isperfBoostCapable() {
        return _perfBoostCapable;
    }

    private void setInheritModeCapable(boolean inheritModeCapable) {
        this._inheritModeCapable = inheritModeCapable;
    }

    public boolean isInheritModeCapable() {
        return _inheritModeCapable;
    }

    /*
     * The _perPartitionPowerManageable flag is for power savings only.
     * True if there is at least one HOST that will possibly overwrite any PARTITION settings we apply.
     */
    public void setPerPartitionPowerManageable(boolean newval) {
        _perPartitionPowerManageable = newval;
    }

    public boolean isPerPartitionPowerManageable() {
        return _perPartitionPowerManageable;
    }

    /*
     * The _aHostPSavOverrides flag is for power savings only.
     * True if any resource has a HOST that overrides its power saving settings.
     */
    public void setAHostPSavOverrides(boolean newval) {
        _aHostPSavOverrides = newval;
    }

    public boolean aHostPSavOverrides() {
        return _aHostPSavOverrides;
    }

    /*
     * The _aPartitionIsInSharedMode flag is for power savings only.
     * True if a partition runs in shared processing mode.
     */
    public void setAPartitionIsInSharedMode(boolean newval) {
        _aPartitionIsInSharedMode = newval;
    }

    public boolean aPartitionIsInSharedMode() {
        return _aPartitionIsInSharedMode;
    }

    /**
     * @return the dynamic power mode's static value
     */
    public String getDynamicPowerModeValue() {
        return VALUE_POWER_MODE_DYNAMIC;
    }

    public boolean isPerfBoostEnabled() {
        // True only for the performance option; the null option set for a derived single target
        // counts as power.
        return (VALUE_DYNAMIC_OPTION_PERFORMANCE.equals(getDynamicOption()));
    }

    /**
     * @return Returns the favor performance value.
     */
    public String getFavorPerformanceValue() {
        return VALUE_DYNAMIC_OPTION_PERFORMANCE;
    }

    /**
     * @return the favor power value.
     */
    public String getFavorPowerValue() {
        return VALUE_DYNAMIC_OPTION_POWER;
    }

    /**
     * Return the id used to determine the page's collection.
     */
    public String getCollectionId() {
        return "SAVING_TARGET_LIST_COLLECTION";
    }
}
