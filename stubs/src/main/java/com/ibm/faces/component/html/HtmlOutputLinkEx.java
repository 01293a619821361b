package com.ibm.faces.component.html;

/* Stand-in for the extended HTML library's output link component: an output link. */
public class HtmlOutputLinkEx extends javax.faces.component.html.HtmlOutputLink {
}
