package com.ibm.usmi.console.widgets.validators;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/* Stand-in for the console's text-length validator of an entry field. */
public class LengthValidator extends UsmiValidator {
    private final int minimum;
    private final int maximum;
    private final String fieldName;

    public LengthValidator(int minimum, int maximum, Object characters, String fieldName) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.fieldName = fieldName;
    }

    public void validate(FacesContext context, UIComponent component, Object value) {
        int length = value == null ? 0 : value.toString().length();
        if (length < minimum || length > maximum) {
            throw error(fieldName + ": the text must be " + minimum + " to " + maximum + " characters long.");
        }
    }
}
