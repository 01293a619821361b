package host;

import java.net.InetAddress;

import javax.cim.CIMInstance;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;

/*
 * Stand-in for the service processors' CIM models: fills a host.CimServer with the instances of an IMM (rack
 * server), FSP (POWER server; a POWER6 one only passes IPMI through), chassis management module or dual IMM (storage
 * blade), metering the power (watts) it is given. Power cap 60..100 % of the nameplate power (2 x watts), set through ApplyPowerAllocationSettings.
 */
public class CimDevices {
    private static final String V2 = "root/cimv2:", SD = "root/ibmsd:";

    public static void build(String kind, CimServer s, int watts) {
        if (kind.equals("imm")) imm(s, watts);
        else if (kind.equals("fsp")) fsp(s, watts);
        else if (kind.equals("cmm")) cmm(s, watts);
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
        definition(s, V2 + "IBM_MetricDefinition", "ain", "Average System Input Power", 4, "watts", watts);
        definition(s, V2 + "IBM_MetricDefinition", "mxin", "Maximum System Input Power", 3, "watts", watts);
        definition(s, V2 + "IBM_MetricDefinition", "aout", "Average System Output Power", 4, "watts", watts * 9 / 10);
        definition(s, V2 + "IBM_MetricDefinition", "mxout", "Maximum System Output Power", 3, "watts", watts * 9 / 10);
        definition(s, V2 + "IBM_MetricDefinition", "cpu", "Average Effective CPU Speed", 4, "percent", 80);
        definition(s, V2 + "IBM_MetricDefinition", "inlet", "Inlet Air Temperature", 4, "degree celsius", 24);
        powerAllocation(s, V2 + "IBM_PowerAllocationSettingData", V2 + "IBM_AllocationCapabilities", system, 2 * watts, "watts*10^-3", 1000);
    }

    /**
     * An FSP (POWER server, CIM interfaces): the CEC with its drawer, power metric service and definitions, power
     * utilization (power saver) service with its modes, power allocation settings, power management service.
     */
    public static void fsp(CimServer s, int watts) {
        s.cls("FipS_CEC", "CIM_ComputerSystem");
        s.cls("FipS_CECDrawer", "CIM_Chassis", "CIM_PhysicalPackage");
        s.cls("FipS_PowerMetricService", "CIM_MetricService");
        s.cls("FipS_PowerMetricDefinition", "CIM_BaseMetricDefinition");
        s.cls("FipS_ThermalMetricDefinition", "CIM_BaseMetricDefinition");
        s.cls("FipS_CPUUsageMetricDefinition", "CIM_BaseMetricDefinition");
        s.cls("FipS_PUMService", "CIM_PowerUtilizationManagementService");
        s.cls("FipS_PUMCapabilities", "CIM_PowerUtilizationManagementCapabilities");
        s.cls("FipS_PowerAllocationSettingData", "CIM_PowerAllocationSettingData");
        s.cls("FipS_PowerAllocationCapabilities", "CIM_AllocationCapabilities");
        s.cls("IBMP_PowerManagementService", "CIM_PowerManagementService");
        s.cls("IBMP_PowerManagementCapabilities", "CIM_PowerManagementCapabilities");
        CIMInstance cec = s.add(SD + "FipS_CEC.CreationClassName=\"FipS_CEC\",Name=\"cec\"",
                "NumberOfPowerTransitions", 3, "NumberOfWarrantiedPowerTransitions", 2000);
        s.add(SD + "FipS_CECDrawer.CreationClassName=\"FipS_CECDrawer\",Tag=\"drawer\"", "TotalInputPower", 2 * watts,
                "ProcessorNominalClockSpeed", new UnsignedInteger32(3500));
        s.add(SD + "FipS_PowerMetricService.CreationClassName=\"FipS_PowerMetricService\",Name=\"metrics\"");
        definition(s, SD + "FipS_PowerMetricDefinition", "ain", "DMTF:Power Supply Input Power", 4, "watts", watts);
        definition(s, SD + "FipS_PowerMetricDefinition", "mxin", "DMTF:Power Supply Input Power", 3, "watts", watts);
        definition(s, SD + "FipS_ThermalMetricDefinition", "inlet", "IBM:InletAirTemp", 4, "degree celsius", 25);
        definition(s, SD + "FipS_CPUUsageMetricDefinition", "cpu", "IBM:Effective CPU Speed", 4, "MHz", 3400);
        CIMInstance caps = s.add(SD + "FipS_PUMCapabilities.InstanceID=\"pumcaps\"", "PowerUtilizationModesSupported",
                new UnsignedInteger16[] { new UnsignedInteger16(1), new UnsignedInteger16(2), new UnsignedInteger16(3),
                    new UnsignedInteger16(4), new UnsignedInteger16(32768) });
        CIMInstance pum = s.add(SD + "FipS_PUMService.CreationClassName=\"FipS_PUMService\",Name=\"pum\"",
                "PowerUtilizationMode", new UnsignedInteger16(1));
        s.associate("root/ibmsd", "CIM_ElementCapabilities", "ManagedElement", pum, "Capabilities", caps);
        powerAllocation(s, SD + "FipS_PowerAllocationSettingData", SD + "FipS_PowerAllocationCapabilities", cec, 2 * watts, "watts", 1);
        CIMInstance pms = s.add(SD + "IBMP_PowerManagementService.CreationClassName=\"IBMP_PowerManagementService\",Name=\"pms\"");
        s.associate("root/ibmsd", "CIM_AssociatedPowerManagementService", "ServiceProvided", pms, "UserOfService", cec, "PowerState", 2);
        CIMInstance pmCaps = s.add(SD + "IBMP_PowerManagementCapabilities.InstanceID=\"pmcaps\"", "AverageTimeToIPL", 120);
        s.associate("root/ibmsd", "CIM_ElementCapabilities", "ManagedElement", pms, "Capabilities", pmCaps);
        s.add("root/interop:CIM_RegisteredProfile.InstanceID=\"ups\"", "RegisteredName", "IBM Non-standard UPS Interface");
    }

