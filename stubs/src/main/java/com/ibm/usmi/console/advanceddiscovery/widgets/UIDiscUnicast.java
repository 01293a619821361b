package com.ibm.usmi.console.advanceddiscovery.widgets;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import com.ibm.usmi.console.advanceddiscovery.widgets.beans.DiscUnicastAbstractPageBean;

/* Stand-in for the console discovery widget library's unicast component: its heading and the entry of the IP
 * addresses or host names (comma-separated), kept by the wizard's unicast page of its prefix. */
public class UIDiscUnicast extends UIComponentBase {
    public String getFamily() { return "com.ibm.usmi.console.DiscUnicast"; }

    private DiscUnicastAbstractPageBean page(FacesContext context) {
        return host.console.DiscoveryWizard.of(context).unicastPage((String) getAttributes().get("prefix"));
    }

    public void decode(FacesContext context) {
        String entered = (String) context.getExternalContext().getRequestParameterMap().get(getClientId(context));
        if (entered != null) {
            List<String> addresses = page(context).getAddresses();
            addresses.clear();
            for (String address : entered.trim().split("[\\s,]+")) {
                if (!address.isEmpty()) {
                    addresses.add(address);
                }
            }
        }
    }

    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("h3", this);
        writer.writeText(getAttributes().get("headingOne"), null);
        writer.endElement("h3");
        writer.startElement("input", this);
        writer.writeAttribute("type", "text", null);
        writer.writeAttribute("name", getClientId(context), null);
        writer.writeAttribute("value", String.join(", ", page(context).getAddresses()), null);
        writer.endElement("input");
    }
}
