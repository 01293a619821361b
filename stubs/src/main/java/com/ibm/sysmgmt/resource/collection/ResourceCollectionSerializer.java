package com.ibm.sysmgmt.resource.collection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* Stand-in for the platform's resource serializer: a resource instance as XML (its id, name, type and each property's
   name, type and text value) and back. */
public class ResourceCollectionSerializer {
    public static byte[] serialize(ResourceInstance resource) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("resource");
            root.setAttribute("id", resource.getResourceId());
            if (resource.getResourceName() != null) root.setAttribute("name", resource.getResourceName());
            root.setAttribute("type", resource.getResourceType());
            for (Property p : resource.getProperties()) {
                Element e = doc.createElement("property");
                e.setAttribute("name", p.getName());
                e.setAttribute("type", String.valueOf(p.getType()));
                if (p.getValue() != null) e.setTextContent(p.getValue());
                root.appendChild(e);
            }
            doc.appendChild(root);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /* Property values come back as text. */
    public static ResourceInstance deserialize(byte[] xml) throws ResourceCollectionException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
            ResourceInstance resource = new ResourceInstance(root.getAttribute("id"),
                    root.hasAttribute("name") ? root.getAttribute("name") : null, root.getAttribute("type"));
            NodeList properties = root.getElementsByTagName("property");
            for (int i = 0; i < properties.getLength(); i++) {
                Element e = (Element) properties.item(i);
                resource.setProperty(new Property(e.getAttribute("name"), e.getTextContent(), Integer.parseInt(e.getAttribute("type"))));
            }
            return resource;
        } catch (ResourceCollectionException e) {
            throw e;
        } catch (Exception e) {
            throw new ResourceCollectionException(e.getMessage());
        }
    }
}
