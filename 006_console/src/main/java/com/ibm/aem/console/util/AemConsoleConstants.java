/*
 * Shared constants for the console code: a debug switch read from a system property, a resource
 * bundle name, navigation-element and task-factory IDs, keys for passing policy values, an enum of
 * policy wizard actions, task weights, metric group names and URL parameter names. Every member is
 * a compile-time literal except DEBUG, which is fixed when the class is initialized. Any code that
 * compares one of these IDs or keys as a string depends on the exact spelling here, so changing a
 * value changes every place that refers to the constant.
 */
package com.ibm.aem.console.util;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Corp.\n\n\n")
public class AemConsoleConstants {

    /**
     * Read once, when the class is initialized, so setting the property later in the run has no
     * effect. Calling equals on the literal gives false rather than throwing when the property is
     * unset, and the match is case-sensitive: -Daem.console.debug=true turns it on, while TRUE or
     * an empty value leaves it off.
     */
    public static final boolean DEBUG = "true".equals(System.getProperty("aem.console.debug"));

    public static final String BUNDLE_NAME = "com.ibm.aem.console.base";

    // Nav Element IDs
    public static final String NAVELEMENT_AEM_SUMMARY = "com.ibm.aem.console.aemSummary.Nav";
    /**
     * Each navigation ID is the matching task ID with ".Nav" appended; for example,
     * TASK_AEM_SUMMARY "com.ibm.aem.console.aemSummary" becomes
     * "com.ibm.aem.console.aemSummary.Nav". Keep the pair in step when renaming either one.
     */
    public static final String NAVELEMENT_AEM_SETTINGS = "com.ibm.aem.console.aemSettings.Nav";
    public static final String NAVELEMENT_TREND_DATA = "com.ibm.aem.console.trendData.Nav";
    public static final String NAVELEMENT_COST_CALCULATOR = "com.ibm.aem.console.costCalculator.Nav";
    public static final String NAVELEMENT_SAVINGS_CALCULATOR = "com.ibm.aem.console.savingsCalculator.Nav";
    public static final String NAVELEMENT_CONFIGURE_COOLING_DEVICE = "com.ibm.aem.console.configureCoolingDevice.Nav";
    public static final String NAVELEMENT_CONFIGURE_DEVICE = "com.ibm.aem.console.configureDevice.Nav";
    public static final String NAVELEMENT_EDIT_SENSOR = "com.ibm.aem.console.editSensor.Nav";
    public static final String NAVELEMENT_EDIT_SENSOR_DIRECT = "com.ibm.aem.console.editSensorDirect.Nav";
    public static final String NAVELEMENT_POWER_POLICIES = "com.ibm.aem.console.powerPolicies.Nav";
    public static final String NAVELEMENT_POWER_CAPPING = "com.ibm.aem.console.powerCapping.Nav";
    public static final String NAVELEMENT_POWER_SAVING = "com.ibm.aem.console.powerSaving.Nav";
    public static final String NAVELEMENT_POWER_REDUNDANCY = "com.ibm.aem.console.powerRedundancy.Nav";
    public static final String NAVELEMENT_ENERGY_POLICY_EDITOR = "com.ibm.aem.console.energyPolicyEditorWizard.Nav";
    public static final String NAVELEMENT_AEM_PROPS = "com.ibm.aem.console.aemProps.Nav";
    public static final String NAVELEMENT_AEM_PROPS_LAUNCH = "com.ibm.aem.console.aemPropsLaunch.Nav";
    public static final String NAVELEMENT_POWER_OUTLET_ON = "com.ibm.aem.console.powerOutletOn.Nav";
    public static final String NAVELEMENT_POWER_OUTLET_OFF = "com.ibm.aem.console.powerOutletOff.Nav";
    public static final String NAVELEMENT_REBOOT_OUTLET = "com.ibm.aem.console.rebootOutlet.Nav";

