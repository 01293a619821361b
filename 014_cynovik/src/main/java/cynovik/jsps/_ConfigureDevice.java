/*
 * Renders the JSP page for one device-configuration view in a portlet, writing fixed template text
 * and building a JSF component tree through custom tags. _jspService obtains a page context, runs
 * the portlet defineObjects tag, and then calls view. From view, a chain of private helpers each
 * create one tag, set its attributes, run its start and end, and call the helpers for its children
 * in page order. Every helper returns true when a tag's doEndTag asks to skip the rest of the
 * page, and each caller then returns true at once, so that stop travels up to _jspService. Two
 * groups of components are mutually exclusive, chosen by the
 * configureDevice.resourceWithPowerChildren binding.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.GraphicImageExTag;
import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.ContextChooserTag;
import com.ibm.usmi.console.widgets.NavigatorTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.html_basic.CommandButtonTag;
import com.sun.faces.taglib.html_basic.CommandLinkTag;
import com.sun.faces.taglib.html_basic.OutputTextTag;
import com.sun.faces.taglib.html_basic.PanelGridTag;
import com.sun.faces.taglib.jsf_core.LoadBundleTag;
import com.sun.faces.taglib.jsf_core.ViewTag;

import java.io.IOException;

import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Page servlet class; JspClassInformation lets the runtime ask for its dependency list, version
 * string and debug flag through the three getters below.
 */
