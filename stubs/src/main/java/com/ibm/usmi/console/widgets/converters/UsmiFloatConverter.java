package com.ibm.usmi.console.widgets.converters;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/* Stand-in for the console's decimal-number converter of an entry field: an empty entry is no value, anything
 * else must be a number, or the field's message is shown. */
public class UsmiFloatConverter implements Converter, java.io.Serializable {
    private final String fieldName;

    public UsmiFloatConverter(String fieldName) { this.fieldName = fieldName; }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return Float.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw UsmiIntegerConverter.error(fieldName + ": \"" + value + "\" is not a number.");
        }
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return value == null ? "" : value.toString();
    }
}
