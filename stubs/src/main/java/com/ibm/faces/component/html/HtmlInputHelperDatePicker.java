package com.ibm.faces.component.html;

/* Stand-in for the extended HTML library's date/time picker helper of an input field. */
public class HtmlInputHelperDatePicker extends javax.faces.component.UIOutput {
    private boolean positional;
    private String deltaHours;
    private String deltaMinutes;

    public void setPositional(boolean positional) { this.positional = positional; }

    public void setDeltaHours(String deltaHours) { this.deltaHours = deltaHours; }

    public void setDeltaMinutes(String deltaMinutes) { this.deltaMinutes = deltaMinutes; }
}
