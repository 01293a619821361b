package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/*
 * Stand-in for an HA7Net 1-Wire hub: its web pages on a loopback address. "/" names the node, /1Wire/Search.html lists the
 * ROM ids on the bus, /1Wire/ReadTemperature.html and /1Wire/ReadHumidity.html answer each ROM id of the posted (or queried)
 * Address_Array followed by its reading. The bus holds a DS18B20 thermometer (id ending 28) and a DS2438 with a humidity
 * sensor (id ending 26). Setting: ha7.port (default 80). Run one: java host.HA7Device <address>.
 */
public class HA7Device {
    private static final Logger LOGGER = Logger.getLogger("host");
    /** ROM id -> { temperature (C), relative humidity (%) or NaN }. */
    public final Map<String, float[]> sensors = new LinkedHashMap<String, float[]>();
    private final HttpServer server;

    public HA7Device(String address) throws IOException {
        sensors.put("9A0008012A3B4C28", new float[] { 22.5f, Float.NaN });
        sensors.put("4E000001F2E3D426", new float[] { 24.25f, 41.5f });
        server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("ha7.port", 80)), 0);
        server.createContext("/", this::handle);
        server.start();
        LOGGER.info("HA7 hub listening on " + server.getAddress());
    }

    public static void main(String[] args) throws IOException {
        new HA7Device(args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestURI().getRawQuery() != null) form = exchange.getRequestURI().getRawQuery();
        StringBuilder page = new StringBuilder("<HTML><BODY><TABLE><TR><TD><SPAN CLASS=\"nav1\">HA7Net</span></TD></TR>\n");
        boolean temperature = path.endsWith("/ReadTemperature.html");
        if (path.endsWith("/Search.html") || temperature || path.endsWith("/ReadHumidity.html")) {
            List<String> ids = new java.util.ArrayList<String>(sensors.keySet());
            for (String field : form.split("&")) {
                if (field.startsWith("Address_Array=") && field.length() > 14) {
                    ids = Arrays.asList(URLDecoder.decode(field.substring(14), StandardCharsets.UTF_8).split(","));
                }
            }
            for (String id : ids) {
                float[] values = sensors.get(id);
                if (values == null) continue;
                page.append("<TR><TD><INPUT NAME=\"Address\" TYPE=\"text\" VALUE=\"").append(id).append("\"></TD>");
                if (!path.endsWith("/Search.html")) {
                    page.append("<TD><INPUT NAME=\"Value\" TYPE=\"text\" VALUE=\"").append(values[temperature ? 0 : 1]).append("\"></TD>");
                }
                page.append("</TR>\n");
            }
        } else if (!path.equals("/")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = page.append("</TABLE></BODY></HTML>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
