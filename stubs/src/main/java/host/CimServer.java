package host;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMException;

/*
 * Stand-in for a service processor's CIM server (IMM, FSP, chassis management module): it holds CIM instances
 * (associations are instances with reference properties) and the class tree, answers the WBEM operations of the
 * client stand-in (host.CimClient; one request per connection, serialized objects) on an address and port of its
 * own, and runs the methods the code invokes on the values it holds. It meters the reading it holds for each metric
 * definition: every sampling period it takes one sample (CIM_BaseMetricValue) of it, served by
 * GetMetricValuesSinceTimestamp; IPMI pass-through commands go to the IPMI service processor it is given. The device
 * models are in host.CimDevices.
 * Run one: java host.CimServer <imm|fsp|cmm|dualimm> <address> <port> <watts>.
 */
public class CimServer implements Closeable {
    private static final Logger LOGGER = Logger.getLogger("host");
    public static final int SAMPLE_SECONDS = 5;
    private static final int KEEP_SAMPLES = 720;
    private final ServerSocket socket;
    private final Map<String, CIMInstance> instances = new LinkedHashMap<String, CIMInstance>();
    private final Map<String, String> parents = new HashMap<String, String>();
    private final Map<String, String> readings = new LinkedHashMap<String, String>();
    private final Map<String, List<CIMInstance>> samples = new HashMap<String, List<CIMInstance>>();
    private final Map<String, CIMArgument<?>[]> calls = new HashMap<String, CIMArgument<?>[]>();
    private long lastSample = System.currentTimeMillis() / 1000 / SAMPLE_SECONDS;
    private InetAddress passThruAddress;
    private int passThruPort;

    public CimServer(String address, int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread thread = new Thread(this::serve, "CIM server " + address + ":" + getPort());
        thread.setDaemon(true);
        thread.start();
        LOGGER.info("CIM server at " + address + ":" + getPort());
    }

    public int getPort() { return socket.getLocalPort(); }

    public void close() throws IOException { socket.close(); }

    /** Declares a class with its superclasses, nearest first. */
    public synchronized void cls(String... chain) {
        for (int i = 0; i + 1 < chain.length; i++) parents.put(chain[i].toLowerCase(), chain[i + 1]);
    }

    /** Adds an instance: its path (namespace:Class.key="value",...), its keys and the other properties as name, value pairs. */
    public synchronized CIMInstance add(String path, Object... nameValues) {
        CIMObjectPath p = new CIMObjectPath(path);
        List<CIMProperty<?>> props = new ArrayList<CIMProperty<?>>();
        for (CIMProperty<?> k : p.getKeys()) props.add(k);
        for (int i = 0; i < nameValues.length; i += 2) props.add(property((String) nameValues[i], nameValues[i + 1]));
        CIMInstance instance = new CIMInstance(p, props.toArray(new CIMProperty<?>[0]));
        instances.put(id(p), instance);
        return instance;
    }

    /** Adds an association of the given class between two instances, under the two role names, with more properties (name, value pairs). */
    public synchronized void associate(String namespace, String cls, String role1, CIMInstance one, String role2, CIMInstance two,
            Object... nameValues) {
        CIMObjectPath p = new CIMObjectPath(cls, namespace, new CIMProperty<?>[] { property(role1, one.getObjectPath()),
            property(role2, two.getObjectPath()) });
        List<CIMProperty<?>> props = new ArrayList<CIMProperty<?>>(java.util.Arrays.asList(p.getKeys()));
        for (int i = 0; i < nameValues.length; i += 2) props.add(property((String) nameValues[i], nameValues[i + 1]));
        instances.put(id(p), new CIMInstance(p, props.toArray(new CIMProperty<?>[0])));
    }

    /** Sets the reading held for the metric definition with that Id (its MetricValue string). */
    public synchronized void reading(String definitionId, Object value) {
        sample();
        readings.put(definitionId, String.valueOf(value));
    }

    /** The IPMI service processor (address, IPMI LAN port) that SendPassThruIPMICmd hands its commands to. */
    public synchronized void passThru(InetAddress address, int port) {
        passThruAddress = address;
        passThruPort = port;
    }

    /** The instance at that path as it is now (after the methods and modifications the code sent). */
    public synchronized CIMInstance get(CIMObjectPath path) { return instances.get(id(path)); }

    /** The input arguments of the last call of a method this server only records (by name), or null. */
    public synchronized CIMArgument<?>[] lastCall(String method) { return calls.get(method); }

    private static CIMProperty<?> property(String name, Object value) {
        if (value instanceof CIMObjectPath) return new CIMProperty<Object>(name, new CIMDataType(((CIMObjectPath) value).getObjectName()), value, true, false, null);
        CIMDataType type = value instanceof String ? CIMDataType.STRING_T : value instanceof UnsignedInteger16 ? CIMDataType.UINT16_T
                : value instanceof Boolean ? CIMDataType.BOOLEAN_T : value instanceof CIMDateTime ? CIMDataType.DATETIME_T
                : value instanceof String[] ? CIMDataType.STRING_ARRAY_T : value instanceof UnsignedInteger16[] ? CIMDataType.UINT16_ARRAY_T
                : CIMDataType.UINT32_T;
        return new CIMProperty<Object>(name, type, value);
    }

