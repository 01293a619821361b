package host;

import javax.cim.CIMInstance;

/*
 * Stand-in for the service processors' CIM models: fills a host.CimServer with the instances of an IMM (rack
 * server), FSP (POWER server), chassis management module or dual IMM (storage blade), metering the power (watts)
 * it is given. Power cap 60..100 % of the nameplate power (2 x watts), set through ApplyPowerAllocationSettings.
 */
public class CimDevices {
    private static final String V2 = "root/cimv2:";

    public static void build(String kind, CimServer s, int watts) {
        if (kind.equals("imm")) imm(s, watts);
        else throw new IllegalArgumentException(kind);
    }

    /** An IMM: the computer system in its chassis, its metric service and definitions, its power allocation settings. */
    public static void imm(CimServer s, int watts) {
        s.cls("IBM_ComputerSystem", "CIM_ComputerSystem");
        s.cls("IBM_ManagementController", "CIM_ComputerSystem");
        s.cls("IBM_Chassis", "CIM_Chassis", "CIM_PhysicalPackage");
        s.cls("IBM_MetricService", "CIM_MetricService");
        s.cls("IBM_MetricDefinition", "CIM_BaseMetricDefinition");
        s.cls("IBM_PowerUtilizationManagementService", "CIM_PowerUtilizationManagementService");
        s.cls("IBM_PowerAllocationSettingData", "CIM_PowerAllocationSettingData");
        s.cls("IBM_AllocationCapabilities", "CIM_AllocationCapabilities");
        s.cls("IBM_TimeService", "CIM_TimeService");
        CIMInstance system = s.add(V2 + "IBM_ComputerSystem.CreationClassName=\"IBM_ComputerSystem\",Name=\"server\"",
                "NumberOfPowerTransitions", 12, "NumberOfWarrantiedPowerTransitions", 5000, "AverageTimeToIPL", 90);
        s.add(V2 + "IBM_ManagementController.CreationClassName=\"IBM_ManagementController\",Name=\"imm\"");
        CIMInstance chassis = s.add(V2 + "IBM_Chassis.CreationClassName=\"IBM_Chassis\",Tag=\"chassis\"",
                "TotalInputPower", 2 * watts, "ProcessorNominalClockSpeed", 2400, "StandbyPowerUtilization", 20);
        s.associate("root/cimv2", "CIM_ComputerSystemPackage", "Antecedent", chassis, "Dependent", system);
        s.add(V2 + "IBM_MetricService.CreationClassName=\"IBM_MetricService\",Name=\"metrics\"");
        s.add(V2 + "IBM_PowerUtilizationManagementService.CreationClassName=\"IBM_PowerUtilizationManagementService\",Name=\"pum\"");
        s.add(V2 + "IBM_TimeService.CreationClassName=\"IBM_TimeService\",Name=\"time\"");
        definition(s, "ain", "Average System Input Power", 4, "watts", watts);
        definition(s, "mxin", "Maximum System Input Power", 3, "watts", watts);
        definition(s, "aout", "Average System Output Power", 4, "watts", watts * 9 / 10);
        definition(s, "mxout", "Maximum System Output Power", 3, "watts", watts * 9 / 10);
        definition(s, "cpu", "Average Effective CPU Speed", 4, "percent", 80);
        definition(s, "inlet", "Inlet Air Temperature", 4, "degree celsius", 24);
        powerAllocation(s, "root/cimv2", system, 2 * watts, "watts*10^-3", 1000);
    }

    /** A metric definition (by Id) and the reading the server holds for it. */
    static void definition(CimServer s, String id, String name, int simpleFunction, String units, Object reading) {
        s.add(V2 + "IBM_MetricDefinition.Id=\"" + id + "\"", "Name", name, "ElementName", name, "SimpleFunction", simpleFunction, "Units", units);
        s.reading(id, reading);
    }

    /** The power cap setting of an element (no limit) with its capabilities: soft minimum, minimum, maximum. */
    static void powerAllocation(CimServer s, String ns, CIMInstance element, int nameplate, String units, int perWatt) {
        CIMInstance current = s.add(ns + ":IBM_PowerAllocationSettingData.InstanceID=\"pcap\"", "AllocationUnits", units,
                "PowerAllocationSettingPurpose", 6);
        s.associate(ns, "CIM_SettingsDefineState", "ManagedElement", element, "SettingData", current);
        CIMInstance caps = s.add(ns + ":IBM_AllocationCapabilities.InstanceID=\"pcapcaps\"");
        s.associate(ns, "CIM_ElementCapabilities", "ManagedElement", current, "Capabilities", caps);
        int[][] purposes = { { 1, 50 }, { 3, 60 }, { 4, 100 } };
        for (int[] p : purposes) {
            CIMInstance range = s.add(ns + ":IBM_PowerAllocationSettingData.InstanceID=\"pcap" + p[0] + "\"", "AllocationUnits", units,
                    "PowerAllocationSettingPurpose", p[0], "Limit", nameplate * p[1] / 100 * perWatt);
            s.associate(ns, "CIM_SettingsDefineCapabilities", "GroupComponent", caps, "PartComponent", range);
        }
    }
}
