/*
 * Renders a JSF form for configuring a cooling unit inside a portlet. _jspService writes leading
 * whitespace, runs the portlet define-objects tag and then hands off to doView0, which walks a
 * fixed tree of tag handlers: view, then loadBundle and scriptCollector, then form, then four
 * panel grids holding a label and name, a context chooser, an add-resource link with its
 * description, and OK and Cancel buttons. Each doX method creates one handler, sets its page
 * context, parent and attributes, runs it with its children in document order and whitespace
 * between them, and releases it. A true return means some handler's doEndTag returned SKIP_PAGE,
 * and every caller passes that true straight up so no further output is written. Displayed values
 * and actions are bound through #{...} expressions to MRI bundle keys and coolConfig properties.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.ContextChooserTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.html_basic.CommandButtonTag;
import com.sun.faces.taglib.html_basic.CommandLinkTag;
import com.sun.faces.taglib.html_basic.OutputLabelTag;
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _ConfigureCoolingDevice extends HttpJspBase implements JspClassInformation {

  /**
   * Pages this class depends on, filled once in the static block; getDependants returns this same
   * array instance rather than a copy.
   */
  private static String[] dependants;

  static {
    dependants = new String[ 1 ];
    dependants[ 0 ] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
  }

  public String[] getDependants() {
    return dependants;
  }

  /**
   * Constant reported by getVersionInformation.
   */
  private static String classVersion = new String ( "unknown");

  public String getVersionInformation() {
    return classVersion;
  }

  private static boolean isDebugClassFile = false;

  public boolean isDebugClassFile() {
    return isDebugClassFile;
  }

  
  /**
   * Whitespace runs written between tags to keep the page's layout; each is turned into a char[]
   * once at class load instead of on every request.
   */
  private static final char[] NEWLINE = "\n".toCharArray();
  private static final char[] INDENT_NEWLINE = "\t\t\t    \n".toCharArray();

  private static final char[] DOUBLE_NEWLINE = "\n\n".toCharArray();

  private static final char[] NEWLINE_INDENT_2 = "\n  ".toCharArray();

  private static final char[] NEWLINE_INDENT_4 = "\n    ".toCharArray();

  private static final char[] DOUBLE_NEWLINE_INDENT_8 = "\n\n        ".toCharArray();

  private static final char[] NEWLINE_INDENT_8_TAB = "\n        \t".toCharArray();

  private static final char[] NEWLINE_INDENT_8 = "\n        ".toCharArray();

  private static final char[] SPACE_NEWLINE_INDENT_8 = " \n        \n        ".toCharArray();

  private static final char[] SPACE_NEWLINE_INDENT_12_TAB = " \n            \t\n        ".toCharArray();

  private static final char[] NEWLINE_INDENT_10_TABS = "\n          \t\t".toCharArray();

  private static final char[] NEWLINE_INDENT_10 = "\n          ".toCharArray();

  private static final char[] INDENT_5_NEWLINE_INDENT_10 = "     \n          ".toCharArray();

  private static final char[] NEWLINE_INDENT_7 = "\n       ".toCharArray();

  private static final char[] SPACE_NEWLINE_INDENT_7_NEWLINE_INDENT_5 = " \n       \n     ".toCharArray();

  private static ProtectedFunctionMapper functionMapper = null;
  

  /**
   * Serves one request: it sets the content type, obtains a page context, writes the static
   * whitespace, runs the define-objects tag and renders the JSF view. Every exit path, including
   * the early returns, releases the page context in the finally block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException {


    JspFactory __jspFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      

      __jspFactory = JspFactory.getDefaultFactory();
      
      
      // Set before any output is written so that the UTF-8 charset applies to the response writer.
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, no session, an 8192-byte buffer and auto-flush on.
      pageContext = __jspFactory.getPageContext(this, request, response, null, false, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      out = pageContext.getOut();
      // Keeps the page-level writer so that the catch block clears that writer's buffer.
      _jspx_out = out;

      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(INDENT_NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);

// The define-objects tag exposes the portlet request, response and config as attributes;
// findAttribute searches the page, request, session and application scopes in turn.
DefineObjectsTag _jspx_dotop_2 = new DefineObjectsTag();
_jspx_dotop_2.setPageContext(pageContext);
_jspx_dotop_2.setParent(null);
_jspx_dotop_2.doStartTag();
// the portlet objects are looked up but not used by this page
PortletRequest renderRequest = (PortletRequest) pageContext.findAttribute("renderRequest");
RenderResponse renderResponse = (RenderResponse) pageContext.findAttribute("renderResponse");
PortletConfig portletConfig = (PortletConfig) pageContext.findAttribute("portletConfig");
// SKIP_PAGE ends the request here; the handler is still released first.
if (_jspx_dotop_2.doEndTag()==Tag.SKIP_PAGE) {
_jspx_dotop_2.release();
return;
} else  {
PortletRequest renderRequest2 = (PortletRequest) pageContext.findAttribute("renderRequest");
RenderResponse renderResponse2 = (RenderResponse) pageContext.findAttribute("renderResponse");
PortletConfig portletConfig2 = (PortletConfig) pageContext.findAttribute("portletConfig");
_jspx_dotop_2.release();
out.write(NEWLINE);

out.write(DOUBLE_NEWLINE);

// True means a nested tag asked to skip the rest of the page, so the trailing whitespace is not
// written; the finally block still releases the page context.
if (doView0(pageContext)) {
return;
}
out.write(DOUBLE_NEWLINE);

}
    }
    catch (Throwable t) {
      // SkipPageException marks a normal early stop, so it is not reported as an error. For any
      // other throwable, buffered output that has not been flushed is discarded before
      // handlePageException runs, and with an unbuffered writer (size 0) there is nothing to
      // clear.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if (t instanceof WsSkipPageException) {
          ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    }
    finally {
      // Runs on every path, whether the method returns normally, returns early or throws.
      if (__jspFactory != null) __jspFactory.releasePageContext(pageContext);
    }
  }

/**
 * Loads the resource bundle with the given base name and exposes it as MRI, so every later
 * #{MRI.*} expression resolves. doView0 calls this before doScriptCollector0 for that reason.
 */
