package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;

/*
 * Stand-in for the zManager of a System z HMC (its web services, HTTP with JSON, on an address and port of its own):
 * it holds the managed objects' energy properties (GET /api/objects/<id>), changes those a client sends (POST to the
 * object's URI, answered by a job, complete at once: GET /api/jobs/<n>), and meters the power it holds for an
 * object: every sampling period (5 s) it adds a sample of it to the object's snapshot buffer (newest first, 120
 * entries) and counts the buffer tag up. Run one: java host.ZManagerDevice <address> <port> <cpc id> <watts>.
 */
public class ZManagerDevice implements Closeable {
    private static final Logger LOGGER = Logger.getLogger("host");
    public static final int SAMPLE_SECONDS = 5;
    private static final int ENTRIES = 120;
    private final HttpServer server;
    private final Map<String, Map<String, Object>> objects = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Integer> metered = new HashMap<String, Integer>();
    private final Map<String, int[]> samples = new HashMap<String, int[]>();
    private final Map<String, Integer> tags = new HashMap<String, Integer>();
    private long lastSample = System.currentTimeMillis() / 1000 / SAMPLE_SECONDS;
    private int jobs;

    public ZManagerDevice(String address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        LOGGER.info("zManager at " + address + ":" + getPort());
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void close() { server.stop(0); }

    /** Adds or changes an object's properties (name, value pairs). */
    public synchronized void object(String id, Object... nameValues) {
        Map<String, Object> o = objects.computeIfAbsent(id, k -> new LinkedHashMap<String, Object>());
        for (int i = 0; i < nameValues.length; i += 2) o.put((String) nameValues[i], nameValues[i + 1]);
    }

    /** The property of an object as it is now (after the changes clients sent). */
    public synchronized Object property(String id, String name) { return objects.get(id).get(name); }

    /** The power (watts) an object draws, sampled into its snapshot buffer (a first sample at once). */
    public synchronized void meter(String id, int watts) {
        sample();
        if (metered.put(id, watts) == null) {
            samples.put(id, new int[ENTRIES]);
            samples.get(id)[0] = watts;
            tags.put(id, 1);
        }
    }

    /**
     * No logon session is checked here, while the HMC Web Services API serves every request but
     * /api/version only with the X-API-Session header that a logon returns.
     */
    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                sample();
                if (path.equals("/api/version")) {
                    answer = new JSONObject().put("api-version", "1.1");
                } else if (path.startsWith("/api/jobs/")) {
                    answer = new JSONObject().put("status", "complete").put("job-status-code", 200).put("job-reason-code", 0);
                } else if (path.startsWith("/api/objects/") && objects.containsKey(path.substring(13))) {
                    String id = path.substring(13);
                    if (x.getRequestMethod().equals("POST")) {
                        JSONObject changes = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        for (Iterator<?> i = changes.keys(); i.hasNext();) {
                            String name = (String) i.next();
                            objects.get(id).put(name, changes.get(name));
                        }
                        answer = new JSONObject().put("job-uri", "/api/jobs/" + (++jobs));
                    } else {
                        JSONObject o = new JSONObject(objects.get(id));
                        if (tags.containsKey(id)) {
                            JSONArray s = new JSONArray();
                            for (int watts : samples.get(id)) s.add(Integer.valueOf(watts));
                            o.put("snapshot-buffer", new JSONObject().put("buffer-tag", tags.get(id)).put("avg-power-samples", s)
                                    .put("peak-power-samples", s).put("event-register", "00000000000000000000000000000000"));
                        }
                        answer = o;
                    }
                } else {
                    status = 404;
                    answer = new JSONObject().put("http-status", 404).put("reason", 1);
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"http-status\":400,\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Takes the samples due since the last one: each metered object's power goes first in its buffer, its tag counts up. */
    private void sample() {
        long now = System.currentTimeMillis() / 1000 / SAMPLE_SECONDS;
        for (; lastSample < now; lastSample++) {
            for (Map.Entry<String, Integer> m : metered.entrySet()) {
                int[] s = samples.computeIfAbsent(m.getKey(), k -> new int[ENTRIES]);
                System.arraycopy(s, 0, s, 1, ENTRIES - 1);
                s[0] = m.getValue();
                tags.merge(m.getKey(), 1, Integer::sum);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ZManagerDevice z = new ZManagerDevice(args[0], Integer.parseInt(args[1]));
        int watts = Integer.parseInt(args[3]);
        z.object(args[2], "cpc-power-rating", 2 * watts, "zcpc-power-rating", 2 * watts, "cpc-power-consumption", watts,
                "cpc-power-saving", "high-performance", "zcpc-power-saving", "high-performance");
        z.meter(args[2], watts);
        Thread.currentThread().join();
    }
}