    /**
     * An FSP of a POWER6 server (no CIM power interfaces): its hardware control point and the CEC with its package
     * and IPMI pass-through service, whose commands go to the IPMI service processor at an address and port.
     */
    public static void power6(CimServer s, InetAddress ipmiAddress, int ipmiPort) {
        s.cls("IBMP_CEC_CS", "CIM_ComputerSystem");
        s.cls("IBMP_CECPackage", "CIM_PhysicalPackage");
        s.cls("IBMPP_PassThruService", "CIM_Service");
        CIMInstance hwcp = s.add(SD + "IBM_HWCtrlPoint.CreationClassName=\"IBM_HWCtrlPoint\",Name=\"fsp\"");
        CIMInstance cec = s.add(SD + "IBMP_CEC_CS.CreationClassName=\"IBMP_CEC_CS\",Name=\"cec\"", "UUID", "0123456789ABCDEF0123456789ABCDEF");
        s.associate("root/ibmsd", "IBM_TaggedCollection", "Collection", hwcp, "Member", cec);
        CIMInstance pkg = s.add(SD + "IBMP_CECPackage.CreationClassName=\"IBMP_CECPackage\",Tag=\"cec\"",
                "VendorEquipmentType", "9117", "Model", "MMA", "SerialNumber", "1000001");
        s.associate("root/ibmsd", "CIM_ComputerSystemPackage", "Antecedent", pkg, "Dependent", cec);
        CIMInstance passThru = s.add(SD + "IBMPP_PassThruService.CreationClassName=\"IBMPP_PassThruService\",Name=\"ipmi\"");
        s.associate("root/ibmsd", "IBMPP_AssociatedPassThruService", "ServiceProvided", passThru, "UserOfService", cec);
        s.passThru(ipmiAddress, ipmiPort);
    }

