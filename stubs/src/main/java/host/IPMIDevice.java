package host;

import com.ibm.sysmgt.lib.comm.ipmi.LANBase;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/*
 * Stand-in for a rack server's IPMI service processor (BMC) with power-meter firmware (version 1.0, 2.x or 3.x, as
 * constructed): answers the IPMI-over-LAN datagrams that LANBase sends, on an address and port of its own. It meters
 * the power it holds: every copy interval (1 s) it adds that power's energy to its energy registers and one hit to
 * the power's bin of its histogram, and serves them in its snapshot buffer (laid out as that firmware version lays
 * it out, with the event, clock and temperature registers it holds and its status following the saver and cap
 * state written to its power control policy), read through the firmware's element methods; registers are read and
 * written by element and register number. It holds a power cap range from half its nameplate power to all of it.
 * Run one: java -Dipmi.port=<port> [-Dipmi.firmware=2.6] host.IPMIDevice <address> <watts> (port setting as for the comm manager).
 */
public class IPMIDevice implements Closeable {
    private static final Logger LOGGER = Logger.getLogger("host");
    private static final byte[] MFG = { 0x4D, 0x4F, 0x00 };
    private static final int HANDLE = 0x10, BINS = 20, BIN_WATTS = 50, BIN_BYTES = 4, COPY_SECONDS = 1;
    private final DatagramSocket socket;
    private final long start = System.currentTimeMillis();
    private final Map<Integer, Long> registers = new HashMap<Integer, Long>();
    private final long[] histogram = new long[BINS + 2];
    private final int major, minor;
    private volatile int watts;
    private int copies;
    private long energy; // mJ

    public IPMIDevice(String address, int port, int watts, int nameplateWatts) throws IOException {
        this(address, port, watts, nameplateWatts, 1, 0);
    }

    /** With power-meter firmware of that major and minor version. */
    public IPMIDevice(String address, int port, int watts, int nameplateWatts, int major, int minor) throws IOException {
        this.watts = watts;
        this.major = major;
        this.minor = minor;
        registers.put(7 << 8 | 9, nameplateWatts * 10L); // power control element, nameplate (deciwatts)
        registers.put(9 << 8 | 0, 0xFFL); // exhaust heat index: not available
        registers.put(9 << 8 | 1, 24L); // inlet 24 C
        if (major > 1) { // status and control element
            for (int r = 4; r <= 7; r++) registers.put(r, 0x1BL); // BIOS, POST, hardware, BMC: metering, capping, static and dynamic saving
            registers.put(2, 0L); // no hardware error
            registers.put(1, 0L); // power events: none
            registers.put(0x0f, 0L); // node power events (3.x): none
            registers.put(3, 1L); // power control policy: no cap, no saver
            registers.put(9, 1L); // power settings: the same
            long capUnit = major == 2 && minor <= 6 ? 10 : 1; // caps in deciwatts before 2.7, else in watts as its configuration says
            registers.put(7 << 8 | 4, nameplateWatts / 2 * capUnit); // power cap minimum
            registers.put(7 << 8 | 2, nameplateWatts * capUnit); // power cap maximum
        }
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
        Thread thread = new Thread(this::serve, "IPMI device " + address + ":" + getPort());
        thread.setDaemon(true);
        thread.start();
        LOGGER.info("IPMI service processor at " + address + ":" + getPort() + ", " + watts + " W");
    }

    public int getPort() { return socket.getLocalPort(); }

    public void close() { socket.close(); }

