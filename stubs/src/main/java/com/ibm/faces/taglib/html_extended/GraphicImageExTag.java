package com.ibm.faces.taglib.html_extended;

import javax.faces.component.UIComponent;

/* Stand-in for the extended HTML tag library's <hx:graphicImageEx> tag: an image tag that also takes the
 * align and border attributes. */
public class GraphicImageExTag extends com.sun.faces.taglib.html_basic.GraphicImageTag {
    private String align;
    private String border;

    public void setAlign(String align) { this.align = align; }

    public void setBorder(String border) { this.border = border; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        java.util.Map<String, String> attributes = new java.util.LinkedHashMap<String, String>();
        if (align != null) attributes.put("align", align);
        if (border != null) attributes.put("border", border);
        host.console.TagAttributes.apply(component, attributes);
    }
}
