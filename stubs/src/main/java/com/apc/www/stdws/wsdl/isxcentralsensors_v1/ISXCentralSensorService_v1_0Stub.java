/*
 * The sensor beans are plain classes that AdbBeans reads and writes through reflection on their
 * fields, with no serializer of their own as generated ADB beans have. Renaming a field here
 * changes the element it maps to.
 */
package com.apc.www.stdws.wsdl.isxcentralsensors_v1;

/* Stand-in for the generated Axis2 client of the ISXC sensor web service: the operations and beans this project
   calls; each operation is a real SOAP call to the endpoint given. */
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import com.apc.www.stdws.wsdl.AdbBeans;

public class ISXCentralSensorService_v1_0Stub extends Stub {

    public static final String NAMESPACE = "http://www.apc.com/stdws/xsd/ISXCentralSensors-v1";

    public ISXCentralSensorService_v1_0Stub(String targetEndpoint) throws AxisFault {
        _serviceClient = AdbBeans.client(targetEndpoint);
    }

    public GetSensorsByTypeResponseE getSensorsByType(GetSensorsByTypeRequestE request) throws RemoteException, SensorServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetSensorsByType", request, GetSensorsByTypeResponseE.class, SensorServiceFault.class);
    }

    public GetSensorsByIDsResponseE getSensorsByIDs(GetSensorsByIDsRequestE request) throws RemoteException, SensorServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetSensorsByIDs", request, GetSensorsByIDsResponseE.class, SensorServiceFault.class);
    }

    public GetMultipleSensorDataResponseE getMultipleSensorData(GetMultipleSensorDataRequestE request) throws RemoteException, SensorServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetMultipleSensorData", request, GetMultipleSensorDataResponseE.class, SensorServiceFault.class);
    }

    public GetHistoricalSensorDataResponseE getHistoricalSensorData(GetHistoricalSensorDataRequestE request) throws RemoteException, SensorServiceFault {
        return AdbBeans.call(_serviceClient, NAMESPACE, "GetHistoricalSensorData", request, GetHistoricalSensorDataResponseE.class, SensorServiceFault.class);
    }

    public enum ISXCSensorType {
        AMMETER, DEW_POINT, EXTERNAL_HUMIDITY, EXTERNAL_TEMPERATURE, INTEGRATED_HUMIDITY, INTEGRATED_TEMPERATURE,
        NEUTRAL_CURRENT, OUTLET_CURRENT, BATTERY_CAPACITY, BATTERY_TEMPERATURE, COOLING_OUTPUT, LOWER_INLET_TEMPERATURE,
        MIDDLE_INLET_TEMPERATURE, UPPER_INLET_TEMPERATURE, MODULE_BREAKER_CURRENT, MODULE_BREAKER_POWER,
        MODULE_OUTPUT_POWER, OUTPUT_CURRENT, OUTPUT_LOAD_WATTS, OUTPUT_POWER_FACTOR, OUTPUT_POWER_TOTAL_WATTS,
        OUTPUT_POWER_WATTS, RETURN_AIR_HUMIDITY, RETURN_AIR_TEMPERATURE, RUN_TIME_REMAINING, SYSTEM_OUTPUT_POWER_TOTAL,
        UNIT_TEMPERATURE;

        /**
         * This gives the constant's name, which is also the text AdbBeans sends for the enum. No
         * fromValue lookup exists here; replies are read through Enum.valueOf in AdbBeans.
         */
        public String getValue() { return name(); }
    }

    public enum ISXCSensorState { NORMAL, WARNING, ERROR, CRITICAL, UNKNOWN, DISCONNECTED_FAILURE, DISCONNECTED_OK }

    public enum ISXCValueType { DOUBLE, FLOAT, INTEGER, STRING }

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

    public static class ISXCSensor {
        private ISXCNamedElement iSXCNamedElement;
        private String parentID;
        private ISXCSensorType iSXCSensorType;
        private ISXCSensorState iSXCSensorState;

        public ISXCNamedElement getISXCNamedElement() { return iSXCNamedElement; }
        public String getParentID() { return parentID; }
        public ISXCSensorType getISXCSensorType() { return iSXCSensorType; }
        public ISXCSensorState getISXCSensorState() { return iSXCSensorState; }
    }

    public static class ISXCSensorData {
        private Calendar timeStamp;
        private ISXCValueType iSXCValueType;
        private String value;
        private String units;

        public Calendar getTimeStamp() { return timeStamp; }
        public ISXCValueType getISXCValueType() { return iSXCValueType; }
        public String getValue() { return value; }
        public String getUnits() { return units; }
    }

    public static class ISXCSensorDataSet {
        private String iSXCElementID;
        private ISXCSensorData iSXCSensorData;

        public String getISXCElementID() { return iSXCElementID; }
        public void setISXCElementID(String id) { iSXCElementID = id; }
        public ISXCSensorData getISXCSensorData() { return iSXCSensorData; }
        public void setISXCSensorData(ISXCSensorData data) { iSXCSensorData = data; }
    }

    public static class ArrayOfString {
        private String[] string;

        public String[] getString() { return string; }
        public void addString(String s) {
            List<String> l = new ArrayList<String>();
            if (string != null)
                l.addAll(java.util.Arrays.asList(string));
            l.add(s);
            string = l.toArray(new String[0]);
        }
    }

    public static class ArrayOfISXCSensor {
        private ISXCSensor[] iSXCSensor;

        public ISXCSensor[] getISXCSensor() { return iSXCSensor; }
    }

    public static class ArrayOfISXCSensorData {
        private ISXCSensorData[] iSXCSensorData;

        public ISXCSensorData[] getISXCSensorData() { return iSXCSensorData; }
    }

    public static class ArrayOfISXCSensorDataSet {
        private ISXCSensorDataSet[] iSXCSensorDataSet;

        public ISXCSensorDataSet[] getISXCSensorDataSet() { return iSXCSensorDataSet; }
    }

    public static class GetSensorsByTypeRequest {
        private ISXCSensorType iSXCSensorType;
        private String locale;

        public void setISXCSensorType(ISXCSensorType t) { iSXCSensorType = t; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetSensorsByTypeRequestE {
        private GetSensorsByTypeRequest getSensorsByTypeRequest;

        public void setGetSensorsByTypeRequest(GetSensorsByTypeRequest r) { getSensorsByTypeRequest = r; }
    }

    public static class GetSensorsByTypeResponse {
        private ArrayOfISXCSensor arrayOfISXCSensor;

        public ArrayOfISXCSensor getArrayOfISXCSensor() { return arrayOfISXCSensor; }
    }

    public static class GetSensorsByTypeResponseE {
        private GetSensorsByTypeResponse getSensorsByTypeResponse;

        public GetSensorsByTypeResponse getGetSensorsByTypeResponse() { return getSensorsByTypeResponse; }
    }

    public static class GetSensorsByIDsRequest {
        private ArrayOfString arrayOfISXCElementID;
        private String locale;

        public void setArrayOfISXCElementID(ArrayOfString ids) { arrayOfISXCElementID = ids; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetSensorsByIDsRequestE {
        private GetSensorsByIDsRequest getSensorsByIDsRequest;

        public void setGetSensorsByIDsRequest(GetSensorsByIDsRequest r) { getSensorsByIDsRequest = r; }
    }

    public static class GetSensorsByIDsResponse {
        private ArrayOfISXCSensor arrayOfISXCSensor;

        public ArrayOfISXCSensor getArrayOfISXCSensor() { return arrayOfISXCSensor; }
    }

    public static class GetSensorsByIDsResponseE {
        private GetSensorsByIDsResponse getSensorsByIDsResponse;

        public GetSensorsByIDsResponse getGetSensorsByIDsResponse() { return getSensorsByIDsResponse; }
    }

    public static class GetMultipleSensorDataRequest {
        private ArrayOfString arrayOfISXCElementID;
        private String locale;

        public void setArrayOfISXCElementID(ArrayOfString ids) { arrayOfISXCElementID = ids; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetMultipleSensorDataRequestE {
        private GetMultipleSensorDataRequest getMultipleSensorDataRequest;

        public void setGetMultipleSensorDataRequest(GetMultipleSensorDataRequest r) { getMultipleSensorDataRequest = r; }
    }

    public static class GetMultipleSensorDataResponse {
        private ArrayOfISXCSensorDataSet arrayOfISXCSensorDataSet;

        public ArrayOfISXCSensorDataSet getArrayOfISXCSensorDataSet() { return arrayOfISXCSensorDataSet; }
    }

    public static class GetMultipleSensorDataResponseE {
        private GetMultipleSensorDataResponse getMultipleSensorDataResponse;

        public GetMultipleSensorDataResponse getGetMultipleSensorDataResponse() { return getMultipleSensorDataResponse; }
    }

    public static class GetHistoricalSensorDataRequest {
        private String iSXCElementID;
        private Calendar startDate;
        private Calendar endDate;
        private String locale;

        public void setISXCElementID(String id) { iSXCElementID = id; }
        public void setStartDate(Calendar c) { startDate = c; }
        public void setEndDate(Calendar c) { endDate = c; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    public static class GetHistoricalSensorDataRequestE {
        private GetHistoricalSensorDataRequest getHistoricalSensorDataRequest;

        public void setGetHistoricalSensorDataRequest(GetHistoricalSensorDataRequest r) { getHistoricalSensorDataRequest = r; }
    }

    public static class GetHistoricalSensorDataResponse {
        private ArrayOfISXCSensorData arrayOfISXCSensorData;

        public ArrayOfISXCSensorData getArrayOfISXCSensorData() { return arrayOfISXCSensorData; }
    }

    public static class GetHistoricalSensorDataResponseE {
        private GetHistoricalSensorDataResponse getHistoricalSensorDataResponse;

        public GetHistoricalSensorDataResponse getGetHistoricalSensorDataResponse() { return getHistoricalSensorDataResponse; }
    }
}
