package com.ibm.usmi.console.chart;

import java.io.OutputStream;
import java.util.Locale;

/* Stand-in for the console chart framework's chart: draws itself as an image of the given type, with an
 * optional HTML image map. */
public interface IChart {
    String getId();

    void generate(int type, OutputStream out);

    String generateHtmlImageMap(String nameSpacePrefix, String parentName, String name);

    boolean isHidden();

    boolean isPrivate();

    String getTypeDisplayName(Locale locale);

    int getUIWeight();

    int getSortWeight();

    String getButtonImage();

    String getButtonSelectedImage();
}
