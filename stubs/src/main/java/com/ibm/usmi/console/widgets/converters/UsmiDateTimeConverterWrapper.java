package com.ibm.usmi.console.widgets.converters;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/* Stand-in for the console's wrapper that hands an entry field's conversion to a date/time converter. */
public class UsmiDateTimeConverterWrapper implements Converter, java.io.Serializable {
    private final UsmiDateTimeConverter converter;

    public UsmiDateTimeConverterWrapper(UsmiDateTimeConverter converter) { this.converter = converter; }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        return converter.getAsObject(context, component, value);
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return converter.getAsString(context, component, value);
    }
}
