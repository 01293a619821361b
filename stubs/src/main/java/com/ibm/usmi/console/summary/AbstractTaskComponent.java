package com.ibm.usmi.console.summary;

import java.util.Locale;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import com.ibm.usmi.console.navigator.model.ext.UsmiService;

/* Stand-in for the console summary page's component that lists, under its label, the summary tasks registered
 * for it, each a link that starts its task (a targeted one on its targets, with its data) where the console has it. */
public abstract class AbstractTaskComponent implements ISummaryComponent {
    private final String parentCategoryID;
    private final int uiSortWeight;

    public AbstractTaskComponent(String parentCategoryID, int uiSortWeight) {
        this.parentCategoryID = parentCategoryID;
        this.uiSortWeight = uiSortWeight;
    }

    public abstract String getLabel(Locale locale);

    public LayoutType getLayout() { return LayoutType.RIGHT; }

    public String getParentCategoryID() { return parentCategoryID; }

    public int getUISortWeight() { return uiSortWeight; }

    public UIComponent getUIComponent(Locale locale) {
        HtmlPanelGrid list = new HtmlPanelGrid();
        list.setColumns(1);
        HtmlOutputText heading = new HtmlOutputText();
        heading.setValue(getLabel(locale));
        list.getChildren().add(heading);
        for (ISummaryTask task : host.console.ConsoleExtensions.summaryTasks(getComponentID())) {
            if (task.isVisible() && UsmiService.Task.getByTaskID(task.getTaskID()) == null) {
                HtmlOutputText text = new HtmlOutputText();
                text.setValue(task.getLabel(locale));
                list.getChildren().add(text);
            } else if (task.isVisible()) {
                HtmlCommandLink link = new HtmlCommandLink();
                link.setId(task.getSummaryTaskID().replace('.', '_'));
                link.setValue(task.getLabel(locale));
                link.addActionListener(new Start(getComponentID(), task.getSummaryTaskID()));
                list.getChildren().add(link);
            }
        }
        return list;
    }

    /** Starts a summary task's task. */
    public static class Start implements ActionListener, StateHolder {
        private String componentID;
        private String summaryTaskID;

        public Start() {
        }

        Start(String componentID, String summaryTaskID) {
            this.componentID = componentID;
            this.summaryTaskID = summaryTaskID;
        }

        public void processAction(ActionEvent event) {
            for (ISummaryTask task : host.console.ConsoleExtensions.summaryTasks(componentID)) {
                if (task.getSummaryTaskID().equals(summaryTaskID)) {
                    ISummaryTargetedTask targeted = task instanceof ISummaryTargetedTask ? (ISummaryTargetedTask) task : null;
                    try {
                        UsmiService.Task.activateTask(UsmiService.Task.getByTaskID(task.getTaskID()), null,
                                targeted == null ? null : targeted.getTargets(), targeted == null ? null : targeted.getDataParameters());
                    } catch (com.ibm.sysmgmt.utils.MessageException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        public Object saveState(FacesContext context) { return new String[] { componentID, summaryTaskID }; }

        public void restoreState(FacesContext context, Object state) {
            componentID = ((String[]) state)[0];
            summaryTaskID = ((String[]) state)[1];
        }

        public boolean isTransient() { return false; }

        public void setTransient(boolean value) {
        }
    }
}
