package com.ibm.usmi.console.widgets.validators;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/* Stand-in for the console's number-range validator of an entry field. */
public class NumberValidator extends UsmiValidator {
    private double minimum;
    private double maximum;
    private String fieldName;

    public NumberValidator() {
    }

    public NumberValidator(double minimum, double maximum, String fieldName) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.fieldName = fieldName;
    }

    public NumberValidator(double minimum, double maximum, int format, String fieldName) {
        this(minimum, maximum, fieldName);
    }

    public void validate(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return;
        }
        double number = ((Number) value).doubleValue();
        if (number < minimum || number > maximum) {
            throw error(fieldName + ": the value must be from " + minimum + " to " + maximum + ".");
        }
    }
}
