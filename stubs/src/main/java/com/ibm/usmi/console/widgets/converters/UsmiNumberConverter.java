package com.ibm.usmi.console.widgets.converters;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.faces.convert.NumberConverter;

/* Stand-in for the console's number converter of an entry field: a JSF number converter whose error names the
 * field. */
public class UsmiNumberConverter extends NumberConverter {
    private final String fieldName;

    public UsmiNumberConverter(String fieldName) { this.fieldName = fieldName; }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        try {
            return super.getAsObject(context, component, value);
        } catch (ConverterException e) {
            throw UsmiIntegerConverter.error(fieldName + ": \"" + value + "\" is not a number.");
        }
    }
}
