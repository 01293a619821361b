package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Stand-in for an InfraStruXure Central server: its public device WSDL and its device, sensor and alarm web services
 * (/integration/services/ISXCentral{Device,Sensor,Alarms}Service_v1_0, SOAP 1.1, document/literal) on a loopback address.
 * The services ask for HTTP Basic credentials (a 401 challenge). Devices: the server (INFRASTRUXURE), a UPS and a rack PDU
 * under it; sensors: the UPS's output power, battery capacity and temperature probe, the PDU's output power and ammeter.
 * Operations: GetDevicesByType, GetChildDevices, GetSensorsByType, GetSensorsByIDs, GetMultipleSensorData,
 * GetHistoricalSensorData (the current reading), GetActiveAlarmsForDevice (none). Settings: isxc.port (default 80),
 * isxc.user and isxc.password (default apc / apc). Run one: java host.ISXCDevice <address>.
 */
public class ISXCDevice {
    private static final Logger LOGGER = Logger.getLogger("host");
    private static final String XSD = "http://www.apc.com/stdws/xsd/ISXCentral";
    /** Devices: id, parent id, type, name, model. */
    private static final String[][] DEVICES = { { "ISX-1", "", "INFRASTRUXURE", "ISX Central", "AP9465" },
            { "UPS-1", "ISX-1", "UPS", "Smart-UPS 3000", "SUA3000" }, { "RPDU-1", "ISX-1", "RACK_POWER_DISTRIBUTION", "Rack PDU 1", "AP7941" } };
    /** Sensors: id, parent id, type, name, value, units. */
    public final String[][] sensors = { { "S-1", "UPS-1", "OUTPUT_POWER_TOTAL_WATTS", "Output power", "1250.0", "Watts" },
            { "S-2", "UPS-1", "BATTERY_CAPACITY", "Battery capacity", "100.0", "Percent" },
            { "S-3", "UPS-1", "EXTERNAL_TEMPERATURE", "Probe 1", "24.5", "Celsius" },
            { "S-4", "RPDU-1", "OUTPUT_POWER_TOTAL_WATTS", "Output power", "2300.0", "Watts" },
            { "S-5", "RPDU-1", "AMMETER", "Phase current", "11.5", "Amps" } };
    private final HttpServer server;

