package com.ibm.usmi.console.faces.component;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;

import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.widgets.wizard.UsmcAbstractWizardStateMachine;

/* Stand-in for the console faces library's wizard component: the steps of its state machine (the shown ones, the
 * current one marked), the current step's title and description, its facets (each page shows itself when its
 * step is the current one) and the Back, Next, Finish and Cancel buttons, which call the state machine's actions
 * (Cancel without taking the entries). */
public class UIWizard extends javax.faces.component.UIPanel implements javax.faces.component.NamingContainer {
    public String getFamily() { return "com.ibm.usmi.console.Wizard"; }

    public String getRendererType() { return null; }

    public boolean getRendersChildren() { return true; }

    private UsmcAbstractWizardStateMachine stateMachine(FacesContext context) {
        return (UsmcAbstractWizardStateMachine) getValueBinding("stateMachine").getValue(context);
    }

    public void encodeBegin(FacesContext context) throws IOException {
        UsmcAbstractWizardStateMachine machine = stateMachine(context);
        ResponseWriter writer = context.getResponseWriter();
        String id = getClientId(context);
        writer.startElement("table", this);
        writer.writeAttribute("id", id, null);
        writer.writeAttribute("class", "wizard", null);
        writer.startElement("tr", this);
        writer.startElement("td", this);
        writer.startElement("ol", this);
        writer.writeAttribute("id", id + ":steps", null);
        IWizardPage current = null;
        for (IWizardPage step : machine.getStepsModel().getSteps()) {
            if (!step.isHidden()) {
                boolean selected = step.getPageName().equals(machine.getCurrentStep());
                writer.startElement("li", this);
                if (selected) {
                    current = step;
                    writer.writeAttribute("class", "current", null);
                }
                writer.writeText(step.getWizardTOCTitle(), null);
                writer.endElement("li");
            }
        }
        writer.endElement("ol");
        writer.endElement("td");
        writer.startElement("td", this);
        if (current != null) {
            writer.startElement("h3", this);
            writer.writeText(current.getWizardTitle(), null);
            writer.endElement("h3");
            writer.startElement("p", this);
            writer.writeText(current.getWizardDescription() == null ? "" : current.getWizardDescription(), null);
            writer.endElement("p");
        }
    }

    public void encodeChildren(FacesContext context) throws IOException {
        for (Iterator<?> kids = getFacetsAndChildren(); kids.hasNext();) {
            host.console.DialogPage.encode(context, (UIComponent) kids.next());
        }
    }

    public void encodeEnd(FacesContext context) throws IOException {
        List<IWizardPage> shown = new java.util.ArrayList<IWizardPage>();
        UsmcAbstractWizardStateMachine machine = stateMachine(context);
        for (IWizardPage step : machine.getStepsModel().getSteps()) {
            if (!step.isHidden()) {
                shown.add(step);
            }
        }
        boolean first = !shown.isEmpty() && shown.get(0).getPageName().equals(machine.getCurrentStep());
        boolean last = !shown.isEmpty() && shown.get(shown.size() - 1).getPageName().equals(machine.getCurrentStep());
        ResponseWriter writer = context.getResponseWriter();
        writer.endElement("td");
        writer.endElement("tr");
        writer.endElement("table");
        button(context, "back", "< Back", first);
        button(context, "next", "Next >", last);
        button(context, "finish", "Finish", !last);
        button(context, "cancel", "Cancel", false);
    }

    private void button(FacesContext context, String action, String label, boolean disabled) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("button", this);
        writer.writeAttribute("type", "submit", null);
        writer.writeAttribute("name", getClientId(context) + ":action", null);
        writer.writeAttribute("value", action, null);
        if (disabled) {
            writer.writeAttribute("disabled", "disabled", null);
        }
        writer.writeText(label, null);
        writer.endElement("button");
    }

    /** A pressed button: its action runs once the entries are taken (Cancel at once). */
    public void decode(FacesContext context) {
        String action = (String) context.getExternalContext().getRequestParameterMap().get(getClientId(context) + ":action");
        if (action != null) {
            queueEvent(new Step(this, action));
        }
    }

    public void broadcast(FacesEvent event) throws javax.faces.event.AbortProcessingException {
        super.broadcast(event);
        if (event instanceof Step) {
            UsmcAbstractWizardStateMachine machine = stateMachine(getFacesContext());
            switch (((Step) event).action) {
            case "back": machine.backAction(); break;
            case "next": machine.nextAction(); break;
            case "finish": machine.finishAction(); break;
            default: machine.cancelAction(); getFacesContext().renderResponse();
            }
        }
    }

    private static final class Step extends FacesEvent {
        private static final long serialVersionUID = 1L;
        final String action;

        Step(UIComponent wizard, String action) {
            super(wizard);
            this.action = action;
            setPhaseId("cancel".equals(action) ? PhaseId.APPLY_REQUEST_VALUES : PhaseId.INVOKE_APPLICATION);
        }

        public boolean isAppropriateListener(FacesListener listener) { return false; }

        public void processListener(FacesListener listener) {
        }
    }
}
