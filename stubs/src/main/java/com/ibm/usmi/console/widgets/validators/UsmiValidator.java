package com.ibm.usmi.console.widgets.validators;

/* Stand-in for the console's base class of entry-field validators. */
public abstract class UsmiValidator implements javax.faces.validator.Validator, java.io.Serializable {
    static javax.faces.validator.ValidatorException error(String message) {
        return new javax.faces.validator.ValidatorException(
                new javax.faces.application.FacesMessage(javax.faces.application.FacesMessage.SEVERITY_ERROR, message, message));
    }
}
