/*
 * Through AdbBeans.call, an AlarmServiceFault is raised for any SOAP fault that has a detail and
 * holds only the fault string. A generated client attaches the parsed fault message instead.
 */
package com.apc.www.stdws.wsdl.isxcentralalarms_v1;

/* Stand-in for the generated Axis2 client of the ISXC alarms web service: the operation and beans this project
   calls; the operation is a real SOAP call to the endpoint given. */
import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import com.apc.www.stdws.wsdl.AdbBeans;

public class ISXCentralAlarmsService_v1_0Stub extends Stub {

    public static final String NAMESPACE = "http://www.apc.com/stdws/xsd/ISXCentralAlarms-v1";

    public ISXCentralAlarmsService_v1_0Stub(String targetEndpoint) throws AxisFault {
        _serviceClient = AdbBeans.client(targetEndpoint);
    }

    public GetActiveAlarmsForDeviceResponseE getActiveAlarmsForDevice(GetActiveAlarmsForDeviceRequestE request) throws RemoteException, AlarmServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetActiveAlarmsForDevice", request, GetActiveAlarmsForDeviceResponseE.class, AlarmServiceFault.class);
    }

    public enum ISXCAlarmSeverity { CRITICAL, ERROR, FAILURE, INFORMATIONAL, WARNING }

    public enum ISXCAlarmState { ACTIVE, RESOLVED }

    public static class ISXCAlarm {
        private ISXCAlarmState iSXCAlarmState;
        private ISXCAlarmSeverity iSXCAlarmSeverity;
        private String description;

        public ISXCAlarmState getISXCAlarmState() { return iSXCAlarmState; }
        public ISXCAlarmSeverity getISXCAlarmSeverity() { return iSXCAlarmSeverity; }
        public String getDescription() { return description; }
    }

    public static class ArrayOfISXCAlarm {
        private ISXCAlarm[] iSXCAlarm;

        public ISXCAlarm[] getISXCAlarm() { return iSXCAlarm; }
    }

    public static class GetActiveAlarmsForDeviceRequest {
        private String iSXCElementID;
        private boolean excludeSensorAlarms;
        private String locale;

        public void setISXCElementID(String id) { iSXCElementID = id; }
        public void setExcludeSensorAlarms(boolean b) { excludeSensorAlarms = b; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetActiveAlarmsForDeviceRequestE {
        private GetActiveAlarmsForDeviceRequest getActiveAlarmsForDeviceRequest;

        public void setGetActiveAlarmsForDeviceRequest(GetActiveAlarmsForDeviceRequest r) { getActiveAlarmsForDeviceRequest = r; }
    }

    public static class GetActiveAlarmsForDeviceResponse {
        private ArrayOfISXCAlarm arrayOfISXCAlarm;

        public ArrayOfISXCAlarm getArrayOfISXCAlarm() { return arrayOfISXCAlarm; }
    }

    public static class GetActiveAlarmsForDeviceResponseE {
        private GetActiveAlarmsForDeviceResponse getActiveAlarmsForDeviceResponse;

        public GetActiveAlarmsForDeviceResponse getGetActiveAlarmsForDeviceResponse() { return getActiveAlarmsForDeviceResponse; }
    }
}