public final class _ConfigureDevice
  extends HttpJspBase
  implements JspClassInformation
{
  /**
   * Holds one entry naming a page this one depends on; it is filled once in the static block and
   * returned as is.
   */
  private static String[] dependants = new String[1];
  
  /**
   * Runs once at class load, before any request, so getDependants never sees an empty slot.
   */
  static
  {
    dependants[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
  }
  
  /**
   * Version string reported by getVersionInformation; it stays "unknown" because nothing in the
   * class changes it.
   */
  private static String classVersion = new String("unknown");
  
  /**
   * Reported by isDebugClassFile; nothing in the class sets it to true.
   */
  private static boolean debugClassFile = false;
  
  /**
   * Template text written verbatim between tags, kept as char arrays so each write passes the
   * characters without building a new String per request.
   */
  private static final char[] text1 = "\n".toCharArray();
  private static final char[] text2 = "\t\t\t    \n".toCharArray();
  private static final char[] text3 = "\n\n".toCharArray();
  private static final char[] text4 = "\n   ".toCharArray();
  private static final char[] text5 = "\n      ".toCharArray();
  private static final char[] text6 = "      \n         ".toCharArray();
  private static final char[] text7 = "            \n            ".toCharArray();
  private static final char[] text8 = "\n            ".toCharArray();
  private static final char[] text9 = "\n         ".toCharArray();
  private static final char[] text10 = "\n         \n         ".toCharArray();
  /**
   * Besides whitespace, text11, text15 and text28 are HTML comments; form1 writes them without
   * conditions, so they appear even when the grid after them is not rendered.
   */
  private static final char[] text11 = "<!-- Power Metering Children -->".toCharArray();
  private static final char[] text12 = "               \n         \t".toCharArray();
  private static final char[] text13 = " \n         ".toCharArray();
  private static final char[] text14 = "  \n         \n         ".toCharArray();
  private static final char[] text15 = "<!-- No Power Metering Children -->".toCharArray();
  private static final char[] text16 = "  \n             ".toCharArray();
  private static final char[] text17 = "   \t\n             ".toCharArray();
  private static final char[] text18 = "\n        \t\t".toCharArray();
  private static final char[] text19 = "\n          \t\t\t".toCharArray();
  private static final char[] text20 = "\n        \t ".toCharArray();
  private static final char[] text21 = "             \t\n             ".toCharArray();
  private static final char[] text22 = "               \n         ".toCharArray();
  private static final char[] text23 = "     \n                                                                 \n         ".toCharArray();
  private static final char[] text24 = "  \n         ".toCharArray();
  private static final char[] text25 = "         \n         ".toCharArray();
  private static final char[] text26 = "\n               ".toCharArray();
  private static final char[] text27 = " \n         \n         ".toCharArray();
  private static final char[] text28 = "<!-- No Power Metering Children Buttons -->".toCharArray();
  private static final char[] text29 = "\n          \t".toCharArray();
  private static final char[] text30 = "     \n          \t".toCharArray();
  private static final char[] text31 = "\n       \t".toCharArray();
  private static final char[] text32 = " \t                  \n      ".toCharArray();
  private static final char[] text33 = "      \n   ".toCharArray();
  
  /**
   * Stays null; nothing in the class assigns it.
   */
  private static ProtectedFunctionMapper functionMapper = null;
  
  /**
   * Returns the static array itself, so a caller that changes an element changes what every later
   * call sees.
   */
  public String[] getDependants()
  {
    return dependants;
  }
  
  public String getVersionInformation()
  {
    return classVersion;
  }
  
  public boolean isDebugClassFile()
  {
    return debugClassFile;
  }
  
  /**
   * Entry point for each request; the page context it obtains is handed to every helper, and all
   * output passes through that context's current writer.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    Object page = null;
    
    JspWriter out = null;
    try
    {
      _jspxFactory = JspFactory.getDefaultFactory();
      
      // Content type and charset are set before the page context creates its writer, since the
      // charset cannot take effect once the response writer exists.
      response.setContentType("text/html; charset=UTF-8");
      
      // Arguments are: no error page URL, no session needed, an 8192-byte buffer and autoflush on,
      // so output up to that size can still be discarded if an exception occurs.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, false, 8192, true);
      
      pageContext.getServletContext();
      
      pageContext.getServletConfig();
      
      // This writer is the one cleared in the catch block; helpers fetch their own writer from the
      // page context instead of using this variable.
      out = pageContext.getOut();
      out.write(text1);
      out.write(text1);
      out.write(text2);
      out.write(text1);
      out.write(text1);
      out.write(text1);
      out.write(text1);
      out.write(text1);
      out.write(text3);
      out.write(text1);
      
      // The portlet defineObjects tag runs with no parent and, per the portlet tag library, places
      // renderRequest, renderResponse and portletConfig into page scope for the lookups that
      // follow.
      DefineObjectsTag defineObjects = new DefineObjectsTag();
      defineObjects.setPageContext(pageContext);
      defineObjects.setParent(null);
      
      defineObjects.doStartTag();
      // findAttribute searches page, request, session and application scope in that order and
      // returns null when a name is absent, so these casts accept a missing object.
      PortletRequest request1 = (PortletRequest)pageContext.findAttribute("renderRequest");
      RenderResponse response1 = (RenderResponse)pageContext.findAttribute("renderResponse");
      PortletConfig config1 = (PortletConfig)pageContext.findAttribute("portletConfig");
      // Return value 5 is Tag.SKIP_PAGE; in that case the tag is released and nothing further, not
      // even view, is rendered.
      if (defineObjects.doEndTag() == 5) {
        defineObjects.release();
      }
      else {
        // The same three objects are looked up again after doEndTag, because the tag may set them
        // during its end phase as well.
        request1 = (PortletRequest)pageContext.findAttribute("renderRequest");
        response1 = (RenderResponse)pageContext.findAttribute("renderResponse");
        config1 = (PortletConfig)pageContext.findAttribute("portletConfig");
        defineObjects.release();
        out.write(text1);
        out.write(text3);
        // view returns true when some nested tag asked to skip the page; the trailing newline is
        // written only when rendering finished normally.
        if (!view(pageContext))
        {
          out.write(text1);
        }
        
      }
      
    }
    catch (Throwable t)
    {
      // Any Throwable other than SkipPageException is an error: buffered output is discarded and
      // the page context's error handling takes over, after which the method returns.
      if (!(t instanceof SkipPageException)) {
        // clearBuffer is called only when the writer buffers; with a buffer of size 0 there is
        // nothing held back to discard.
        if ((out != null) && (out.getBufferSize() != 0))
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
        return;
      }
      // A SkipPageException ends the page quietly; the runtime's own subtype may print its stack
      // trace, but only when tracing is enabled.
      if ((t instanceof WsSkipPageException)) {
        ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    }
    finally {
      // Runs on every path, including the early return after handlePageException, so the page
      // context and its writer are always given back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
  
  /**
   * Loads a resource bundle and exposes it under the name MRI, which the later #{MRI.*}
   * expressions for link texts, button labels and the chooser description read.
   */
  private boolean loadBundle(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    LoadBundleTag tag = new LoadBundleTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setBasename("com.ibm.aem.common.AEMCommonMRI");
    tag.setVar("MRI");
    
    int _jspx_eval_loadbundle_0 = tag.doStartTag();
    // Like every helper here, this returns true only when doEndTag gives SKIP_PAGE (5), and
    // releases the tag on both paths.
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Adds an image whose URL comes from configureDevice.deviceImageURL, drawn as the first row of
   * the header grid.
   */
  private boolean graphicImageEx(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    GraphicImageExTag tag = new GraphicImageExTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("sensorGraphic");
    tag.setValue("#{configureDevice.deviceImageURL}");
    // The image is built but rendered only while configureDevice.showDeviceImage is true;
    // headerSpacerText uses the same flag so that image and spacer appear or vanish together.
    tag.setRendered("#{configureDevice.showDeviceImage}");
    tag.setAlign("center");
    tag.setStyleClass("graphicImageEx");
    tag.setBorder("0");
    
    int _jspx_eval_h_graphicImageEx_0 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * An empty output text that serves as a spacer row under the device image and shares the image's
   * rendered condition.
   */
  private boolean headerSpacerText(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("spacer1");
    tag.setValue("");
    tag.setRendered("#{configureDevice.showDeviceImage}");
    
    int _jspx_eval_h_outputText_0 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Outputs the heading text from configureDevice.heading; it has no rendered condition, so it
   * shows even when the image and spacer rows are hidden.
   */
  private boolean headingText(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("tableHeading");
    tag.setValue("#{configureDevice.heading}");
    
    int _jspx_eval_h_outputText_1 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * One-column panel grid holding image, spacer and heading, so each child becomes its own row in
   * that order.
   */
  private boolean headerGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("headerGrid");
    tag.setColumns("1");
    
    int _jspx_eval_h_panelGrid_0 = tag.doStartTag();
    // Zero is SKIP_BODY; children are built only when the grid's start tag asks for its body, and
    // doEndTag still runs in either case.
    if (_jspx_eval_h_panelGrid_0 != 0)
    {
      out.write(text7);
      // An early true return leaves this grid unreleased and skips its doEndTag; the stop is only
      // passed upward.
      if (graphicImageEx(tag, pageContext))
        return true;
      out.write(text8);
      if (headerSpacerText(tag, pageContext))
        return true;
      out.write(text8);
      if (headingText(tag, pageContext))
        return true;
      out.write(text9);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Builds the navigator table that lists the resource's components; its starting point is taken
   * from configureDevice.collectionId and it allows only single selection.
   */
  private boolean sensorListNavigator(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    NavigatorTag tag = new NavigatorTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("sensorListTable");
    tag.setWidth("100%");
    tag.setModelID("USMI");
    // The home ID is an expression evaluated against the bean, while the model ID and every
    // include flag below are fixed strings.
    tag.setHomeID("#{configureDevice.collectionId}");
    tag.setHomeParms("");
    tag.setIncludeAjax("true");
    tag.setIncludeColumnChooser("false");
    tag.setIncludeContextChooser("false");
    tag.setIncludeEmptyRows("false");
    tag.setIncludeFilter("true");
    tag.setIncludeFooter("full");
    tag.setIncludeMapView("false");
    tag.setIncludeNavigationalHistory("false");
    tag.setHyperlinkNavigationalHistory("true");
    tag.setIncludePropertiesView("false");
    tag.setIncludeSearch("true");
    tag.setIncludeSort("true");
    tag.setIncludeToolbar("true");
    tag.setNavigationPolicy("normal");
    tag.setNonNavigationActionsAllowed("true");
    tag.setSelectionPolicy("single");
    
    int _jspx_eval_usmi_navigator_0 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Wraps the navigator and is rendered only when configureDevice.resourceWithPowerChildren is
   * true; noComponentsGrid and buttonsGrid use the negated binding, so at most one of the two sets
   * shows.
   */
  private boolean componentsGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("componentsGrid");
    tag.setColumns("1");
    // Example: if resourceWithPowerChildren is true, this grid and its navigator render, while
    // noComponentsGrid and buttonsGrid render nothing, leaving no OK or Cancel button.
    tag.setRendered("#{configureDevice.resourceWithPowerChildren}");
    
    int _jspx_eval_h_panelGrid_1 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_1 != 0)
    {
      out.write(text12);
      if (sensorListNavigator(tag, pageContext))
        return true;
      out.write(text13);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Context chooser that writes the user's selection to configureDevice.targetSelection; its task
   * is taken from configureDevice.chooserTask and its description from the MRI bundle.
   */
  private boolean configDeviceChooser(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    ContextChooserTag tag = new ContextChooserTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("configDeviceChooser");
    tag.setModelID("USMI");
    tag.setHomeID("GROUP:AEM_GROUPS");
    tag.setDescription("#{MRI.CONFIG_DEVICE_CHOOSER_DESC}");
    // This is a value binding, so the chosen target is stored back into the bean when the form is
    // submitted.
    tag.setValue("#{configureDevice.targetSelection}");
    tag.setTask("#{configureDevice.chooserTask}");
    
    int _jspx_eval_usmi_contextChooser_0 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  private boolean addResourceLinkText(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("addResourceLinkText");
    tag.setValue("#{MRI.NEW_RESOURCE_LINK}");
    
    int _jspx_eval_h_outputText_2 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Command link that calls configureDevice.onAddResource; its visible text comes from
   * addResourceLinkText, built as the link's body.
   */
  private boolean addResourceLink(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    CommandLinkTag tag = new CommandLinkTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("addResourceLink");
    tag.setActionListener("#{configureDevice.onAddResource}");
    // With immediate set, JSF runs the action listener during the apply-request-values phase,
    // before other inputs on the form are validated.
    tag.setImmediate("true");
    
    int _jspx_eval_h_commandLink_0 = tag.doStartTag();
    if (_jspx_eval_h_commandLink_0 != 0)
    {
      // A start result other than 1 (EVAL_BODY_INCLUDE) means buffered body: a BodyContent is
      // pushed and becomes the current writer, so the body text and the nested helper, which reads
      // the writer from the page context, both write into the tag's buffer.
      if (_jspx_eval_h_commandLink_0 != 1)
      {
        out = pageContext.pushBody();
        tag.setBodyContent((BodyContent)out);
        tag.doInitBody();
      }
      do
      {
        out.write(text19);
        if (addResourceLinkText(tag, pageContext))
          return true;
        out.write(text18);
      } while (tag.doAfterBody() == 2);
      // popBody restores the enclosing writer, and only when a body was pushed, keeping push and
      // pop paired.
      if (_jspx_eval_h_commandLink_0 != 1)
        out = pageContext.popBody();
    }
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Description shown under the add-resource link, read from
   * configureDevice.newMeteredResourceDesc.
   */
  private boolean addResourceDesc(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("addResourceDesc");
    tag.setValue("#{configureDevice.newMeteredResourceDesc}");
    
    int _jspx_eval_h_outputText_3 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * One-column grid that places the add-resource link above its description; it has no rendered
   * condition of its own and depends on its parent grid.
   */
  private boolean addResourceGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("addResourceGrid");
    tag.setColumns("1");
    
    int _jspx_eval_h_panelGrid_2 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_2 != 0)
    {
      out.write(text18);
      if (addResourceLink(tag, pageContext))
        return true;
      out.write(text18);
      if (addResourceDesc(tag, pageContext))
        return true;
      out.write(text20);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  private boolean configSensorsLinkText(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("configSensorsLinkText");
    tag.setValue("#{MRI.CONFIG_SENSORS_LINK}");
    
    int _jspx_eval_h_outputText_4 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Command link that calls configureDevice.onConfigSensors, built the same way as
   * addResourceLink, with buffered body handling.
   */
  private boolean configSensorsLink(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    CommandLinkTag tag = new CommandLinkTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("configSensorsLink");
    tag.setActionListener("#{configureDevice.onConfigSensors}");
    tag.setImmediate("true");
    
    int _jspx_eval_h_commandLink_1 = tag.doStartTag();
    if (_jspx_eval_h_commandLink_1 != 0)
    {
      if (_jspx_eval_h_commandLink_1 != 1)
      {
        out = pageContext.pushBody();
        tag.setBodyContent((BodyContent)out);
        tag.doInitBody();
      }
      do
      {
        out.write(text19);
        if (configSensorsLinkText(tag, pageContext))
          return true;
        out.write(text18);
      } while (tag.doAfterBody() == 2);
      if (_jspx_eval_h_commandLink_1 != 1)
        out = pageContext.popBody();
    }
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  private boolean configSensorsDesc(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("configSensorsDesc");
    tag.setValue("#{MRI.CONFIG_SENSORS_DESC}");
    
    int _jspx_eval_h_outputText_5 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Link and description for sensor configuration, in one column.
   */
  private boolean configSensorsGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("configSensorsGrid");
    tag.setColumns("1");
    // Shown only while configureDevice.configSensors is true, and only inside a noComponentsGrid
    // that is rendered itself.
    tag.setRendered("#{configureDevice.configSensors}");
    
    int _jspx_eval_h_panelGrid_3 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_3 != 0)
    {
      out.write(text18);
      if (configSensorsLink(tag, pageContext))
        return true;
      out.write(text18);
      if (configSensorsDesc(tag, pageContext))
        return true;
      out.write(text20);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Grid for a resource without power-metering children, holding the chooser, the add-resource
   * grid and the sensor grid as three rows in that order.
   */
  private boolean noComponentsGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("noComponentsGrid");
    tag.setColumns("1");
    // Negated binding: rendered exactly when componentsGrid is not, since both read
    // configureDevice.resourceWithPowerChildren.
    tag.setRendered("#{!configureDevice.resourceWithPowerChildren}");
    
    int _jspx_eval_h_panelGrid_4 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_4 != 0)
    {
      out.write(text16);
      if (configDeviceChooser(tag, pageContext))
        return true;
      out.write(text17);
      if (addResourceGrid(tag, pageContext))
        return true;
      out.write(text21);
      if (configSensorsGrid(tag, pageContext))
        return true;
      out.write(text22);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * An empty output text with no rendered condition, used as a spacer row in every render.
   */
  private boolean spacer2Text(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("spacer2");
    tag.setValue("");
    
    int _jspx_eval_h_outputText_6 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * One-column grid that holds only the spacer2 text, giving vertical space between the component
   * grids and the device URL grid.
   */
  private boolean spacerGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("spacerGrid");
    tag.setColumns("1");
    
    int _jspx_eval_h_panelGrid_5 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_5 != 0)
    {
      out.write(text8);
      if (spacer2Text(tag, pageContext))
        return true;
      out.write(text24);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  private boolean deviceURLLinkText(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("deviceURLLinkText");
    tag.setValue("#{MRI.DEVICE_URL_LINK_TEXT}");
    
    int _jspx_eval_h_outputText_7 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Command link that calls configureDevice.onLaunchDeviceURL immediately; its text is read from
   * the MRI bundle.
   */
  private boolean launchDeviceURL(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    CommandLinkTag tag = new CommandLinkTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("launchDeviceURL");
    tag.setActionListener("#{configureDevice.onLaunchDeviceURL}");
    tag.setStyleClass("commandLink");
    tag.setImmediate("true");
    
    int _jspx_eval_h_commandLink_2 = tag.doStartTag();
    if (_jspx_eval_h_commandLink_2 != 0)
    {
      if (_jspx_eval_h_commandLink_2 != 1)
      {
        out = pageContext.pushBody();
        tag.setBodyContent((BodyContent)out);
        tag.doInitBody();
      }
      do
      {
        out.write(text26);
        if (deviceURLLinkText(tag, pageContext))
          return true;
        out.write(text8);
      } while (tag.doAfterBody() == 2);
      if (_jspx_eval_h_commandLink_2 != 1)
        out = pageContext.popBody();
    }
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  private boolean deviceURLLinkHelp(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    OutputTextTag tag = new OutputTextTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("deviceURLLinkHelp");
    tag.setValue("#{MRI.DEVICE_URL_LINK_HELP}");
    
    int _jspx_eval_h_outputText_8 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Holds the launch link and its help text, with zero cell padding and spacing so both rows sit
   * tight together.
   */
  private boolean deviceURLGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("deviceURLGrid");
    tag.setColumns("1");
    tag.setCellpadding("0");
    tag.setCellspacing("0");
    // The link and help appear only while configureDevice.showDeviceURL is true.
    tag.setRendered("#{configureDevice.showDeviceURL}");
    
    int _jspx_eval_h_panelGrid_6 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_6 != 0)
    {
      out.write(text8);
      if (launchDeviceURL(tag, pageContext))
        return true;
      out.write(text8);
      if (deviceURLLinkHelp(tag, pageContext))
        return true;
      out.write(text9);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Submit button whose action is configureDevice.onOK; the outcome that method returns decides
   * where JSF navigates after the form is posted.
   */
  private boolean okButton(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    CommandButtonTag tag = new CommandButtonTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("okButton");
    tag.setValue("#{MRI.OK}");
    tag.setType("submit");
    // Unlike the links, the buttons use an action rather than an action listener and are not
    // immediate, so the form's inputs are processed before onOK runs.
    tag.setAction("#{configureDevice.onOK}");
    tag.setStyleClass("buttonRegular");
    
    int _jspx_eval_h_commandButton_0 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Submit button bound to configureDevice.onCancel; without immediate set, it too goes through
   * the form's full processing before its action runs.
   */
  private boolean cancelButton(JspTag _jspx_parent, PageContext pageContext) throws Throwable { JspWriter out = pageContext.getOut();
    

    CommandButtonTag tag = new CommandButtonTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("cancelButton");
    tag.setValue("#{MRI.CANCEL}");
    tag.setType("submit");
    tag.setAction("#{configureDevice.onCancel}");
    tag.setStyleClass("buttonRegular");
    
    int _jspx_eval_h_commandButton_1 = tag.doStartTag();
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Two columns place OK and Cancel side by side in one row, with a top margin from the inline
   * style.
   */
  private boolean buttonsGrid(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    PanelGridTag tag = new PanelGridTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("buttonsGrid");
    // Example: with two columns and two buttons, the grid has exactly one row; a third child would
    // start a second row.
    tag.setColumns("2");
    tag.setStyle("margin-top: 10px;");
    tag.setRendered("#{!configureDevice.resourceWithPowerChildren}");
    
    int _jspx_eval_h_panelGrid_7 = tag.doStartTag();
    if (_jspx_eval_h_panelGrid_7 != 0)
    {
      out.write(text29);
      if (okButton(tag, pageContext))
        return true;
      out.write(text30);
      if (cancelButton(tag, pageContext))
        return true;
      out.write(text31);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * The form that contains all the visible components; its children are added in this order:
   * header, components grid, no-components grid, spacer, device URL grid, buttons.
   */
  private boolean form1(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    UsmcFormTag tag = new UsmcFormTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("form1");
    tag.setStyleClass("form");
    
    int _jspx_eval_usmc_form_0 = tag.doStartTag();
    if (_jspx_eval_usmc_form_0 != 0)
    {
      out.write(text6);
      if (headerGrid(tag, pageContext))
        return true;
      out.write(text10);
      // The HTML comment markers are written between tags whatever the rendered conditions later
      // decide.
      out.write(text11);
      out.write(text9);
      if (componentsGrid(tag, pageContext))
        return true;
      out.write(text14);
      out.write(text15);
      out.write(text9);
      // componentsGrid and noComponentsGrid are both called on every render; their rendered
      // bindings, not this code, decide which one produces output.
      if (noComponentsGrid(tag, pageContext))
        return true;
      out.write(text23);
      if (spacerGrid(tag, pageContext))
        return true;
      out.write(text25);
      if (deviceURLGrid(tag, pageContext))
        return true;
      out.write(text27);
      out.write(text28);
      out.write(text9);
      if (buttonsGrid(tag, pageContext))
        return true;
      out.write(text32);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Script collector tag that wraps the form; it is the only child the view places after loading
   * the bundle.
   */
  private boolean scriptCollector(JspTag _jspx_parent, PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    

    ScriptCollectorTag tag = new ScriptCollectorTag();
    tag.setPageContext(pageContext);
    tag.setParent((Tag)_jspx_parent);
    tag.setId("scriptCollector");
    
    int _jspx_eval_h_scriptCollector_0 = tag.doStartTag();
    if (_jspx_eval_h_scriptCollector_0 != 0)
    {
      out.write(text5);
      if (form1(tag, pageContext))
        return true;
      out.write(text33);
    }
    
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
  
  /**
   * Root of the component tree with no parent tag; everything rendered by the helpers above sits
   * inside its body.
   */
  private boolean view(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    

    ViewTag tag = new ViewTag();
    tag.setPageContext(pageContext);
    tag.setParent(null);
    // The view's locale is taken from configureDevice.locale and applies to all components beneath
    // it.
    tag.setLocale("#{configureDevice.locale}");
    
    int _jspx_eval_f_view_0 = tag.doStartTag();
    if (_jspx_eval_f_view_0 != 0)
    {
      // Same buffered-body handling as the command links: for any start result other than 1, the
      // body writes into a pushed BodyContent that the view tag gets through setBodyContent.
      if (_jspx_eval_f_view_0 != 1)
      {
        out = pageContext.pushBody();
        tag.setBodyContent((BodyContent)out);
        tag.doInitBody();
      }
      do
      {
        out.write(text4);
        // The bundle is loaded before scriptCollector, so the #{MRI.*} expressions in the form's
        // descendants can find it.
        if (loadBundle(tag, pageContext))
          return true;
        out.write(text4);
        if (scriptCollector(tag, pageContext))
          return true;
        out.write(text1);
      } while (tag.doAfterBody() == 2);
      if (_jspx_eval_f_view_0 != 1)
        out = pageContext.popBody();
    }
    // The view's own SKIP_PAGE result is passed to _jspService, where it suppresses the final
    // newline.
    if (tag.doEndTag() == 5)
    {
      tag.release();
      return true;
    }
    tag.release();
    
    return false;
  }
}