private boolean doLoadBundle0(JspTag _jspx_th_f_view_0, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

LoadBundleTag _jspx_th_f_loadBundle_0 = new LoadBundleTag();
_jspx_th_f_loadBundle_0.setPageContext(pageContext);
_jspx_th_f_loadBundle_0.setParent((Tag) _jspx_th_f_view_0);
_jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
_jspx_th_f_loadBundle_0.setVar("MRI");
_jspx_th_f_loadBundle_0.doStartTag();
if (_jspx_th_f_loadBundle_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_f_loadBundle_0.release();
return true;
}
_jspx_th_f_loadBundle_0.release();
return false;
}

/**
 * Label whose "for" points at the id coolingUnitName, which doOutputText0 gives to the text in the
 * same grid. Renaming either id breaks the link between the two.
 */
private boolean doOutputLabel0(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

OutputLabelTag _jspx_th_h_outputLabel_0 = new OutputLabelTag();
_jspx_th_h_outputLabel_0.setPageContext(pageContext);
_jspx_th_h_outputLabel_0.setParent((Tag) _jspx_th_h_panelGrid_0);
_jspx_th_h_outputLabel_0.setId("coolingUnitLabel");
_jspx_th_h_outputLabel_0.setFor("coolingUnitName");
_jspx_th_h_outputLabel_0.setValue("#{MRI.COOLING_UNIT_LABEL}");
_jspx_th_h_outputLabel_0.doStartTag();
if (_jspx_th_h_outputLabel_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_outputLabel_0.release();
return true;
}
_jspx_th_h_outputLabel_0.release();
return false;
}

/**
 * Shows coolConfig.cracName in bold as the target of the label above.
 */
private boolean doOutputText0(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

OutputTextTag _jspx_th_h_outputText_0 = new OutputTextTag();
_jspx_th_h_outputText_0.setPageContext(pageContext);
_jspx_th_h_outputText_0.setParent((Tag) _jspx_th_h_panelGrid_0);
_jspx_th_h_outputText_0.setId("coolingUnitName");
_jspx_th_h_outputText_0.setValue("#{coolConfig.cracName}");
_jspx_th_h_outputText_0.setStyle("font-weight: bold");
_jspx_th_h_outputText_0.doStartTag();
if (_jspx_th_h_outputText_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_outputText_0.release();
return true;
}
_jspx_th_h_outputText_0.release();
return false;
}

