package host;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.webserver.WebServer;

/*
 * Stand-in for a SmartWorks gateway: its XML-RPC service on a loopback address (no login needed). SmartNet.Find answers
 * { gateway id, status 0, one map per device whose DeviceType is among the filter maps' (all without filters) };
 * SmartWatt.Read and SmartSenseTH.Read answer { gateway id, status 0, the readings of the device of the given ROMID }.
 * Devices: a SmartWatt meter (AvgWatts) and a SmartSenseTH probe (Temperature, DewPoint, TRH). Setting: smartworks.port
 * (default 80). Run one: java host.SmartWorksDevice <address>.
 */
public class SmartWorksDevice {
    private static final Logger LOGGER = Logger.getLogger("host");
    private static final Integer GATEWAY = Integer.valueOf(1);
    /** ROMID -> device map (DeviceType, ROMID and the readings). */
    public final Map<String, Map<String, Object>> devices = new HashMap<String, Map<String, Object>>();
    private final WebServer server;

    public SmartWorksDevice(String address) throws IOException {
        device("SmartWatt", "E3000000A1B2C301").put("AvgWatts", Integer.valueOf(420));
        Map<String, Object> th = device("SmartSenseTH", "D2000000F1E2D302");
        th.put("Temperature", Double.valueOf(22.0));
        th.put("DewPoint", Double.valueOf(9.5));
        th.put("TRH", Double.valueOf(44.0));
        server = new WebServer(Integer.getInteger("smartworks.port", 80), InetAddress.getByName(address));
        server.getXmlRpcServer().setHandlerMapping(name -> this::execute);
        server.start();
        LOGGER.info("SmartWorks gateway listening on " + address + ":" + server.getPort());
    }

    public static void main(String[] args) throws IOException {
        new SmartWorksDevice(args[0]);
    }

    private Map<String, Object> device(String type, String romId) {
        Map<String, Object> device = new HashMap<String, Object>();
        device.put("DeviceType", type);
        device.put("ROMID", romId);
        devices.put(romId, device);
        return device;
    }

    private Object execute(XmlRpcRequest request) throws XmlRpcException {
        List<Object> answer = new ArrayList<Object>();
        answer.add(GATEWAY);
        answer.add(Integer.valueOf(0));
        if (request.getMethodName().equals("SmartNet.Find")) {
            for (Map<String, Object> device : devices.values()) {
                boolean selected = request.getParameterCount() == 0;
                for (int i = 0; i < request.getParameterCount(); i++) {
                    selected |= device.get("DeviceType").equals(((Map<?, ?>) request.getParameter(i)).get("DeviceType"));
                }
                if (selected) answer.add(device);
            }
        } else if (request.getMethodName().endsWith(".Read") && request.getParameterCount() > 0) {
            Map<String, Object> device = devices.get(((Map<?, ?>) request.getParameter(0)).get("ROMID"));
            if (device == null || !request.getMethodName().equals(device.get("DeviceType") + ".Read")) {
                throw new XmlRpcException("No such device");
            }
            answer.add(device);
        } else {
            throw new XmlRpcException("Unknown method " + request.getMethodName());
        }
        return answer.toArray();
    }
}
