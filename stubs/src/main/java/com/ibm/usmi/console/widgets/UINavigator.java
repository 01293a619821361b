package com.ibm.usmi.console.widgets;

import java.util.HashMap;
import java.util.Map;

import java.io.IOException;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.INavCollectionSelection;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.widgets.navigator.INavController;

/* Stand-in for the console's navigator widget: a table of the collection named by its home id (and parameters),
 * made by the navigator model extension registered for that id: a row for each node (a check box to select it,
 * then its property of each column), and a button for each task of the collection on the selection; pressing one
 * runs that task on the selected nodes. With an initial properties view task, the properties view below it shows that
 * property tab for the home's root resource. */
public class UINavigator extends javax.faces.component.UIPanel {
    private final Map<String, Object> options = new HashMap<String, Object>();
    private String homeID;
    private String homeParms;
    private INavController controller;

    public void setModelID(String modelID) { options.put("modelID", modelID); }

    public void setHomeID(String homeID) { this.homeID = homeID; }

    public void setHomeParms(String homeParms) { this.homeParms = homeParms; }

    public void setIncludeAjax(boolean include) { options.put("includeAjax", include); }

    public void setIncludeColumnChooser(boolean include) { options.put("includeColumnChooser", include); }

    public void setIncludeContextChooser(boolean include) { options.put("includeContextChooser", include); }

    public void setIncludeEmbeddedNumRows(boolean include) { options.put("includeEmbeddedNumRows", include); }

    public void setIncludeEmptyRows(boolean include) { options.put("includeEmptyRows", include); }

    public void setIncludeExpandThumbnail(boolean include) { options.put("includeExpandThumbnail", include); }

    public void setIncludeFilter(boolean include) { options.put("includeFilter", include); }

    public void setIncludeFooter(String footer) { options.put("includeFooter", footer); }

    public void setIncludeMapView(boolean include) { options.put("includeMapView", include); }

    public void setIncludeNavigationalHistory(boolean include) { options.put("includeNavigationalHistory", include); }

    public void setHyperlinkNavigationalHistory(boolean hyperlink) { options.put("hyperlinkNavigationalHistory", hyperlink); }

    public void setIncludePropertiesView(boolean include) { options.put("includePropertiesView", include); }

    public void setIncludeSearch(boolean include) { options.put("includeSearch", include); }

    public void setIncludeSort(boolean include) { options.put("includeSort", include); }

    public void setIncludeToolbar(boolean include) { options.put("includeToolbar", include); }

    public void setNavigationPolicy(String policy) { options.put("navigationPolicy", policy); }

    public void setNonNavigationTasksAllowed(boolean allowed) { options.put("nonNavigationTasksAllowed", allowed); }

    public void setSelectionPolicy(String policy) { options.put("selectionPolicy", policy); }

    public void setWidth(String width) { options.put("width", width); }

    public void setRows(int rows) { options.put("rows", rows); }

    public String getFamily() { return "com.ibm.usmi.console.Navigator"; }

    public String getRendererType() { return null; }

    public boolean getRendersChildren() { return true; }

    /** The properties view: the tab of the initial properties view task for the home's root resource (root=<moid>). */
    public void encodeChildren(FacesContext context) throws IOException {
        Object taskID = getAttributes().get("initialPropertiesViewTaskID");
        String parameters = homeParms != null ? homeParms : (String) bound("homeParms");
        getChildren().clear();
        if (taskID != null && parameters != null && parameters.startsWith("root=")) {
            long root = Long.parseLong(parameters.substring(5).split(",")[0]);
            com.ibm.usmi.console.utils.DefaultPropertyTabTask tab = (com.ibm.usmi.console.utils.DefaultPropertyTabTask)
                    com.ibm.usmi.console.navigator.model.ext.UsmiService.Task.getByTaskID((String) taskID);
            javax.faces.component.UIComponent view = (javax.faces.component.UIComponent) tab.getUIComponent(
                    com.ibm.usmi.console.navigator.model.ext.UsmiService.ManageableElement.getByID(root), null);
            if (view != null) {
                getChildren().add(view);
                host.console.DialogPage.encode(context, view);
            }
        }
    }

