package com.ibm.faces.component.html;

/* Stand-in for the extended HTML library's image component: an image whose URL may be relative to the server. */
public class HtmlGraphicImageEx extends javax.faces.component.html.HtmlGraphicImage {
    private String serverRelative;

    public void setServerRelative(String serverRelative) { this.serverRelative = serverRelative; }
}
