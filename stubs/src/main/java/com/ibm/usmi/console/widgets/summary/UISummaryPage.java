package com.ibm.usmi.console.widgets.summary;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import com.ibm.usmi.console.summary.ISummaryCategory;
import com.ibm.usmi.console.summary.ISummaryComponent;
import com.ibm.usmi.console.summary.ISummaryComponent.LayoutType;

/* Stand-in for the console widget library's summary page component: the summary categories registered with the
 * console, by weight, each under its label and description with its components (by weight) made when the page is
 * drawn: left and right ones side by side, full ones below them. */
public class UISummaryPage extends javax.faces.component.UIPanel {
    public String getFamily() { return "com.ibm.usmi.console.SummaryPage"; }

    public String getRendererType() { return null; }

    public boolean getRendersChildren() { return true; }


    public void encodeChildren(FacesContext context) throws IOException {
        Locale locale = context.getViewRoot().getLocale();
        ResponseWriter writer = context.getResponseWriter();
        List<ISummaryCategory> categories = host.console.ConsoleExtensions.summaryCategories();
        categories.sort(Comparator.comparingInt(ISummaryCategory::getUISortWeight));
        List<ISummaryComponent> components = host.console.ConsoleExtensions.summaryComponents();
        components.sort(Comparator.comparingInt(ISummaryComponent::getUISortWeight));
        // the components' trees are made anew for each drawing
        getChildren().clear();
        writer.startElement("div", this);
        writer.writeAttribute("id", getClientId(context), null);
        writer.writeAttribute("class", "summary", null);
        for (ISummaryCategory category : categories) {
            writer.startElement("h3", this);
            writer.writeText(category.getLabel(locale), null);
            writer.endElement("h3");
            if (category.getDescription(locale) != null) {
                writer.startElement("p", this);
                writer.writeText(category.getDescription(locale), null);
                writer.endElement("p");
            }
            writer.startElement("table", this);
            writer.writeAttribute("class", "summaryCategory", null);
            writer.startElement("tr", this);
            for (LayoutType side : new LayoutType[] { LayoutType.LEFT, LayoutType.RIGHT }) {
                writer.startElement("td", this);
                encode(context, category, components, side);
                writer.endElement("td");
            }
            writer.endElement("tr");
            writer.startElement("tr", this);
            writer.startElement("td", this);
            writer.writeAttribute("colspan", "2", null);
            encode(context, category, components, LayoutType.FULL);
            writer.endElement("td");
            writer.endElement("tr");
            writer.endElement("table");
        }
        writer.endElement("div");
    }

    /** Draws the category's components of the layout. */
    private void encode(FacesContext context, ISummaryCategory category, List<ISummaryComponent> components, LayoutType layout)
            throws IOException {
        for (ISummaryComponent component : components) {
            if (component.getParentCategoryID().equals(category.getCategoryID()) && component.getLayout() == layout) {
                UIComponent made = component.getUIComponent(context.getViewRoot().getLocale());
                if (made != null) {
                    getChildren().add(made);
                    host.console.DialogPage.encode(context, made);
                }
            }
        }
    }
}
