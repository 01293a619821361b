package javax.microedition.xml.rpc;

/* Stand-in for the JSR-172 web services API as the platform's runtime carries it out: an operation sends its
   parameters as a document/literal SOAP 1.1 request over HTTP to the endpoint property, runs the client message
   handlers the calling thread's context lists, and reads the answer back by the output element's type. */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.JAXRPCException;

import org.w3c.dom.Node;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.soap.handler.AbstractHandlerDescriber;
import com.ibm.pvcws.soap.handler.Handler;

public class Operation {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final Element input;
    private final Element output;
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    private Operation(Element input, Element output) {
        this.input = input;
        this.output = output;
    }

    public static Operation newInstance(QName name, Element input, Element output) {
        return new Operation(input, output);
    }

    public void setProperty(String name, String value) {
        if (value != null)
            properties.put(name, value);
    }

    public Object invoke(Object params) throws JAXRPCException {
        try {
            Elem envelope = new Elem(new QName(SOAP_ENV, "Envelope"), null);
            Body body = new Body(new QName(SOAP_ENV, "Body"), envelope, null);
            envelope.addChild(body);
            body.addChild(encode(input, params, body));
            Message request = new Message(envelope);
            MessageContext context = MessageContext.getCurrentThreadsContext();
            if (context == null)
                context = MessageContext.getInstance();
            context.setMessage(request);
            runHandlers(context, 0);
            Message response = send(context.getMessage());
            Elem fault = response.getBody().getChild("Fault");
            context.setMessage(response);
            runHandlers(context, fault != null ? 2 : 1);
            if (fault != null)
                throw new JAXRPCException(text(fault.getChild("faultstring")));
            if (output == null)
                return null;
            Elem answer = context.getMessage().getBody().getChild(output.name.getLocalPart());
            if (answer == null)
                throw new JAXRPCException("No " + output.name.getLocalPart() + " in the answer");
            return decode(answer, output.contentType);
        } catch (JAXRPCException e) {
            throw e;
        } catch (Exception e) {
            throw new JAXRPCException(e);
        }
    }

    /** Runs the handlers the context lists (0: request, 1: response, 2: fault) until one returns false. */
    private static void runHandlers(MessageContext context, int phase) throws Exception {
        Object names = context.getProperty("CLIENT_HANDLER_LIST");
        if (!(names instanceof List))
            return;
        for (Object name : (List<?>) names) {
            Object handler = AbstractHandlerDescriber.find(String.valueOf(name));
            if (!(handler instanceof Handler))
                continue;
            Handler h = (Handler) handler;
            boolean goOn = phase == 0 ? h.handleRequest(context) : phase == 1 ? h.handleResponse(context) : h.handleFault(context);
            if (!goOn)
                return;
        }
    }

    private static Elem encode(Element element, Object value, Elem parent) {
        Elem e = new Elem(element.name, parent);
        encodeContent(e, element.contentType, value);
        return e;
    }

    private static void encodeContent(Elem e, Type type, Object value) {
        if (!(type instanceof ComplexType)) {
            e.addChild(new Text(String.valueOf(value), e));
            return;
        }
        Element[] elements = ((ComplexType) type).elements;
        Object[] values = (Object[]) value;
        for (int i = 0; i < elements.length; i++) {
            if (values[i] == null)
                continue;
            if (elements[i].isArray) {
                for (Object item : (Object[]) values[i])
                    e.addChild(encode(elements[i], item, e));
            } else {
                e.addChild(encode(elements[i], values[i], e));
            }
        }
    }

    private static Object decode(Elem e, Type type) {
        // Every simple value comes back as its text, a String, whatever the element's Type;
        // JSR-172 converts it to the Java class of the type, such as Integer for Type.INT.
        if (!(type instanceof ComplexType))
            return text(e);
        Element[] elements = ((ComplexType) type).elements;
        Object[] values = new Object[elements.length];
        for (int i = 0; i < elements.length; i++) {
            List<Object> found = new ArrayList<Object>();
            for (int c = 0; c < e.getNbrChildren(); c++) {
                Elem child = e.getChild(c);
                if (child.getQName() != null && child.getQName().getLocalPart().equals(elements[i].name.getLocalPart()))
                    found.add(decode(child, elements[i].contentType));
            }
            if (elements[i].isArray)
                values[i] = elements[i].contentType instanceof ComplexType ? found.toArray() : found.toArray(new String[0]);
            else
                values[i] = found.isEmpty() ? null : found.get(0);
        }
        return values;
    }

    private static String text(Elem e) {
        StringBuilder b = new StringBuilder();
        for (int c = 0; e != null && c < e.getNbrChildren(); c++)
            if (e.getChild(c) instanceof Text)
                b.append(((Text) e.getChild(c)).getValue());
        return b.toString();
    }

    private Message send(Message request) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(properties.get("javax.xml.rpc.service.endpoint.address")).openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The SOAPAction is always empty: a javax.xml.rpc.soap.http.soapaction.uri property is
        // stored by setProperty but never sent, unlike JSR-172, which sends it as this header.
        http.setRequestProperty("SOAPAction", "\"\"");
        String user = properties.get("javax.xml.rpc.security.auth.username");
        if (user != null) {
            String pair = user + ":" + properties.get("javax.xml.rpc.security.auth.password");
            http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(request.getEnvelope(), xml);
        try (OutputStream out = http.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        if (in == null)
            throw new JAXRPCException("HTTP " + http.getResponseCode());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream body = in) {
            org.w3c.dom.Element root = factory.newDocumentBuilder().parse(body).getDocumentElement();
            return new Message(read(root, null));
        }
    }

    private static void write(Elem e, StringBuilder xml) {
        if (e instanceof Text) {
            xml.append(((Text) e).getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            return;
        }
        QName q = e.getQName();
        String tag = q.getNamespaceURI().isEmpty() ? q.getLocalPart() : "ns:" + q.getLocalPart();
        xml.append('<').append(tag);
        if (!q.getNamespaceURI().isEmpty())
            xml.append(" xmlns:ns=\"").append(q.getNamespaceURI()).append('"');
        xml.append('>');
        for (int c = 0; c < e.getNbrChildren(); c++)
            write(e.getChild(c), xml);
        xml.append("</").append(tag).append('>');
    }

    private static Elem read(org.w3c.dom.Element node, Elem parent) {
        QName q = new QName(node.getNamespaceURI() == null ? "" : node.getNamespaceURI(), node.getLocalName());
        Elem e = SOAP_ENV.equals(q.getNamespaceURI()) && "Body".equals(q.getLocalPart())
                ? new Body(q, parent, node.getAttributeNS(SOAP_ENV, "encodingStyle")) : new Elem(q, parent);
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof org.w3c.dom.Element)
                e.addChild(read((org.w3c.dom.Element) c, e));
            else if ((c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) && !c.getNodeValue().trim().isEmpty())
                e.addChild(new Text(c.getNodeValue(), e));
        }
        return e;
    }
}
