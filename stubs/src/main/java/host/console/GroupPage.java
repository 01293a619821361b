package host.console;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.services.dynamicproperty.DynamicPropertyTarget;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the console navigator's group view: group?id=<group id>&columns=<dynamic property id,...> draws
 * the group's members as a table (a nested group as a link to its own view) with the chosen columns, each cell the
 * value the dynamic property provider supporting the column works out. A cell's target is registered with its
 * provider when a table first shows it, as the platform does, and kept registered. */
public class GroupPage extends HttpServlet {
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Locale locale = request.getLocale();
        IGroup group = UsmiService.Group.getByGroupID(request.getParameter("id"));
        if (group == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No group " + request.getParameter("id"));
            return;
        }
        String columns = request.getParameter("columns");
        String[] ids = columns == null || columns.isEmpty() ? new String[0] : columns.split(",");
        IDynamicPropertyProvider[] providers = new IDynamicPropertyProvider[ids.length];
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>")
                .append(Portal.escape(group.getName())).append("</title></head><body>\n<h2>").append(Portal.escape(group.getName()))
                .append("</h2>\n<table id=\"members\"><tr><th>Name</th>");
        for (int i = 0; i < ids.length; i++) {
            for (IDynamicPropertyProvider provider : ConsoleExtensions.dynamicPropertyProviders()) {
                Property supported = provider.getSupportedProperty(ids[i], locale);
                if (supported != null && providers[i] == null) {
                    providers[i] = provider;
                    page.append("<th>").append(Portal.escape(supported.getDisplayName())).append("</th>");
                }
            }
        }
        page.append("</tr>\n");
        for (long oid : group.getGroupMemberIdentifiers(null, null, false)) {
            IGroup nested = UsmiService.Group.getByOID(oid);
            if (nested != null) {
                page.append("<tr><td><a href=\"group?id=").append(Portal.escape(nested.getProperty("GroupID", locale).getValue()))
                        .append(columns == null ? "" : "&amp;columns=" + Portal.escape(columns)).append("\">")
                        .append(Portal.escape(nested.getName())).append("</a></td></tr>\n");
                continue;
            }
            IManageableElement element = UsmiService.ManageableElement.getByID(oid);
            page.append("<tr><td>").append(Portal.escape(element.getName())).append("</td>");
            for (int i = 0; i < ids.length; i++) {
                page.append("<td>").append(providers[i] == null ? "" : value(providers[i], element, ids[i], locale)).append("</td>");
            }
            page.append("</tr>\n");
        }
        response.setContentType("text/html; charset=UTF-8");
        response.getWriter().write(page.append("</table>\n</body></html>\n").toString());
    }

    private static String value(IDynamicPropertyProvider provider, IManageableElement element, String id, Locale locale) {
        if (REGISTERED.add(element.getObjectID() + " " + id)) {
            provider.registerTargets(java.util.Collections.singletonList(new DynamicPropertyTarget(element, id)));
        }
        Property property = provider.getDynamicProperty(element, id, locale).getProperty();
        if (property == null || property.getValueObject() == null) {
            return "";
        }
        String units = property.getQualifier("UNITS");
        return Portal.escape(property.getDisplayValue() + (units == null ? "" : " " + units));
    }
}
