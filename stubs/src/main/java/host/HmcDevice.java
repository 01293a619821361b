package host;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for a hardware management console reached over SSH: on an address and port of its own it runs the
 * commands of a remote session (host.SshSession: a command per request, answered with return code, stdout and
 * stderr) on the managed systems it holds: the partitions' power saver and processing modes and the processor
 * pool's power saver mode (lspwrmgmt, lshwres -r proc, chpwrmgmt).
 * Run one: java host.HmcDevice <address> <port> <system> <lpar id>... (partitions dedicated, power saver none).
 */
public class HmcDevice implements Closeable {
    private static final Logger LOGGER = Logger.getLogger("host");
    private final ServerSocket socket;
    /** system name -> partition id (the pool as "pool") -> { power saver mode, processing mode } */
    private final Map<String, Map<String, String[]>> systems = new LinkedHashMap<String, Map<String, String[]>>();

    public HmcDevice(String address, int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread thread = new Thread(this::serve, "HMC " + address + ":" + getPort());
        thread.setDaemon(true);
        thread.start();
        LOGGER.info("HMC at " + address + ":" + getPort());
    }

    public int getPort() { return socket.getLocalPort(); }

    public void close() throws IOException { socket.close(); }

    /** Adds a partition (or, as "pool", the processor pool) of a managed system with its power saver and processing modes. */
    public synchronized void partition(String system, String lparId, String powerSaverMode, String procMode) {
        systems.computeIfAbsent(system, s -> new LinkedHashMap<String, String[]>()).put(lparId, new String[] { powerSaverMode, procMode });
    }

    /** The power saver mode held for a partition (or "pool"). */
    public synchronized String powerSaverMode(String system, String lparId) { return systems.get(system).get(lparId)[0]; }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread session = new Thread(() -> session(s), "HMC session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                if (!socket.isClosed()) LOGGER.warning("HMC: " + e);
            }
        }
    }

    private void session(Socket s) {
        try (Socket closed = s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                String[] result = run(in.readUTF());
                out.writeInt(Integer.parseInt(result[0]));
                out.writeUTF(result[1]);
                out.writeUTF(result[2]);
                out.flush();
            }
        } catch (IOException e) {
            // session ended
        }
    }

    /** Return code, stdout, stderr of a command. */
    synchronized String[] run(String command) {
        String system = option(command, "-m (\\S+)"), resource = option(command, "-r (\\w+)");
        Map<String, String[]> partitions = system == null ? null : systems.get(system);
        if (partitions == null) return new String[] { "1", "", "HSCL8012 The managed system was not found: " + system };
        StringBuilder out = new StringBuilder();
        if (command.startsWith("lspwrmgmt ") && "pool".equals(resource)) {
            out.append("power_saver_mode=").append(partitions.get("pool")[0]);
        } else if (command.startsWith("lspwrmgmt ") && "lpar".equals(resource)) {
            for (Map.Entry<String, String[]> p : partitions.entrySet()) {
                if (!p.getKey().equals("pool")) out.append(system).append(",lpar_id=").append(p.getKey()).append(",power_saver_mode=").append(p.getValue()[0]).append('\n');
            }
        } else if (command.startsWith("lshwres ") && "proc".equals(resource)) {
            for (Map.Entry<String, String[]> p : partitions.entrySet()) {
                if (!p.getKey().equals("pool")) out.append(p.getKey()).append(',').append(p.getValue()[1]).append('\n');
            }
        } else if (command.startsWith("chpwrmgmt ") && command.contains(" -o set ")) {
            String[] target = partitions.get("pool".equals(resource) ? "pool" : option(command, "--id (\\d+)"));
            String mode = option(command, "power_saver_mode=(\\w+)");
            if (target == null || mode == null) return new String[] { "1", "", "HSCL350B The partition or attribute is not valid" };
            target[0] = mode;
        } else {
            return new String[] { "1", "", "HSCL0001 Command not supported: " + command };
        }
        return new String[] { "0", out.toString(), "" };
    }

    private static String option(String command, String regex) {
        Matcher m = Pattern.compile(regex).matcher(command);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws Exception {
        HmcDevice hmc = new HmcDevice(args[0], Integer.parseInt(args[1]));
        hmc.partition(args[2], "pool", "none", "");
        for (int i = 3; i < args.length; i++) hmc.partition(args[2], args[i], "none", "ded");
        Thread.currentThread().join();
    }
}
