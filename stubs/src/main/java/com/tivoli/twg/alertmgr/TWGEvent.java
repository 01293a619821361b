package com.tivoli.twg.alertmgr;

import java.io.Serializable;

/* Stand-in for the platform's event base class: the component type and category chain an event is about. */
public class TWGEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String componentType;
    private String[] componentCategory;

    public void setComponentType(String componentType) { this.componentType = componentType; }

    public String getComponentType() { return componentType; }

    public void setComponentCategory(String[] componentCategory) { this.componentCategory = componentCategory; }

    public String[] getComponentCategory() { return componentCategory; }
}