    public void encodeBegin(FacesContext context) throws IOException {
        INavCollection collection = getNavController().getNavCollection();
        ResponseWriter writer = context.getResponseWriter();
        String id = getClientId(context);
        writer.startElement("table", this);
        writer.writeAttribute("id", id, null);
        writer.writeAttribute("class", "navigator", null);
        if (collection == null) {
            writer.endElement("table");
            return;
        }
        if (collection.getLabel() != null) {
            writer.startElement("caption", this);
            writer.writeText(collection.getLabel(), null);
            writer.endElement("caption");
        }
        List<INavTableColumnDescriptor> columns = collection.getTableColumnDescriptors();
        writer.startElement("tr", this);
        writer.startElement("th", this);
        writer.endElement("th");
        for (INavTableColumnDescriptor column : columns) {
            writer.startElement("th", this);
            writer.writeText(column.getLabel() == null ? column.getId() : column.getLabel(), null);
            writer.endElement("th");
        }
        writer.endElement("tr");
        try {
            for (INavNode node : collection.getAllNodes()) {
                writer.startElement("tr", this);
                writer.startElement("td", this);
                writer.startElement("input", this);
                writer.writeAttribute("type", "checkbox", null);
                writer.writeAttribute("name", id + ":select", null);
                writer.writeAttribute("value", node.getNodeId().getUniqueId(), null);
                writer.endElement("input");
                writer.endElement("td");
                for (INavTableColumnDescriptor column : columns) {
                    INavProperty property = node.getProperty(column.getId());
                    Object value = property == null ? null : property.getValue();
                    writer.startElement("td", this);
                    writer.writeText(value == null ? (column == columns.get(0) && node.getLabel() != null ? node.getLabel() : "")
                            : String.valueOf(value), null);
                    writer.endElement("td");
                }
                writer.endElement("tr");
            }
            writer.endElement("table");
            for (INavTask task : tasks(collection, selection(collection, java.util.Collections.<String>emptyList()))) {
                writer.startElement("button", this);
                writer.writeAttribute("type", "submit", null);
                writer.writeAttribute("name", id + ":task", null);
                writer.writeAttribute("value", task.getId(), null);
                writer.writeText(task.getTitle(context.getViewRoot().getLocale()), null);
                writer.endElement("button");
            }
        } catch (NavException e) {
            throw new IOException(e);
        }
    }

    /** The collection's tasks (global first) on the selection. */
    private static List<INavTask> tasks(INavCollection collection, INavCollectionSelection selection) throws NavException {
        List<INavTask> tasks = new java.util.ArrayList<INavTask>();
        if (collection.getGlobalTasks(selection) != null) {
            tasks.addAll(collection.getGlobalTasks(selection));
        }
        if (collection.getTasks(selection) != null) {
            tasks.addAll(collection.getTasks(selection));
        }
        return tasks;
    }

    /** The selection of the nodes with the unique ids. */
    private static INavCollectionSelection selection(INavCollection collection, List<String> ids) throws NavException {
        final List<INavNode> nodes = new java.util.ArrayList<INavNode>();
        for (INavNode node : collection.getAllNodes()) {
            if (ids.contains(node.getNodeId().getUniqueId())) {
                nodes.add(node);
            }
        }
        return new INavCollectionSelection() {
            public List<INavNode> getNodeContext() { return nodes; }

            public int getNodeCount() { return nodes.size(); }

            public int getLinkCount() { return 0; }
        };
    }

    /** A pressed task button runs the task on the selected nodes. */
    public void decode(FacesContext context) {
        String id = getClientId(context);
        String taskId = (String) context.getExternalContext().getRequestParameterMap().get(id + ":task");
        INavCollection collection = getNavController().getNavCollection();
        if (taskId == null || collection == null) {
            return;
        }
        String[] selected = (String[]) context.getExternalContext().getRequestParameterValuesMap().get(id + ":select");
        try {
            INavCollectionSelection selection = selection(collection,
                    selected == null ? java.util.Collections.<String>emptyList() : java.util.Arrays.asList(selected));
            for (INavTask task : tasks(collection, selection)) {
                if (task.getId().equals(taskId)) {
                    task.setTargets(null, selection.getNodeContext());
                    task.run(new java.util.HashMap<Object, Object>());
                }
            }
        } catch (NavException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), options, homeID, homeParms, controller };
    }

    @SuppressWarnings("unchecked")
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        options.putAll((Map<String, Object>) values[1]);
        homeID = (String) values[2];
        homeParms = (String) values[3];
        controller = (INavController) values[4];
    }

    private Object bound(String name) {
        javax.faces.el.ValueBinding binding = getValueBinding(name);
        return binding == null ? null : binding.getValue(FacesContext.getCurrentInstance());
    }

    /** The controller of the table's collection, made on first use. */
    public INavController getNavController() {
        if (controller == null) {
            String home = homeID != null ? homeID : (String) bound("homeID");
            String parameters = homeParms != null ? homeParms : (String) bound("homeParms");
            final INavCollection collection = home == null ? null : host.console.ConsoleExtensions.collection(home,
                    parameters == null ? new String[0] : new String[] { parameters });
            controller = new INavController() {
                public INavCollection getNavCollection() { return collection; }
            };
        }
        return controller;
    }
}