/**
 * Two-column grid, so the label and the name fill one row. When doStartTag returns SKIP_BODY the
 * children are not rendered, but doEndTag still runs.
 */
private boolean doPanelGrid0(JspTag _jspx_th_h_form_0, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

PanelGridTag _jspx_th_h_panelGrid_0 = new PanelGridTag();
_jspx_th_h_panelGrid_0.setPageContext(pageContext);
_jspx_th_h_panelGrid_0.setParent((Tag) _jspx_th_h_form_0);
_jspx_th_h_panelGrid_0.setId("coolGrid");
_jspx_th_h_panelGrid_0.setColumns("2");
if (_jspx_th_h_panelGrid_0.doStartTag() != Tag.SKIP_BODY) {

    out.write(NEWLINE_INDENT_8_TAB);

// A true result returns at once and skips the rest of this grid's body and its doEndTag.
if (doOutputLabel0(_jspx_th_h_panelGrid_0, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_8_TAB);

if (doOutputText0(_jspx_th_h_panelGrid_0, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_8);

}
if (_jspx_th_h_panelGrid_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_panelGrid_0.release();
return true;
}
_jspx_th_h_panelGrid_0.release();
return false;
}

/**
 * Chooser configured with the USMI model ID and the GROUP:AEM_GROUPS home ID; the selection is
 * bound to coolConfig.targetSelection and the chooser task to coolConfig.chooserTask.
 */
private boolean doContextChooser0(JspTag _jspx_th_h_panelGrid_1, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

ContextChooserTag _jspx_th_usmi_contextChooser_0 = new ContextChooserTag();
_jspx_th_usmi_contextChooser_0.setPageContext(pageContext);
_jspx_th_usmi_contextChooser_0.setParent((Tag) _jspx_th_h_panelGrid_1);
_jspx_th_usmi_contextChooser_0.setId("coolConfigTargetChooser");
_jspx_th_usmi_contextChooser_0.setModelID("USMI");
_jspx_th_usmi_contextChooser_0.setHomeID("GROUP:AEM_GROUPS");
_jspx_th_usmi_contextChooser_0.setDescription("#{MRI.COOLED_DEVICE_CHOOSER_DESC}");
_jspx_th_usmi_contextChooser_0.setValue("#{coolConfig.targetSelection}");
_jspx_th_usmi_contextChooser_0.setTask("#{coolConfig.chooserTask}");
_jspx_th_usmi_contextChooser_0.doStartTag();
if (_jspx_th_usmi_contextChooser_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_usmi_contextChooser_0.release();
return true;
}
_jspx_th_usmi_contextChooser_0.release();
return false;
}

/**
 * One-column grid that holds only the target chooser.
 */
private boolean doPanelGrid1(JspTag _jspx_th_h_form_0, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

PanelGridTag _jspx_th_h_panelGrid_1 = new PanelGridTag();
_jspx_th_h_panelGrid_1.setPageContext(pageContext);
_jspx_th_h_panelGrid_1.setParent((Tag) _jspx_th_h_form_0);
_jspx_th_h_panelGrid_1.setId("targetChooserGrid");
_jspx_th_h_panelGrid_1.setColumns("1");
if (_jspx_th_h_panelGrid_1.doStartTag() != Tag.SKIP_BODY) {

    out.write(NEWLINE_INDENT_8_TAB);

if (doContextChooser0(_jspx_th_h_panelGrid_1, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_8);

}
if (_jspx_th_h_panelGrid_1.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_panelGrid_1.release();
return true;
}
_jspx_th_h_panelGrid_1.release();
return false;
}

/**
 * Link text taken from the bundle key NEW_RESOURCE_LINK; its parent is the command link, so it
 * becomes the link's body.
 */
private boolean doOutputText1(JspTag _jspx_th_h_commandLink_0, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

OutputTextTag _jspx_th_h_outputText_1 = new OutputTextTag();
_jspx_th_h_outputText_1.setPageContext(pageContext);
_jspx_th_h_outputText_1.setParent((Tag) _jspx_th_h_commandLink_0);
_jspx_th_h_outputText_1.setId("addResourceLinkText");
_jspx_th_h_outputText_1.setValue("#{MRI.NEW_RESOURCE_LINK}");
_jspx_th_h_outputText_1.doStartTag();
if (_jspx_th_h_outputText_1.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_outputText_1.release();
return true;
}
_jspx_th_h_outputText_1.release();
return false;
}

/**
 * With immediate set to true, coolConfig.onAddResource runs in the apply-request-values phase,
 * before the other inputs in the form are validated.
 */
private boolean doCommandLink0(JspTag _jspx_th_h_panelGrid_2, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

CommandLinkTag _jspx_th_h_commandLink_0 = new CommandLinkTag();
_jspx_th_h_commandLink_0.setPageContext(pageContext);
_jspx_th_h_commandLink_0.setParent((Tag) _jspx_th_h_panelGrid_2);
_jspx_th_h_commandLink_0.setId("addResourceLink");
_jspx_th_h_commandLink_0.setActionListener("#{coolConfig.onAddResource}");
_jspx_th_h_commandLink_0.setImmediate("true");
int _jspx_eval_h_commandLink_0 = _jspx_th_h_commandLink_0.doStartTag();
// SKIP_BODY renders no body. EVAL_BODY_INCLUDE writes the body straight to the current writer. Any
// other result pushes a BodyContent, hands it to the tag and calls doInitBody, so the body is
// captured into a buffer.
if (_jspx_eval_h_commandLink_0 != Tag.SKIP_BODY) {
if (_jspx_eval_h_commandLink_0 != BodyTag.EVAL_BODY_INCLUDE) {
out = pageContext.pushBody();
_jspx_th_h_commandLink_0.setBodyContent((BodyContent) out);
_jspx_th_h_commandLink_0.doInitBody();
}

    // The body is rendered again each time doAfterBody returns EVAL_BODY_BUFFERED; any other value
    // ends the loop.
    do {
      out.write(NEWLINE_INDENT_10_TABS);

if (doOutputText1(_jspx_th_h_commandLink_0, pageContext)) {
return true;
}

      out.write(NEWLINE_INDENT_8_TAB);

      int evalDoAfterBody = _jspx_th_h_commandLink_0.doAfterBody();
      if (evalDoAfterBody != BodyTag.EVAL_BODY_BUFFERED)
        break;
    } while (true);

// Pairs with the pushBody above and is done only in the buffered case, restoring the enclosing
// writer before doEndTag.
if (_jspx_eval_h_commandLink_0 != BodyTag.EVAL_BODY_INCLUDE) {
out = pageContext.popBody();
}}
if (_jspx_th_h_commandLink_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_commandLink_0.release();
return true;
}
_jspx_th_h_commandLink_0.release();
return false;
}

/**
 * Description text bound to coolConfig.newResourceDesc, shown under the add-resource link.
 */
private boolean doOutputText2(JspTag _jspx_th_h_panelGrid_2, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

OutputTextTag _jspx_th_h_outputText_2 = new OutputTextTag();
_jspx_th_h_outputText_2.setPageContext(pageContext);
_jspx_th_h_outputText_2.setParent((Tag) _jspx_th_h_panelGrid_2);
_jspx_th_h_outputText_2.setId("addResourceDesc");
_jspx_th_h_outputText_2.setValue("#{coolConfig.newResourceDesc}");
_jspx_th_h_outputText_2.doStartTag();
if (_jspx_th_h_outputText_2.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_outputText_2.release();
return true;
}
_jspx_th_h_outputText_2.release();
return false;
}

/**
 * One-column grid, so the link and its description are stacked in that order.
 */
private boolean doPanelGrid2(JspTag _jspx_th_h_form_0, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

PanelGridTag _jspx_th_h_panelGrid_2 = new PanelGridTag();
_jspx_th_h_panelGrid_2.setPageContext(pageContext);
_jspx_th_h_panelGrid_2.setParent((Tag) _jspx_th_h_form_0);
_jspx_th_h_panelGrid_2.setId("addResourceGrid");
_jspx_th_h_panelGrid_2.setColumns("1");
if (_jspx_th_h_panelGrid_2.doStartTag() != Tag.SKIP_BODY) {

    out.write(NEWLINE_INDENT_8_TAB);

if (doCommandLink0(_jspx_th_h_panelGrid_2, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_8_TAB);

if (doOutputText2(_jspx_th_h_panelGrid_2, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_8);

}
if (_jspx_th_h_panelGrid_2.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_panelGrid_2.release();
return true;
}
_jspx_th_h_panelGrid_2.release();
return false;
}

/**
 * Submit button labelled from MRI.OK that invokes the action coolConfig.onOK when the form is
 * posted.
 */
private boolean doCommandButton0(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

CommandButtonTag _jspx_th_h_commandButton_0 = new CommandButtonTag();
_jspx_th_h_commandButton_0.setPageContext(pageContext);
_jspx_th_h_commandButton_0.setParent((Tag) _jspx_th_h_panelGrid_3);
_jspx_th_h_commandButton_0.setId("okButton");
_jspx_th_h_commandButton_0.setValue("#{MRI.OK}");
_jspx_th_h_commandButton_0.setType("submit");
_jspx_th_h_commandButton_0.setAction("#{coolConfig.onOK}");
_jspx_th_h_commandButton_0.setStyleClass("buttonRegular");
_jspx_th_h_commandButton_0.doStartTag();
if (_jspx_th_h_commandButton_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_commandButton_0.release();
return true;
}
_jspx_th_h_commandButton_0.release();
return false;
}

/**
 * Submit button labelled from MRI.CANCEL that invokes the action coolConfig.onCancel.
 */
private boolean doCommandButton1(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
        throws Throwable {
  pageContext.getOut();

CommandButtonTag _jspx_th_h_commandButton_1 = new CommandButtonTag();
_jspx_th_h_commandButton_1.setPageContext(pageContext);
_jspx_th_h_commandButton_1.setParent((Tag) _jspx_th_h_panelGrid_3);
_jspx_th_h_commandButton_1.setId("cancelButton");
_jspx_th_h_commandButton_1.setValue("#{MRI.CANCEL}");
_jspx_th_h_commandButton_1.setType("submit");
_jspx_th_h_commandButton_1.setAction("#{coolConfig.onCancel}");
_jspx_th_h_commandButton_1.setStyleClass("buttonRegular");
_jspx_th_h_commandButton_1.doStartTag();
if (_jspx_th_h_commandButton_1.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_commandButton_1.release();
return true;
}
_jspx_th_h_commandButton_1.release();
return false;
}

/**
 * Two-column grid, so OK and Cancel sit side by side, with a 10px top margin separating them from
 * the content above.
 */
private boolean doPanelGrid3(JspTag _jspx_th_h_form_0, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

PanelGridTag _jspx_th_h_panelGrid_3 = new PanelGridTag();
_jspx_th_h_panelGrid_3.setPageContext(pageContext);
_jspx_th_h_panelGrid_3.setParent((Tag) _jspx_th_h_form_0);
_jspx_th_h_panelGrid_3.setId("buttonsGrid");
_jspx_th_h_panelGrid_3.setColumns("2");
_jspx_th_h_panelGrid_3.setStyle("margin-top: 10px;");
if (_jspx_th_h_panelGrid_3.doStartTag() != Tag.SKIP_BODY) {

    out.write(NEWLINE_INDENT_10);

if (doCommandButton0(_jspx_th_h_panelGrid_3, pageContext)) {
return true;
}

    out.write(INDENT_5_NEWLINE_INDENT_10);

if (doCommandButton1(_jspx_th_h_panelGrid_3, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_7);

}
if (_jspx_th_h_panelGrid_3.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_panelGrid_3.release();
return true;
}
_jspx_th_h_panelGrid_3.release();
return false;
}

/**
 * Form coolConfigForm containing the four grids in a fixed order: unit name, target chooser,
 * add-resource link, buttons. A true from any grid returns at once, skipping the later grids.
 */
private boolean doForm0(JspTag _jspx_th_h_scriptCollector_0, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

UsmcFormTag _jspx_th_h_form_0 = new UsmcFormTag();
_jspx_th_h_form_0.setPageContext(pageContext);
_jspx_th_h_form_0.setParent((Tag) _jspx_th_h_scriptCollector_0);
_jspx_th_h_form_0.setStyleClass("form");
_jspx_th_h_form_0.setId("coolConfigForm");
if (_jspx_th_h_form_0.doStartTag() != Tag.SKIP_BODY) {

    out.write(DOUBLE_NEWLINE_INDENT_8);

if (doPanelGrid0(_jspx_th_h_form_0, pageContext)) {
return true;
}

    out.write(SPACE_NEWLINE_INDENT_8);

if (doPanelGrid1(_jspx_th_h_form_0, pageContext)) {
return true;
}

    out.write(SPACE_NEWLINE_INDENT_12_TAB);

if (doPanelGrid2(_jspx_th_h_form_0, pageContext)) {
return true;
}

    out.write(SPACE_NEWLINE_INDENT_8);

if (doPanelGrid3(_jspx_th_h_form_0, pageContext)) {
return true;
}

    out.write(SPACE_NEWLINE_INDENT_7_NEWLINE_INDENT_5);

}
if (_jspx_th_h_form_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_form_0.release();
return true;
}
_jspx_th_h_form_0.release();
return false;
}

/**
 * Wraps the form, which is its only child, with whitespace written before and after it.
 */
private boolean doScriptCollector0(JspTag _jspx_th_f_view_0, PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

ScriptCollectorTag _jspx_th_h_scriptCollector_0 = new ScriptCollectorTag();
_jspx_th_h_scriptCollector_0.setPageContext(pageContext);
_jspx_th_h_scriptCollector_0.setParent((Tag) _jspx_th_f_view_0);
_jspx_th_h_scriptCollector_0.setId("scriptCollector1");
if (_jspx_th_h_scriptCollector_0.doStartTag() != Tag.SKIP_BODY) {

    out.write(NEWLINE_INDENT_4);

if (doForm0(_jspx_th_h_scriptCollector_0, pageContext)) {
return true;
}

    out.write(NEWLINE_INDENT_2);

}
if (_jspx_th_h_scriptCollector_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_h_scriptCollector_0.release();
return true;
}
_jspx_th_h_scriptCollector_0.release();
return false;
}

/**
 * Root of the tag tree, so it has no parent; the view locale comes from coolConfig.locale. It uses
 * the same buffered-body handling as doCommandLink0.
 */
private boolean doView0(PageContext pageContext)
        throws Throwable {
  JspWriter out = pageContext.getOut();

ViewTag _jspx_th_f_view_0 = new ViewTag();
_jspx_th_f_view_0.setPageContext(pageContext);
_jspx_th_f_view_0.setParent(null);
_jspx_th_f_view_0.setLocale("#{coolConfig.locale}");
int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();
if (_jspx_eval_f_view_0 != Tag.SKIP_BODY) {
if (_jspx_eval_f_view_0 != BodyTag.EVAL_BODY_INCLUDE) {
out = pageContext.pushBody();
_jspx_th_f_view_0.setBodyContent((BodyContent) out);
_jspx_th_f_view_0.doInitBody();
}

    do {
      out.write(NEWLINE);

// The bundle must load before the script collector renders, because the form's labels read MRI
// keys.
if (doLoadBundle0(_jspx_th_f_view_0, pageContext)) {
return true;
}

      out.write(NEWLINE_INDENT_2);

if (doScriptCollector0(_jspx_th_f_view_0, pageContext)) {
return true;
}

      out.write(NEWLINE);

      // Any value other than EVAL_BODY_BUFFERED ends the loop after a single pass.
      int evalDoAfterBody = _jspx_th_f_view_0.doAfterBody();
      if (evalDoAfterBody != BodyTag.EVAL_BODY_BUFFERED)
        break;
    } while (true);

if (_jspx_eval_f_view_0 != BodyTag.EVAL_BODY_INCLUDE) {
out = pageContext.popBody();
}}
if (_jspx_th_f_view_0.doEndTag() == Tag.SKIP_PAGE) {
_jspx_th_f_view_0.release();
return true;
}
_jspx_th_f_view_0.release();
return false;
}

}
