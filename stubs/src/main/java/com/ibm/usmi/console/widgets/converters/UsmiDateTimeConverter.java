package com.ibm.usmi.console.widgets.converters;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.faces.convert.DateTimeConverter;

/* Stand-in for the console's date/time converter of an entry field: a JSF date/time converter in the user's
 * locale and time zone whose error names the field. */
public class UsmiDateTimeConverter extends DateTimeConverter {
    private final String fieldName;

    public UsmiDateTimeConverter(String fieldName, Locale locale) {
        this.fieldName = fieldName;
        setLocale(locale);
        setTimeZone(java.util.TimeZone.getDefault());
    }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        try {
            return super.getAsObject(context, component, value);
        } catch (ConverterException e) {
            throw UsmiIntegerConverter.error(fieldName + ": \"" + value + "\" is not a valid date or time.");
        }
    }
}
