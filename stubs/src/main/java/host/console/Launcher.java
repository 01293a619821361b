package host.console;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

/* Stand-in for the console's task launcher: task?id=<task id>&targets=<moid,...> runs the task on the targets as
 * the console does when a user starts it (a page task opens its page, a dialog task its dialog); index.html lists
 * the tasks that open the console's pages. */
public class Launcher extends HttpServlet {
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String id = request.getParameter("id");
        if (id == null) {
            index(request, response);
            return;
        }
        ITask task = UsmiService.Task.getByTaskID(id);
        if (task == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No task " + id);
            return;
        }
        List<IManageableElement> targets = new ArrayList<IManageableElement>();
        String moids = request.getParameter("targets");
        if (moids != null && !moids.isEmpty()) {
            for (String moid : moids.split(",")) {
                targets.add(UsmiService.ManageableElement.getByID(Long.parseLong(moid.trim())));
            }
        }
        try {
            UsmiService.Task.activateTask(task, null, targets);
        } catch (com.ibm.sysmgmt.utils.MessageException e) {
            throw new IOException(e);
        }
        response.setContentType("text/html; charset=UTF-8");
        response.getWriter().write("<!DOCTYPE html>\n<html><body><p id=\"done\">" + Portal.escape(task.getTitle(request.getLocale()))
                + " started.</p><a href=\"index.html\">Console</a></body></html>\n");
    }

    private static void index(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        Locale locale = request.getLocale();
        out.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Console</title></head><body><ul>\n");
        for (String page : ConsoleExtensions.pageIds()) {
            ITask task = UsmiService.Task.getByTaskID(page.substring(0, page.length() - ".Nav".length()));
            if (task != null) {
                out.write("<li><a href=\"task?id=" + task.getTaskID() + "\">" + Portal.escape(task.getTitle(locale))
                        + "</a> (" + task.getTaskID() + ")</li>\n");
            }
        }
        out.write("</ul></body></html>\n");
    }
}
