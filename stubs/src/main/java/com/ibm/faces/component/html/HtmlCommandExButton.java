package com.ibm.faces.component.html;

/* Stand-in for the extended HTML library's command button component: a command button. */
public class HtmlCommandExButton extends javax.faces.component.html.HtmlCommandButton {
}
