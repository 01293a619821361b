package host;

import com.ibm.usmi.client.cim.IUsmiCimClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/*
 * Stand-in for the platform's CIM client: sends each WBEM operation to the CIM server it was made for (host and port
 * of its server path) as one request on its own connection, and hands back the answer (host.CimServer is the device side).
 */
public class CimClient implements IUsmiCimClient {
    private String host;
    private int port;
    private int timeout = 60000;

    public void initialize(CIMObjectPath server, Subject subject, Locale[] locales) throws WBEMException {
        host = server.getHost();
        port = server.getPort() == null || server.getPort().equals("-1") ? Integer.getInteger("cim.port", 5989) : Integer.parseInt(server.getPort());
    }

    public void close() { }

    public void setTimeout(int millis) { timeout = millis; }

    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeClassOrigin, String[] propertyList) throws WBEMException {
        return (CIMInstance) call("getInstance", path);
    }

    public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
            boolean includeClassOrigin, String[] propertyList) throws WBEMException {
        return iterator(call("enumerateInstances", path));
    }

    public CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws WBEMException {
        return iterator(call("enumerateInstanceNames", path));
    }

    public CloseableIterator<CIMInstance> associators(CIMObjectPath source, String assocClass, String resultClass, String role,
            String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws WBEMException {
        return iterator(call("associators", source, assocClass, resultClass, role, resultRole));
    }

    public CloseableIterator<CIMObjectPath> associatorNames(CIMObjectPath source, String assocClass, String resultClass, String role,
            String resultRole) throws WBEMException {
        return iterator(call("associatorNames", source, assocClass, resultClass, role, resultRole));
    }

    public CloseableIterator<CIMInstance> references(CIMObjectPath source, String resultClass, String role, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws WBEMException {
        return iterator(call("references", source, resultClass, null, role, null));
    }

    public void modifyInstance(CIMInstance instance, String[] propertyList) throws WBEMException {
        call("modifyInstance", instance);
    }

    /* The server's out arguments are copied into out. */
    public Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument<?>[] in, CIMArgument<?>[] out) throws WBEMException {
        Object[] answer = (Object[]) call("invokeMethod", path, methodName, in, out == null ? new CIMArgument<?>[0] : out);
        CIMArgument<?>[] returned = (CIMArgument<?>[]) answer[1];
        if (out != null) System.arraycopy(returned, 0, out, 0, Math.min(out.length, returned.length));
        return answer[0];
    }

    private Object call(Object... request) throws WBEMException {
        if (host == null) throw new WBEMException("CIM client not initialized");
        try (Socket socket = new Socket(host, port)) {
            socket.setSoTimeout(timeout);
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(request);
            out.flush();
            Object answer = new ObjectInputStream(socket.getInputStream()).readObject();
            if (answer instanceof WBEMException) throw (WBEMException) answer;
            return answer;
        } catch (IOException | ClassNotFoundException e) {
            throw new WBEMException("CIM_ERR_FAILED: no answer from the CIM server at " + host + ":" + port + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> CloseableIterator<E> iterator(Object list) {
        final Iterator<E> it = ((List<E>) list).iterator();
        return new CloseableIterator<E>() {
            public boolean hasNext() { return it.hasNext(); }
            public E next() { return it.next(); }
            public void close() { }
        };
    }
}