    /** The value held in a register (element, register number), null if none. */
    public synchronized Long register(int element, int register) { return registers.get(element << 8 | register); }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(new byte[512], 512);
                socket.receive(in);
                byte[] p = Arrays.copyOf(in.getData(), in.getLength());
                // Any datagram of RMCP class IPMI is answered; no session ID, sequence number or
                // authentication code is checked, as a real BMC does for commands inside a
                // session.
                if (p.length < 21 || p[3] != 0x07) continue;
                // The message checksums are not verified here; a real BMC drops a message whose
                // checksum does not match.
                byte[] answer = answer((p[15] & 0xff) >> 2, p[19] & 0xff, Arrays.copyOfRange(p, 20, p.length - 1));
                byte[] out = LANBase.frame(p[17], (byte) (((p[15] & 0xff) >> 2 | 1) << 2 | p[18] & 3), p[14], p[18], p[19], answer);
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) LOGGER.warning("IPMI device: " + e);
            }
        }
    }

    /** Completion code followed by the response data. */
    private synchronized byte[] answer(int netFn, int cmd, byte[] d) {
        meter();
        if (netFn == 0x06 && cmd == 0x01) return bytes(0, 0x20, 1, 1, 0, 0x51, 0, MFG[0], MFG[1], MFG[2], 0, 0, 0, 0, 0, 0);
        if (netFn == 0x06 && cmd == 0x37) return bytes(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        if (netFn == 0x00 && cmd == 0x01) return bytes(0, 1, 0, 0);                       // chassis: power on
        // Only sensor 50 is answered. Any other sensor number gets 0xC1 (invalid command) here,
        // where a real BMC answers 0xCB (sensor not present).
        if (netFn == 0x04 && cmd == 0x2d && d.length > 0 && d[0] == 50) return bytes(0, 128 + 24, 0xC0, 0); // inlet 24 C
        if (netFn == 0x2e && cmd == 0x82 && d.length >= 6) return bytes(0, MFG[0], MFG[1], MFG[2], 1, major, minor, HANDLE, 0x2B, 0x00);
        if (netFn == 0x2e && cmd == 0x81 && d.length >= 6 && (d[3] & 0xff) == HANDLE) return element(d[4], d[5] & 0xff, d);
        return bytes(0xC1);                                                                   // invalid command
    }

    private byte[] element(int element, int method, byte[] d) {
        if (method == 0x80) { // read element configuration
            int size = snapshot().length;
            byte[] config = element == 2 ? bytes(0, 0, 0x03, 0xE8, BINS, BIN_WATTS, BIN_BYTES, 1)
                    : major == 1 ? (element == 1 ? bytes(1, 1) : element == 3 ? bytes(16, COPY_SECONDS) : null)
                    : element == 1 ? bytes(0, COPY_SECONDS, 1, 1) : element == 3 ? bytes(0, 16, 0, COPY_SECONDS, size >> 8, size)
                    : element == 5 ? bytes(1, 1) // output and input meters of the node
                    : element == 11 ? bytes(1, 0, 0, 0, 0, 0, 0, 0) // input buffer: of no power supply
                    : element == 7 ? bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, (int) reg(7, 0x0a)) // caps in watts, of the type held
                    : element == 9 || element == 4 ? bytes(0, 0, 0, 0xFF, 0xFF, 0xFF) : null; // system scope
            if (config == null) return bytes(0xCB);
            return concat(bytes(0, MFG[0], MFG[1], MFG[2], config.length + 1, 0), config);
        }
        if (method == 0x81 && element == 3 && d.length >= 10) { // read buffer: the snapshot
            byte[] snapshot = snapshot();
            int offset = (d[6] & 0xff) << 8 | d[7] & 0xff, n = Math.min((d[8] & 0xff) << 8 | d[9] & 0xff, snapshot.length - offset);
            if (n < 0) return bytes(0xC9);
            return concat(bytes(0, MFG[0], MFG[1], MFG[2], copies >> 8, copies, n >> 8, n), Arrays.copyOfRange(snapshot, offset, offset + n));
        }
        if ((method == 0x82 || method == 0x83) && d.length >= 8) { // read / write register
            int key = element << 8 | d[6] & 0xff, size = d[7] & 0xff;
            if (method == 0x83) {
                registers.put(key, value(d, 8, Math.min(size, d.length - 8)));
                return bytes(0, MFG[0], MFG[1], MFG[2]);
            }
            Long value = registers.get(key);
            return value == null ? bytes(0xCB) : concat(bytes(0, MFG[0], MFG[1], MFG[2]), big(value, size));
        }
        return bytes(0xC1);
    }

    /**
     * Status (1 byte), energy register (8 bytes, mJ), histogram (under, bins, over; BIN_BYTES each), then for 2.x the power
     * event register (2), clock accumulation (4), AC energy (8), exhaust heat index and inlet temperature (1 each), for
     * 3.x the system and node event registers (4 each) before those; all big-endian.
     */
    private byte[] snapshot() {
        long policy = reg(0, 3); // status: its power management level in bits 3:1, its dynamic saver bit in bit 6
        byte[] s = concat(big((policy & 7) << 1 | (policy & 8) << 3, 1), big(energy, 8));
        for (long hits : histogram) s = concat(s, big(hits, BIN_BYTES));
        if (major == 2) s = concat(s, big(reg(0, 1), 2));
        if (major == 3) s = concat(concat(s, big(reg(0, 1), 4)), big(reg(0, 0x0f), 4));
        return major == 1 ? s : concat(concat(s, big(reg(4, 0), 4)), concat(big(energy, 8), big(reg(9, 0) << 8 | reg(9, 1), 2)));
    }

    private long reg(int element, int register) {
        Long value = registers.get(element << 8 | register);
        return value == null ? 0 : value;
    }

    /** Takes the copies due since the last one: each adds the held power's energy and a histogram hit. */
    private synchronized void meter() {
        int due = (int) ((System.currentTimeMillis() - start) / (COPY_SECONDS * 1000L));
        for (; copies < due; copies++) {
            energy += watts * COPY_SECONDS * 1000L;
            histogram[Math.min(BINS + 1, watts / BIN_WATTS + 1)]++; // bins from 0 W after the one below it
        }
    }

    private static long value(byte[] b, int from, int size) {
        long v = 0;
        for (int i = 0; i < size; i++) v = v << 8 | b[from + i] & 0xff;
        return v;
    }

    private static byte[] big(long v, int size) {
        byte[] b = new byte[size];
        for (int i = size - 1; i >= 0; i--, v >>= 8) b[i] = (byte) v;
        return b;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public static void main(String[] args) throws Exception {
        int watts = Integer.parseInt(args[1]);
        String[] firmware = System.getProperty("ipmi.firmware", "1.0").split("\\.");
        new IPMIDevice(args[0], Integer.getInteger("ipmi.port", 623), watts, 2 * watts, Integer.parseInt(firmware[0]), Integer.parseInt(firmware[1]));
        Thread.currentThread().join();
    }
}