    /**
     * A chassis management module: the chassis (modular system with its power supplies, power domain and the domain's
     * power redundancy mode), the CMM with its power utilization and time services, its metric service and the
     * chassis' input power and inlet temperature definitions.
     */
    public static void cmm(CimServer s, int watts) {
        s.cls("IBMSD_CMMComputerSystem", "CIM_ComputerSystem");
        s.cls("IBMSD_ModularComputerSystem", "CIM_ComputerSystem");
        s.cls("IBMSD_PowerSupply", "CIM_PowerSupply");
        s.cls("IBMSD_PowerDomainPowerUtilizationManagementService", "CIM_PowerUtilizationManagementService");
        s.cls("IBM_PowerUtilizationManagementService", "CIM_PowerUtilizationManagementService");
        s.cls("IBM_MetricService", "CIM_MetricService");
        s.cls("IBM_MetricDefinition", "CIM_BaseMetricDefinition");
        s.cls("IBM_TimeService", "CIM_TimeService");
        CIMInstance cmm = s.add(V2 + "IBMSD_CMMComputerSystem.CreationClassName=\"IBMSD_CMMComputerSystem\",Name=\"cmm\"", "EnabledState", 2);
        CIMInstance chassis = s.add(V2 + "IBMSD_ModularComputerSystem.CreationClassName=\"IBMSD_ModularComputerSystem\",Name=\"chassis\"",
                "TotalInputPower", 2 * watts, "TotalOutputPower", 2 * watts * 9 / 10, "AllocatedOutputPower", watts, "RemainingOutputPower", watts * 8 / 10);
        for (int i = 1; i <= 2; i++) {
            s.associate("root/cimv2", "CIM_SystemDevice", "GroupComponent", chassis, "PartComponent",
                    s.add(V2 + "IBMSD_PowerSupply.CreationClassName=\"IBMSD_PowerSupply\",DeviceID=\"ps" + i + "\""));
        }
        CIMInstance domain = s.add(V2 + "IBMSD_ModularPowerDomain.InstanceID=\"domain\"");
        CIMInstance domainService = s.add(V2 + "IBMSD_PowerDomainPowerUtilizationManagementService.CreationClassName="
                + "\"IBMSD_PowerDomainPowerUtilizationManagementService\",Name=\"domain\"", "PowerRedundancyMode", new UnsignedInteger16(6));
        s.associate("root/cimv2", "IBMSD_PowerUtilizationManagementServiceAffectsPowerDomain", "AffectingElement", domainService, "AffectedElement", domain);
        s.associate("root/cimv2", "CIM_HostedService", "Antecedent", cmm, "Dependent",
                s.add(V2 + "IBM_PowerUtilizationManagementService.CreationClassName=\"IBM_PowerUtilizationManagementService\",Name=\"pum\""));
        s.add(V2 + "IBM_TimeService.CreationClassName=\"IBM_TimeService\",Name=\"time\"");
        s.add(V2 + "IBM_MetricService.CreationClassName=\"IBM_MetricService\",Name=\"metrics\"");
        definition(s, V2 + "IBM_MetricDefinition", "ain", "DMTF:System Input Power", 4, "watts", watts);
        definition(s, V2 + "IBM_MetricDefinition", "mxin", "DMTF:System Input Power", 3, "watts", watts);
        definition(s, V2 + "IBM_MetricDefinition", "inlet", "Inlet Air Temperature", 4, "degree celsius", 21);
    }

    /** A metric definition (class path, Id) and the reading the server holds for it. */
    static void definition(CimServer s, String cls, String id, String name, int simpleFunction, String units, Object reading) {
        s.add(cls + ".Id=\"" + id + "\"", "Name", name, "ElementName", name, "SimpleFunction", simpleFunction, "Units", units);
        s.reading(id, reading);
    }

    /**
     * The power cap setting of an element (no limit) and the capabilities of the allocation: soft minimum, auxiliary
     * (standby) power, minimum and maximum, as shares of the nameplate power.
     */
    static void powerAllocation(CimServer s, String settingClass, String capsClass, CIMInstance element, int nameplate, String units, int perWatt) {
        String ns = settingClass.substring(0, settingClass.indexOf(':'));
        CIMInstance current = s.add(settingClass + ".InstanceID=\"pcap\"", "AllocationUnits", units, "PowerAllocationSettingPurpose", 6);
        s.associate(ns, "CIM_SettingsDefineState", "ManagedElement", element, "SettingData", current);
        CIMInstance caps = s.add(capsClass + ".InstanceID=\"pcapcaps\"");
        s.associate(ns, "CIM_ElementCapabilities", "ManagedElement", current, "Capabilities", caps);
        int[][] purposes = { { 1, 50 }, { 2, 5 }, { 3, 60 }, { 4, 100 } };
        for (int[] p : purposes) {
            CIMInstance range = s.add(settingClass + ".InstanceID=\"pcap" + p[0] + "\"", "AllocationUnits", units,
                    "PowerAllocationSettingPurpose", p[0], "Limit", nameplate * p[1] / 100 * perWatt);
            s.associate(ns, "CIM_SettingsDefineCapabilities", "GroupComponent", caps, "PartComponent", range);
        }
    }
}
