package com.ibm.usmi.console.widgets.converters;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.faces.convert.NumberConverter;

/* Stand-in for the console's number converter of an entry field: a JSF number converter whose error names the
 * field (kept in its state); the number is given as the type of the field's value. */
public class UsmiNumberConverter extends NumberConverter {
    private String fieldName;

    public UsmiNumberConverter() {
    }

    public UsmiNumberConverter(String fieldName) { this.fieldName = fieldName; }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        try {
            // JSF's NumberConverter parses to Long or Double; this narrows the result to the bound
            // value's type.
            return typed(super.getAsObject(context, component, value), component.getValueBinding("value") == null
                    ? null : component.getValueBinding("value").getType(context));
        } catch (ConverterException e) {
            throw UsmiIntegerConverter.error(fieldName + ": \"" + value + "\" is not a number.");
        }
    }

    /** The number as the type of the field's value (Float, Integer, ...). */
    private static Object typed(Object number, Class<?> type) {
        if (!(number instanceof Number) || type == null) {
            return number;
        }
        Number value = (Number) number;
        if (type == Float.class || type == float.class) {
            return value.floatValue();
        }
        if (type == Integer.class || type == int.class) {
            return value.intValue();
        }
        if (type == Double.class || type == double.class) {
            return value.doubleValue();
        }
        if (type == Long.class || type == long.class) {
            return value.longValue();
        }
        return number;
    }

    public Object saveState(FacesContext context) { return new Object[] { super.saveState(context), fieldName }; }

    public void restoreState(FacesContext context, Object state) {
        super.restoreState(context, ((Object[]) state)[0]);
        fieldName = (String) ((Object[]) state)[1];
    }
}
