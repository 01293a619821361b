package com.ibm.usmi.console.widgets.converters;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.faces.convert.DateTimeConverter;

/* Stand-in for the console's date/time converter of an entry field: a JSF date/time converter in the user's
 * locale and time zone whose error names the field (kept
 * in its state). */
public class UsmiDateTimeConverter extends DateTimeConverter {
    private String fieldName;

    public UsmiDateTimeConverter() {
    }

    public UsmiDateTimeConverter(String fieldName, Locale locale) {
        this.fieldName = fieldName;
        setLocale(locale);
        // The JVM's default zone is set here; JSF's DateTimeConverter otherwise falls back to GMT.
        setTimeZone(java.util.TimeZone.getDefault());
    }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        try {
            return super.getAsObject(context, component, value);
        } catch (ConverterException e) {
            throw UsmiIntegerConverter.error(fieldName + ": \"" + value + "\" is not a valid date or time.");
        }
    }

    public Object saveState(FacesContext context) { return new Object[] { super.saveState(context), fieldName }; }

    public void restoreState(FacesContext context, Object state) {
        super.restoreState(context, ((Object[]) state)[0]);
        fieldName = (String) ((Object[]) state)[1];
    }
}
