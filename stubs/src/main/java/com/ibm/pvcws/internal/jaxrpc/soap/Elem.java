package com.ibm.pvcws.internal.jaxrpc.soap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/* Stand-in for the platform's web services runtime: an element of a SOAP message as the message handlers see it
   (the parent is only named at creation; a child is added with addChild). */
public class Elem {
    private final QName qName;
    private final List<Elem> children = new ArrayList<Elem>();

    public Elem(QName qName, Elem parent) {
        this.qName = qName;
    }

    public QName getQName() { return qName; }

    public int getNbrChildren() { return children.size(); }

    public Elem getChild(int index) { return index < children.size() ? children.get(index) : null; }

    public Elem getChild(String localName) {
        for (Elem child : children)
            if (child.qName != null && child.qName.getLocalPart().equals(localName))
                return child;
        return null;
    }

    public void addChild(Elem child) { children.add(child); }

    public void delChild(Elem child) { children.remove(child); }
}
