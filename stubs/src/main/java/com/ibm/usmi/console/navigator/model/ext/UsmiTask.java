package com.ibm.usmi.console.navigator.model.ext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavTaskAdapter;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

/* Stand-in for the console navigator's task that runs a platform task: its run activates the task through the
 * task service on the manageable elements of its target nodes (another node's element by its id, the moid). */
public class UsmiTask extends NavTaskAdapter {
    private final ITask task;

    public UsmiTask(ITask task) {
        super(task.getTaskID());
        this.task = task;
    }

    public String getTitle(Locale locale) { return task.getTitle(locale); }

    public String getDescription(Locale locale) { return task.getDescription(locale); }

    public void run(Map map) throws NavException {
        List<IManageableElement> context = elements(targetContext);
        try {
            UsmiService.Task.activateTask(task, context == null || context.isEmpty() ? null : context.get(0),
                    elements(targets), dataParameters);
        } catch (com.ibm.sysmgmt.utils.MessageException e) {
            throw new NavException(e);
        }
    }

    private static List<IManageableElement> elements(List<INavNode> nodes) {
        if (nodes == null) {
            return null;
        }
        List<IManageableElement> elements = new ArrayList<IManageableElement>();
        for (INavNode node : nodes) {
            elements.add(node instanceof UsmiMeNode ? ((UsmiMeNode) node).getManageableElement()
                    : UsmiService.ManageableElement.getByID(Long.parseLong(node.getNodeId().getUniqueId())));
        }
        return elements;
    }
}
