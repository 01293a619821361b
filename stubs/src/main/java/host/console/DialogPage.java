package host.console;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.FactoryFinder;
import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlForm;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.lifecycle.LifecycleFactory;
import javax.faces.render.RenderKitFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* Stand-in for the console's dialog window: shows the dialog a task opened through the GUI service (its title
 * and component, drawn by the faces renderers in a form) and, when a button of it is pressed, hands the press to
 * that button's listeners, the dialog's own component being kept in the user's session while it is open. */
public class DialogPage extends HttpServlet {
    public static final String PATH = "/dialog";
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
            UIViewRoot root = new UIViewRoot();
            root.setViewId(PATH);
            root.setRenderKitId(RenderKitFactory.HTML_BASIC_RENDER_KIT);
            root.setLocale(request.getLocale());
            context.setViewRoot(root);
            root.getChildren().add(dialog.form);
            if ("POST".equals(request.getMethod())) {
                UICommand pressed = pressed(context, dialog.form);
                if (pressed != null) {
                    ActionEvent event = new ActionEvent(pressed);
                    pressed.broadcast(event);
                    if (pressed.getAction() != null) {
                        pressed.getAction().invoke(context, null);
                    }
                }
            }
            root.getChildren().clear();
            if (context.getResponseComplete() || response.isCommitted()) {
                return;
            }
            response.setContentType("text/html; charset=UTF-8");
            ResponseWriter writer = ((RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY))
                    .getRenderKit(context, RenderKitFactory.HTML_BASIC_RENDER_KIT)
                    .createResponseWriter(response.getWriter(), "text/html", "UTF-8");
            context.setResponseWriter(writer);
            writer.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + Portal.escape(dialog.title)
                    + "</title></head><body>\n<h2 id=\"dialogTitle\">" + Portal.escape(dialog.title) + "</h2>\n");
            root.getChildren().add(dialog.form);
            encode(context, dialog.form);
            root.getChildren().clear();
            writer.write("\n</body></html>\n");
            writer.flush();
        } finally {
            context.release();
        }
    }

    /** The command of the form whose name the browser sent (the pressed submit button), or null. */
    private static UICommand pressed(FacesContext context, UIComponent component) {
        if (component instanceof UICommand
                && context.getExternalContext().getRequestParameterMap().containsKey(component.getClientId(context))) {
            return (UICommand) component;
        }
        for (Iterator<?> kids = component.getFacetsAndChildren(); kids.hasNext();) {
            UICommand found = pressed(context, (UIComponent) kids.next());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void encode(FacesContext context, UIComponent component) throws IOException {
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
