package com.ibm.usmi.console.widgets.contextchooser;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

import com.ibm.usmi.console.navigator.model.INavNode;

/* Stand-in for the console's simple context chooser model: the contexts offered in the drop-down (each a list of
 * nodes, its item value its place) and the one selected. */
public class SimpleContextChooserBean {
    private final List<List<INavNode>> contexts = new ArrayList<List<INavNode>>();
    private Integer selected;
    private boolean selectionUpdatedByBrowse;

    public List<INavNode> getCurrentSelectedContext() {
        return selected == null ? null : contexts.get(selected);
    }

    /** Adds the context to the drop-down (once) and returns its item; with select, it becomes the selection. */
    public SelectItem addAndSaveContextToDropDownFromRedirection(List<INavNode> context, boolean select) {
        int index = contexts.indexOf(context);
        if (index < 0) {
            contexts.add(context);
            index = contexts.size() - 1;
        }
        if (select) {
            selected = index;
        }
        StringBuilder label = new StringBuilder();
        for (INavNode node : context) {
            label.append(label.length() == 0 ? "" : ", ").append(node.getLabel());
        }
        return new SelectItem(Integer.valueOf(index), label.toString());
    }

    /** The context of the drop-down's item. */
    public List<INavNode> context(Integer item) { return contexts.get(item); }

    public void setCurrentSelectedItemInteger(Integer selected) { this.selected = selected; }

    public void setSelectionUpdatedByBrowse(boolean updated) { this.selectionUpdatedByBrowse = updated; }
}
