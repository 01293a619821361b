/*
 * One HTTP context serves two kinds of answer. A ?wsdl query gets a WSDL document; any other
 * request is parsed as a SOAP envelope. The first element in Body names the operation, and its in0
 * to in2 children carry the user, the password and the path. The answer comes from the children
 * and values maps, which the constructor fills through node(). Any exception, including a bad
 * login or an unknown key, cuts the buffer back to just after the opening Body tag and writes a
 * fault with status 500.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Stand-in for a SiteScan web server: its EvalService (/_common/services/EvalService, SOAP 1.1, document/literal) on a
 * loopback address, and its WSDL at ?wsdl. getChildren(user, password, path) answers the child nodes of a tree path,
 * getValue(user, password, point) the value of a point (node.definition, node/modl.display-name, /#node/g201/present_value
 * ...); a wrong user or password, or an unknown path or point, answers a SOAP fault. The tree /trees/geographic holds a
 * site with a PMP power panel, a GXT2 UPS and an L00 cooling unit. Settings: sitescan.port (default 80), sitescan.user
 * and sitescan.password (default sitescan / sitescan). Run one: java host.SiteScanDevice <address>.
 */
public class SiteScanDevice {
    private static final Logger LOGGER = Logger.getLogger("host");
    private static final String NS = "http://sitescan.devicediscovery.server.aem.ibm.com";
    private final Map<String, String[]> children = new HashMap<String, String[]>();
    /** Point -> value. */
    public final Map<String, String> values = new HashMap<String, String>();
    private final HttpServer server;

    public SiteScanDevice(String address) throws IOException {
        children.put("/trees/geographic", new String[] { "#SITE1" });
        children.put("/trees/geographic/#SITE1", new String[] { "#PMP01", "#UPS01", "#CRAC01" });
        values.put("#SITE1.definition", "/defs/site");
        node("PMP01", "PMP", "PMP-3x16", "Power panel 1", "bs19", "0", "g701", "20.5", "g201", "4.75", "g202", "4.9");
        node("UPS01", "GXT2", "GXT2-3000", "UPS 1", "bs02", "3", "bs11", "1", "bs12", "1", "bs13", "0");
        node("CRAC01", "L00", "Liebert DS", "CRAC 1", "bs01", "0", "bs02", "1", "g207", "64.4", "g208", "75.2", "g209", "45", "g20a", "55");
        server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("sitescan.port", 80)), 0);
        server.createContext("/_common/services/EvalService", this::handle);
        server.start();
        LOGGER.info("SiteScan EvalService listening on " + server.getAddress());
    }

    public static void main(String[] args) throws IOException {
        new SiteScanDevice(args[0]);
    }

    /** A device node: its definition, display names and present values (point, value pairs). */
    private void node(String id, String machineType, String model, String name, String... points) {
        values.put("#" + id + ".definition", "/defs/equipment/w-" + machineType);
        values.put("#" + id + "/modl.display-name", model);
        values.put("#" + id + "/sern.display-name", "SN-" + id);
        values.put("#" + id + ".display-name", name);
        for (int i = 0; i < points.length; i += 2) values.put("/#" + id + "/" + points[i] + "/present_value", points[i + 1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        int status = 200;
        if ("wsdl".equals(exchange.getRequestURI().getQuery())) {
            // This WSDL holds only the service name, with no types, messages, bindings or port, so
            // a client cannot generate its calls from it as it could from a full service
            // description.
            xml.append("<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"").append(NS)
                    .append("\"><wsdl:service name=\"EvalService\"/></wsdl:definitions>\n");
        } else {
            xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
                        .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
                Element call = first(body);
                String op = call.getLocalName();
                String[] in = new String[3];
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && n.getLocalName().matches("in[0-2]")) in[n.getLocalName().charAt(2) - '0'] = n.getTextContent();
                }
                if (!System.getProperty("sitescan.user", "sitescan").equals(in[0]) || !System.getProperty("sitescan.password", "sitescan").equals(in[1])) {
                    throw new IllegalArgumentException("Access denied");
                }
                xml.append("<ns:").append(op).append("Response xmlns:ns=\"").append(NS).append("\"><ns:").append(op).append("Return>");
                if (op.equals("getChildren") && children.containsKey(in[2])) {
                    for (String child : children.get(in[2])) xml.append("<item>").append(child).append("</item>");
                } else if (op.equals("getValue") && values.containsKey(in[2])) {
                    xml.append(values.get(in[2]));
                } else {
                    throw new IllegalArgumentException("No " + in[2]);
                }
                xml.append("</ns:").append(op).append("Return></ns:").append(op).append("Response>");
            } catch (Exception e) {
                status = 500;
                xml.setLength(xml.indexOf("<soap:Body>") + 11);
                xml.append("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>").append(e.getMessage()).append("</faultstring></soap:Fault>");
            }
            xml.append("</soap:Body></soap:Envelope>");
        }
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Element first(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("Empty body");
    }
}
