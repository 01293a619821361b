/*
 * Renders a summary page as HTML inside a portlet by running a fixed tree of JSF and widget tags
 * through the JSP tag life cycle. _jspService gets a page context and writes literal text runs. It
 * then runs the portlet define-objects tag and hands control to view0, the root of the tag tree.
 * Each private helper builds one tag, sets its attributes, calls doStartTag, writes its body text
 * and calls the helpers for its child tags in page order, then finishes with doEndTag and release.
 * Every helper returns true when any tag in its subtree asks to skip the rest of the page. Each
 * caller returns at once on true, so the flag rises to _jspService, which stops writing.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.GraphicImageExTag;
import com.ibm.faces.taglib.html_extended.PanelBoxTag;
import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.usmi.console.widgets.summary.taglib.SummaryPageTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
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
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Its mutable fields are all static and none is written while a request is served, so all
 * per-request state travels in the PageContext passed down through the helpers.
 */
public final class _AemSummary
        extends HttpJspBase
        implements JspClassInformation {

  public _AemSummary() {
  }

  /**
   * Holds one entry per page this page depends on, and the static block below fills it by index,
   * so the array size must match the number of entries; getDependants returns this same array.
   */
  private static String[] dependants = new String[1];
  static {
    int i=0;
    dependants[i++] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
  }
  public String[] getDependants() {
    return dependants;
  }

  private static String classVersion =  new String("unknown");

  public String getVersionInformation() {
    return classVersion;
  }

  /**
   * Read only through isDebugClassFile, which therefore always reports false.
   */
  private static boolean debugClassFile = false;

  public boolean isDebugClassFile() {
    return debugClassFile;
  }

  /**
   * These char arrays hold the literal text that falls between tags, and each one is written with
   * JspWriter.write at its place in the page, so moving a write changes the spacing of the HTML
   * output.
   */
  private static final char[] whitespace1 =
      "\n".toCharArray();

  private static final char[] whitespace2 =
      "\t\t\t    \n".toCharArray();

  private static final char[] whitespace3 =
      "\n\n".toCharArray();

  private static final char[] whitespace4 =
      "   \n".toCharArray();

  private static final char[] whitespace5 =
      "\n  ".toCharArray();

  private static final char[] whitespace6 =
      "\n    ".toCharArray();

  private static final char[] whitespace7 =
      "\n      ".toCharArray();

  private static final char[] whitespace8 =
      " \n  \n".toCharArray();

  private static final char[] whitespace9 =
      "\n\t\n\t    ".toCharArray();

  private static final char[] whitespace10 =
      "\t          \n          ".toCharArray();

  private static final char[] whitespace11 =
      " \n            ".toCharArray();

  private static final char[] whitespace12 =
      "\n            ".toCharArray();

  private static final char[] whitespace13 =
      "\n          ".toCharArray();

  private static final char[] whitespace14 =
      "\n              ".toCharArray();

  private static final char[] whitespace15 =
      "\t\t\t\t\t\t\t\t\t\t\n          ".toCharArray();

  private static final char[] whitespace16 =
      " \n        ".toCharArray();

  private static final char[] whitespace17 =
      "\t\t\n\t\t\t\n        ".toCharArray();

  private static final char[] whitespace18 =
      "\n        \n".toCharArray();

  private static final char[] whitespace19 =
      " \n\n        ".toCharArray();

  private static final char[] whitespace20 =
      "\n      \n      ".toCharArray();

  private static final char[] whitespace21 =
      "                     \n    ".toCharArray();

  private static ProtectedFunctionMapper functionMapper = null;

  /**
   * Serves one request: it sets the content type, gets a page context and writer, runs the
   * define-objects tag, and renders the view unless a tag asks to skip the page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    JspWriter out = null;

    try {
      factory = JspFactory.getDefaultFactory();
      // The content type is set before the page context and writer exist, so the UTF-8 charset
      // applies to everything written later.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, no session, an 8192-character buffer and autoflush
      // on.
      pageContext = factory.getPageContext(this, request, response, null, false, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      out = pageContext.getOut();

      out.write(whitespace1);
      out.write(whitespace1);
      out.write(whitespace2);
      out.write(whitespace1);
      out.write(whitespace1);
      out.write(whitespace1);
      out.write(whitespace1);
      out.write(whitespace1);
      out.write(whitespace3);
      out.write(whitespace1);

      javax.portlet.PortletRequest renderRequest = null;
      javax.portlet.RenderResponse renderResponse = null;
      javax.portlet.PortletConfig portletConfig = null;
     
      // The define-objects tag runs with no parent, and its doStartTag makes the portlet request,
      // response and config available as attributes that are then looked up by name.
      final com.ibm.ws.portletcontainer.tags.DefineObjectsTag dotag = new com.ibm.ws.portletcontainer.tags.DefineObjectsTag();

      dotag.setPageContext(pageContext);

      dotag.setParent((Tag) null);
      dotag.doStartTag();
      renderRequest = (javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
      renderResponse = (javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
      portletConfig = (javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");

      // On SKIP_PAGE the tag is only released and view0 never runs, so no view markup is written;
      // otherwise the three attributes are read again after doEndTag before the view is rendered.
      if (dotag.doEndTag() == Tag.SKIP_PAGE) {
        dotag.release();
      }
      else {
        renderRequest = (javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
        renderResponse = (javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
        portletConfig = (javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");
      
        dotag.release();
     	out.write(whitespace1);

      out.write(whitespace3);
      // view0 returns true when a nested tag asked to skip the page; returning here skips the
      // final newline, and the finally block still returns the page context.
      if (view0(pageContext))
        return;
      out.write(whitespace1);
      }

    } catch (Throwable e) {
      // A skip-page exception ends the request quietly, with no buffer clearing and no error page;
      // the runtime's own subclass prints its stack trace only when tracing is enabled.
      if (e instanceof SkipPageException)
          {
          if (e instanceof WsSkipPageException)
              {
                com.ibm.ws.jsp.runtime.WsSkipPageException wspe = (com.ibm.ws.jsp.runtime.WsSkipPageException)e;
                wspe.printStackTraceIfTraceEnabled();
              }
          return;  // Must handle skip page differently.
          }
      // Buffered output is discarded before the exception is handled, so a half-built page is not
      // sent ahead of the error output; a buffer size of 0 means unbuffered, with nothing to
      // clear.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if(pageContext != null) {
        pageContext.handlePageException(e);
      }
    } finally {
      // This runs on every exit from the try block, including the early return and the skip-page
      // return, so the page context is handed back whenever a factory was obtained.
      if (factory != null) {
        factory.releasePageContext(pageContext);
      }
    }
  }

  /**
   * Loads the message bundle named below under the variable MRI, which outputText1 reads through
   * #{MRI.SETTINGS}; view0 calls this before scriptCollector0 so the variable exists when the link
   * label is rendered. Returns true only when doEndTag answers SKIP_PAGE.
   */
  private boolean loadBundle0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      pageContext.getOut();
      final LoadBundleTag tag1 = new LoadBundleTag();

      tag1.setPageContext(pageContext);

      tag1.setParent((Tag) parent);

      tag1.setBasename("com.ibm.aem.common.AEMCommonMRI");
      tag1.setVar("MRI");

      tag1.doStartTag();

      if (tag1.doEndTag() == Tag.SKIP_PAGE) {
        tag1.release();
        return true;
      } else {
        tag1.release();
      }

      return false;
    }
  }

  /**
   * Writes the page title from aemSummary.aemProductName with the SummaryPageTitle style; it has
   * no body, so only doEndTag can ask to skip the page.
   */
  private boolean outputText0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      pageContext.getOut();
      final OutputTextTag tag1 = new OutputTextTag();

      tag1.setPageContext(pageContext);

      tag1.setParent((Tag) parent);

      tag1.setId("titleText");
      tag1.setStyleClass("SummaryPageTitle");
      tag1.setValue("#{aemSummary.aemProductName}");
      tag1.doStartTag();

      if (tag1.doEndTag() == Tag.SKIP_PAGE) {
        tag1.release();
        return true;
      } else {
        tag1.release();
      }

      return false;
    }
  }

  /**
   * Shows the product icon at 32 by 32 pixels with no border, using the product name as alt text.
   * The rendered expression hides it when aemIcon is null: with no icon, only the title text
   * appears in the title grid.
   */
  private boolean graphicImageEx0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      pageContext.getOut();
      final GraphicImageExTag tag1 = new GraphicImageExTag();

      tag1.setPageContext(pageContext);

      tag1.setParent((Tag) parent);

      tag1.setId("titleImage");
      
      tag1.setValue("#{aemSummary.aemIcon}");
      tag1.setStyleClass("graphicImageEx");
      tag1.setWidth("32");
      tag1.setHeight("32");
      tag1.setBorder("0");
      tag1.setAlt("#{aemSummary.aemProductName}");
      tag1.setRendered("#{aemSummary.aemIcon != null}");
      tag1.doStartTag();

      if (tag1.doEndTag() == Tag.SKIP_PAGE) {
        tag1.release();
        return true;
      } else {
        tag1.release();
      }

      return false;
    }
  }

  /**
   * Lays out the title text and icon in a two-column grid, so the two children fill one row side
   * by side.
   */
  private boolean panelGrid1(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      final JspWriter out = pageContext.getOut();
      final PanelGridTag tag0 = new PanelGridTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("titleGrid");
      tag0.setColumns("2");
      tag0.setBorder("0");
      final int tag0_bodyCount = tag0.doStartTag();

      // Children are written only when doStartTag does not return SKIP_BODY, but doEndTag and
      // release run either way.
      if (tag0_bodyCount != Tag.SKIP_BODY) {
        out.write(whitespace11);
        if (outputText0(tag0, pageContext))
          return true;
        out.write(whitespace12);
        if (graphicImageEx0(tag0, pageContext))
          return true;
        out.write(whitespace13);
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Writes the settings link label from the SETTINGS key of the bundle that loadBundle0 loaded as
   * MRI.
   */
  private boolean outputText1(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      pageContext.getOut();
      final OutputTextTag tag0 = new OutputTextTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("updateSummary_settingsLinkText");
      tag0.setStyleClass("summaryLink");
      
      tag0.setValue("#{MRI.SETTINGS}");
      tag0.doStartTag();

      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Builds the settings link, which is rendered only when aemSummary.showSettingsLink is true and
   * whose clicks go to the aemSummary.onSettings action listener; its label comes from outputText1
   * as the link's body.
   */
  private boolean commandLink0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      JspWriter out = pageContext.getOut();
      final CommandLinkTag tag0 = new CommandLinkTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("updateSummary_settingsLink");
      tag0.setStyleClass("summaryLink");
      tag0.setRendered("#{aemSummary.showSettingsLink}");
      
      tag0.setActionListener("#{aemSummary.onSettings}");
      final int tag0_bodyCount = tag0.doStartTag();

      if (tag0_bodyCount != Tag.SKIP_BODY) {
        BodyContent bodyContent = null;

        // Any start result other than SKIP_BODY or EVAL_BODY_INCLUDE means the tag wants its body
        // buffered, so output is redirected into a BodyContent that the tag receives before
        // doInitBody. The local out is reassigned, so the text runs below land in that buffer too.
        if (tag0_bodyCount != Tag.EVAL_BODY_INCLUDE) {
          out = pageContext.pushBody();
          bodyContent = (BodyContent) out;

          tag0.setBodyContent(bodyContent);

          tag0.doInitBody();
        }

        // The body is written at least once and again each time doAfterBody returns
        // EVAL_BODY_AGAIN.
        do {
          out.write(whitespace14);
          if (outputText1(tag0, pageContext))
            return true;
          out.write(whitespace12);
        } while (tag0.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);

        // popBody restores the outer writer only in the buffered case, matching the pushBody
        // above.
        if (tag0_bodyCount != Tag.EVAL_BODY_INCLUDE) {
          pageContext.popBody();
        }
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Holds the links column of the header: a full-width grid with zero cell padding and spacing
   * whose column class aligns its contents, here the settings link alone.
   */
  private boolean panelGrid2(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      final JspWriter out = pageContext.getOut();
      final PanelGridTag tag0 = new PanelGridTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("linksGrid");
      tag0.setCellpadding("0");
      
      tag0.setCellspacing("0");
      tag0.setColumnClasses("summaryTitleLinksAlign");
      tag0.setWidth("100%");
      final int tag0_bodyCount = tag0.doStartTag();

      if (tag0_bodyCount != Tag.SKIP_BODY) {
        out.write(whitespace12);
        if (commandLink0(tag0, pageContext))
          return true;
        out.write(whitespace15);
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Builds the header as a two-column grid. Column classes apply in list order, so the title grid
   * from panelGrid1 gets summaryTitleColumn and the links grid from panelGrid2 gets
   * summaryTitleLinksColumn. The whole grid carries the SummaryTitleDivider style.
   */
  private boolean panelGrid0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      final JspWriter out = pageContext.getOut();
      final PanelGridTag tag0 = new PanelGridTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("headerGrid");
      tag0.setColumns("2");
      tag0.setStyleClass("SummaryTitleDivider");
      
      
      
      tag0.setColumnClasses("summaryTitleColumn,summaryTitleLinksColumn");
      final int tag0_bodyCount = tag0.doStartTag();

      if (tag0_bodyCount != Tag.SKIP_BODY) {
        out.write(whitespace10);
        if (panelGrid1(tag0, pageContext))
          return true;
        out.write(whitespace13);
        if (panelGrid2(tag0, pageContext))
          return true;
        out.write(whitespace16);
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Attaches a grid to the aemSummary.explainText binding and declares no children here, so its
   * content comes from the bound component rather than from this page.
   */
  private boolean panelGrid3(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      pageContext.getOut();
      final PanelGridTag tag0 = new PanelGridTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setBinding("#{aemSummary.explainText}");

      tag0.doStartTag();

      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Places the summary page widget with page ID AEM_SUMMARY; it has no body, so its start result
   * is ignored.
   */
  private boolean summaryPage0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      pageContext.getOut();
      final SummaryPageTag tag0 = new SummaryPageTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setPageID("AEM_SUMMARY");

      tag0.doStartTag();

      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Stacks the page parts in page direction: header grid, then explanation grid, then summary
   * widget. Reordering these calls reorders the sections on screen.
   */
  private boolean panelBox0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      final JspWriter out = pageContext.getOut();
      final PanelBoxTag tag0 = new PanelBoxTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("pageLayout");
      tag0.setLayout("pageDirection");
      final int tag0_bodyCount = tag0.doStartTag();

      // Each child call can return true, and then the method returns at once without calling
      // doEndTag or release on this box.
      if (tag0_bodyCount != Tag.SKIP_BODY) {
        out.write(whitespace8);
        out.write(whitespace9);
        if (panelGrid0(tag0, pageContext))
          return true;
        out.write(whitespace17);
        if (panelGrid3(tag0, pageContext))
          return true;
        out.write(whitespace18);
        out.write(whitespace19);
        if (summaryPage0(tag0, pageContext))
          return true;
        out.write(whitespace20);
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Wraps the page content in a form with id aemSummaryForm and style class form; the settings
   * command link sits inside it, which a JSF command link needs in order to post its action.
   */
  private boolean form0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      final JspWriter out = pageContext.getOut();
      final UsmcFormTag tag0 = new UsmcFormTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setStyleClass("form");
      
      tag0.setId("aemSummaryForm");
      final int tag0_bodyCount = tag0.doStartTag();

      if (tag0_bodyCount != Tag.SKIP_BODY) {
        out.write(whitespace7);
        if (panelBox0(tag0, pageContext))
          return true;
        out.write(whitespace21);
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Wraps the form in the script collector tag with id scriptCollector1; like the other container
   * helpers, it writes its body text and child only when doStartTag allows the body.
   */
  private boolean scriptCollector0(final JspTag parent, final PageContext pageContext)
      throws Throwable {
    {
      final JspWriter out = pageContext.getOut();
      final ScriptCollectorTag tag0 = new ScriptCollectorTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) parent);

      tag0.setId("scriptCollector1");

      final int tag0_bodyCount = tag0.doStartTag();

      if (tag0_bodyCount != Tag.SKIP_BODY) {
        out.write(whitespace6);
        if (form0(tag0, pageContext))
          return true;
        out.write(whitespace5);
      }
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

  /**
   * Root of the tag tree, with no parent tag and its locale taken from aemSummary.locale. Its body
   * loads the MRI bundle first and then renders the script collector, so every later use of MRI
   * finds the bundle.
   */
  private boolean view0(final PageContext pageContext)
      throws Throwable {
    {
      JspWriter out = pageContext.getOut();
      final ViewTag tag0 = new ViewTag();

      tag0.setPageContext(pageContext);

      tag0.setParent((Tag) null);

      tag0.setLocale("#{aemSummary.locale}");

      final int tag0_bodyCount = tag0.doStartTag();

      if (tag0_bodyCount != Tag.SKIP_BODY) {
        BodyContent bodyContent = null;

        // Buffered body handling follows commandLink0: unless the body is included directly,
        // output goes into a pushed BodyContent given to the tag, and the body repeats while
        // doAfterBody returns EVAL_BODY_AGAIN.
        if (tag0_bodyCount != Tag.EVAL_BODY_INCLUDE) {
          out = pageContext.pushBody();
          bodyContent = (BodyContent) out;

          tag0.setBodyContent(bodyContent);

          tag0.doInitBody();
        }

        do {
          out.write(whitespace4);
          if (loadBundle0(tag0, pageContext))
            return true;
          out.write(whitespace5);
          if (scriptCollector0(tag0, pageContext))
            return true;
          out.write(whitespace1);
        } while (tag0.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);

        if (tag0_bodyCount != Tag.EVAL_BODY_INCLUDE) {
          pageContext.popBody();
        }
      }
      // doEndTag runs after the body, and its SKIP_PAGE result becomes this method's true, which
      // makes _jspService return.
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        tag0.release();
        return true;
      } else {
        tag0.release();
      }

      return false;
    }
  }

}