    // TaskFactory IDs
    public static final String TASK_AEM_SUMMARY = "com.ibm.aem.console.aemSummary";
    public static final String TASK_AEM_SETTINGS = "com.ibm.aem.console.aemSettings";
    public static final String TASK_TREND_DATA = "com.ibm.aem.console.trendData";
    public static final String TASK_COST_CALCULATOR = "com.ibm.aem.console.costCalculator";
    public static final String TASK_SAVINGS_CALCULATOR = "com.ibm.aem.console.savingsCalculator";
    public static final String TASK_CONFIGURE_COOLING_DEVICE = "com.ibm.aem.console.configureCoolingDevice";
    public static final String TASK_COOLED_DEVICE_CHOOSER = "com.ibm.aem.console.cooledDeviceChooser";
    public static final String TASK_CONFIGURE_DEVICE = "com.ibm.aem.console.configureDevice";
    public static final String TASK_EDIT_SENSOR = "com.ibm.aem.console.editSensor";
    public static final String TASK_EDIT_SENSOR_DIRECT = "com.ibm.aem.console.editSensorDirect";
    public static final String TASK_CONFIG_DEVICE_CHOOSER = "com.ibm.aem.console.configDeviceChooser";
    public static final String TASK_POWER_POLICIES = "com.ibm.aem.console.powerPolicies";
    public static final String TASK_POWER_CAPPING = "com.ibm.aem.console.powerCapping";
    public static final String TASK_POWER_SAVING = "com.ibm.aem.console.powerSaving";
    public static final String TASK_POWER_REDUNDANCY = "com.ibm.aem.console.powerRedundancy";
    public static final String TASK_AEM_PROPERTIES = "com.ibm.aem.console.aemProperties";
    public static final String TASK_URL_LICENSE = "com.ibm.aem.console.licenseURL";
    public static final String TASK_CREATE_POWER_POLICY = "com.ibm.aem.console.createPowerPolicy";
    public static final String TASK_EDIT_POWER_POLICY = "com.ibm.aem.console.editPowerPolicy";
    /**
     * This ID and the next are written in lower case after the prefix ("powerpolicies"), unlike
     * TASK_POWER_POLICIES, so any lookup by string must use this exact form.
     */
    public static final String TASK_POWER_POLICIES_DELETE = "com.ibm.aem.console.powerpoliciesdelete";
    public static final String TASK_POWER_POLICIES_REMOVE = "com.ibm.aem.console.powerpoliciesremove";
    public static final String TASK_POWER_POLICIES_CHOOSER = "com.ibm.aem.console.powerPoliciesChooser";
    public static final String TASK_CREATE_LIKE_POWER_POLICY = "com.ibm.aem.console.createLikePowerPolicy";
    public static final String TASK_ACTION_MESSAGE = "com.ibm.aem.console.util.actionMessage";
    /**
     * These three IDs use the "com.ibm.aem.server.policy" prefix with class-style names instead of
     * the console prefix that the other task IDs share.
     */
    public static final String TASK_REMOVE_GROUP_CAPPING = "com.ibm.aem.server.policy.RemoveGroupCappingPolicyTask";
    public static final String TASK_REMOVE_SYSTEM_CAPPING = "com.ibm.aem.server.policy.RemoveSystemCappingPolicyTask";
    public static final String TASK_REMOVE_SYSTEM_MODE = "com.ibm.aem.server.policy.RemoveSystemModePolicyTask";
    public static final String TASK_AEM_PROPS = "com.ibm.aem.console.aemProps";
    public static final String TASK_AEM_PROPS_LAUNCH = "com.ibm.aem.console.aemPropsLaunch";
    public static final String TASK_POWER_OUTLET_ON = "com.ibm.aem.console.powerOutletOn";
    public static final String TASK_POWER_OUTLET_OFF = "com.ibm.aem.console.powerOutletOff";
    public static final String TASK_REBOOT_OUTLET = "com.ibm.aem.console.rebootOutlet";
    /**
     * The worker IDs use their own strings, separate from the outlet task IDs above; for example,
     * the worker for outlet-off is "...powerOutletOffWorker", not "...powerOutletOff".
     */
    public static final String TASK_WORKER_POWER_OUTLET_OFF = "com.ibm.aem.console.powerOutletOffWorker";
    public static final String TASK_WORKER_REBOOT_OUTLET = "com.ibm.aem.console.rebootOutletWorker";
    public static final String TASK_WORKER_METERING_ACTIVE_OFF = "com.ibm.aem.console.meteringActiveOff";
    public static final String TASK_WORKER_METERING_ACTIVE_ON = "com.ibm.aem.console.meteringActiveOn";
    public static final String TASK_START_TRIAL_PERIOD = "com.ibm.aem.console.startTrial";
    public static final String TASK_DEACTIVATE_AEM = "com.ibm.aem.console.deactivateTask";

