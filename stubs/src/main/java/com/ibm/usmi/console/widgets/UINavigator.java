package com.ibm.usmi.console.widgets;

import java.util.HashMap;
import java.util.Map;

import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.widgets.navigator.INavController;

/* Stand-in for the console's navigator widget: a table of the collection named by its home id (and parameters),
 * made by the navigator model extension registered for that id. */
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

    /** The controller of the table's collection, made on first use. */
    public INavController getNavController() {
        if (controller == null) {
            final INavCollection collection = host.console.ConsoleExtensions.collection(homeID,
                    homeParms == null ? new String[0] : new String[] { homeParms });
            controller = new INavController() {
                public INavCollection getNavCollection() { return collection; }
            };
        }
        return controller;
    }
}
