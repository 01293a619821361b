/*
 * Renders a portlet page as a JSF view where the user picks a target and a time period, then sees
 * trend charts of power and temperature data. _jspService sets up the page context and writer,
 * writes leading whitespace and exposes the portlet request objects. It then calls renderView,
 * which nests the other private render methods: a view holding a message bundle and a script
 * collector, which wraps one form with a target and time grid, a button grid and two chart grids.
 * Each render method builds one tag handler, sets its page context, parent and attributes, runs
 * its start, body and end callbacks, and releases it. Each returns true only when doEndTag asks to
 * skip the rest of the page, and every caller returns true at once on that result, so a skip
 * anywhere stops all later output. The shared state is the PageContext and its current writer,
 * which the body-buffering tags swap with pushBody and popBody.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.SimpleContextChooserTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.usmi.console.widgets.dataviewer.component.UIDataViewerTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.html_basic.CommandButtonTag;
import com.sun.faces.taglib.html_basic.CommandLinkTag;
import com.sun.faces.taglib.html_basic.OutputLabelTag;
import com.sun.faces.taglib.html_basic.OutputTextTag;
import com.sun.faces.taglib.html_basic.PanelGridTag;
import com.sun.faces.taglib.html_basic.SelectOneListboxTag;
import com.sun.faces.taglib.jsf_core.LoadBundleTag;
import com.sun.faces.taglib.jsf_core.SelectItemsTag;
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * The container calls _jspService once per request; the class holds no per-request fields, so all
 * request state lives in locals and the PageContext passed down the render methods.
 */
public final class _TrendData extends HttpJspBase implements JspClassInformation {
  /**
   * Reported by getVersionInformation; nothing in this class assigns it after initialisation.
   */
  private static String _jsp_classVersion="unknown";
  /**
   * Reported by isDebugClassFile; nothing in this class sets it to true.
   */
  private static boolean _jsp_debugClassFile=false;
  /**
   * No EL function map is set up for this page.
   */
  private static final ProtectedFunctionMapper _jspx_fnmap = null;

  /**
   * Whitespace template text written between tags, held as char arrays so each write passes
   * existing characters instead of converting a String on every request.
   */
  private static final char[] _jspx_char_array_1 = "\n".toCharArray();

  private static final char[] _jspx_char_array_2 = "\t\t\t    \n".toCharArray();

  private static final char[] _jspx_char_array_3 = "\n\n".toCharArray();

  private static final char[] _jspx_char_array_5 = "\n  ".toCharArray();

  private static final char[] _jspx_char_array_4 = "\n    ".toCharArray();

  private static final char[] _jspx_char_array_6 = "\n\n      ".toCharArray();

  private static final char[] _jspx_char_array_7 = "\n\n        ".toCharArray();

  private static final char[] _jspx_char_array_8 = "\n        ".toCharArray();

  private static final char[] _jspx_char_array_9 = "\n                 \n        ".toCharArray();

  private static final char[] _jspx_char_array_10 = "   \n        ".toCharArray();

  private static final char[] _jspx_char_array_11 = "\n                       \n        ".toCharArray();

  private static final char[] _jspx_char_array_12 = "              \n          ".toCharArray();

  private static final char[] _jspx_char_array_13 = "\n            ".toCharArray();

  private static final char[] _jspx_char_array_14 = "\n          ".toCharArray();

  private static final char[] _jspx_char_array_15 = "\n\n          ".toCharArray();

  private static final char[] _jspx_char_array_16 = "   ".toCharArray();

  private static final char[] _jspx_char_array_17 = "\n                \n      ".toCharArray();

  private static final char[] _jspx_char_array_18 = "\n      ".toCharArray();

  private static final char[] _jspx_char_array_19 = "    ".toCharArray();

  private static final char[] _jspx_char_array_20 = "  ".toCharArray();

  private static final char[] _jspx_char_array_21 = "  \n\n      ".toCharArray();

  /**
   * Holds one entry naming the included header page together with a modification stamp;
   * getDependants hands it to the container.
   */
  private static String[] _jspx_dependants = { "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012" };

  /**
   * Returns the shared static array itself, not a copy, so a caller that changes it changes what
   * every later call sees.
   */
  public String[] getDependants() 
  {
    return _jspx_dependants;
  }

  /**
   * Part of JspClassInformation; simply returns the static version field.
   */
  public String getVersionInformation() 
  {
    return _jsp_classVersion;
  }
  /**
   * Part of JspClassInformation; simply returns the static debug flag.
   */
  public boolean isDebugClassFile()
  {
    return _jsp_debugClassFile;
  }

