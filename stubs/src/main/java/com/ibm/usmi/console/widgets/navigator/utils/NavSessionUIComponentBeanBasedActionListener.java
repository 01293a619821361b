package com.ibm.usmi.console.widgets.navigator.utils;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/* Stand-in for the console navigator's action listener that hands on the session bean of the widget acted on. */
public abstract class NavSessionUIComponentBeanBasedActionListener implements ActionListener, java.io.Serializable {
    public abstract void processAction(ActionEvent event, NavBaseUIComponentBean bean);

    public void processAction(ActionEvent event) {
        FacesContext context = FacesContext.getCurrentInstance();
        processAction(event, (NavBaseUIComponentBean) context.getExternalContext().getSessionMap()
                .get(event.getComponent().getClientId(context)));
    }
}
