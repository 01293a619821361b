package com.ibm.usmi.console.widgets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.widgets.contextchooser.SimpleContextChooserBean;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

/* Stand-in for the console's simple context chooser widget: a drop-down of target contexts, kept by its bean: the
 * initial context (or its value) and each resource of its home group (homeID GROUP:<group id>, its members and
 * theirs) that its task may target. The chosen context is its value; with includeRun a Run button submits it. */
public class UISimpleContextChooser extends javax.faces.component.UIInput {
    private SimpleContextChooserBean bean = new SimpleContextChooserBean();
    private String modelID;
    private boolean includeRun;
    private String selectionPolicy;
    private String onChangeAfterRefresh;

    public SimpleContextChooserBean getSimpleContextChooserBean() { return bean; }

    public void setModelID(String modelID) { this.modelID = modelID; }

    public void setIncludeRun(boolean includeRun) { this.includeRun = includeRun; }

    public void setSelectionPolicy(String selectionPolicy) { this.selectionPolicy = selectionPolicy; }

    public void setOnChangeAfterRefresh(String script) { this.onChangeAfterRefresh = script; }

    public String getFamily() { return "com.ibm.usmi.console.SimpleContextChooser"; }

    public String getRendererType() { return null; }

    @SuppressWarnings("unchecked")
    public void encodeBegin(FacesContext context) throws IOException {
        List<INavNode> value = (List<INavNode>) getValue();
        ValueBinding initial = getValueBinding("initialContext");
        List<INavNode> first = initial == null ? null : (List<INavNode>) initial.getValue(context);
        List<SelectItem> items = new ArrayList<SelectItem>();
        if (first != null && !first.isEmpty()) {
            items.add(bean.addAndSaveContextToDropDownFromRedirection(first, value == null || same(first, value)));
        }
        if (value != null && !value.isEmpty()) {
            items.add(bean.addAndSaveContextToDropDownFromRedirection(value, true));
        }
        for (INavNode node : candidates(context)) {
            items.add(bean.addAndSaveContextToDropDownFromRedirection(Collections.singletonList(node), false));
        }
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("select", this);
        writer.writeAttribute("id", getClientId(context), null);
        writer.writeAttribute("name", getClientId(context), null);
        Set<Object> written = new HashSet<Object>();
        List<INavNode> selected = bean.getCurrentSelectedContext();
        for (SelectItem item : items) {
            if (written.add(item.getValue())) {
                writer.startElement("option", this);
                writer.writeAttribute("value", String.valueOf(item.getValue()), null);
                if (selected != null && same(selected, bean.context((Integer) item.getValue()))) {
                    writer.writeAttribute("selected", "selected", null);
                }
                writer.writeText(item.getLabel(), null);
                writer.endElement("option");
            }
        }
        writer.endElement("select");
        if (includeRun) {
            writer.startElement("input", this);
            writer.writeAttribute("type", "submit", null);
            writer.writeAttribute("name", getClientId(context) + ":run", null);
            writer.writeAttribute("value", "Run", null);
            writer.endElement("input");
        }
    }

    private static boolean same(List<INavNode> a, List<INavNode> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).getNodeId().equals(b.get(i).getNodeId())) {
                return false;
            }
        }
        return true;
    }

    /** The resources of the home group (and its groups) that the task may target. */
    private List<INavNode> candidates(FacesContext context) {
        List<INavNode> nodes = new ArrayList<INavNode>();
        Object home = getAttributes().get("homeID");
        if (!(home instanceof String) || !((String) home).startsWith("GROUP:")) {
            return nodes;
        }
        IGroup group = UsmiService.Group.getByGroupID(((String) home).substring("GROUP:".length()));
        if (group == null) {
            return nodes;
        }
        Set<Long> allowed = null;
        ValueBinding taskBinding = getValueBinding("task");
        INavTask navTask = taskBinding == null ? null : (INavTask) taskBinding.getValue(context);
        ITask task = navTask == null ? null : UsmiService.Task.getByTaskID(navTask.getId());
        ResourceListCriteria spec = task == null ? null : task.getTargetSpec();
        if (spec != null) {
            allowed = new HashSet<Long>();
            try {
                for (ResourceInstance resource : host.Host.start().rcs.getResources(spec)) {
                    allowed.add(resource.getInternalId());
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        for (Long moid : group.getGroupMemberIdentifiers(null, null, true)) {
            IManageableElement element = UsmiService.ManageableElement.getByID(moid);
            if (element != null && !"Group".equals(element.getElementType()) && (allowed == null || allowed.contains(moid))) {
                nodes.add(new UsmiMeNode(element));
            }
        }
        return nodes;
    }

    public void decode(FacesContext context) {
        Object chosen = context.getExternalContext().getRequestParameterMap().get(getClientId(context));
        if (chosen != null) {
            setSubmittedValue(chosen);
        }
    }

    /** The chosen item's context becomes the value. */
    public void validate(FacesContext context) {
        Object submitted = getSubmittedValue();
        if (submitted != null) {
            Integer item = Integer.valueOf((String) submitted);
            bean.setCurrentSelectedItemInteger(item);
            setValue(bean.context(item));
            setSubmittedValue(null);
        }
    }

    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), bean, modelID, includeRun, selectionPolicy, onChangeAfterRefresh };
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        bean = (SimpleContextChooserBean) values[1];
        modelID = (String) values[2];
        includeRun = (Boolean) values[3];
        selectionPolicy = (String) values[4];
        onChangeAfterRefresh = (String) values[5];
    }
}