  /**
   * Request entry point: sets the content type, obtains a page context, writes leading whitespace,
   * publishes the portlet objects through the defineObjects tag and then renders the JSF tree.
   * Errors go to the page context's error handling, and the page context is always returned to the
   * factory in finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory  _jspxFactory = null;
    PageContext pageContext  = null;
    JspWriter   _jspx_out    = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before getPageContext so the writer taken from the context encodes with UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments mean no error page, no session, an 8192-character buffer and autoflush on; with
      // the session flag false, session scope is not offered through this context.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, false, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Template text at this level goes straight to this writer; render methods call
      // pageContext.getOut themselves so they pick up any body writer pushed by an enclosing tag.
      _jspx_out = pageContext.getOut();
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_2);
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_3);
      _jspx_out.write(_jspx_char_array_1);

      // The portlet defineObjects tag places renderRequest, renderResponse and portletConfig in
      // the page context, where findAttribute locates them by name across scopes.
      DefineObjectsTag _portletDefineObjectsTag = new DefineObjectsTag();
      _portletDefineObjectsTag.setPageContext(pageContext);
      _portletDefineObjectsTag.setParent(null);
      _portletDefineObjectsTag.doStartTag();
      PortletRequest renderRequest = (PortletRequest)pageContext.findAttribute("renderRequest");
      RenderResponse renderResponse = (RenderResponse)pageContext.findAttribute("renderResponse");
      PortletConfig portletConfig = (PortletConfig)pageContext.findAttribute("portletConfig");
      // On SKIP_PAGE the tag is only released and nothing more is written; otherwise the three
      // objects are looked up again after doEndTag and the view is rendered.
      if (_portletDefineObjectsTag.doEndTag() == Tag.SKIP_PAGE) {
        _portletDefineObjectsTag.release();
      }
      else {
        renderRequest = (PortletRequest)pageContext.findAttribute("renderRequest");
        renderResponse = (RenderResponse)pageContext.findAttribute("renderResponse");
        portletConfig = (PortletConfig)pageContext.findAttribute("portletConfig");
        _portletDefineObjectsTag.release();

      _jspx_out.write(_jspx_char_array_1);
      _jspx_out.write(_jspx_char_array_3);

// renderView returns false when the whole tree finished without a skip; in that case one newline
// is written before returning. A true result also ends the method, through the end of the try
// block, with nothing more written.
if (!renderView(pageContext))
      {
 _jspx_out.write(_jspx_char_array_1);
        return;
	}
      }
    } catch (Throwable t) {
      // Any throwable other than SkipPageException first discards buffered, unsent output, only
      // when the writer has a buffer, so partial markup is not mixed into the error output, and is
      // then passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // A null page context means getPageContext itself failed, so there is nothing to delegate
        // to.
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else {
        // A skip is a normal early end and is not reported; the runtime's own skip subclass only
        // prints its stack trace when tracing is on.
        if (t instanceof WsSkipPageException) {
          WsSkipPageException _wsSkipPageException = (WsSkipPageException)t;
          _wsSkipPageException.printStackTraceIfTraceEnabled();
        }
      }	
    } finally {
      // Runs on every path, including the early return after renderView, so the page context
      // always goes back to the factory; the null check covers a failure before the factory was
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
  /**
   * Loads the message bundle under the request-time name MRI, so later value expressions such as
   * #{MRI.TARGET_LABEL} can resolve. renderView calls this before the script collector subtree,
   * because every label and caption below reads MRI keys.
   */
  private boolean renderLoadBundle(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LoadBundleTag _jspx_th_f_loadBundle_0 = new LoadBundleTag();
    _jspx_th_f_loadBundle_0.setPageContext(pageContext);
    _jspx_th_f_loadBundle_0.setParent((Tag)_parent);
    _jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
    _jspx_th_f_loadBundle_0.setVar("MRI");
    _jspx_th_f_loadBundle_0.doStartTag();
    if (_jspx_th_f_loadBundle_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_f_loadBundle_0.release();
      return true;}
    _jspx_th_f_loadBundle_0.release();
    return false;
  }
  /**
   * Label for the editable target chooser; its for attribute points at the chooser's id
   * trendDataTargetChooser, and it uses the same showTargetChooser flag as renderTargetChooser, so
   * label and chooser are shown or hidden together.
   */
  private boolean renderTargetLabel(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputLabelTag _jspx_th_h_outputLabel_0 = new OutputLabelTag();
    _jspx_th_h_outputLabel_0.setPageContext(pageContext);
    _jspx_th_h_outputLabel_0.setParent((Tag)_parent);
    _jspx_th_h_outputLabel_0.setId("targetLabel");
    _jspx_th_h_outputLabel_0.setFor("trendDataTargetChooser");
    _jspx_th_h_outputLabel_0.setValue("#{MRI.TARGET_LABEL}");
    _jspx_th_h_outputLabel_0.setRendered("#{trendData.showTargetChooser}");
    _jspx_th_h_outputLabel_0.doStartTag();
    if (_jspx_th_h_outputLabel_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputLabel_0.release();
      return true;}
    _jspx_th_h_outputLabel_0.release();
    return false;
  }
  /**
   * Target chooser rooted at the fixed home GROUP:AEM_GROUPS of the USMI model, with single
   * selection. The starting selection is read from trendData.initialTargetSelection, the chosen
   * value is bound to trendData.targetSelection, and the task comes from trendData.task.
   */
  private boolean renderTargetChooser(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    SimpleContextChooserTag _jspx_th_usmc_simpleContextChooser_0 = new SimpleContextChooserTag();
    _jspx_th_usmc_simpleContextChooser_0.setPageContext(pageContext);
    _jspx_th_usmc_simpleContextChooser_0.setParent((Tag)_parent);
    _jspx_th_usmc_simpleContextChooser_0.setId("trendDataTargetChooser");
    _jspx_th_usmc_simpleContextChooser_0.setInitialContext("#{trendData.initialTargetSelection}");
    _jspx_th_usmc_simpleContextChooser_0.setModelID("USMI");
    _jspx_th_usmc_simpleContextChooser_0.setHomeID("GROUP:AEM_GROUPS");
    _jspx_th_usmc_simpleContextChooser_0.setIncludeRun("false");
    // The single policy lets the bound targetSelection carry one chosen target.
    _jspx_th_usmc_simpleContextChooser_0.setSelectionPolicy("single");
    _jspx_th_usmc_simpleContextChooser_0.setValue("#{trendData.targetSelection}");
    _jspx_th_usmc_simpleContextChooser_0.setTask("#{trendData.task}");
    // Shares its flag with renderTargetLabel; change both together or the label will appear
    // without its chooser.
    _jspx_th_usmc_simpleContextChooser_0.setRendered("#{trendData.showTargetChooser}");
    _jspx_th_usmc_simpleContextChooser_0.doStartTag();
    if (_jspx_th_usmc_simpleContextChooser_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_usmc_simpleContextChooser_0.release();
      return true;}
    _jspx_th_usmc_simpleContextChooser_0.release();
    return false;
  }
  /**
   * Label for the read-only target row; it uses the showTargetName flag, the same as
   * renderTargetName, so these two appear as a pair.
   */
  private boolean renderRoTargetLabel(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputLabelTag _jspx_th_h_outputLabel_1 = new OutputLabelTag();
    _jspx_th_h_outputLabel_1.setPageContext(pageContext);
    _jspx_th_h_outputLabel_1.setParent((Tag)_parent);
    _jspx_th_h_outputLabel_1.setId("roTargetLabel");
    _jspx_th_h_outputLabel_1.setFor("trendDataTargetName");
    _jspx_th_h_outputLabel_1.setValue("#{MRI.TARGET_LABEL}");
    _jspx_th_h_outputLabel_1.setRendered("#{trendData.showTargetName}");
    _jspx_th_h_outputLabel_1.doStartTag();
    if (_jspx_th_h_outputLabel_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputLabel_1.release();
      return true;}
    _jspx_th_h_outputLabel_1.release();
    return false;
  }
  /**
   * Shows trendData.targetName as output text, not an input, so nothing for the target is
   * submitted through this row.
   */
  private boolean renderTargetName(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputTextTag _jspx_th_h_outputText_0 = new OutputTextTag();
    _jspx_th_h_outputText_0.setPageContext(pageContext);
    _jspx_th_h_outputText_0.setParent((Tag)_parent);
    _jspx_th_h_outputText_0.setId("targetName");
    _jspx_th_h_outputText_0.setValue("#{trendData.targetName}");
    _jspx_th_h_outputText_0.setRendered("#{trendData.showTargetName}");
    _jspx_th_h_outputText_0.doStartTag();
    if (_jspx_th_h_outputText_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputText_0.release();
      return true;}
    _jspx_th_h_outputText_0.release();
    return false;
  }
  /**
   * Has no rendered attribute, so the time period label is always shown; its for attribute names
   * the timeCombo listbox built by renderTimeCombo.
   */
  private boolean renderTimePeriodLabel(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputLabelTag _jspx_th_h_outputLabel_2 = new OutputLabelTag();
    _jspx_th_h_outputLabel_2.setPageContext(pageContext);
    _jspx_th_h_outputLabel_2.setParent((Tag)_parent);
    _jspx_th_h_outputLabel_2.setId("timePeriodLabel");
    _jspx_th_h_outputLabel_2.setFor("timeCombo");
    _jspx_th_h_outputLabel_2.setValue("#{MRI.TIME_PERIOD_LABEL}");
    _jspx_th_h_outputLabel_2.doStartTag();
    if (_jspx_th_h_outputLabel_2.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputLabel_2.release();
      return true;}
    _jspx_th_h_outputLabel_2.release();
    return false;
  }
  /**
   * Supplies the listbox options from trendData.timeList; renderTimeCombo passes its own handler
   * as the parent so the items attach to that listbox.
   */
  private boolean renderTimeItems(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    SelectItemsTag _jspx_th_f_selectItems_0 = new SelectItemsTag();
    _jspx_th_f_selectItems_0.setPageContext(pageContext);
    _jspx_th_f_selectItems_0.setParent((Tag)_parent);
    _jspx_th_f_selectItems_0.setValue("#{trendData.timeList}");
    _jspx_th_f_selectItems_0.doStartTag();
    if (_jspx_th_f_selectItems_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_f_selectItems_0.release();
      return true;}
    _jspx_th_f_selectItems_0.release();
    return false;
  }
  /**
   * Listbox of size 1, so it shows one row, bound to trendData.selectedTimeId; on submit the value
   * of the chosen option is written back to that property.
   */
  private boolean renderTimeCombo(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    SelectOneListboxTag _jspx_th_h_selectOneListbox_0 = new SelectOneListboxTag();
    _jspx_th_h_selectOneListbox_0.setPageContext(pageContext);
    _jspx_th_h_selectOneListbox_0.setParent((Tag)_parent);
    _jspx_th_h_selectOneListbox_0.setId("timeCombo");
    _jspx_th_h_selectOneListbox_0.setSize("1");
    _jspx_th_h_selectOneListbox_0.setValue("#{trendData.selectedTimeId}");
    int _jspx_eval_h_selectOneListbox_0 = _jspx_th_h_selectOneListbox_0.doStartTag();
    // With any start result except SKIP_BODY the options are written into the current writer; this
    // tag gets no BodyContent of its own.
    if (_jspx_eval_h_selectOneListbox_0 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_13);
      // A skip inside the items ends this method at once and is passed up unchanged.
      if (renderTimeItems(_jspx_th_h_selectOneListbox_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_14);
    }
    if (_jspx_th_h_selectOneListbox_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_selectOneListbox_0.release();
      return true;}
    _jspx_th_h_selectOneListbox_0.release();
    return false;
  }
  /**
   * Caption of the custom-interval link, taken from the bundle key CUSTOM_SETTINGS;
   * renderCustTimeLink passes itself as parent so the text becomes the link's child.
   */
  private boolean renderCustTimeLinkText(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputTextTag _jspx_th_h_outputText_1 = new OutputTextTag();
    _jspx_th_h_outputText_1.setPageContext(pageContext);
    _jspx_th_h_outputText_1.setParent((Tag)_parent);
    _jspx_th_h_outputText_1.setId("custTimeLinkText");
    _jspx_th_h_outputText_1.setValue("#{MRI.CUSTOM_SETTINGS}");
    _jspx_th_h_outputText_1.doStartTag();
    if (_jspx_th_h_outputText_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputText_1.release();
      return true;}
    _jspx_th_h_outputText_1.release();
    return false;
  }
  /**
   * Command link whose action listener is trendData.onCustomInterval. immediate=true runs the
   * listener in the apply-request-values phase, before validation, so invalid or empty values
   * elsewhere in the form do not stop it.
   */
  private boolean renderCustTimeLink(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    CommandLinkTag _jspx_th_h_commandLink_0 = new CommandLinkTag();
    _jspx_th_h_commandLink_0.setPageContext(pageContext);
    _jspx_th_h_commandLink_0.setParent((Tag)_parent);
    _jspx_th_h_commandLink_0.setId("custTimeLink");
    _jspx_th_h_commandLink_0.setActionListener("#{trendData.onCustomInterval}");
    _jspx_th_h_commandLink_0.setImmediate("true");
    _jspx_th_h_commandLink_0.setStyleClass("commandLink");
    int _jspx_eval_h_commandLink_0 = _jspx_th_h_commandLink_0.doStartTag();
    if (_jspx_eval_h_commandLink_0 != Tag.SKIP_BODY) {
      // A start result other than EVAL_BODY_INCLUDE means the tag wants a buffered body: a
      // BodyContent writer is pushed, handed to the tag and initialised before the body runs. The
      // matching popBody after the loop gives later output back to the enclosing writer.
      if (_jspx_eval_h_commandLink_0 != BodyTag.EVAL_BODY_INCLUDE) {
        _jspx_out = pageContext.pushBody();
        _jspx_th_h_commandLink_0.setBodyContent((BodyContent) _jspx_out);
        _jspx_th_h_commandLink_0.doInitBody();
      }
      // The body repeats while doAfterBody returns EVAL_BODY_AGAIN; any other value ends the loop
      // after the first pass, so the caption is rendered once.
      do {
        _jspx_out.write(_jspx_char_array_13);
        if (renderCustTimeLinkText(_jspx_th_h_commandLink_0,pageContext)) return true;
        _jspx_out.write(_jspx_char_array_14);
        int evalDoAfterBody = _jspx_th_h_commandLink_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_h_commandLink_0 != BodyTag.EVAL_BODY_INCLUDE) {
        pageContext.popBody();
      }
    }
    if (_jspx_th_h_commandLink_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_commandLink_0.release();
      return true;}
    _jspx_th_h_commandLink_0.release();
    return false;
  }
  /**
   * Two-column grid placing the time listbox and the custom-interval link in one row; the listbox
   * is called first and so fills the left cell, the link the right cell.
   */
  private boolean renderTimeGrid(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    PanelGridTag _jspx_th_h_panelGrid_0 = new PanelGridTag();
    _jspx_th_h_panelGrid_0.setPageContext(pageContext);
    _jspx_th_h_panelGrid_0.setParent((Tag)_parent);
    _jspx_th_h_panelGrid_0.setId("timeGrid");
    _jspx_th_h_panelGrid_0.setColumns("2");
    // Empty summary text on the grid.
    _jspx_th_h_panelGrid_0.setSummary("");
    int _jspx_eval_h_panelGrid_0 = _jspx_th_h_panelGrid_0.doStartTag();
    if (_jspx_eval_h_panelGrid_0 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_12);
      if (renderTimeCombo(_jspx_th_h_panelGrid_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_15);
      if (renderCustTimeLink(_jspx_th_h_panelGrid_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_8);
    }
    if (_jspx_th_h_panelGrid_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_panelGrid_0.release();
      return true;}
    _jspx_th_h_panelGrid_0.release();
    return false;
  }
  /**
   * Label text from CHART_LABEL, attached to settingsLink; it forms the left cell of the chart
   * options row in the target grid.
   */
  private boolean renderSettingsLabel(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputLabelTag _jspx_th_h_outputLabel_3 = new OutputLabelTag();
    _jspx_th_h_outputLabel_3.setPageContext(pageContext);
    _jspx_th_h_outputLabel_3.setParent((Tag)_parent);
    _jspx_th_h_outputLabel_3.setId("settingsLabel");
    _jspx_th_h_outputLabel_3.setFor("settingsLink");
    _jspx_th_h_outputLabel_3.setValue("#{MRI.CHART_LABEL}");
    _jspx_th_h_outputLabel_3.doStartTag();
    if (_jspx_th_h_outputLabel_3.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputLabel_3.release();
      return true;}
    _jspx_th_h_outputLabel_3.release();
    return false;
  }
  /**
   * Caption of the options link, from the bundle key OPTIONS.
   */
  private boolean renderSettingsLinkText(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputTextTag _jspx_th_h_outputText_2 = new OutputTextTag();
    _jspx_th_h_outputText_2.setPageContext(pageContext);
    _jspx_th_h_outputText_2.setParent((Tag)_parent);
    _jspx_th_h_outputText_2.setId("settingsLinkText");
    _jspx_th_h_outputText_2.setValue("#{MRI.OPTIONS}");
    _jspx_th_h_outputText_2.doStartTag();
    if (_jspx_th_h_outputText_2.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputText_2.release();
      return true;}
    _jspx_th_h_outputText_2.release();
    return false;
  }
  /**
   * Command link whose action listener is trendData.onOptions, with immediate=true like the
   * custom-interval link; it uses the same pushBody, doInitBody, doAfterBody and popBody sequence
   * for its caption.
   */
  private boolean renderSettingsLink(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    CommandLinkTag _jspx_th_h_commandLink_1 = new CommandLinkTag();
    _jspx_th_h_commandLink_1.setPageContext(pageContext);
    _jspx_th_h_commandLink_1.setParent((Tag)_parent);
    _jspx_th_h_commandLink_1.setId("settingsLink");
    _jspx_th_h_commandLink_1.setActionListener("#{trendData.onOptions}");
    _jspx_th_h_commandLink_1.setImmediate("true");
    _jspx_th_h_commandLink_1.setStyleClass("commandLink");
    int _jspx_eval_h_commandLink_1 = _jspx_th_h_commandLink_1.doStartTag();
    if (_jspx_eval_h_commandLink_1 != Tag.SKIP_BODY) {
      // Buffered only when the start tag did not ask for EVAL_BODY_INCLUDE; the same test after
      // the loop pops exactly what was pushed here.
      if (_jspx_eval_h_commandLink_1 != BodyTag.EVAL_BODY_INCLUDE) {
        _jspx_out = pageContext.pushBody();
        _jspx_th_h_commandLink_1.setBodyContent((BodyContent) _jspx_out);
        _jspx_th_h_commandLink_1.doInitBody();
      }
      do {
        _jspx_out.write(_jspx_char_array_14);
        if (renderSettingsLinkText(_jspx_th_h_commandLink_1,pageContext)) return true;
        _jspx_out.write(_jspx_char_array_8);
        int evalDoAfterBody = _jspx_th_h_commandLink_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_h_commandLink_1 != BodyTag.EVAL_BODY_INCLUDE) {
        pageContext.popBody();
      }
    }
    if (_jspx_th_h_commandLink_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_commandLink_1.release();
      return true;}
    _jspx_th_h_commandLink_1.release();
    return false;
  }
  /**
   * Empty text cell; together with renderSpace2 it fills the last row of the two-column target
   * grid.
   */
  private boolean renderSpace1(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputTextTag _jspx_th_h_outputText_3 = new OutputTextTag();
    _jspx_th_h_outputText_3.setPageContext(pageContext);
    _jspx_th_h_outputText_3.setParent((Tag)_parent);
    _jspx_th_h_outputText_3.setId("space1");
    _jspx_th_h_outputText_3.setValue("");
    _jspx_th_h_outputText_3.doStartTag();
    if (_jspx_th_h_outputText_3.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputText_3.release();
      return true;}
    _jspx_th_h_outputText_3.release();
    return false;
  }
  /**
   * Second empty cell of the last target grid row, after renderSpace1.
   */
  private boolean renderSpace2(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    OutputTextTag _jspx_th_h_outputText_4 = new OutputTextTag();
    _jspx_th_h_outputText_4.setPageContext(pageContext);
    _jspx_th_h_outputText_4.setParent((Tag)_parent);
    _jspx_th_h_outputText_4.setId("space2");
    _jspx_th_h_outputText_4.setValue("");
    _jspx_th_h_outputText_4.doStartTag();
    if (_jspx_th_h_outputText_4.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_outputText_4.release();
      return true;}
    _jspx_th_h_outputText_4.release();
    return false;
  }
  /**
   * Two-column grid filled in call order, so each label precedes its field: chooser label and
   * chooser, read-only label and name, time period label and time grid, chart options label and
   * link, then two empty cells. That is ten children, five rows of two. Adding or removing one
   * child without a partner shifts every later cell into the other column.
   */
  private boolean renderTargetGrid(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    PanelGridTag _jspx_th_h_panelGrid_1 = new PanelGridTag();
    _jspx_th_h_panelGrid_1.setPageContext(pageContext);
    _jspx_th_h_panelGrid_1.setParent((Tag)_parent);
    _jspx_th_h_panelGrid_1.setId("targetGrid");
    _jspx_th_h_panelGrid_1.setColumns("2");
    _jspx_th_h_panelGrid_1.setSummary("");
    int _jspx_eval_h_panelGrid_1 = _jspx_th_h_panelGrid_1.doStartTag();
    if (_jspx_eval_h_panelGrid_1 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_7);
      _jspx_out.write(_jspx_char_array_8);
      // Each nested call gets this grid's handler as parent, which is what attaches the child
      // component to the grid.
      if (renderTargetLabel(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_8);
      if (renderTargetChooser(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_9);
      _jspx_out.write(_jspx_char_array_10);
      if (renderRoTargetLabel(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_8);
      if (renderTargetName(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_11);
      if (renderTimePeriodLabel(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_8);
      if (renderTimeGrid(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_16);
      _jspx_out.write(_jspx_char_array_7);
      if (renderSettingsLabel(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_8);
      if (renderSettingsLink(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_7);
      if (renderSpace1(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_8);
      if (renderSpace2(_jspx_th_h_panelGrid_1,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_17);
    }
    if (_jspx_th_h_panelGrid_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_panelGrid_1.release();
      return true;}
    _jspx_th_h_panelGrid_1.release();
    return false;
  }
  /**
   * Submit button whose action is trendData.onShowData. It is not immediate, so the chooser and
   * listbox values are converted, validated and stored into the bean before the action runs,
   * unlike the two command links.
   */
  private boolean renderShowDataButton(JspTag _parent, PageContext pageContext) throws Throwable {
    pageContext.getOut();
    CommandButtonTag _jspx_th_h_commandButton_0 = new CommandButtonTag();
    _jspx_th_h_commandButton_0.setPageContext(pageContext);
    _jspx_th_h_commandButton_0.setParent((Tag)_parent);
    _jspx_th_h_commandButton_0.setId("showDataButton");
    _jspx_th_h_commandButton_0.setValue("#{MRI.SHOW_TREND_DATA}");
    _jspx_th_h_commandButton_0.setType("submit");
    _jspx_th_h_commandButton_0.setAction("#{trendData.onShowData}");
    _jspx_th_h_commandButton_0.setStyleClass("buttonRegular");
    _jspx_th_h_commandButton_0.doStartTag();
    if (_jspx_th_h_commandButton_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_commandButton_0.release();
      return true;}
    _jspx_th_h_commandButton_0.release();
    return false;
  }
  /**
   * One-column grid holding only the show data button, so it takes a row of its own under the
   * target grid.
   */
  private boolean renderButtonGrid(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    PanelGridTag _jspx_th_h_panelGrid_2 = new PanelGridTag();
    _jspx_th_h_panelGrid_2.setPageContext(pageContext);
    _jspx_th_h_panelGrid_2.setParent((Tag)_parent);
    _jspx_th_h_panelGrid_2.setId("buttonGrid");
    _jspx_th_h_panelGrid_2.setColumns("1");
    int _jspx_eval_h_panelGrid_2 = _jspx_th_h_panelGrid_2.doStartTag();
    if (_jspx_eval_h_panelGrid_2 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_8);
      if (renderShowDataButton(_jspx_th_h_panelGrid_2,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_18);
    }
    if (_jspx_th_h_panelGrid_2.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_panelGrid_2.release();
      return true;}
    _jspx_th_h_panelGrid_2.release();
    return false;
  }
  /**
   * Power chart viewer: width and height from trendData.powerChartWidth and powerChartHeight, data
   * id from trendData.powerDataId in the AEM data model, and table data from the home
   * AEM_POWER_CHART_DATA of the USMI model. It passes false for allowOtherChartTypes and names the
   * PowerChart class as the initial chart type.
   */
  private boolean renderPowerDataviewer(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    UIDataViewerTag _jspx_th_usmc_uiDataViewer_0 = new UIDataViewerTag();
    _jspx_th_usmc_uiDataViewer_0.setPageContext(pageContext);
    _jspx_th_usmc_uiDataViewer_0.setParent((Tag)_parent);
    _jspx_th_usmc_uiDataViewer_0.setId("dataviewer1");
    _jspx_th_usmc_uiDataViewer_0.setWidth("#{trendData.powerChartWidth}");
    _jspx_th_usmc_uiDataViewer_0.setHeight("#{trendData.powerChartHeight}");
    _jspx_th_usmc_uiDataViewer_0.setDataModelId("AEM");
    _jspx_th_usmc_uiDataViewer_0.setDataId("#{trendData.powerDataId}");
    _jspx_th_usmc_uiDataViewer_0.setTableModelId("USMI");
    _jspx_th_usmc_uiDataViewer_0.setTableHomeId("AEM_POWER_CHART_DATA");
    _jspx_th_usmc_uiDataViewer_0.setAllowOtherChartTypes("false");
    _jspx_th_usmc_uiDataViewer_0.setInitialChartType("com.ibm.aem.console.trend.PowerChart");
    int _jspx_eval_usmc_uiDataViewer_0 = _jspx_th_usmc_uiDataViewer_0.doStartTag();
    // The viewer's body is whitespace only; it has no child components.
    if (_jspx_eval_usmc_uiDataViewer_0 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_8);
    }
    if (_jspx_th_usmc_uiDataViewer_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_usmc_uiDataViewer_0.release();
      return true;}
    _jspx_th_usmc_uiDataViewer_0.release();
    return false;
  }
  /**
   * One-column wrapper whose rendered flag trendData.showPowerChart decides whether the power
   * chart appears; the viewer tag is still run here as the grid's child.
   */
  private boolean renderPowerChartGrid(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    PanelGridTag _jspx_th_h_panelGrid_3 = new PanelGridTag();
    _jspx_th_h_panelGrid_3.setPageContext(pageContext);
    _jspx_th_h_panelGrid_3.setParent((Tag)_parent);
    _jspx_th_h_panelGrid_3.setId("powerChartGrid");
    _jspx_th_h_panelGrid_3.setColumns("1");
    _jspx_th_h_panelGrid_3.setRendered("#{trendData.showPowerChart}");
    int _jspx_eval_h_panelGrid_3 = _jspx_th_h_panelGrid_3.doStartTag();
    if (_jspx_eval_h_panelGrid_3 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_8);
      if (renderPowerDataviewer(_jspx_th_h_panelGrid_3,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_18);
    }
    if (_jspx_th_h_panelGrid_3.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_panelGrid_3.release();
      return true;}
    _jspx_th_h_panelGrid_3.release();
    return false;
  }
  /**
   * Temperature chart viewer, built like the power viewer but bound to the temp properties of
   * trendData and the table home AEM_TEMP_CHART_DATA, with TempChart as the initial chart type.
   */
  private boolean renderTempDataviewer(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    UIDataViewerTag _jspx_th_usmc_uiDataViewer_1 = new UIDataViewerTag();
    _jspx_th_usmc_uiDataViewer_1.setPageContext(pageContext);
    _jspx_th_usmc_uiDataViewer_1.setParent((Tag)_parent);
    _jspx_th_usmc_uiDataViewer_1.setId("dataviewer2");
    _jspx_th_usmc_uiDataViewer_1.setWidth("#{trendData.tempChartWidth}");
    _jspx_th_usmc_uiDataViewer_1.setHeight("#{trendData.tempChartHeight}");
    _jspx_th_usmc_uiDataViewer_1.setDataModelId("AEM");
    _jspx_th_usmc_uiDataViewer_1.setDataId("#{trendData.tempDataId}");
    _jspx_th_usmc_uiDataViewer_1.setTableModelId("USMI");
    _jspx_th_usmc_uiDataViewer_1.setTableHomeId("AEM_TEMP_CHART_DATA");
    _jspx_th_usmc_uiDataViewer_1.setAllowOtherChartTypes("false");
    _jspx_th_usmc_uiDataViewer_1.setInitialChartType("com.ibm.aem.console.trend.TempChart");
    int _jspx_eval_usmc_uiDataViewer_1 = _jspx_th_usmc_uiDataViewer_1.doStartTag();
    // Only whitespace is written for the body; there are no children.
    if (_jspx_eval_usmc_uiDataViewer_1 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_8);
    }
    if (_jspx_th_usmc_uiDataViewer_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_usmc_uiDataViewer_1.release();
      return true;}
    _jspx_th_usmc_uiDataViewer_1.release();
    return false;
  }
  /**
   * One-column wrapper shown or hidden by trendData.showTempChart, independent of the power chart
   * flag, so both charts, one or none can appear.
   */
  private boolean renderTempChartGrid(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    PanelGridTag _jspx_th_h_panelGrid_4 = new PanelGridTag();
    _jspx_th_h_panelGrid_4.setPageContext(pageContext);
    _jspx_th_h_panelGrid_4.setParent((Tag)_parent);
    _jspx_th_h_panelGrid_4.setId("tempChartGrid");
    _jspx_th_h_panelGrid_4.setColumns("1");
    _jspx_th_h_panelGrid_4.setRendered("#{trendData.showTempChart}");
    int _jspx_eval_h_panelGrid_4 = _jspx_th_h_panelGrid_4.doStartTag();
    if (_jspx_eval_h_panelGrid_4 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_8);
      if (renderTempDataviewer(_jspx_th_h_panelGrid_4,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_18);
    }
    if (_jspx_th_h_panelGrid_4.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_panelGrid_4.release();
      return true;}
    _jspx_th_h_panelGrid_4.release();
    return false;
  }
  /**
   * Form with style class form holding, in order, the target grid, the button grid, the power
   * chart grid and the temperature chart grid. The command links and the submit button post
   * through this form, so any new input or command meant to reach trendData must be rendered
   * inside it.
   */
  private boolean renderForm1(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    UsmcFormTag _jspx_th_usmc_form_0 = new UsmcFormTag();
    _jspx_th_usmc_form_0.setPageContext(pageContext);
    _jspx_th_usmc_form_0.setParent((Tag)_parent);
    _jspx_th_usmc_form_0.setStyleClass("form");
    _jspx_th_usmc_form_0.setId("form1");
    int _jspx_eval_usmc_form_0 = _jspx_th_usmc_form_0.doStartTag();
    if (_jspx_eval_usmc_form_0 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_6);
      // A skip from any child grid returns here without running this form's doEndTag or release.
      if (renderTargetGrid(_jspx_th_usmc_form_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_16);
      _jspx_out.write(_jspx_char_array_6);
      if (renderButtonGrid(_jspx_th_usmc_form_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_19);
      _jspx_out.write(_jspx_char_array_6);
      if (renderPowerChartGrid(_jspx_th_usmc_form_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_20);
      _jspx_out.write(_jspx_char_array_21);
      if (renderTempChartGrid(_jspx_th_usmc_form_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_20);
      _jspx_out.write(_jspx_char_array_4);
    }
    if (_jspx_th_usmc_form_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_usmc_form_0.release();
      return true;}
    _jspx_th_usmc_form_0.release();
    return false;
  }
  /**
   * Script collector with id scriptCollector1 wrapping the form, which is its only child besides
   * whitespace.
   */
  private boolean renderScriptCollector1(JspTag _parent, PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    ScriptCollectorTag _jspx_th_h_scriptCollector_0 = new ScriptCollectorTag();
    _jspx_th_h_scriptCollector_0.setPageContext(pageContext);
    _jspx_th_h_scriptCollector_0.setParent((Tag)_parent);
    _jspx_th_h_scriptCollector_0.setId("scriptCollector1");
    int _jspx_eval_h_scriptCollector_0 = _jspx_th_h_scriptCollector_0.doStartTag();
    if (_jspx_eval_h_scriptCollector_0 != Tag.SKIP_BODY) {
      _jspx_out.write(_jspx_char_array_4);
      if (renderForm1(_jspx_th_h_scriptCollector_0,pageContext)) return true;
      _jspx_out.write(_jspx_char_array_5);
    }
    if (_jspx_th_h_scriptCollector_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_h_scriptCollector_0.release();
      return true;}
    _jspx_th_h_scriptCollector_0.release();
    return false;
  }
  /**
   * Root of the tree with no parent tag: opens a view whose locale comes from trendData.locale,
   * loads the bundle, then renders the script collector subtree. Body buffering follows the same
   * push, loop and pop sequence as the command links.
   */
  private boolean renderView(PageContext pageContext) throws Throwable {
    JspWriter _jspx_out = pageContext.getOut();
    ViewTag _jspx_th_f_view_0 = new ViewTag();
    _jspx_th_f_view_0.setPageContext(pageContext);
    _jspx_th_f_view_0.setParent(null);
    _jspx_th_f_view_0.setLocale("#{trendData.locale}");
    int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();
    if (_jspx_eval_f_view_0 != Tag.SKIP_BODY) {
      // The view's body is buffered only when its start tag asks for more than EVAL_BODY_INCLUDE;
      // the matching check before popBody keeps pushes and pops balanced.
      if (_jspx_eval_f_view_0 != BodyTag.EVAL_BODY_INCLUDE) {
        _jspx_out = pageContext.pushBody();
        _jspx_th_f_view_0.setBodyContent((BodyContent) _jspx_out);
        _jspx_th_f_view_0.doInitBody();
      }
      do {
        _jspx_out.write(_jspx_char_array_1);
        // The bundle must load before the script collector, because every label and caption below
        // resolves MRI keys.
        if (renderLoadBundle(_jspx_th_f_view_0,pageContext)) return true;
        _jspx_out.write(_jspx_char_array_5);
        if (renderScriptCollector1(_jspx_th_f_view_0,pageContext)) return true;
        _jspx_out.write(_jspx_char_array_1);
        int evalDoAfterBody = _jspx_th_f_view_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_f_view_0 != BodyTag.EVAL_BODY_INCLUDE) {
        pageContext.popBody();
      }
    }
    // Returns false on a normal end, which _jspService treats as finished and follows with a final
    // newline; true only when the view's end tag asks to skip the rest.
    if (_jspx_th_f_view_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_f_view_0.release();
      return true;}
    _jspx_th_f_view_0.release();
    return false;
  }
}
