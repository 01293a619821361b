package host.console;

import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavHelpId;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;

/* Stand-in for the console's GUI service of a request: a page is opened by its page id at its JSP (as the
 * console's pages extension maps it) with the parameters in its query (the navigator's session beans of the
 * page shown before are dropped; closing it goes back to the page it was opened from, with the task context that page
 * was opened with), a dialog on the dialog page, and the
 * portal sends the browser there once the request is done (the last one opened wins). */
public class GuiService implements INavGuiService {
    private static final Logger LOGGER = Logger.getLogger("host.console");
    /** Session attribute prefix: the page a page (by its JSP) was opened from. */
    private static final String BACK = "host.console.back:";
    /** Session attribute prefix: the task context a page (by its JSP) was opened with. */
    private static final String CONTEXT = "host.console.context:";
    private final HttpServletRequest request;
    private String launched;

    GuiService(HttpServletRequest request) { this.request = request; }

    /** The address the request opened, or null. */
    String getLaunched() { return launched; }

    public void launchPage(String pageUID, Hashtable<String, String> parameters) {
        String jsp = ConsoleExtensions.page(pageUID);
        if (jsp == null) {
            LOGGER.warning("No console page " + pageUID);
            return;
        }
        dropPageBeans();
        String shown = shownPage();
        if (shown != null && !shown.endsWith("/faces" + jsp)) {
            request.getSession().setAttribute(BACK + jsp, shown);
        }
        request.getSession().setAttribute(CONTEXT + jsp, request.getSession().getAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY));
        StringBuilder url = new StringBuilder(request.getContextPath() + "/faces" + jsp);
        char separator = '?';
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = '&';
        }
        open(url.toString());
    }

    /** The navigator's session beans live while their page is shown: a page opened anew gets new ones. */
    private void dropPageBeans() {
        javax.servlet.http.HttpSession session = request.getSession();
        for (String name : java.util.Collections.list(session.getAttributeNames())) {
            Object bean = session.getAttribute(name);
            if (bean instanceof NavSessionScopedManagedBean) {
                ((NavSessionScopedManagedBean) bean).destroy();
                session.removeAttribute(name);
            }
        }
    }

    private static String encode(String text) {
        return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8);
    }

    private void open(String url) {
        launched = url;
        FacesContext context = FacesContext.getCurrentInstance();
        if (context != null) {
            context.responseComplete();
        }
    }

    /** Closing a page goes back to the page it was opened from, with that page's task context (else to the task
     * list). */
    public void closePage() {
        String shown = shownPage();
        Object back = shown == null ? null : request.getSession().getAttribute(BACK + shown.substring(request.getContextPath().length() + 6));
        if (back == null) {
            open(request.getContextPath() + "/index.html");
            return;
        }
        dropPageBeans();
        Object context = request.getSession().getAttribute(CONTEXT + ((String) back).substring(request.getContextPath().length() + 6));
        if (context != null) {
            request.getSession().setAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY, context);
        }
        open((String) back);
    }

    /** The address of the page the request shows, or null. */
    private String shownPage() {
        FacesContext context = FacesContext.getCurrentInstance();
        String view = context == null || context.getViewRoot() == null ? null : context.getViewRoot().getViewId();
        return view == null || view.equals(DialogPage.PATH) ? null : request.getContextPath() + "/faces" + view;
    }

    /** Shows the dialog; closing it goes back to the page it was opened from. */
    public void showDialog(String title, Object uiComponent) {
        FacesContext context = FacesContext.getCurrentInstance();
        String back = context != null && context.getViewRoot() != null
                ? request.getContextPath() + "/faces" + context.getViewRoot().getViewId()
                : request.getContextPath() + "/index.html";
        request.getSession().setAttribute(DialogPage.DIALOG, new DialogPage.Dialog(title, uiComponent, back));
        open(request.getContextPath() + DialogPage.PATH);
    }

    public void hideDialog() {
        DialogPage.Dialog dialog = (DialogPage.Dialog) request.getSession().getAttribute(DialogPage.DIALOG);
        request.getSession().removeAttribute(DialogPage.DIALOG);
        if (dialog != null) {
            open(dialog.back);
        }
    }

    public void launchHelp(INavHelpId helpId) {
        LOGGER.info("Help " + helpId);
    }

    public void launchBrowser(String url) {
        LOGGER.info("Browser window " + url);
    }
}
