package com.ibm.usmi.console.widgets.converters;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/* Stand-in for the console's whole-number converter of an entry field: an empty entry is no value unless a value
 * is required; anything else must be a whole number, or the field's message is shown. */
public class UsmiIntegerConverter implements Converter, java.io.Serializable {
    private String fieldName;
    private boolean valueRequired;

    public UsmiIntegerConverter() {
    }

    public UsmiIntegerConverter(String fieldName) { this.fieldName = fieldName; }

    public void setValueRequried(boolean valueRequired) { this.valueRequired = valueRequired; }

    public boolean isValueRequired() { return valueRequired; }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.trim().length() == 0) {
            if (isValueRequired()) {
                throw error(fieldName + ": a value is required.");
            }
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw error(fieldName + ": \"" + value + "\" is not a whole number.");
        }
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return value == null ? "" : value.toString();
    }

    static ConverterException error(String message) {
        return new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
    }
}