    public ISXCDevice(String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("isxc.port", 80)), 0);
        server.createContext("/", this::handle);
        server.start();
        LOGGER.info("ISXC server listening on " + server.getAddress());
    }

    public static void main(String[] args) throws IOException {
        new ISXCDevice(args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        int status = 200;
        String credentials = System.getProperty("isxc.user", "apc") + ":" + System.getProperty("isxc.password", "apc");
        if (path.endsWith("/wsdls/integration/services/ISXCentralDeviceService_v1_0.wsdl")) {
            // The WSDL sent back is an empty definitions element, without the types, messages,
            // port types, bindings and service a WSDL 1.1 document normally declares, so a client
            // that builds its calls from this WSDL finds no operations in it.
            xml.append("<definitions xmlns:tns=\"http://www.apc.com/stdws/wsdl/ISXCentralDevices-v1\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\"/>\n");
        } else if (!path.contains("/integration/services/ISXCentral")) {
            status = 404;
        } else if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
                .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            // Only an Authorization header exactly equal to "Basic " plus the Base64 of
            // user:password gets through; HTTP treats the scheme name as case-insensitive, so a
            // client that sends the same credentials under "basic" is challenged here.
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ISXC\"");
            status = 401;
        } else {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
                        .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
                Element request = null;
                for (Node n = body.getFirstChild(); request == null && n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) request = (Element) n;
                }
                String op = request.getLocalName().replace("Request", "");
                String ns = XSD + (path.contains("Device") ? "Devices" : path.contains("Sensor") ? "Sensors" : "Alarms") + "-v1";
                xml.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ns:")
                        .append(op).append("Response xmlns:ns=\"").append(ns).append("\">").append(answer(op, request))
                        .append("</ns:").append(op).append("Response></soapenv:Body></soapenv:Envelope>");
            } catch (Exception e) {
                status = 500;
                xml.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><soapenv:Fault>"
                        + "<faultcode>soapenv:Server</faultcode><faultstring>").append(e).append("</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
            }
        }
        byte[] body = status == 404 || status == 401 ? new byte[0] : xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The response element's content for the operation. */
    private String answer(String op, Element request) {
        StringBuilder out = new StringBuilder();
        List<String> ids = texts(request, "string");
        if (op.equals("getDevicesByType") || op.equals("getChildDevices")) {
            out.append("<ns:arrayOfISXCDevice>");
            for (String[] d : DEVICES) {
                if (op.equals("getDevicesByType") ? d[2].equals(text(request, "iSXCDeviceType")) : d[1].equals(text(request, "iSXCElementID"))) {
                    out.append("<ns:iSXCDevice>").append(named(d[0], d[3])).append("<ns:iSXCDeviceType>").append(d[2])
                            .append("</ns:iSXCDeviceType><ns:modelName>").append(d[4]).append("</ns:modelName><ns:modelNumber>").append(d[4])
                            .append("</ns:modelNumber><ns:serialNumber>SN-").append(d[0]).append("</ns:serialNumber><ns:ipAddress>")
                            .append(server.getAddress().getAddress().getHostAddress()).append("</ns:ipAddress></ns:iSXCDevice>");
                }
            }
            return out.append("</ns:arrayOfISXCDevice>").toString();
        }
        if (op.equals("getActiveAlarmsForDevice")) return "<ns:arrayOfISXCAlarm/>";
        if (op.equals("getHistoricalSensorData")) ids.add(text(request, "iSXCElementID"));
        boolean sensorsAnswer = op.equals("getSensorsByType") || op.equals("getSensorsByIDs");
        out.append(sensorsAnswer ? "<ns:arrayOfISXCSensor>" : op.equals("getMultipleSensorData") ? "<ns:arrayOfISXCSensorDataSet>" : "<ns:arrayOfISXCSensorData>");
        for (String[] s : sensors) {
            if (op.equals("getSensorsByType") ? !s[2].equals(text(request, "iSXCSensorType")) : !ids.contains(s[0])) continue;
            String data = "<ns:timeStamp>" + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "</ns:timeStamp><ns:iSXCValueType>DOUBLE</ns:iSXCValueType><ns:value>"
                    + s[4] + "</ns:value><ns:units>" + s[5] + "</ns:units>";
            if (sensorsAnswer) {
                out.append("<ns:iSXCSensor>").append(named(s[0], s[3])).append("<ns:parentID>").append(s[1]).append("</ns:parentID><ns:iSXCSensorType>")
                        .append(s[2]).append("</ns:iSXCSensorType><ns:iSXCSensorState>NORMAL</ns:iSXCSensorState></ns:iSXCSensor>");
            } else if (op.equals("getMultipleSensorData")) {
                out.append("<ns:iSXCSensorDataSet><ns:iSXCElementID>").append(s[0]).append("</ns:iSXCElementID><ns:iSXCSensorData>").append(data)
                        .append("</ns:iSXCSensorData></ns:iSXCSensorDataSet>");
            } else {
                out.append("<ns:iSXCSensorData>").append(data).append("</ns:iSXCSensorData>");
            }
        }
        return out.append(sensorsAnswer ? "</ns:arrayOfISXCSensor>" : op.equals("getMultipleSensorData") ? "</ns:arrayOfISXCSensorDataSet>" : "</ns:arrayOfISXCSensorData>").toString();
    }

    private static String named(String id, String name) {
        return "<ns:iSXCNamedElement><ns:iSXCElement><ns:id>" + id + "</ns:id></ns:iSXCElement><ns:name>" + name + "</ns:name></ns:iSXCNamedElement>";
    }

    private static List<String> texts(Element e, String name) {
        List<String> values = new ArrayList<String>();
        NodeList nodes = e.getElementsByTagNameNS("*", name);
        for (int i = 0; i < nodes.getLength(); i++) values.add(nodes.item(i).getTextContent().trim());
        return values;
    }

    private static String text(Element e, String name) {
        List<String> values = texts(e, name);
        return values.isEmpty() ? null : values.get(0);
    }
}