    private static String id(CIMObjectPath p) {
        return new CIMObjectPath(p.getObjectName(), p.getNamespace(), p.getKeys()).toString().toLowerCase();
    }

    private boolean isA(String cls, String target) {
        for (String c = cls; c != null; c = parents.get(c.toLowerCase())) if (target == null || c.equalsIgnoreCase(target)) return true;
        return false;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                ObjectInputStream in = new ObjectInputStream(s.getInputStream());
                Object[] request = (Object[]) in.readObject();
                Object answer;
                try {
                    answer = answer((String) request[0], request);
                } catch (WBEMException e) {
                    answer = e;
                }
                ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                out.writeObject(answer);
                out.flush();
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                if (!socket.isClosed()) LOGGER.warning("CIM server: " + e);
            }
        }
    }

    /** The answer to one operation: { name, arguments... } as host.CimClient sends it. */
    private synchronized Object answer(String op, Object[] r) throws WBEMException {
        sample();
        switch (op) {
        case "getInstance":
            CIMInstance found = get((CIMObjectPath) r[1]);
            if (found == null) throw new WBEMException("CIM_ERR_NOT_FOUND: " + r[1]);
            return found;
        case "enumerateInstances":
        case "enumerateInstanceNames":
            List<Object> all = new ArrayList<Object>();
            CIMObjectPath cls = (CIMObjectPath) r[1];
            for (CIMInstance i : instances.values()) {
                if (isA(i.getClassName(), cls.getObjectName()) && (cls.getNamespace() == null
                        || cls.getNamespace().equalsIgnoreCase(i.getObjectPath().getNamespace()))) {
                    all.add(op.equals("enumerateInstances") ? i : i.getObjectPath());
                }
            }
            return all;
        case "associators":
        case "associatorNames":
        case "references":
            return related(op, (CIMObjectPath) r[1], (String) r[2], (String) r[3], (String) r[4], (String) r[5]);
        case "modifyInstance":
            modify((CIMInstance) r[1]);
            return null;
        case "invokeMethod":
            return new Object[] { invoke((CIMObjectPath) r[1], (String) r[2], (CIMArgument<?>[]) r[3], (CIMArgument<?>[]) r[4]), r[4] };
        default:
            throw new WBEMException("CIM_ERR_NOT_SUPPORTED: " + op);
        }
    }

    /** Associations referring to the source (by role); for associators, the instances at their other end (by result role and class). */
    private List<Object> related(String op, CIMObjectPath source, String assocClass, String resultClass, String role, String resultRole) {
        List<Object> out = new ArrayList<Object>();
        String src = id(source);
        for (CIMInstance a : new ArrayList<CIMInstance>(instances.values())) {
            if (!isA(a.getClassName(), assocClass)) continue;
            CIMProperty<?>[] refs = a.getProperties();
            for (CIMProperty<?> near : refs) {
                if (!(near.getValue() instanceof CIMObjectPath) || !id((CIMObjectPath) near.getValue()).equals(src)
                        || role != null && !role.equalsIgnoreCase(near.getName())) continue;
                if (op.equals("references")) {
                    out.add(a);
                    break;
                }
                for (CIMProperty<?> far : refs) {
                    if (far == near || !(far.getValue() instanceof CIMObjectPath) || resultRole != null && !resultRole.equalsIgnoreCase(far.getName())) continue;
                    CIMInstance other = get((CIMObjectPath) far.getValue());
                    if (other != null && isA(other.getClassName(), resultClass)) out.add(op.equals("associators") ? other : other.getObjectPath());
                }
            }
        }
        return out;
    }

    private void modify(CIMInstance changed) throws WBEMException {
        CIMInstance stored = get(changed.getObjectPath());
        if (stored == null) throw new WBEMException("CIM_ERR_NOT_FOUND: " + changed.getObjectPath());
        instances.put(id(stored.getObjectPath()), stored.deriveInstance(changed.getProperties()));
    }

    private Object invoke(CIMObjectPath target, String method, CIMArgument<?>[] in, CIMArgument<?>[] out) throws WBEMException {
        if (get(target) == null) throw new WBEMException("CIM_ERR_NOT_FOUND: " + target);
        Map<String, Object> args = new HashMap<String, Object>();
        for (CIMArgument<?> a : in) args.put(a.getName(), a.getValue());
        switch (method) {
        case "GetMetricValuesSinceTimestamp": {
            CIMObjectPath def = (CIMObjectPath) args.get("MetricType");
            CIMInstance definition = get(def);
            if (definition == null) return new UnsignedInteger32(2);
            long since = args.get("TimeStamp") instanceof CIMDateTimeAbsolute ? millis((CIMDateTime) args.get("TimeStamp"))
                    : System.currentTimeMillis() - ((CIMDateTimeInterval) args.get("TimeStamp")).getTotalMilliseconds();
            List<CIMInstance> values = new ArrayList<CIMInstance>();
            for (CIMInstance v : samples.getOrDefault(String.valueOf(definition.getPropertyValue("Id")), new ArrayList<CIMInstance>())) {
                if (millis((CIMDateTime) v.getPropertyValue("TimeStamp")) >= since) values.add(v);
            }
            if (out.length > 0) out[0] = new CIMArgument<CIMInstance[]>("MetricValues", CIMDataType.OBJECT_T, values.toArray(new CIMInstance[0]));
            return new UnsignedInteger32(0);
        }
        case "ApplyPowerAllocationSettings": { // a limit above the maximum allocation (purpose 4) is refused: rc 5, invalid parameter
            CIMInstance setting = (CIMInstance) args.get("PowerAllocationSettings");
            Object limit = setting.getPropertyValue("Limit");
            for (CIMInstance i : instances.values()) {
                if (limit != null && "4".equals(String.valueOf(i.getPropertyValue("PowerAllocationSettingPurpose")))
                        && ((Number) limit).longValue() > ((Number) i.getPropertyValue("Limit")).longValue()) return new UnsignedInteger32(5);
            }
            modify(setting);
            return new UnsignedInteger32(0);
        }
        // The TimeoutPeriod and Time arguments of RequestPowerStateChange are ignored. The new
        // state is written at once, and 0 is always returned.
        case "RequestPowerStateChange": // the power state is held on the association of the element with the service
            for (Object a : related("references", target, null, null, null, null)) {
                CIMInstance association = (CIMInstance) a;
                for (CIMProperty<?> ref : association.getProperties()) {
                    if (ref.getValue() instanceof CIMObjectPath && id((CIMObjectPath) ref.getValue()).equals(id((CIMObjectPath) args.get("ManagedElement")))) {
                        modify(association.deriveInstance(new CIMProperty<?>[] { property("PowerState", args.get("PowerState")) }));
                    }
                }
            }
            return new UnsignedInteger32(0);
        case "SendPassThruIPMICmd": { // the command (an IPMI message as hex) goes to the IPMI service processor; rc 2: offline
            byte[] answer = passThruAddress == null ? null : IpmiPassThru.send(passThruAddress, passThruPort, (String) args.get("command"));
            if (answer == null) return new UnsignedInteger32(2);
            StringBuilder hex = new StringBuilder();
            for (byte b : answer) hex.append(String.format("%02X", b & 0xff));
            if (out.length > 0) out[0] = new CIMArgument<String>("response", CIMDataType.STRING_T, hex.toString());
            return new UnsignedInteger32(0);
        }
        // The current time is returned whatever the arguments ask. Unlike
        // CIM_TimeService.ManageTime, a request to set the time changes nothing here.
        case "ManageTime":
            if (out.length > 0) out[0] = new CIMArgument<CIMDateTime>("TimeData", CIMDataType.DATETIME_T, new CIMDateTimeAbsolute());
            return new UnsignedInteger32(0);
        // Any method not handled above is only recorded and answers 0. A CIM server instead
        // answers CIM_ERR_METHOD_NOT_FOUND for a method that the target's class does not define.
        default:
            calls.put(method, in);
            return new UnsignedInteger32(0);
        }
    }

    /** Takes the samples due since the last one, one per sampling period, of each held reading. */
    private void sample() {
        long now = System.currentTimeMillis() / 1000 / SAMPLE_SECONDS;
        for (; lastSample < now; lastSample++) {
            Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            time.setTimeInMillis((lastSample + 1) * SAMPLE_SECONDS * 1000L);
            for (Map.Entry<String, String> r : readings.entrySet()) {
                CIMInstance definition = null;
                for (CIMInstance i : instances.values()) if (r.getKey().equals(i.getPropertyValue("Id"))) definition = i;
                List<CIMInstance> list = samples.computeIfAbsent(r.getKey(), k -> new ArrayList<CIMInstance>());
                CIMObjectPath p = new CIMObjectPath("CIM_BaseMetricValue", "root/cimv2",
                        new CIMProperty<?>[] { property("InstanceId", r.getKey() + ":" + lastSample) });
                list.add(new CIMInstance(p, new CIMProperty<?>[] { p.getKeys()[0], property("MetricDefinitionId", r.getKey()),
                    property("MeasuredElementName", definition == null ? null : definition.getPropertyValue("ElementName")),
                    property("TimeStamp", new CIMDateTimeAbsolute(time)), property("Duration", new CIMDateTimeInterval(0, 0, 0, SAMPLE_SECONDS, 0)),
                    property("MetricValue", r.getValue()) }));
                if (list.size() > KEEP_SAMPLES) list.remove(0);
            }
        }
    }

    private static long millis(CIMDateTime t) {
        CIMDateTimeAbsolute a = (CIMDateTimeAbsolute) t;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(a.getYear(), a.getMonth() - 1, a.getDay(), a.getHour(), a.getMinute(), a.getSecond());
        return c.getTimeInMillis() - a.getUTCOffset() * 60000L;
    }

    public static void main(String[] args) throws Exception {
        CimServer server = new CimServer(args[1], Integer.parseInt(args[2]));
        CimDevices.build(args[0], server, Integer.parseInt(args[3]));
        Thread.currentThread().join();
    }
}