    // Various
    public static final String KEY_POLICY_ID = "com.ibm.aem.console.policy.id";
    /**
     * Policy keys share the "com.ibm.aem.console.policy." prefix, while KEY_MESSAGE_DETAILS uses
     * "com.ibm.aem.console.util.msg." instead.
     */
    public static final String KEY_POLICY_TARGET_ID = "com.ibm.aem.console.policy.target.id";
    public static final String KEY_POLICY_NAME = "com.ibm.aem.console.policy.name";
    public static final String KEY_MESSAGE_DETAILS = "com.ibm.aem.console.util.msg.details";
    public static final String KEY_POLICY_TYPE = "com.ibm.aem.console.policy.type";
    public static final String KEY_REMOVE_TASK_ID = "com.ibm.aem.console.policy.removeTaskID";
    public static final String KEY_POLICY_INVOKE_TYPE = "com.ibm.aem.console.policy.invokeType";
    public static final String KEY_POLICY_CAP_TYPE = "com.ibm.aem.console.policy.capType";
    public static final String KEY_POLICY_CAP_VALUE = "com.ibm.aem.console.policy.capValue";
    public static final String KEY_POLICY_TARGET_NAME = "com.ibm.aem.console.policy.TargetName";
    public static final String KEY_POLICY_SAVER_MODE = "com.ibm.aem.console.policy.powerSaverMode";
    public static final String KEY_POLICY_SAVER_MODE_PERFORMANCE = "com.ibm.aem.console.policy.powerSaverModePerformance";

    /**
     * Five actions, with ordinals CREATE=0 through SYSTEM_POWER_SAVING=4, so adding or reordering
     * constants changes ordinal() and values() order. The semicolon after the closing brace is an
     * empty member declaration, which Java allows.
     */
    public static enum PolicyWizardAction {CREATE, CREATE_LIKE, EDIT, SYSTEM_POWER_CAPPING, SYSTEM_POWER_SAVING};

    // TaskFactory Weights

    public static final int TASKWEIGHT_UNSPECIFIED = -1;

    /**
     * Several weights share a value: HIGHEST and AEM_SUMMARY are both 0, TREND_DATA and
     * POWER_CAPPING are both 100, and WATT_COST_CALCULATOR and POWER_SAVING are both 110, so these
     * constants alone do not set an order between those pairs. TASKWEIGHT_UNSPECIFIED (-1) is
     * below every value listed here.
     */
    public static final int TASKWEIGHT_HIGHEST = 0;
    public static final int TASKWEIGHT_AEM_SUMMARY = 0;
    public static final int TASKWEIGHT_TREND_DATA = 100;
    public static final int TASKWEIGHT_WATT_COST_CALCULATOR = 110;
    public static final int TASKWEIGHT_CONFIGURE_DEVICE = 120;
    public static final int TASKWEIGHT_POWER_CAPPING = 100;
    public static final int TASKWEIGHT_POWER_SAVING = 110;

    /**
     * Unlike most IDs in this class, this property ID and the URL parameter names below have no
     * package prefix.
     */
    public static final String PROPID_SELECTED_TARGET = "propSelectedTarget";
    
    /**
     * The two metric group names differ only in "Metrics" versus "CommonMetrics", so check which
     * one a lookup needs.
     */
    public static final String AEM_METRIC_GROUP = "com.ibm.aem.AemMetrics";
    
    public static final String AEM_COMMON_METRICS_GROUP = "com.ibm.aem.AemCommonMetrics";
    
    public static final String URL_PARM_LAUNCH_MODE = "launchMode";
    public static final String URL_PARM_TVT_DUMP_LOCALE = "tvtLocale";
    public static final String URL_PARM_TVT_DUMP_RELEASE = "tvtRelease";
}
