package com.ibm.faces.component.html;

/* Stand-in for the platform: HtmlCommandExButton is not available here; only the members this project calls. */
public class HtmlCommandExButton {
    public Object setId(String text) { return null; }
    public Object setType(String text) { return null; }
    public Object setStyleClass(String text) { return null; }
    public Object setValue(String text) { return null; }
    public Object setAction(javax.faces.el.MethodBinding methodBinding) { return null; }
    public Object getChildren() { return null; }
    public String getClientId(javax.faces.context.FacesContext facesContext) { return null; }
    public Object setImmediate(boolean bValue) { return null; }
}
