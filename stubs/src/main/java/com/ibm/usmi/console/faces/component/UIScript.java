package com.ibm.usmi.console.faces.component;

/* Stand-in for the console's script component: its value is a script for the page, written in a script element. */
public class UIScript extends javax.faces.component.UIOutput {
    public UIScript() {
        setRendererType(null);
    }

    public void encodeBegin(javax.faces.context.FacesContext context) throws java.io.IOException {
        javax.faces.context.ResponseWriter writer = context.getResponseWriter();
        writer.startElement("script", this);
        Object type = getAttributes().get("type");
        writer.writeAttribute("type", type == null ? "text/javascript" : type, null);
        writer.write(String.valueOf(getValue()));
        writer.endElement("script");
    }
}
