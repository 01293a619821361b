package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/*
 * Stand-in for a Sensatronics environment monitor: /xmlconfig describes the unit and its probes, /xmldata gives each probe's
 * current value, on a loopback address. Probes: 1 temperature (C), 2 humidity (%), 3 an unplugged temperature probe (-99).
 * Setting: sensatronics.port (default 80). Run one: java host.SensatronicsDevice <address>.
 */
public class SensatronicsDevice {
    private static final Logger LOGGER = Logger.getLogger("host");
    /** Probe id -> { type, name, units }. */
    private static final String[][] PROBES = { { "Temperature", "Inlet", "C" }, { "Humidity", "Inlet humidity", "%" },
            { "Temperature", "Probe 3", "C" } };
    /** The probes' current values, by probe id - 1. */
    public final float[] values = { 23.5f, 38f, -99f };
    private final HttpServer server;

    public SensatronicsDevice(String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("sensatronics.port", 80)), 0);
        server.createContext("/xmlconfig", exchange -> answer(exchange, false));
        server.createContext("/xmldata", exchange -> answer(exchange, true));
        server.start();
        LOGGER.info("Sensatronics unit listening on " + server.getAddress());
    }

    public static void main(String[] args) throws IOException {
        new SensatronicsDevice(args[0]);
    }

    private void answer(HttpExchange exchange, boolean data) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Sensatronics>\n");
        if (!data) {
            xml.append("<Unit><Name>Rack row 3</Name><Model>E4</Model><Serial_Number>E4-20781</Serial_Number></Unit>\n");
        }
        for (int i = 0; i < PROBES.length; i++) {
            xml.append("<Probe id=\"").append(i + 1).append('"');
            if (data) {
                xml.append("><Value>").append(values[i]).append("</Value>");
            } else {
                xml.append(" type=\"").append(PROBES[i][0]).append("\"><Name>").append(PROBES[i][1]).append("</Name><Units>")
                        .append(PROBES[i][2]).append("</Units>");
            }
            xml.append("</Probe>\n");
        }
        byte[] body = xml.append("</Sensatronics>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
