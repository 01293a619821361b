package com.ibm.usmi.console.widgets.validators;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/* Stand-in for the console's time-range validator of an entry field (a null bound is no bound). */
public class TimeValidator extends UsmiValidator {
    private final Date earliest;
    private final Date latest;
    private final String fieldName;

    public TimeValidator(Date earliest, Date latest, int timeFormat, String fieldName) {
        this.earliest = earliest;
        this.latest = latest;
        this.fieldName = fieldName;
    }

    public void validate(FacesContext context, UIComponent component, Object value) {
        if (value != null && (earliest != null && ((Date) value).before(earliest) || latest != null && ((Date) value).after(latest))) {
            throw error(fieldName + ": the time is out of range.");
        }
    }
}
