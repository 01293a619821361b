/*
 * Renders a power-policies page as a JSF component tree inside a portlet response, emitting
 * whitespace template text between the tags. _jspService sets up the page context and writer, runs
 * the portlet defineObjects tag, then hands control to view, which nests the other helpers: view
 * runs loadBundle and scriptCollector, scriptCollector wraps form, and form holds a title grid, a
 * resource-chooser grid and a navigator table. Each helper builds one tag, attaches it to the
 * shared PageContext and its parent tag, and returns true only when that tag's doEndTag answers
 * SKIP_PAGE (5). Every caller then returns true at once, so a skip at any depth stops the rest of
 * the rendering. The #{...} values bind to a powerPolicies bean and to the MRI bundle variable.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.NavigatorTag;
import com.ibm.usmi.console.widgets.SimpleContextChooserTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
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
 * Servlet behind the page. Through JspClassInformation it also reports its included dependants, a
 * version string and a debug flag, all taken from the static fields below.
 */
public final class _PowerPolicies
  extends HttpJspBase
  implements JspClassInformation
{
  /**
   * Sized for exactly one entry, which the static block fills with an included header page path
   * plus a modification stamp. getDependants hands out this same array.
   */
  private static String[] dependants = new String[1];
  /**
   * Fixed answers for getVersionInformation and isDebugClassFile; no code in this class reassigns
   * them.
   */
  private static String classVersion = new String("unknown");
  private static boolean debugClassFile = false;
  /**
   * The text fields hold runs of template text made only of newlines, tabs and spaces. Each run is
   * turned into a char array once, in the static block, and reused by out.write on every request.
   */
  private static final char[] text1;
  private static final char[] text2;
  private static final char[] text3;
  private static final char[] text4;
  private static final char[] text5;
  private static final char[] text6;
  private static final char[] text7;
  private static final char[] text8;
  private static final char[] text9;
  private static final char[] text10;
  private static final char[] text11;
  private static final char[] text12;
  private static final char[] text13;
  private static final char[] text14;
  private static final char[] text15;
  private static final char[] text16;
  private static ProtectedFunctionMapper functionMapper;
  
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
   * Entry point for each request. It sets the content type, obtains a page context and writer,
   * renders the portlet objects tag and then the JSF view, and turns any failure into the
   * container's page-exception handling.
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
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, no session required, an 8192-character buffer, and autoflush
      // on. The buffer size is what lets the catch block below discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, false, 8192, true);
      
      pageContext.getServletContext();
      pageContext.getServletConfig();
      
      out = pageContext.getOut();
      
      // Leading whitespace from the page source is written before any tag runs.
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
      // The portlet defineObjects tag runs with no parent, because it sits at the top level of the
      // page.
      DefineObjectsTag _jspx_th_portlet_defineObjects_0 = new DefineObjectsTag();
      
      _jspx_th_portlet_defineObjects_0.setPageContext(pageContext);
      _jspx_th_portlet_defineObjects_0.setParent(null);
      _jspx_th_portlet_defineObjects_0.doStartTag();
      
      // findAttribute searches the page, request, session and application scopes in that order and
      // yields null when no scope holds the name.
      PortletRequest renderRequest = (PortletRequest)pageContext.findAttribute("renderRequest");
      
      RenderResponse renderResponse = (RenderResponse)pageContext.findAttribute("renderResponse");
      
      PortletConfig portletConfig = (PortletConfig)pageContext.findAttribute("portletConfig");
      // If defineObjects answers SKIP_PAGE (5), the tag is released and the try block ends here,
      // so the JSF view is never rendered.
      if (_jspx_th_portlet_defineObjects_0.doEndTag() == 5)
      {
        _jspx_th_portlet_defineObjects_0.release();
      }
      else
      {
        // The portlet objects are looked up again after doEndTag, so these locals hold whatever
        // the tag left in scope once it finished.
        renderRequest = (PortletRequest)pageContext.findAttribute("renderRequest");
        
        renderResponse = (RenderResponse)pageContext.findAttribute("renderResponse");
        
        portletConfig = (PortletConfig)pageContext.findAttribute("portletConfig");
        _jspx_th_portlet_defineObjects_0.release();
        out.write(text1);
        out.write(text3);
        // view returns true when some nested tag asked to skip the page. Both the return here and
        // a normal exit still pass through the finally block, so the page context is released
        // either way.
        if (!view(pageContext))
        {
          out.write(text1);
          return;
        }
      }
    }
    catch (Throwable t)
    {
      // A SkipPageException is treated as an ordinary stop, not an error. Any other Throwable
      // first has buffered output cleared, so a half-written page is not sent, and is then passed
      // to handlePageException.
      if (!(t instanceof SkipPageException))
      {
        if ((out != null) && (out.getBufferSize() != 0)) {
          out.clearBuffer();
        }
        if (pageContext != null) {
          pageContext.handlePageException(t);
        }
      }
      else if ((t instanceof WsSkipPageException))
      {
        ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    }
    finally
    {
      // The factory is non-null once the first line of the try has run. The page context is
      // therefore returned to it even when an exception or an early return cut the rendering
      // short.
      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }
    }
  }
  
  /**
   * Loads the message bundle and exposes it under the variable MRI. view calls this before
   * scriptCollector so that the #{MRI...} expressions in the title and resource grids have the
   * variable in place. Returns true only on SKIP_PAGE.
   */
  private boolean loadBundle(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    LoadBundleTag _jspx_th_f_loadBundle_0 = new LoadBundleTag();
    
    _jspx_th_f_loadBundle_0.setPageContext(pageContext);
    _jspx_th_f_loadBundle_0.setParent((Tag)parent);
    _jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
    
    _jspx_th_f_loadBundle_0.setVar("MRI");
    _jspx_th_f_loadBundle_0.doStartTag();
    if (_jspx_th_f_loadBundle_0.doEndTag() == 5)
    {
      _jspx_th_f_loadBundle_0.release();
      return true;
    }
    _jspx_th_f_loadBundle_0.release();
    return false;
  }
  
  /**
   * Puts out the page title, taken from the bundle key POWER_POLICY_PAGE_TITLE, with an id, a
   * style class and 10px of bottom padding.
   */
  private boolean outputTextTitle(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    OutputTextTag _jspx_th_h_outputText_1 = new OutputTextTag();
    
    _jspx_th_h_outputText_1.setPageContext(pageContext);
    _jspx_th_h_outputText_1.setParent((Tag)parent);
    _jspx_th_h_outputText_1.setStyleClass("outputText");
    _jspx_th_h_outputText_1.setId("textTitle");
    _jspx_th_h_outputText_1.setValue("#{MRI.POWER_POLICY_PAGE_TITLE}");
    _jspx_th_h_outputText_1.setStyle("padding-bottom: 10px");
    int _jspx_eval_h_outputText_1 = _jspx_th_h_outputText_1.doStartTag();
    // A non-zero doStartTag result (anything but SKIP_BODY) means the body is evaluated, and the
    // body here is only whitespace.
    if (_jspx_eval_h_outputText_1 != 0) {
      out.write(text8);
    }
    if (_jspx_th_h_outputText_1.doEndTag() == 5)
    {
      _jspx_th_h_outputText_1.release();
      return true;
    }
    _jspx_th_h_outputText_1.release();
    return false;
  }
  
  /**
   * Empty-valued output text identified as spacer20. With a one-column grid as parent, it fills a
   * row of its own.
   */
  private boolean outputTextSpacer20(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    OutputTextTag _jspx_th_h_outputText_2 = new OutputTextTag();
    
    _jspx_th_h_outputText_2.setPageContext(pageContext);
    _jspx_th_h_outputText_2.setParent((Tag)parent);
    _jspx_th_h_outputText_2.setId("spacer20");
    _jspx_th_h_outputText_2.setValue("");
    _jspx_th_h_outputText_2.doStartTag();
    if (_jspx_th_h_outputText_2.doEndTag() == 5)
    {
      _jspx_th_h_outputText_2.release();
      return true;
    }
    _jspx_th_h_outputText_2.release();
    return false;
  }
  
  private boolean outputTextSpacer21(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    OutputTextTag _jspx_th_h_outputText_3 = new OutputTextTag();
    
    _jspx_th_h_outputText_3.setPageContext(pageContext);
    _jspx_th_h_outputText_3.setParent((Tag)parent);
    _jspx_th_h_outputText_3.setId("spacer21");
    _jspx_th_h_outputText_3.setValue("");
    _jspx_th_h_outputText_3.doStartTag();
    if (_jspx_th_h_outputText_3.doEndTag() == 5)
    {
      _jspx_th_h_outputText_3.release();
      return true;
    }
    _jspx_th_h_outputText_3.release();
    return false;
  }
  
  /**
   * Grid for the title area. When its body is evaluated it renders the title followed by two empty
   * spacers. Any child that returns true makes this method return true immediately, without
   * calling its own doEndTag.
   */
  private boolean panelGridTitle(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    PanelGridTag _jspx_th_h_panelGrid_1 = new PanelGridTag();
    
    _jspx_th_h_panelGrid_1.setPageContext(pageContext);
    _jspx_th_h_panelGrid_1.setParent((Tag)parent);
    _jspx_th_h_panelGrid_1.setId("textTitleGrid");
    // With one column, the grid places each child component on its own row. The title and both
    // spacers therefore stack vertically.
    _jspx_th_h_panelGrid_1.setColumns("1");
    int _jspx_eval_h_panelGrid_1 = _jspx_th_h_panelGrid_1.doStartTag();
    if (_jspx_eval_h_panelGrid_1 != 0)
    {
      out.write(text8);
      if (outputTextTitle(_jspx_th_h_panelGrid_1, pageContext)) {
        return true;
      }
      out.write(text8);
      if (outputTextSpacer20(_jspx_th_h_panelGrid_1, pageContext)) {
        return true;
      }
      out.write(text8);
      if (outputTextSpacer21(_jspx_th_h_panelGrid_1, pageContext)) {
        return true;
      }
      out.write(text9);
    }
    if (_jspx_th_h_panelGrid_1.doEndTag() == 5)
    {
      _jspx_th_h_panelGrid_1.release();
      return true;
    }
    _jspx_th_h_panelGrid_1.release();
    return false;
  }
  
  /**
   * Label for the resource chooser, taken from the bundle key TARGET_RESOURCES. It sets no id,
   * unlike its sibling tags.
   */
  private boolean outputTextTargetResources(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    OutputTextTag _jspx_th_h_outputText_5 = new OutputTextTag();
    
    _jspx_th_h_outputText_5.setPageContext(pageContext);
    _jspx_th_h_outputText_5.setParent((Tag)parent);
    
    _jspx_th_h_outputText_5.setValue("#{MRI.TARGET_RESOURCES}");
    _jspx_th_h_outputText_5.doStartTag();
    if (_jspx_th_h_outputText_5.doEndTag() == 5)
    {
      _jspx_th_h_outputText_5.release();
      return true;
    }
    _jspx_th_h_outputText_5.release();
    return false;
  }
  
  /**
   * Context chooser with a fixed model id "USMI" and home id "GROUP:AEM_GROUPS", and with multiple
   * selection allowed. Its value, rendered flag and task are expressions resolved against the
   * powerPolicies bean.
   */
  private boolean simpleContextChooser(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    SimpleContextChooserTag _jspx_th_sc_simpleContextChooser_1 = new SimpleContextChooserTag();
    
    _jspx_th_sc_simpleContextChooser_1.setPageContext(pageContext);
    _jspx_th_sc_simpleContextChooser_1.setParent((Tag)parent);
    _jspx_th_sc_simpleContextChooser_1.setId("resourceChooser");
    _jspx_th_sc_simpleContextChooser_1.setModelID("USMI");
    
    _jspx_th_sc_simpleContextChooser_1.setHomeID("GROUP:AEM_GROUPS");
    
    // The chooser flags are passed as literal strings ("false", "multiple", "normal"). Only the
    // #{...} ones are bound to bean properties.
    _jspx_th_sc_simpleContextChooser_1.setIncludeRun("false");
    
    _jspx_th_sc_simpleContextChooser_1.setValue("#{powerPolicies.selection}");
    
    _jspx_th_sc_simpleContextChooser_1.setRendered("#{powerPolicies.contextChooserRendered}");
    
    _jspx_th_sc_simpleContextChooser_1.setSelectionPolicy("multiple");
    
    _jspx_th_sc_simpleContextChooser_1.setNavigationPolicy("normal");
    
    _jspx_th_sc_simpleContextChooser_1.setTask("#{powerPolicies.chooserTask}");
    
    _jspx_th_sc_simpleContextChooser_1.doStartTag();
    if (_jspx_th_sc_simpleContextChooser_1.doEndTag() == 5)
    {
      _jspx_th_sc_simpleContextChooser_1.release();
      return true;
    }
    _jspx_th_sc_simpleContextChooser_1.release();
    return false;
  }
  
  /**
   * Empty spacer inside the resource-chooser grid. Its only difference from spacer3 is its id.
   */
  private boolean outputTextSpacer2(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    OutputTextTag _jspx_th_h_outputText_6 = new OutputTextTag();
    
    _jspx_th_h_outputText_6.setPageContext(pageContext);
    _jspx_th_h_outputText_6.setParent((Tag)parent);
    _jspx_th_h_outputText_6.setId("spacer2");
    _jspx_th_h_outputText_6.setValue("");
    _jspx_th_h_outputText_6.doStartTag();
    if (_jspx_th_h_outputText_6.doEndTag() == 5)
    {
      _jspx_th_h_outputText_6.release();
      return true;
    }
    _jspx_th_h_outputText_6.release();
    return false;
  }
  
  private boolean outputTextSpacer3(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    OutputTextTag _jspx_th_h_outputText_7 = new OutputTextTag();
    
    _jspx_th_h_outputText_7.setPageContext(pageContext);
    _jspx_th_h_outputText_7.setParent((Tag)parent);
    _jspx_th_h_outputText_7.setId("spacer3");
    _jspx_th_h_outputText_7.setValue("");
    _jspx_th_h_outputText_7.doStartTag();
    if (_jspx_th_h_outputText_7.doEndTag() == 5)
    {
      _jspx_th_h_outputText_7.release();
      return true;
    }
    _jspx_th_h_outputText_7.release();
    return false;
  }
  
  /**
   * One-column grid holding, in order: the label, the context chooser and two spacers. Whitespace
   * runs text11, text12 and text13 sit between them and reproduce the source indentation.
   */
  private boolean panelGridResourceChooser(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    PanelGridTag _jspx_th_h_panelGrid_2 = new PanelGridTag();
    
    _jspx_th_h_panelGrid_2.setPageContext(pageContext);
    _jspx_th_h_panelGrid_2.setParent((Tag)parent);
    _jspx_th_h_panelGrid_2.setId("resourceChooserGrid");
    _jspx_th_h_panelGrid_2.setColumns("1");
    int _jspx_eval_h_panelGrid_2 = _jspx_th_h_panelGrid_2.doStartTag();
    if (_jspx_eval_h_panelGrid_2 != 0)
    {
      out.write(text11);
      if (outputTextTargetResources(_jspx_th_h_panelGrid_2, pageContext)) {
        return true;
      }
      out.write(text12);
      if (simpleContextChooser(_jspx_th_h_panelGrid_2, pageContext)) {
        return true;
      }
      out.write(text12);
      if (outputTextSpacer2(_jspx_th_h_panelGrid_2, pageContext)) {
        return true;
      }
      out.write(text12);
      if (outputTextSpacer3(_jspx_th_h_panelGrid_2, pageContext)) {
        return true;
      }
      out.write(text13);
    }
    if (_jspx_th_h_panelGrid_2.doEndTag() == 5)
    {
      _jspx_th_h_panelGrid_2.release();
      return true;
    }
    _jspx_th_h_panelGrid_2.release();
    return false;
  }
  
  /**
   * Table-style navigator over the "USMI" model. Its home collection comes from
   * powerPolicies.collectionId, and its home parameters are empty.
   */
  private boolean navigatorWidget(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    pageContext.getOut();
    
    NavigatorTag _jspx_th_usmw_panel_5 = new NavigatorTag();
    
    _jspx_th_usmw_panel_5.setPageContext(pageContext);
    _jspx_th_usmw_panel_5.setParent((Tag)parent);
    _jspx_th_usmw_panel_5.setId("policiesListTable");
    _jspx_th_usmw_panel_5.setWidth("100%");
    _jspx_th_usmw_panel_5.setModelID("USMI");
    
    _jspx_th_usmw_panel_5.setHomeID("#{powerPolicies.collectionId}");
    
    _jspx_th_usmw_panel_5.setHomeParms("");
    
    // Every feature flag below is a literal string. Filter, search, sort, toolbar, properties
    // view, AJAX and navigational history are on; column chooser, context chooser, map view and
    // empty rows are off; the footer is "full".
    _jspx_th_usmw_panel_5.setIncludeAjax("true");
    
    _jspx_th_usmw_panel_5.setIncludeColumnChooser("false");
    
    _jspx_th_usmw_panel_5.setIncludeContextChooser("false");
    
    _jspx_th_usmw_panel_5.setIncludeEmptyRows("false");
    
    _jspx_th_usmw_panel_5.setIncludeFilter("true");
    
    _jspx_th_usmw_panel_5.setIncludeFooter("full");
    
    _jspx_th_usmw_panel_5.setIncludeMapView("false");
    
    _jspx_th_usmw_panel_5.setIncludeNavigationalHistory("true");
    
    _jspx_th_usmw_panel_5.setHyperlinkNavigationalHistory("true");
    
    _jspx_th_usmw_panel_5.setIncludePropertiesView("true");
    
    _jspx_th_usmw_panel_5.setIncludeSearch("true");
    
    _jspx_th_usmw_panel_5.setIncludeSort("true");
    
    _jspx_th_usmw_panel_5.setIncludeToolbar("true");
    
    _jspx_th_usmw_panel_5.setNavigationPolicy("normal");
    
    _jspx_th_usmw_panel_5.setNonNavigationActionsAllowed("true");
    
    _jspx_th_usmw_panel_5.setSelectionPolicy("multiple");
    _jspx_th_usmw_panel_5.doStartTag();
    if (_jspx_th_usmw_panel_5.doEndTag() == 5)
    {
      _jspx_th_usmw_panel_5.release();
      return true;
    }
    _jspx_th_usmw_panel_5.release();
    return false;
  }
  
  /**
   * Form that groups the title grid, the resource-chooser grid and the navigator, rendered in that
   * order. Its parent is the script collector.
   */
  private boolean form(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    UsmcFormTag _jspx_th_usmw_form_1 = new UsmcFormTag();
    
    _jspx_th_usmw_form_1.setPageContext(pageContext);
    _jspx_th_usmw_form_1.setParent((Tag)parent);
    _jspx_th_usmw_form_1.setStyleClass("form");
    _jspx_th_usmw_form_1.setId("form1");
    // When the form answers SKIP_BODY (0), none of the three children run, and only doEndTag is
    // evaluated.
    int _jspx_eval_usmw_form_1 = _jspx_th_usmw_form_1.doStartTag();
    if (_jspx_eval_usmw_form_1 != 0)
    {
      out.write(text7);
      if (panelGridTitle(_jspx_th_usmw_form_1, pageContext)) {
        return true;
      }
      out.write(text10);
      if (panelGridResourceChooser(_jspx_th_usmw_form_1, pageContext)) {
        return true;
      }
      out.write(text14);
      if (navigatorWidget(_jspx_th_usmw_form_1, pageContext)) {
        return true;
      }
      out.write(text15);
    }
    if (_jspx_th_usmw_form_1.doEndTag() == 5)
    {
      _jspx_th_usmw_form_1.release();
      return true;
    }
    _jspx_th_usmw_form_1.release();
    return false;
  }
  
  /**
   * Script collector wrapping the form, with the view tag as its parent. It passes on the form's
   * skip result and then applies its own doEndTag check.
   */
  private boolean scriptCollector(JspTag parent, PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    ScriptCollectorTag _jspx_th_s_scriptCollector_1 = new ScriptCollectorTag();
    
    _jspx_th_s_scriptCollector_1.setPageContext(pageContext);
    _jspx_th_s_scriptCollector_1.setParent((Tag)parent);
    _jspx_th_s_scriptCollector_1.setId("scriptCollector1");
    int _jspx_eval_s_scriptCollector_1 = _jspx_th_s_scriptCollector_1.doStartTag();
    if (_jspx_eval_s_scriptCollector_1 != 0)
    {
      out.write(text6);
      if (form(_jspx_th_s_scriptCollector_1, pageContext)) {
        return true;
      }
      out.write(text16);
    }
    if (_jspx_th_s_scriptCollector_1.doEndTag() == 5)
    {
      _jspx_th_s_scriptCollector_1.release();
      return true;
    }
    _jspx_th_s_scriptCollector_1.release();
    return false;
  }
  
  /**
   * Root of the JSF tree. The view's locale is bound to powerPolicies.locale. Its body loads the
   * bundle first and then renders the script collector.
   */
  private boolean view(PageContext pageContext)
    throws Throwable
  {
    Object out = pageContext.getOut();
    
    ViewTag _jspx_th_f_view_0 = new ViewTag();
    
    _jspx_th_f_view_0.setPageContext(pageContext);
    _jspx_th_f_view_0.setParent(null);
    
    _jspx_th_f_view_0.setLocale("#{powerPolicies.locale}");
    int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();
    if (_jspx_eval_f_view_0 != 0)
    {
      // Buffered body: write into a pushed BodyContent instead of the page writer
      if (_jspx_eval_f_view_0 != 1) {
        // When doStartTag returns EVAL_BODY_BUFFERED (2), out is switched to a pushed BodyContent,
        // so the text writes in the loop go into the tag's buffer. When it returns
        // EVAL_BODY_INCLUDE (1), they go straight to the page writer.
        out = pageContext.pushBody();
        _jspx_th_f_view_0.setBodyContent((BodyContent)out);
        _jspx_th_f_view_0.doInitBody();
      }
      // The body repeats while doAfterBody answers EVAL_BODY_AGAIN (2). For example, a single pass
      // ends as soon as it returns SKIP_BODY (0).
      do
      {
        ((JspWriter)out).write(text4);
        if (loadBundle(_jspx_th_f_view_0, pageContext)) {
          return true;
        }
        ((JspWriter)out).write(text5);
        if (scriptCollector(_jspx_th_f_view_0, pageContext)) {
          return true;
        }
        ((JspWriter)out).write(text1);
      }
      while (_jspx_th_f_view_0.doAfterBody() == 2);
      // popBody runs only if pushBody ran, which restores the page writer for the surrounding
      // output.
      if (_jspx_eval_f_view_0 != 1) {
        pageContext.popBody();
      }
    }
    // SKIP_PAGE (5) from the view's end tag makes _jspService stop after releasing the tag. Any
    // other value lets _jspService write a final newline.
    if (_jspx_th_f_view_0.doEndTag() == 5)
    {
      _jspx_th_f_view_0.release();
      return true;
    }
    _jspx_th_f_view_0.release();
    return false;
  }
  
  /**
   * Runs once when the class loads. It fills the dependants entry and the whitespace text arrays
   * before any request can reach _jspService, and leaves no function mapper set.
   */
  static
  {
    dependants[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
    
    text1 = "\n".toCharArray();
    text2 = "\t\t\t    \n".toCharArray();
    text3 = "\n\n".toCharArray();
    text4 = "\n   ".toCharArray();
    text5 = "\n   \t".toCharArray();
    text6 = "\n\t\t".toCharArray();
    text7 = "\n\t\t\n\t\t\t".toCharArray();
    text8 = "\n\t\t\t\t".toCharArray();
    text9 = "\n\t\t\t".toCharArray();
    text10 = "\n\n            ".toCharArray();
    text11 = "\n            \t".toCharArray();
    text12 = "\n                ".toCharArray();
    text13 = "\n            ".toCharArray();
    text14 = "\n\n\n\n            ".toCharArray();
    text15 = "                               \t\t\t\t\t\t\n\t\t\t\n\t\t".toCharArray();
    text16 = "\n\t".toCharArray();
    functionMapper = null;
  }
}
