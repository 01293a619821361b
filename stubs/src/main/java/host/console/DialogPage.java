package host.console;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlForm;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.context.ResponseWriter;
import javax.faces.lifecycle.LifecycleFactory;
import javax.faces.render.RenderKitFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* Stand-in for the console's dialog window: shows the dialog a task opened through the GUI service (its title
 * and component, drawn by the faces renderers in a form, with the faces messages) and, when it is posted, runs the
 * faces lifecycle on the dialog's own components, which are kept in the user's session while it is open. */
public class DialogPage extends HttpServlet {
    public static final String PATH = "/faces/dialog";
    static final String DIALOG = "host.console.dialog";

    /** An open dialog: its title, component (in its form) and the page to go back to. */
    static final class Dialog {
        final String title;
        final HtmlForm form = new HtmlForm();
        final String back;

        Dialog(String title, Object component, String back) {
            this.title = title;
            this.back = back;
            form.setId("dialog");
            form.getChildren().add((UIComponent) component);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Dialog dialog = (Dialog) request.getSession().getAttribute(DIALOG);
        if (dialog == null) {
            response.sendRedirect(request.getContextPath() + "/index.html");
            return;
        }
        FacesContext context = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY))
                .getFacesContext(getServletContext(), request, response,
                        ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
                                .getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
        try {
            // Unlike the standard faces lifecycle, no view is restored from saved state: every
            // request builds a new view root around the form kept in the session, so the
            // components carry their values from one request to the next.
            UIViewRoot root = new UIViewRoot();
            root.setViewId(PATH);
            root.setRenderKitId(RenderKitFactory.HTML_BASIC_RENDER_KIT);
            root.setLocale(request.getLocale());
            context.setViewRoot(root);
            root.getChildren().add(dialog.form);
            if ("POST".equals(request.getMethod())) {
                // the faces lifecycle on the dialog's own components: entries decoded, converted and
                // validated, the model updated, the pressed button's listeners and action run
                root.processDecodes(context);
                if (!context.getRenderResponse() && !context.getResponseComplete()) {
                    root.processValidators(context);
                }
                if (!context.getRenderResponse() && !context.getResponseComplete()) {
                    root.processUpdates(context);
                }
                if (!context.getRenderResponse() && !context.getResponseComplete()) {
                    root.processApplication(context);
                }
            }
            root.getChildren().clear();
            if (context.getResponseComplete() || response.isCommitted()) {
                return;
            }
            response.setContentType("text/html; charset=UTF-8");
            java.io.StringWriter page = new java.io.StringWriter();
            ResponseWriter writer = ((RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY))
                    .getRenderKit(context, RenderKitFactory.HTML_BASIC_RENDER_KIT)
                    .createResponseWriter(page, "text/html", "UTF-8");
            context.setResponseWriter(writer);
            writer.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + Portal.escape(dialog.title)
                    + "</title></head><body>\n<h2 id=\"dialogTitle\">" + Portal.escape(dialog.title) + "</h2>\n<div id=\"messages\">");
            for (Iterator<?> messages = context.getMessages(); messages.hasNext();) {
                javax.faces.application.FacesMessage message = (javax.faces.application.FacesMessage) messages.next();
                writer.write("<div class=\"message\">" + Portal.escape(message.getDetail() != null ? message.getDetail()
                        : message.getSummary()) + "</div>\n");
            }
            writer.write("</div>\n");
            root.getChildren().add(dialog.form);
            encode(context, dialog.form);
            root.getChildren().clear();
            writer.write("\n</body></html>\n");
            writer.flush();
            // the form's place for the view state, which the dialog keeps in the session instead
            response.getWriter().write(page.toString().replace(com.sun.faces.RIConstants.SAVESTATE_FIELD_MARKER, "")
                    .replaceFirst(" action=\"[^\"]*\"", " action=\"" + request.getContextPath() + PATH + "\""));
        } finally {
            context.release();
        }
    }

    /** Draws the component and its children (the faces way, for components drawn by others). */
    public static void encode(FacesContext context, UIComponent component) throws IOException {
        if (!component.isRendered()) {
            return;
        }
        component.encodeBegin(context);
        if (component.getRendersChildren()) {
            component.encodeChildren(context);
        } else {
            for (Iterator<?> kids = component.getChildren().iterator(); kids.hasNext();) {
                encode(context, (UIComponent) kids.next());
            }
        }
        component.encodeEnd(context);
    }
}
