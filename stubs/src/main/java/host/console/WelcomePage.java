package host.console;

import java.io.IOException;
import java.util.Locale;

import javax.faces.FactoryFinder;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.welcome.IWelcomeComponentExtension;
import com.ibm.usmi.console.welcome.WelcomeReadinessComponent;
import com.ibm.usmi.console.welcome.WelcomeTutorialComponent;
import com.ibm.usmi.services.task.ITask;

/* Stand-in for the console's welcome page: for each welcome component the plug-ins contribute (made in a faces
 * request of the user), its readiness entry when displayed (title, readiness state, message, tasks as links
 * starting them) and its tutorial link when displayed. */
public class WelcomePage extends HttpServlet {
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Locale locale = request.getLocale();
        FacesContext context = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY))
                .getFacesContext(getServletContext(), request, response,
                        ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
                                .getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Welcome</title>"
                + "</head><body>\n<h2>Welcome</h2>\n");
        try {
            UIViewRoot root = new UIViewRoot();
            root.setLocale(locale);
            context.setViewRoot(root);
            for (IWelcomeComponentExtension component : ConsoleExtensions.welcomeComponents()) {
                WelcomeReadinessComponent readiness = component.getReadinessComponent();
                if (readiness != null && readiness.isDisplayed()) {
                    page.append("<div class=\"readiness\" data-state=\"").append(readiness.getReadinessState()).append("\"><h3>")
                            .append(link(readiness.getComponentTitleTask(), readiness.getComponentTitle()))
                            .append("</h3><p>").append(Portal.escape(readiness.getReadinessMessage())).append("</p><ul>");
                    for (ITask task : readiness.getTasks() == null ? new ITask[0] : readiness.getTasks()) {
                        page.append("<li>").append(link(task, task.getTitle(locale))).append("</li>");
                    }
                    page.append("</ul></div>\n");
                }
                WelcomeTutorialComponent tutorial = component.getTutorialComponent();
                if (tutorial != null && tutorial.isDisplayed()) {
                    page.append("<p class=\"tutorial\"><a href=\"").append(Portal.escape(tutorial.getURL())).append("\" title=\"")
                            .append(Portal.escape(tutorial.getHoverText())).append("\">")
                            .append(Portal.escape(tutorial.getComponentTitle())).append("</a></p>\n");
                }
            }
        } catch (org.eclipse.core.runtime.CoreException e) {
            throw new IOException(e);
        } finally {
            context.release();
        }
        response.setContentType("text/html; charset=UTF-8");
        response.getWriter().write(page.append("</body></html>\n").toString());
    }

    /** The title as a link starting the task, if the task service knows it. */
    private static String link(ITask task, String title) {
        String text = Portal.escape(title == null ? "" : title);
        return task == null || UsmiService.Task.getByTaskID(task.getTaskID()) != task ? text
                : "<a href=\"task?id=" + Portal.escape(task.getTaskID()) + "\">" + text + "</a>";
    }
}
