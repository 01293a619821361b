/*
 * Unlike generated ADB code, the beans here have no serializer or parser of their own. toOM and
 * fromOM walk each bean's non-static declared fields by reflection, so a field's Java name is its
 * element name on the wire.
 */
package com.apc.www.stdws.wsdl;

/* Stand-in for the data-binding code inside the generated ISXC client classes: beans to and from SOAP body
   elements (one child element per field, arrays repeated, enums by name, dates as xsd:dateTime), sent through Axis2
   as generated clients send them: each call on its own operation client, so calls on one client may run at once. */
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.wsdl.WSDLConstants;

public final class AdbBeans {

    private AdbBeans() { }

    /** A client of the endpoint; its requests are not chunked, so that a basic-auth challenge can be answered; a new
        call leaves the transport of the others alone (each call cleans up its own). */
    public static ServiceClient client(String targetEndpoint) throws AxisFault {
        ServiceClient client = new ServiceClient();
        client.getOptions().setTo(new EndpointReference(targetEndpoint));
        client.getOptions().setProperty(HTTPConstants.CHUNKED, Boolean.FALSE);
        client.getOptions().setProperty(ServiceClient.AUTO_OPERATION_CLEANUP, Boolean.FALSE);
        return client;
    }

    /** Sends the element wrapped by requestE as the body of operation op and reads the answer into a responseE. */
    public static <R, F extends Exception> R call(ServiceClient client, String ns, String op, Object requestE,
            Class<R> responseE, Class<F> fault) throws RemoteException, F {
        MessageContext message = new MessageContext();
        try {
            Field in = fields(requestE.getClass()).get(0);
            SOAPEnvelope envelope = OMAbstractFactory.getSOAP11Factory().getDefaultEnvelope();
            envelope.getBody().addChild(toOM(in.get(requestE), ns, in.getName()));
            message.setEnvelope(envelope);
            OperationClient operation = client.createClient(ServiceClient.ANON_OUT_IN_OP);
            operation.getOptions().setAction(ns + "/" + op);
            operation.addMessageContext(message);
            operation.execute(true);
            OMElement answer = operation.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE).getEnvelope().getBody().getFirstElement();
            R r = responseE.getDeclaredConstructor().newInstance();
            Field out = fields(responseE).get(0);
            out.set(r, fromOM(answer, out.getType()));
            return r;
        } catch (AxisFault f) {
            // A generated client maps a fault by the name of its detail element and rethrows the
            // AxisFault when that name is unknown. Here any fault that has a detail becomes the
            // given fault class, carrying only the fault string.
            if (f.getDetail() != null)
                throw fault.cast(newFault(fault, f.getMessage()));
            throw f;
        } catch (ReflectiveOperationException e) {
            throw new RemoteException("bad bean", e);
        } finally {
            if (message.getTransportOut() != null)
                message.getTransportOut().getSender().cleanup(message);
        }
    }

    private static Exception newFault(Class<? extends Exception> fault, String message) throws AxisFault {
        try {
            return fault.getConstructor(String.class).newInstance(message);
        } catch (ReflectiveOperationException e) {
            throw new AxisFault(message);
        }
    }

    public static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<Field>();
        for (Field f : c.getDeclaredFields())
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                out.add(f);
            }
        return out;
    }

    /** The bean as an element named name: one child per non-null field. */
    public static OMElement toOM(Object bean, String ns, String name) throws ReflectiveOperationException {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = factory.createOMNamespace(ns, "ns1");
        OMElement e = factory.createOMElement(name, omNs);
        if (isSimple(bean.getClass())) {
            e.setText(text(bean));
            return e;
        }
        for (Field f : fields(bean.getClass())) {
            Object v = f.get(bean);
            if (v == null)
                continue;
            if (v.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(v); i++)
                    e.addChild(toOM(Array.get(v, i), ns, f.getName()));
            } else {
                e.addChild(toOM(v, ns, f.getName()));
            }
        }
        return e;
    }

    /** An element read back into a value of the given type. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Object fromOM(OMElement e, Class<?> type) throws ReflectiveOperationException {
        if (isSimple(type))
            return value(e.getText(), type);
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Field f : fields(type)) {
            List<Object> values = new ArrayList<Object>();
            Class<?> t = f.getType().isArray() ? f.getType().getComponentType() : f.getType();
            for (Iterator<OMElement> it = e.getChildElements(); it.hasNext();) {
                OMElement c = it.next();
                // Children are matched on local name alone, and children with no matching field
                // are skipped. Generated ADB parsers check the qualified name and reject an
                // unexpected element.
                if (c.getLocalName().equals(f.getName()))
                    values.add(fromOM(c, t));
            }
            if (f.getType().isArray())
                f.set(bean, values.toArray((Object[]) Array.newInstance(t, values.size())));
            else if (!values.isEmpty())
                f.set(bean, values.get(0));
        }
        return bean;
    }

    private static boolean isSimple(Class<?> c) {
        return c.isPrimitive() || c.isEnum() || c == String.class || Number.class.isAssignableFrom(c)
                || c == Boolean.class || Calendar.class.isAssignableFrom(c);
    }

    private static String text(Object v) {
        if (v instanceof Calendar)
            return ConverterUtil.convertToString((Calendar) v);
        return v instanceof Enum ? ((Enum<?>) v).name() : String.valueOf(v);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object value(String s, Class<?> c) {
        if (c == String.class)
            return s;
        if (c.isEnum())
            return Enum.valueOf((Class<Enum>) c, s.trim());
        if (Calendar.class.isAssignableFrom(c))
            return ConverterUtil.convertToDateTime(s.trim());
        if (c == boolean.class || c == Boolean.class)
            return Boolean.valueOf(s.trim());
        if (c == int.class || c == Integer.class)
            return Integer.valueOf(s.trim());
        if (c == long.class || c == Long.class)
            return Long.valueOf(s.trim());
        if (c == float.class || c == Float.class)
            return Float.valueOf(s.trim());
        return Double.valueOf(s.trim());
    }
}
