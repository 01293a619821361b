package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the platform: MessageDialog is not available here; only the members this project calls. */
public class MessageDialog {
    public MessageDialog(String text, java.util.List<com.ibm.usmi.console.widgets.dialog.ButtonDescriptor> list, Object value) { }
    public javax.faces.component.UIComponent getUIComponent() { return null; }
}
