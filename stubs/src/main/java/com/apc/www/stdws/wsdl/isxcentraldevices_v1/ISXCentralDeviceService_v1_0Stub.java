/*
 * The device beans are plain classes that AdbBeans reads and writes field by field. So each field
 * name, such as iSXCDeviceType, serves as the element name, and enum values go out and come back
 * by constant name.
 */
package com.apc.www.stdws.wsdl.isxcentraldevices_v1;

/* Stand-in for the generated Axis2 client of the ISXC device web service: the operations and beans this project
   calls; each operation is a real SOAP call to the endpoint given. */
import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import com.apc.www.stdws.wsdl.AdbBeans;

public class ISXCentralDeviceService_v1_0Stub extends Stub {

    public static final String NAMESPACE = "http://www.apc.com/stdws/xsd/ISXCentralDevices-v1";

    public ISXCentralDeviceService_v1_0Stub(String targetEndpoint) throws AxisFault {
        _serviceClient = AdbBeans.client(targetEndpoint);
    }

    public GetDevicesByTypeResponseE getDevicesByType(GetDevicesByTypeRequestE request) throws RemoteException, DeviceServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetDevicesByType", request, GetDevicesByTypeResponseE.class, DeviceServiceFault.class);
    }

    public GetChildDevicesResponseE getChildDevices(GetChildDevicesRequestE request) throws RemoteException, DeviceServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetChildDevices", request, GetChildDevicesResponseE.class, DeviceServiceFault.class);
    }

    public enum ISXCDeviceType {
        INFRASTRUXURE, AC, POWER_DISTRIBUTION, RACK_POWER_DISTRIBUTION, UPS, RACK_MANAGER, ENVIRONMENT, SENSOR_POD,
        TRANSFER_SWITCH, NETBOTZ_WALL, NETBOTZ_RACK, NETBOTZ_ENCLOSURE;
    }

    public static class ISXCElement {
        private String id;

        public String getId() { return id; }
    }

    public static class ISXCNamedElement {
        private ISXCElement iSXCElement;
        private String name;

        public ISXCElement getISXCElement() { return iSXCElement; }
        public String getName() { return name; }
    }

    public static class ISXCDevice {
        private ISXCNamedElement iSXCNamedElement;
        private ISXCDeviceType iSXCDeviceType;
        private String modelName;
        private String modelNumber;
        private String serialNumber;
        private String ipAddress;

        public ISXCNamedElement getISXCNamedElement() { return iSXCNamedElement; }
        public ISXCDeviceType getISXCDeviceType() { return iSXCDeviceType; }
        public String getModelName() { return modelName; }
        public String getModelNumber() { return modelNumber; }
        public String getSerialNumber() { return serialNumber; }
        public String getIpAddress() { return ipAddress; }
    }

    public static class ArrayOfISXCDevice {
        private ISXCDevice[] iSXCDevice;

        public ISXCDevice[] getISXCDevice() { return iSXCDevice; }
    }

    public static class GetDevicesByTypeRequest {
        private ISXCDeviceType iSXCDeviceType;
        private String locale;

        public void setISXCDeviceType(ISXCDeviceType t) { iSXCDeviceType = t; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetDevicesByTypeRequestE {
        private GetDevicesByTypeRequest getDevicesByTypeRequest;

        public void setGetDevicesByTypeRequest(GetDevicesByTypeRequest r) { getDevicesByTypeRequest = r; }
    }

    public static class GetDevicesByTypeResponse {
        private ArrayOfISXCDevice arrayOfISXCDevice;

        public ArrayOfISXCDevice getArrayOfISXCDevice() { return arrayOfISXCDevice; }
    }

    public static class GetDevicesByTypeResponseE {
        private GetDevicesByTypeResponse getDevicesByTypeResponse;

        public GetDevicesByTypeResponse getGetDevicesByTypeResponse() { return getDevicesByTypeResponse; }
    }

    public static class GetChildDevicesRequest {
        private String iSXCElementID;
        private String locale;

        public void setISXCElementID(String id) { iSXCElementID = id; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetChildDevicesRequestE {
        private GetChildDevicesRequest getChildDevicesRequest;

        public void setGetChildDevicesRequest(GetChildDevicesRequest r) { getChildDevicesRequest = r; }
    }

    public static class GetChildDevicesResponse {
        private ArrayOfISXCDevice arrayOfISXCDevice;

        public ArrayOfISXCDevice getArrayOfISXCDevice() { return arrayOfISXCDevice; }
    }

    public static class GetChildDevicesResponseE {
        private GetChildDevicesResponse getChildDevicesResponse;

        public GetChildDevicesResponse getGetChildDevicesResponse() { return getChildDevicesResponse; }
    }
}
