package com.ibm.faces.component.html;

/* Stand-in for the extended HTML library's panel box component: a panel that lays out its children in a box. */
public class HtmlPanelBox extends javax.faces.component.UIPanel {
    private String layout;
    private String width;
    private String style;
    private String styleClass;
    private String cellpadding;
    private String cellspacing;
    private String valign;

    public void setLayout(String layout) { this.layout = layout; }

    public void setWidth(String width) { this.width = width; }

    public void setStyle(String style) { this.style = style; }

    public void setStyleClass(String styleClass) { this.styleClass = styleClass; }

    public void setCellpadding(String cellpadding) { this.cellpadding = cellpadding; }

    public void setCellspacing(String cellspacing) { this.cellspacing = cellspacing; }

    public void setValign(String valign) { this.valign = valign; }
}
