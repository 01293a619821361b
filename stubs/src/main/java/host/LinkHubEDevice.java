package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/*
 * Stand-in for a LinkHub-E 1-Wire hub: its telnet command port on a loopback address. "r" resets the bus (answers "P"; each answer ends with CR),
 * "f"/"n" search the first/next device (answers "+,ROM", "-,ROM" for the last one), "b<hex bytes>" followed by CR sends
 * the bytes on the bus and answers them as read back: a match ROM (55 + 8 bytes) selects a device, which then answers
 * its function commands with the bytes of a DS18B20 thermometer (ROM id ending 28: 44 convert, BE read scratchpad) or
 * of a DS2438 battery monitor wired to a humidity sensor (ending 26: 4E write config, 44/B4 convert, BE read page 0
 * whose voltage is the supply or the sensor output by config bit 3). Setting: com.ibm.aem.vendor.linkhube.port
 * (default 10001, the one the hub client uses). Run one: java host.LinkHubEDevice <address>.
 */
public class LinkHubEDevice {
    private static final Logger LOGGER = Logger.getLogger("host");
    /** ROM id -> { temperature (C), relative humidity (%) or NaN }. */
    public final Map<String, double[]> sensors = new LinkedHashMap<String, double[]>();
    private final ServerSocket server;

    public LinkHubEDevice(String address) throws IOException {
        sensors.put("B5000802A1B2C328", new double[] { 21.5, Double.NaN });
        sensors.put("7F000001D4C3B226", new double[] { 25.0, 48.0 });
        server = new ServerSocket(Integer.getInteger("com.ibm.aem.vendor.linkhube.port", 10001), 50, InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(socket), "LinkHub-E session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "LinkHub-E " + address);
        accept.setDaemon(true);
        accept.start();
        LOGGER.info("LinkHub-E hub listening on " + server.getLocalSocketAddress());
    }

    public static void main(String[] args) throws Exception {
        new LinkHubEDevice(args[0]);
        Thread.currentThread().join();
    }

    private void serve(Socket socket) {
        List<String> ids = new ArrayList<String>(sensors.keySet());
        Map<String, Integer> config = new LinkedHashMap<String, Integer>();
        int next = 0;
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII))) {
            OutputStream out = s.getOutputStream();
            for (int c; (c = in.read()) >= 0;) {
                String answer = null;
                if (c == 'r') {
                    answer = ids.isEmpty() ? "N" : "P";
                } else if (c == 'f' || c == 'n') {
                    next = c == 'f' ? 0 : next + 1;
                    answer = next >= ids.size() ? "N" : (next == ids.size() - 1 ? "-," : "+,") + ids.get(next);
                } else if (c == 'b') {
                    StringBuilder hex = new StringBuilder();
                    for (int h; (h = in.read()) >= 0 && h != '\r';) hex.append((char) h);
                    answer = bus(hex.toString().toUpperCase(), config);
                }
                if (answer != null) {
                    out.write((answer + "\r").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // session ended
        }
    }

    /** The bytes read back for the bytes sent: written bytes echo, FF bytes read the selected device's answer. */
    private String bus(String hex, Map<String, Integer> config) {
        if (hex.length() < 22 || !hex.startsWith("55")) return hex;
        StringBuilder id = new StringBuilder();
        for (int i = 16; i >= 2; i -= 2) id.append(hex, i, i + 2);
        double[] values = sensors.get(id.toString());
        String function = hex.substring(18);
        if (values == null) return hex.substring(0, 18) + "F".repeat(function.length());
        int[] answer;
        if (id.toString().endsWith("28") && function.startsWith("BE")) {
            int t = (int) Math.round(values[0] * 16);
            // The last byte is always 00, whereas a real DS18B20 sends the CRC of the eight
            // scratchpad bytes before it there.
            answer = new int[] { 0xBE, t & 0xFF, (t >> 8) & 0xFF, 0x4B, 0x46, 0x7F, 0xFF, 0x0C, 0x10, 0x00 };
        } else if (id.toString().endsWith("26") && function.startsWith("4E00")) {
            config.put(id.toString(), Integer.parseInt(function.substring(4, 6), 16));
            return hex;
        } else if (id.toString().endsWith("26") && function.startsWith("BE00")) {
            int t = (int) Math.round(values[0] / 0.03125) << 3;
            double vdd = 5.0, vad = vdd * (0.16 + 0.0062 * values[1] * (1.0546 - 0.00216 * values[0]));
            int v = (int) Math.round((config.getOrDefault(id.toString(), 0) & 8) != 0 ? vdd * 100 : vad * 100);
            // Current, threshold and the final byte are always 0 here, whereas a real DS2438 ends
            // page 0 with the CRC of its eight bytes.
            answer = new int[] { 0xBE, 0x00, config.getOrDefault(id.toString(), 0), t & 0xFF, (t >> 8) & 0xFF, v & 0xFF, (v >> 8) & 0xFF, 0, 0, 0, 0 };
        } else {
            return hex;
        }
        StringBuilder read = new StringBuilder(hex.substring(0, 18));
        for (int i = 0; i < function.length() / 2; i++) read.append(String.format("%02X", i < answer.length ? answer[i] : 0xFF));
        return read.toString();
    }
}
