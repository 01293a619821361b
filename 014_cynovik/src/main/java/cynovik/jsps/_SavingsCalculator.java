/*
 * Renders a portlet page that holds a JSF savings-calculator form by running JSP tag handlers in a
 * fixed nested order. _jspService sets up the page context, runs the portlet define-objects tag
 * and then calls view0. view0 walks the private helpers depth first: each helper creates one tag
 * handler, sets its parent and attributes, runs its start, body and end callbacks, and releases
 * it. The helpers share no instance state; they pass the parent tag and the PageContext downward,
 * and each reads its writer from pageContext.getOut(), so text goes to whatever body buffer is
 * current. Every helper returns true when a tag asks to skip the rest of the page, and each caller
 * then returns at once, unwinding back to _jspService.
 */
package cynovik.jsps;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Servlet for this page. Under the HttpJspPage contract the superclass handles the servlet
 * lifecycle and calls _jspService for each request. The JspClassInformation methods below report
 * dependency, version and debug data held in static fields.
 */
public final class _SavingsCalculator extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation {

  /**
   * One-slot dependency list, filled once by the static block below with an entry for an included
   * header page; getDependants hands it out.
   */
  private static String[] dependants = new String[1];

  /**
   * Returns the shared static array itself rather than a copy, so a caller that writes into it
   * changes what every later call, on any instance, sees.
   */
  public String[] getDependants() {
	  return dependants;
  }

  /**
   * Fixed marker returned by getVersionInformation. The explicit new String makes a distinct
   * instance with equal contents, so it equals "unknown" but is not == to that literal.
   */
  private static String classVersion = new String("unknown");

  /**
   * Always returns the same static string; nothing in this class reassigns classVersion.
   */
  public String getVersionInformation() {
	return classVersion;
  }

  /**
   * Only assigned at its declaration and private to this class, so isDebugClassFile always returns
   * false.
   */
  private static boolean debugClassFile = false;

  public boolean isDebugClassFile() {
	return debugClassFile;
  }

  private static ProtectedFunctionMapper functionMapper = null;

  static {
    // Runs once at class initialization, before any instance can serve a request, so getDependants
    // never returns the slot still null once the class is loaded.
    dependants[0]="/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
  }

  /**
   * Fixed runs of whitespace written between tags. The static block converts each literal to a
   * char array once, so every request passes the same array to JspWriter.write(char[]) instead of
   * converting a String again.
   */
  private static final char[] whitespace1;
  private static final char[] whitespace2;
  private static final char[] whitespace3;
  private static final char[] whitespace4;
  private static final char[] whitespace5;
  private static final char[] whitespace6;
  private static final char[] whitespace7;
  private static final char[] whitespace8;
  private static final char[] whitespace9;
  private static final char[] whitespace10;
  private static final char[] whitespace11;
  private static final char[] whitespace12;
  private static final char[] whitespace13;
  private static final char[] whitespace14;
  private static final char[] whitespace15;
  private static final char[] whitespace16;
  private static final char[] whitespace17;
  private static final char[] whitespace18;
  private static final char[] whitespace19;
  private static final char[] whitespace20;
  private static final char[] whitespace21;
  static{
    // Each array holds exactly the characters of its literal. Only whitespace2 and whitespace15
    // contain spaces; the rest are newlines and tabs. For example, whitespace7 is two newlines
    // followed by four tabs, six characters in all, so output spacing depends on which field a
    // write call names.
    whitespace1 = "\n".toCharArray();
    whitespace2 = "\t\t\t    \n".toCharArray();
    whitespace3 = "\n\n".toCharArray();
    whitespace4 = "\n\t".toCharArray();
    whitespace5 = "\n\t\t".toCharArray();
    whitespace6 = "\n\t\t\t".toCharArray();
    whitespace7 = "\n\n\t\t\t\t".toCharArray();
    whitespace8 = "\n\t\t\t\t".toCharArray();
    whitespace9 = "\n\n\t\t\t\t\t".toCharArray();
    whitespace10 = "\n\t\t\t\t\t".toCharArray();
    whitespace11 = "\n\t\t\t\t\t\t".toCharArray();
    whitespace12 = "\n\n\t\t\t\t\t\t".toCharArray();
    whitespace13 = "\n\t\t\t\t\t\t\t".toCharArray();
    // whitespace14 is the longest run: two newlines and six tabs, then two more newlines and five
    // tabs, 15 characters in all.
    whitespace14 = "\n\n\t\t\t\t\t\t\n\n\t\t\t\t\t".toCharArray();
    whitespace15 = " \n\t\t\t\t\t\t\n\t\t\t\t\t\t".toCharArray();
    whitespace16 = "\n\t\t\t\t\t\t\t\t".toCharArray();
    whitespace17 = "\n\n\n\t\t\t\t\t".toCharArray();
    whitespace18 = "\n\n\n\t\t\t\t".toCharArray();
    whitespace19 = "\n\n\n\n\t\t\t\t".toCharArray();
    whitespace20 = "\n\n\t\t".toCharArray();
    whitespace21 = "\n\n\n".toCharArray();
  }

  /**
   * Handles one request from start to finish: sets the content type, obtains a page context and
   * writer, runs the define-objects tag, renders the JSF view through view0, and in every case
   * returns the page context to the factory. Exceptions are not rethrown; they go to the page
   * context's exception handling instead.
   */
  public void _jspService(javax.servlet.http.HttpServletRequest httprequest, javax.servlet.http.HttpServletResponse httpresponse) throws java.io.IOException, javax.servlet.ServletException {

    // Declared before the try so the catch and finally blocks can test them for null. A failure
    // early in setup leaves them null, and those blocks then skip the steps that need them.
    javax.servlet.jsp.JspFactory factory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    Object page = null;
    javax.servlet.jsp.JspWriter out = null;

    try
    {
      // If this lookup or getPageContext throws, factory or pageContext stays null, so the catch
      // block skips handlePageException and the finally block skips releasePageContext.
      factory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      // Set before anything is written so the response carries UTF-8 in its header, and so the
      // writer the page context hands out encodes characters as UTF-8.
      httpresponse.setContentType("text/html; charset=UTF-8");
      // Arguments in order: this servlet, the request and response, no error page URL, no session
      // needed, an 8192-character buffer, and autoflush on. Because no session is needed, the page
      // neither creates nor relies on an HttpSession. With autoflush, a full buffer is sent
      // instead of raising an overflow, so at most 8192 characters of unsent output can still be
      // discarded if an error occurs.
      pageContext = factory.getPageContext(this, httprequest, httpresponse, null, false, 8192, true);

      javax.servlet.ServletContext servletContext = pageContext.getServletContext();
      javax.servlet.ServletConfig servletConfig = pageContext.getServletConfig();
      // Every direct write in this method goes through this buffered writer until a tag pushes a
      // body buffer. The fixed whitespace writes below reproduce the text that precedes the
      // portlet tag in the output.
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
      {
            // Portlet define-objects tag. It sits at the top level, hence setParent(null), and
            // during its callbacks it makes the portlet render request, render response and
            // portlet config available as scoped attributes.
            com.ibm.ws.portletcontainer.tags.DefineObjectsTag _jspx_th_DefineObjectsTag=new com.ibm.ws.portletcontainer.tags.DefineObjectsTag();
            { _jspx_th_DefineObjectsTag.setPageContext(pageContext);_jspx_th_DefineObjectsTag.setParent(null);
              _jspx_th_DefineObjectsTag.doStartTag();
                    // First read, made right after doStartTag. findAttribute searches the page,
                    // request, session and application scopes in that order and yields null if no
                    // scope holds the name. An attribute of another type would make the cast throw
                    // ClassCastException, which the catch block below handles.
                    javax.portlet.PortletRequest renderRequest=null;
                    javax.portlet.PortletRequest renderRequest_wps60=(javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
                    renderRequest=renderRequest_wps60;
                    javax.portlet.RenderResponse renderResponse=null;
                    javax.portlet.RenderResponse renderResponse_wps60=(javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
                    renderResponse=renderResponse_wps60;
                    javax.portlet.PortletConfig portletConfig=null;
                    javax.portlet.PortletConfig portletConfig_wps60=(javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");
                    portletConfig=portletConfig_wps60;
              // If doEndTag returns SKIP_PAGE, the handler is released and the method returns
              // without writing anything more. The finally block still releases the page context.
              if (_jspx_th_DefineObjectsTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_DefineObjectsTag.release();
                return;
              }
                    // Read again after doEndTag, so these locals end up with whatever the tag left
                    // in scope when it finished rather than the values seen right after
                    // doStartTag.
                    renderRequest=(javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
                    renderResponse=(javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
                    portletConfig=(javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");
              // Released only on this normal path. On the SKIP_PAGE path the release happens
              // inside the if block above, so each path releases the handler exactly once.
              _jspx_th_DefineObjectsTag.release();
            }
          }
          out.write(whitespace1);
          out.write(whitespace3);
          // view0 renders the whole JSF component tree. A true result means a nested tag returned
          // SKIP_PAGE, so the trailing newline below is not written.
          if (view0(pageContext)) return;
          out.write(whitespace1);
    } catch(Throwable t) {
      // SkipPageException marks an intended stop, not a failure, so it bypasses clearing and error
      // handling. Only the container's own subclass is acted on, by printStackTraceIfTraceEnabled;
      // any other SkipPageException is dropped silently.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        // clearBuffer discards only output not yet flushed. Text already sent under autoflush
        // stays sent, and an unbuffered writer, whose buffer size is 0, is left untouched.
        if (out != null && out.getBufferSize() != 0) out.clearBuffer();
        if (pageContext != null) {
		  // Passes the failure to the page context, which was created with no error page URL. If
		  // pageContext is null because setup failed, the throwable is dropped here.
		  pageContext.handlePageException(t);
		}
      } else if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException) {
		  ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    } finally {
      // Runs on every path, including the SKIP_PAGE returns and caught exceptions, so the page
      // context goes back to the factory. It is skipped only when the factory lookup itself did
      // not complete.
      if (factory != null) factory.releasePageContext(pageContext);
   }
  }

  /**
   * Loads a resource bundle by base name and exposes it under the variable MRI, so later
   * #{MRI.KEY} expressions resolve against it. view0 calls this before scriptCollector0, so the
   * bundle exists before any label in the form refers to it; moving the call later would leave
   * those labels unresolved. Like every helper here, it returns true only when doEndTag gives
   * SKIP_PAGE, after releasing the handler, and false otherwise.
   */
  private boolean loadBundle0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            // A new handler is built on each call, so no tag state carries over between requests
            // or between helpers.
            com.sun.faces.taglib.jsf_core.LoadBundleTag _jspx_th_LoadBundleTag=new com.sun.faces.taglib.jsf_core.LoadBundleTag();
            { _jspx_th_LoadBundleTag.setPageContext(pageContext);_jspx_th_LoadBundleTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_LoadBundleTag.setBasename("com.ibm.aem.common.AEMCommonMRI");
              _jspx_th_LoadBundleTag.setVar("MRI");
              // The result of doStartTag is ignored because this tag has no body here; only
              // doEndTag decides whether the page continues.
              _jspx_th_LoadBundleTag.doStartTag();
              if (_jspx_th_LoadBundleTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_LoadBundleTag.release();
                return true;
              }
              _jspx_th_LoadBundleTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Renders the bold page heading from the bundle key TARGET. The explicit id targetHeading gives
   * the component a fixed id instead of one the framework assigns.
   */
  private boolean outputText0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("targetHeading");
              // A #{...} deferred expression, passed as a string and evaluated by the component at
              // render time, so the text follows the request's locale through the MRI bundle.
              _jspx_th_OutputTextTag.setValue("#{MRI.TARGET}");
              _jspx_th_OutputTextTag.setStyle("font-weight: bold");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Renders an output component whose text is empty under id space1. In the one-column pageGrid it
   * still occupies its own cell, which leaves a blank row between the heading and the description.
   */
  private boolean outputText1(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("space1");
              _jspx_th_OutputTextTag.setValue("");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Shows the description text from the savingsCalc bean property savingsCalcDesc, so the wording
   * comes from bean logic rather than directly from the bundle.
   */
  private boolean outputText2(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("targetDesc");
              _jspx_th_OutputTextTag.setValue("#{savingsCalc.savingsCalcDesc}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Same empty output as outputText1 but under id space2. The ids must differ, because JSF rejects
   * two components with the same id inside one naming container.
   */
  private boolean outputText3(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("space2");
              _jspx_th_OutputTextTag.setValue("");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Label for the target chooser. Its for value must stay identical to the id set in
   * simpleContextChooser0, savingsCalcTargetChooser, or the label no longer attaches to that
   * control.
   */
  private boolean outputLabel0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputLabelTag _jspx_th_OutputLabelTag=new com.sun.faces.taglib.html_basic.OutputLabelTag();
            { _jspx_th_OutputLabelTag.setPageContext(pageContext);_jspx_th_OutputLabelTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputLabelTag.setId("targetLabel");
              _jspx_th_OutputLabelTag.setFor("savingsCalcTargetChooser");
              // Label text comes from the bundle key TARGET_LABEL, which resolves only because
              // loadBundle0 ran earlier in the same view.
              _jspx_th_OutputLabelTag.setValue("#{MRI.TARGET_LABEL}");
              _jspx_th_OutputLabelTag.doStartTag();
              if (_jspx_th_OutputLabelTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputLabelTag.release();
                return true;
              }
              _jspx_th_OutputLabelTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Context chooser widget whose value and initial selection are both bound to savingsCalc
   * properties. Every attribute is passed as a string and interpreted by the tag, including
   * includeRun "false" and selectionPolicy "multiple".
   */
  private boolean simpleContextChooser0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.usmi.console.widgets.SimpleContextChooserTag _jspx_th_SimpleContextChooserTag=new com.ibm.usmi.console.widgets.SimpleContextChooserTag();
            { _jspx_th_SimpleContextChooserTag.setPageContext(pageContext);_jspx_th_SimpleContextChooserTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_SimpleContextChooserTag.setId("savingsCalcTargetChooser");
              // The initial selection and the submitted selection use separate bean properties,
              // initialTargetSelection and targetSelection, so what is shown first can differ from
              // what the form writes back.
              _jspx_th_SimpleContextChooserTag.setInitialContext("#{savingsCalc.initialTargetSelection}");
              _jspx_th_SimpleContextChooserTag.setModelID("USMI");
              _jspx_th_SimpleContextChooserTag.setHomeID("GROUP:AEM_GROUPS");
              _jspx_th_SimpleContextChooserTag.setIncludeRun("false");
              _jspx_th_SimpleContextChooserTag.setSelectionPolicy("multiple");
              _jspx_th_SimpleContextChooserTag.setValue("#{savingsCalc.targetSelection}");
              // task is also an expression, so the chooser's task comes from the bean on each
              // render.
              _jspx_th_SimpleContextChooserTag.setTask("#{savingsCalc.task}");
              _jspx_th_SimpleContextChooserTag.doStartTag();
              if (_jspx_th_SimpleContextChooserTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_SimpleContextChooserTag.release();
                return true;
              }
              _jspx_th_SimpleContextChooserTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Link text for commandLink0. It is called from inside that link's body loop, so it writes into
   * whatever writer is current, which may be the link's body buffer.
   */
  private boolean outputText4(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("savingsPropsLinkText");
              _jspx_th_OutputTextTag.setValue("#{MRI.COST_PROPERTIES}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Command link that opens the cost properties. It uses the full body-tag protocol: doStartTag
   * can return SKIP_BODY, EVAL_BODY_INCLUDE (body written straight to the current writer) or a
   * buffered result, and only the buffered case pushes a BodyContent. The body holds outputText4.
   */
  private boolean commandLink0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.CommandLinkTag _jspx_th_CommandLinkTag=new com.sun.faces.taglib.html_basic.CommandLinkTag();
            { _jspx_th_CommandLinkTag.setPageContext(pageContext);_jspx_th_CommandLinkTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_CommandLinkTag.setId("savingsPropsLink");
              _jspx_th_CommandLinkTag.setActionListener("#{savingsCalc.onSavingsProps}");
              // With immediate set, the action listener onSavingsProps runs in the
              // apply-request-values phase, before validation, so the link works even when other
              // fields on the form fail validation.
              _jspx_th_CommandLinkTag.setImmediate("true");
              // When showPropLink evaluates to false the link is not rendered, and panelGrid2
              // shows only the chooser in its row.
              _jspx_th_CommandLinkTag.setRendered("#{savingsCalc.showPropLink}");
              _jspx_th_CommandLinkTag.setStyleClass("commandLink");
              int _jspx_eval_CommandLinkTag = _jspx_th_CommandLinkTag.doStartTag();
              if (_jspx_eval_CommandLinkTag != Tag.SKIP_BODY) {
                if (_jspx_eval_CommandLinkTag != Tag.EVAL_BODY_INCLUDE
) {
                  // pushBody replaces the page's current writer with a new BodyContent.
                  // outputText4 reads pageContext.getOut(), so its output lands in this buffer
                  // rather than in the page.
                  out = pageContext.pushBody();
                  _jspx_th_CommandLinkTag.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_CommandLinkTag.doInitBody();
                }
                // Runs the body at least once and repeats it while doAfterBody returns
                // EVAL_BODY_AGAIN. Any other value ends the loop after the current pass.
                do {
                  out.write(whitespace13);
                  if (outputText4(_jspx_th_CommandLinkTag, pageContext)) return true;
                  out.write(whitespace11);
                  int evalDoAfterBody = _jspx_th_CommandLinkTag.doAfterBody();
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Restores the enclosing writer. The test matches the one guarding pushBody, so
                // each push is paired with exactly one pop and the writer stack stays balanced.
                if (_jspx_eval_CommandLinkTag != Tag.EVAL_BODY_INCLUDE) out = pageContext.popBody();
              }
              // doEndTag is called after the body and writer are settled, so the tag sees its
              // complete body content before it finishes.
              if (_jspx_th_CommandLinkTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_CommandLinkTag.release();
                return true;
              }
              _jspx_th_CommandLinkTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Two-column grid with id targetGrid2 holding the chooser and the properties link, which gives
   * one row of two cells. If the link is not rendered, the row holds only the chooser.
   */
  private boolean panelGrid2(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("targetGrid2");
              // The column count is passed as the string "2" and converted by the tag. The empty
              // summary attribute is passed as well.
              _jspx_th_PanelGridTag.setColumns("2");
              _jspx_th_PanelGridTag.setSummary("");
              // Unlike the link tags, this grid takes its body exactly once and writes it straight
              // to out with no pushBody; only SKIP_BODY suppresses it.
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace11);
                  // A true result means a tag below returned SKIP_PAGE. This grid then returns at
                  // once without reaching its own doEndTag.
                  if (simpleContextChooser0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace12);
                  if (commandLink0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace10);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Two-column grid with id targetGrid: the target label goes in the first cell and the nested
   * targetGrid2 in the second, one row in all.
   */
  private boolean panelGrid1(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("targetGrid");
              _jspx_th_PanelGridTag.setColumns("2");
              _jspx_th_PanelGridTag.setSummary("");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace9);
                  if (outputLabel0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace10);
                  // The nested grid receives this grid's handler as its parent, which is how the
                  // components nest in the view tree.
                  if (panelGrid2(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Radio option whose submitted value is the string PAST, labelled from the bundle key
   * SAVINGS_CALC_PAST_SAVINGS.
   */
  private boolean selectItem0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_SelectItemTag=new com.sun.faces.taglib.jsf_core.SelectItemTag();
            { _jspx_th_SelectItemTag.setPageContext(pageContext);_jspx_th_SelectItemTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_SelectItemTag.setId("savingsModePast");
              _jspx_th_SelectItemTag.setItemLabel("#{MRI.SAVINGS_CALC_PAST_SAVINGS}");
              _jspx_th_SelectItemTag.setItemValue("PAST");
              _jspx_th_SelectItemTag.doStartTag();
              if (_jspx_th_SelectItemTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_SelectItemTag.release();
                return true;
              }
              _jspx_th_SelectItemTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Radio option whose submitted value is the string FUTURE. Selecting it sends that string as the
   * savingsMode value.
   */
  private boolean selectItem1(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_SelectItemTag=new com.sun.faces.taglib.jsf_core.SelectItemTag();
            { _jspx_th_SelectItemTag.setPageContext(pageContext);_jspx_th_SelectItemTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_SelectItemTag.setId("savingsModeFuture");
              _jspx_th_SelectItemTag.setItemLabel("#{MRI.SAVINGS_CALC_FUTURE_SAVINGS}");
              _jspx_th_SelectItemTag.setItemValue("FUTURE");
              _jspx_th_SelectItemTag.doStartTag();
              if (_jspx_th_SelectItemTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_SelectItemTag.release();
                return true;
              }
              _jspx_th_SelectItemTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Behavior attached to its parent radio group's onchange event, with behavior action "get;stop".
   * Its target is timeGrid2, the id that panelGrid4 sets, so renaming either string breaks the
   * link between them.
   */
  private boolean behavior0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.BehaviorTag _jspx_th_BehaviorTag=new com.ibm.faces.taglib.html_extended.BehaviorTag();
            { _jspx_th_BehaviorTag.setPageContext(pageContext);_jspx_th_BehaviorTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_BehaviorTag.setEvent("onchange");
              _jspx_th_BehaviorTag.setBehaviorAction("get;stop");
              _jspx_th_BehaviorTag.setTargetAction("timeGrid2");
              _jspx_th_BehaviorTag.doStartTag();
              if (_jspx_th_BehaviorTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_BehaviorTag.release();
                return true;
              }
              _jspx_th_BehaviorTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Radio group with id savingsMode. Its value is bound to currentSavingsMode, and
   * pastFutureListener is called when a submitted value differs from the current one. The two
   * options and the behavior are created in body order, as its children.
   */
  private boolean selectOneRadio0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.SelectOneRadioTag _jspx_th_SelectOneRadioTag=new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
            { _jspx_th_SelectOneRadioTag.setPageContext(pageContext);_jspx_th_SelectOneRadioTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_SelectOneRadioTag.setId("savingsMode");
              // The layout is lineDirection, passed as a string.
              _jspx_th_SelectOneRadioTag.setLayout("lineDirection");
              _jspx_th_SelectOneRadioTag.setValue("#{savingsCalc.currentSavingsMode}");
              _jspx_th_SelectOneRadioTag.setValueChangeListener("#{savingsCalc.pastFutureListener}");
              int _jspx_eval_SelectOneRadioTag = _jspx_th_SelectOneRadioTag.doStartTag();
              if (_jspx_eval_SelectOneRadioTag != Tag.SKIP_BODY) {
                  out.write(whitespace11);
                  if (selectItem0(_jspx_th_SelectOneRadioTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (selectItem1(_jspx_th_SelectOneRadioTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (behavior0(_jspx_th_SelectOneRadioTag, pageContext)) return true;
                  out.write(whitespace10);
                }
              if (_jspx_th_SelectOneRadioTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_SelectOneRadioTag.release();
                return true;
              }
              _jspx_th_SelectOneRadioTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Label for the time list. Its for value timeCombo must match the id set in selectOneListbox0.
   */
  private boolean outputLabel1(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputLabelTag _jspx_th_OutputLabelTag=new com.sun.faces.taglib.html_basic.OutputLabelTag();
            { _jspx_th_OutputLabelTag.setPageContext(pageContext);_jspx_th_OutputLabelTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputLabelTag.setId("timePeriodLabel");
              _jspx_th_OutputLabelTag.setFor("timeCombo");
              _jspx_th_OutputLabelTag.setValue("#{MRI.TIME_PERIOD_LABEL}");
              _jspx_th_OutputLabelTag.doStartTag();
              if (_jspx_th_OutputLabelTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputLabelTag.release();
                return true;
              }
              _jspx_th_OutputLabelTag.release();
            }
          }
      }
  return false;
  }

  /**
   * List box with id timeCombo configured only through binding. Its items and value come from the
   * component instance that the bean property timeComponent supplies, not from attributes here.
   */
  private boolean selectOneListbox0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.SelectOneListboxTag _jspx_th_SelectOneListboxTag=new com.sun.faces.taglib.html_basic.SelectOneListboxTag();
            { _jspx_th_SelectOneListboxTag.setPageContext(pageContext);_jspx_th_SelectOneListboxTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_SelectOneListboxTag.setId("timeCombo");
              _jspx_th_SelectOneListboxTag.setBinding("#{savingsCalc.timeComponent}");
              _jspx_th_SelectOneListboxTag.doStartTag();
              if (_jspx_th_SelectOneListboxTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_SelectOneListboxTag.release();
                return true;
              }
              _jspx_th_SelectOneListboxTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Link text for commandLink1, taken from the bundle key CUSTOM_SETTINGS.
   */
  private boolean outputText5(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("custTimeLinkText");
              _jspx_th_OutputTextTag.setValue("#{MRI.CUSTOM_SETTINGS}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Follows the same body protocol as commandLink0, but sets no rendered attribute, so this link
   * does not depend on a bean flag. Its immediate action listener, onCustomInterval, runs before
   * validation.
   */
  private boolean commandLink1(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.CommandLinkTag _jspx_th_CommandLinkTag=new com.sun.faces.taglib.html_basic.CommandLinkTag();
            { _jspx_th_CommandLinkTag.setPageContext(pageContext);_jspx_th_CommandLinkTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_CommandLinkTag.setId("custTimeLink");
              _jspx_th_CommandLinkTag.setActionListener("#{savingsCalc.onCustomInterval}");
              _jspx_th_CommandLinkTag.setImmediate("true");
              _jspx_th_CommandLinkTag.setStyleClass("commandLink");
              int _jspx_eval_CommandLinkTag = _jspx_th_CommandLinkTag.doStartTag();
              if (_jspx_eval_CommandLinkTag != Tag.SKIP_BODY) {
                if (_jspx_eval_CommandLinkTag != Tag.EVAL_BODY_INCLUDE
) {
                  // As in commandLink0, outputText5 reads the current writer and therefore writes
                  // into this buffer while it is pushed.
                  out = pageContext.pushBody();
                  _jspx_th_CommandLinkTag.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_CommandLinkTag.doInitBody();
                }
                do {
                  out.write(whitespace13);
                  if (outputText5(_jspx_th_CommandLinkTag, pageContext)) return true;
                  out.write(whitespace11);
                  int evalDoAfterBody = _jspx_th_CommandLinkTag.doAfterBody();
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Pops only when the matching pushBody ran, keeping the writer stack balanced.
                if (_jspx_eval_CommandLinkTag != Tag.EVAL_BODY_INCLUDE) out = pageContext.popBody();
              }
              if (_jspx_th_CommandLinkTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_CommandLinkTag.release();
                return true;
              }
              _jspx_th_CommandLinkTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Label for the utilization input. Its for value utilSpinner must match the id set in
   * inputText0.
   */
  private boolean outputLabel2(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputLabelTag _jspx_th_OutputLabelTag=new com.sun.faces.taglib.html_basic.OutputLabelTag();
            { _jspx_th_OutputLabelTag.setPageContext(pageContext);_jspx_th_OutputLabelTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputLabelTag.setId("utilSettingsLabel");
              _jspx_th_OutputLabelTag.setFor("utilSpinner");
              _jspx_th_OutputLabelTag.setValue("#{MRI.SAVINGS_CALC_UTIL_DEFAULT}");
              _jspx_th_OutputLabelTag.doStartTag();
              if (_jspx_th_OutputLabelTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputLabelTag.release();
                return true;
              }
              _jspx_th_OutputLabelTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Text input with id utilSpinner configured only through binding. Its value, converters and
   * validators come from the component instance held in utilSpinnerInput.
   */
  private boolean inputText0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.InputTextTag _jspx_th_InputTextTag=new com.sun.faces.taglib.html_basic.InputTextTag();
            { _jspx_th_InputTextTag.setPageContext(pageContext);_jspx_th_InputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_InputTextTag.setId("utilSpinner");
              _jspx_th_InputTextTag.setBinding("#{savingsCalc.utilSpinnerInput}");
              _jspx_th_InputTextTag.doStartTag();
              if (_jspx_th_InputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_InputTextTag.release();
                return true;
              }
              _jspx_th_InputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Help icon whose image URL comes from the bean property helpIconUrl; it is the first item in
   * panelBox0.
   */
  private boolean graphicImage0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.GraphicImageTag _jspx_th_GraphicImageTag=new com.sun.faces.taglib.html_basic.GraphicImageTag();
            { _jspx_th_GraphicImageTag.setPageContext(pageContext);_jspx_th_GraphicImageTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_GraphicImageTag.setId("util_more_graphic_id");
              _jspx_th_GraphicImageTag.setStyleClass("graphicImage");
              _jspx_th_GraphicImageTag.setUrl("#{savingsCalc.helpIconUrl}");
              _jspx_th_GraphicImageTag.doStartTag();
              if (_jspx_th_GraphicImageTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_GraphicImageTag.release();
                return true;
              }
              _jspx_th_GraphicImageTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Text of the learn-more link, from the bundle key SAVINGS_CALC_LEARN_MORE.
   */
  private boolean outputText6(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("profileUtilMoretext");
              _jspx_th_OutputTextTag.setValue("#{MRI.SAVINGS_CALC_LEARN_MORE}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Click behavior on its parent link with behavior action "CLICK;STOP". Its target
   * profileUtilMorelink_button is the id of the hidden button in commandExButton0, and the two
   * strings must stay equal.
   */
  private boolean behavior1(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.BehaviorTag _jspx_th_BehaviorTag=new com.ibm.faces.taglib.html_extended.BehaviorTag();
            { _jspx_th_BehaviorTag.setPageContext(pageContext);_jspx_th_BehaviorTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_BehaviorTag.setId("profileUtilMorelink_beh");
              _jspx_th_BehaviorTag.setBehaviorAction("CLICK;STOP");
              _jspx_th_BehaviorTag.setTargetAction("profileUtilMorelink_button");
              _jspx_th_BehaviorTag.setEvent("onclick");
              _jspx_th_BehaviorTag.doStartTag();
              if (_jspx_th_BehaviorTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_BehaviorTag.release();
                return true;
              }
              _jspx_th_BehaviorTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Extended output link with no URL set here. Its body writes the link text and then attaches
   * behavior1, so a click on the link is routed to the hidden button.
   */
  private boolean outputLinkEx0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.OutputLinkExTag _jspx_th_OutputLinkExTag=new com.ibm.faces.taglib.html_extended.OutputLinkExTag();
            { _jspx_th_OutputLinkExTag.setPageContext(pageContext);_jspx_th_OutputLinkExTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputLinkExTag.setId("profileUtilMorelink");
              _jspx_th_OutputLinkExTag.setStyleClass("outputLink");
              int _jspx_eval_OutputLinkExTag = _jspx_th_OutputLinkExTag.doStartTag();
              // The body is taken once and written directly, with no buffering, as in the grid
              // helpers.
              if (_jspx_eval_OutputLinkExTag != Tag.SKIP_BODY) {
                  out.write(whitespace16);
                  if (outputText6(_jspx_th_OutputLinkExTag, pageContext)) return true;
                  out.write(whitespace16);
                  if (behavior1(_jspx_th_OutputLinkExTag, pageContext)) return true;
                  out.write(whitespace13);
                }
              if (_jspx_th_OutputLinkExTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputLinkExTag.release();
                return true;
              }
              _jspx_th_OutputLinkExTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Behavior on the hidden button with behavior action "GET;STOP". Its target comes from the bean
   * property helpLinkTargetAction, so the target can change per request.
   */
  private boolean behavior2(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.BehaviorTag _jspx_th_BehaviorTag=new com.ibm.faces.taglib.html_extended.BehaviorTag();
            { _jspx_th_BehaviorTag.setPageContext(pageContext);_jspx_th_BehaviorTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_BehaviorTag.setId("profileUtilMorelink_button_beh");
              _jspx_th_BehaviorTag.setBehaviorAction("GET;STOP");
              _jspx_th_BehaviorTag.setTargetAction("#{savingsCalc.helpLinkTargetAction}");
              _jspx_th_BehaviorTag.setEvent("onclick");
              _jspx_th_BehaviorTag.doStartTag();
              if (_jspx_th_BehaviorTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_BehaviorTag.release();
                return true;
              }
              _jspx_th_BehaviorTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Submit button hidden with display:none, whose action listener is learnMoreProfile. Clicks on
   * the learn-more link reach it through behavior1, which targets its id.
   */
  private boolean commandExButton0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.CommandExButtonTag _jspx_th_CommandExButtonTag=new com.ibm.faces.taglib.html_extended.CommandExButtonTag();
            { _jspx_th_CommandExButtonTag.setPageContext(pageContext);_jspx_th_CommandExButtonTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_CommandExButtonTag.setType("submit");
              _jspx_th_CommandExButtonTag.setStyle("display:none");
              // This id is what behavior1 targets; change both together.
              _jspx_th_CommandExButtonTag.setId("profileUtilMorelink_button");
              _jspx_th_CommandExButtonTag.setActionListener("#{savingsCalc.learnMoreProfile}");
              int _jspx_eval_CommandExButtonTag = _jspx_th_CommandExButtonTag.doStartTag();
              if (_jspx_eval_CommandExButtonTag != Tag.SKIP_BODY) {
                  out.write(whitespace16);
                  if (behavior2(_jspx_th_CommandExButtonTag, pageContext)) return true;
                  out.write(whitespace13);
                }
              if (_jspx_th_CommandExButtonTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_CommandExButtonTag.release();
                return true;
              }
              _jspx_th_CommandExButtonTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Line-direction box that holds, in order, the help icon, the learn-more link and the hidden
   * button. panelGrid4 places it as one cell.
   */
  private boolean panelBox0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.PanelBoxTag _jspx_th_PanelBoxTag=new com.ibm.faces.taglib.html_extended.PanelBoxTag();
            { _jspx_th_PanelBoxTag.setPageContext(pageContext);_jspx_th_PanelBoxTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelBoxTag.setId("utilMorePanelBox");
              _jspx_th_PanelBoxTag.setLayout("lineDirection");
              int _jspx_eval_PanelBoxTag = _jspx_th_PanelBoxTag.doStartTag();
              if (_jspx_eval_PanelBoxTag != Tag.SKIP_BODY) {
                  out.write(whitespace13);
                  if (graphicImage0(_jspx_th_PanelBoxTag, pageContext)) return true;
                  out.write(whitespace13);
                  if (outputLinkEx0(_jspx_th_PanelBoxTag, pageContext)) return true;
                  out.write(whitespace13);
                  if (commandExButton0(_jspx_th_PanelBoxTag, pageContext)) return true;
                  out.write(whitespace11);
                }
              if (_jspx_th_PanelBoxTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelBoxTag.release();
                return true;
              }
              _jspx_th_PanelBoxTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Ajax refresh-submit component with id timePanelBoxAjaxRefreshSubmit, placed inside timeGrid2.
   * Its onerror attribute is passed through as the script string "return doError(this, event);".
   */
  private boolean ajaxRefreshSubmit0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.AjaxRefreshSubmitTag _jspx_th_AjaxRefreshSubmitTag=new com.ibm.faces.taglib.html_extended.AjaxRefreshSubmitTag();
            { _jspx_th_AjaxRefreshSubmitTag.setPageContext(pageContext);_jspx_th_AjaxRefreshSubmitTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_AjaxRefreshSubmitTag.setId("timePanelBoxAjaxRefreshSubmit");
              _jspx_th_AjaxRefreshSubmitTag.setOnerror("return doError(this, event);");
              _jspx_th_AjaxRefreshSubmitTag.doStartTag();
              if (_jspx_th_AjaxRefreshSubmitTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_AjaxRefreshSubmitTag.release();
                return true;
              }
              _jspx_th_AjaxRefreshSubmitTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Three-column grid with id timeGrid2 that behavior0 targets. Seven child components are created
   * in this order: time label, time list, custom-settings link, utilization label, utilization
   * input, help box, ajax component. With three columns, the first six fill two rows: label, list
   * and link; then label, input and box.
   */
  private boolean panelGrid4(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("timeGrid2");
              // Changing this count regroups the children. With "2", for example, each label and
              // its control would share a row, but the links and the box would shift to different
              // rows.
              _jspx_th_PanelGridTag.setColumns("3");
              _jspx_th_PanelGridTag.setSummary("");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace11);
                  if (outputLabel1(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace12);
                  if (selectOneListbox0(_jspx_th_PanelGridTag, pageContext)) return true;
                  // Two whitespace runs are written together here; whitespace15 begins with a
                  // space, so a single space character lands in the output before the
                  // custom-settings link.
                  out.write(whitespace15);
                  out.write(whitespace12);
                  if (commandLink1(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace12);
                  if (outputLabel2(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace12);
                  if (inputText0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace12);
                  out.write(whitespace11);
                  // The help box is the sixth child, so it fills the third cell of the second row.
                  if (panelBox0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (ajaxRefreshSubmit0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace10);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * One-column grid with id outerBox that stacks the past/future radio group above timeGrid2, so
   * each occupies a full-width row.
   */
  private boolean panelGrid3(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("outerBox");
              _jspx_th_PanelGridTag.setColumns("1");
              _jspx_th_PanelGridTag.setSummary("");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace10);
                  out.write(whitespace10);
                  // The radio group is created before timeGrid2 in the tree, so its behavior
                  // targets a grid that appears later in the same form.
                  if (selectOneRadio0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace14);
                  if (panelGrid4(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace10);
                  out.write(whitespace10);
                  out.write(whitespace17);
                  out.write(whitespace10);
                  out.write(whitespace7);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Calculate button. It uses action rather than actionListener, so onCalculate is invoked as the
   * command's action, whose returned value can select navigation. Its label comes from the bundle
   * key CALCULATE_ENERGY_SAVINGS_BUTTON.
   */
  private boolean commandButton0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.CommandButtonTag _jspx_th_CommandButtonTag=new com.sun.faces.taglib.html_basic.CommandButtonTag();
            { _jspx_th_CommandButtonTag.setPageContext(pageContext);_jspx_th_CommandButtonTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_CommandButtonTag.setId("calcButton");
              _jspx_th_CommandButtonTag.setValue("#{MRI.CALCULATE_ENERGY_SAVINGS_BUTTON}");
              _jspx_th_CommandButtonTag.setType("submit");
              _jspx_th_CommandButtonTag.setAction("#{savingsCalc.onCalculate}");
              _jspx_th_CommandButtonTag.setStyleClass("buttonRegular");
              _jspx_th_CommandButtonTag.doStartTag();
              if (_jspx_th_CommandButtonTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_CommandButtonTag.release();
                return true;
              }
              _jspx_th_CommandButtonTag.release();
            }
          }
      }
  return false;
  }

  /**
   * One-column grid with id buttonGrid that holds only the calculate button, so the button sits on
   * its own row below outerBox.
   */
  private boolean panelGrid5(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("buttonGrid");
              _jspx_th_PanelGridTag.setColumns("1");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace10);
                  if (commandButton0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Empty output under id uiOutput22. It gives the divider grid a child, so the grid has a cell to
   * carry the divider style.
   */
  private boolean outputText7(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("uiOutput22");
              _jspx_th_OutputTextTag.setValue("");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Divider grid styled summaryTitleDivider and rendered only while showSavingsTable evaluates to
   * true, so it appears together with the results rather than before any calculation.
   */
  private boolean panelGrid6(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("dividerGrid");
              _jspx_th_PanelGridTag.setStyleClass("summaryTitleDivider");
              _jspx_th_PanelGridTag.setRendered("#{savingsCalc.showSavingsTable}");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace10);
                  if (outputText7(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Result line showing the start time message from the bean property startTimeMessage.
   */
  private boolean outputText8(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("startValueText");
              _jspx_th_OutputTextTag.setValue("#{savingsCalc.startTimeMessage}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Result line showing the end time message from the bean property endTimeMessage.
   */
  private boolean outputText9(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("endValueText");
              _jspx_th_OutputTextTag.setValue("#{savingsCalc.endTimeMessage}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Result line showing the utilization message from the bean property utilMessage.
   */
  private boolean outputText10(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("utilValueText");
              _jspx_th_OutputTextTag.setValue("#{savingsCalc.utilMessage}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Result line showing the count of capable servers, as the message text from
   * numberOfCapableServersMessage.
   */
  private boolean outputText11(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("numCapableServersMessage");
              _jspx_th_OutputTextTag.setValue("#{savingsCalc.numberOfCapableServersMessage}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Result line showing the server count message from numberOfServersMessage.
   */
  private boolean outputText12(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_OutputTextTag=new com.sun.faces.taglib.html_basic.OutputTextTag();
            { _jspx_th_OutputTextTag.setPageContext(pageContext);_jspx_th_OutputTextTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_OutputTextTag.setId("numServersMessage");
              _jspx_th_OutputTextTag.setValue("#{savingsCalc.numberOfServersMessage}");
              _jspx_th_OutputTextTag.doStartTag();
              if (_jspx_th_OutputTextTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_OutputTextTag.release();
                return true;
              }
              _jspx_th_OutputTextTag.release();
            }
          }
      }
  return false;
  }

  /**
   * One-column grid with id settingsGrid listing the five result messages in a fixed order: start,
   * end, utilization, capable servers, servers. That gives five rows.
   */
  private boolean panelGrid8(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("settingsGrid");
              _jspx_th_PanelGridTag.setColumns("1");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace11);
                  if (outputText8(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (outputText9(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (outputText10(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (outputText11(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace11);
                  if (outputText12(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace9);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Navigator widget whose component instance is bound to the bean property savingstable, with
   * model ID "USMI". No id is set, so the framework assigns one.
   */
  private boolean navigatorWidget0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.usmi.console.widgets.NavigatorTag _jspx_th_NavigatorTag=new com.ibm.usmi.console.widgets.NavigatorTag();
            { _jspx_th_NavigatorTag.setPageContext(pageContext);_jspx_th_NavigatorTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_NavigatorTag.setBinding("#{savingsCalc.savingstable}");
              _jspx_th_NavigatorTag.setModelID("USMI");
              _jspx_th_NavigatorTag.doStartTag();
              if (_jspx_th_NavigatorTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_NavigatorTag.release();
                return true;
              }
              _jspx_th_NavigatorTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Results panel with id tablePanel at 100% width, with its style taken from tablePanelStyle on
   * each render. It stacks settingsGrid above the navigator; no column count is set here.
   */
  private boolean panelGrid7(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("tablePanel");
              _jspx_th_PanelGridTag.setWidth("100%");
              _jspx_th_PanelGridTag.setStyle("#{savingsCalc.tablePanelStyle}");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace10);
                  if (panelGrid8(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace10);
                  out.write(whitespace10);
                  if (navigatorWidget0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * One-column outer grid with id pageGrid that stacks nine children vertically: the heading, a
   * blank row, the description, a second blank row, the target grid, the outer box, the button
   * grid, the divider and the results panel.
   */
  private boolean panelGrid0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_PanelGridTag=new com.sun.faces.taglib.html_basic.PanelGridTag();
            { _jspx_th_PanelGridTag.setPageContext(pageContext);_jspx_th_PanelGridTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_PanelGridTag.setId("pageGrid");
              _jspx_th_PanelGridTag.setColumns("1");
              int _jspx_eval_PanelGridTag = _jspx_th_PanelGridTag.doStartTag();
              if (_jspx_eval_PanelGridTag != Tag.SKIP_BODY) {
                  out.write(whitespace7);
                  out.write(whitespace8);
                  if (outputText0(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace7);
                  if (outputText1(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace7);
                  if (outputText2(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace7);
                  if (outputText3(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace7);
                  if (panelGrid1(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                  out.write(whitespace7);
                  // The order of these calls is the top-to-bottom order on the page. Swapping two
                  // calls swaps their rows.
                  if (panelGrid3(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                  out.write(whitespace18);
                  if (panelGrid5(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                  out.write(whitespace18);
                  if (panelGrid6(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                  out.write(whitespace19);
                  if (panelGrid7(_jspx_th_PanelGridTag, pageContext)) return true;
                  out.write(whitespace8);
                  out.write(whitespace6);
                }
              if (_jspx_th_PanelGridTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_PanelGridTag.release();
                return true;
              }
              _jspx_th_PanelGridTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Form with id savingsCalcForm that encloses pageGrid. The calculate button, both command links
   * and the hidden button are all its descendants, so each of them submits through this form.
   */
  private boolean form0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.usmi.console.widgets.UsmcFormTag _jspx_th_UsmcFormTag=new com.ibm.usmi.console.widgets.UsmcFormTag();
            { _jspx_th_UsmcFormTag.setPageContext(pageContext);_jspx_th_UsmcFormTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_UsmcFormTag.setStyleClass("form");
              _jspx_th_UsmcFormTag.setId("savingsCalcForm");
              int _jspx_eval_UsmcFormTag = _jspx_th_UsmcFormTag.doStartTag();
              // The form body is taken once and written directly. pageGrid is its only component
              // child.
              if (_jspx_eval_UsmcFormTag != Tag.SKIP_BODY) {
                  out.write(whitespace6);
                  out.write(whitespace6);
                  if (panelGrid0(_jspx_th_UsmcFormTag, pageContext)) return true;
                  out.write(whitespace6);
                  out.write(whitespace20);
                }
              if (_jspx_th_UsmcFormTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_UsmcFormTag.release();
                return true;
              }
              _jspx_th_UsmcFormTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Script collector with id scriptCollector1 that wraps the form. It is the direct parent of
   * form0 and a child of the view.
   */
  private boolean scriptCollector0(javax.servlet.jsp.tagext.JspTag parent0, javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.ibm.faces.taglib.html_extended.ScriptCollectorTag _jspx_th_ScriptCollectorTag=new com.ibm.faces.taglib.html_extended.ScriptCollectorTag();
            { _jspx_th_ScriptCollectorTag.setPageContext(pageContext);_jspx_th_ScriptCollectorTag.setParent((javax.servlet.jsp.tagext.Tag)parent0);_jspx_th_ScriptCollectorTag.setId("scriptCollector1");
              int _jspx_eval_ScriptCollectorTag = _jspx_th_ScriptCollectorTag.doStartTag();
              if (_jspx_eval_ScriptCollectorTag != Tag.SKIP_BODY) {
                  out.write(whitespace5);
                  if (form0(_jspx_th_ScriptCollectorTag, pageContext)) return true;
                  out.write(whitespace4);
                }
              if (_jspx_th_ScriptCollectorTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_ScriptCollectorTag.release();
                return true;
              }
              _jspx_th_ScriptCollectorTag.release();
            }
          }
      }
  return false;
  }

  /**
   * Root of the JSF tree. It has no parent tag and takes its locale from savingsCalc.locale. It
   * follows the same buffered-body protocol as the command links, and inside its body loadBundle0
   * runs before scriptCollector0 so that MRI exists before any component refers to it.
   */
  private boolean view0(javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
                {
            com.sun.faces.taglib.jsf_core.ViewTag _jspx_th_ViewTag=new com.sun.faces.taglib.jsf_core.ViewTag();
            { _jspx_th_ViewTag.setPageContext(pageContext);_jspx_th_ViewTag.setParent(null);_jspx_th_ViewTag.setLocale("#{savingsCalc.locale}");
              int _jspx_eval_ViewTag = _jspx_th_ViewTag.doStartTag();
              if (_jspx_eval_ViewTag != Tag.SKIP_BODY) {
                if (_jspx_eval_ViewTag != Tag.EVAL_BODY_INCLUDE
) {
                  // In the buffered case, every descendant helper writes into this BodyContent,
                  // because each one reads pageContext.getOut().
                  out = pageContext.pushBody();
                  _jspx_th_ViewTag.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_ViewTag.doInitBody();
                }
                do {
                  out.write(whitespace4);
                  // An early true return here leaves the loop without doAfterBody and without the
                  // popBody below, and the result unwinds straight to _jspService.
                  if (loadBundle0(_jspx_th_ViewTag, pageContext)) return true;
                  out.write(whitespace4);
                  if (scriptCollector0(_jspx_th_ViewTag, pageContext)) return true;
                  out.write(whitespace21);
                  int evalDoAfterBody = _jspx_th_ViewTag.doAfterBody();
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Restores the page writer that _jspService holds, under the same condition that
                // guarded pushBody.
                if (_jspx_eval_ViewTag != Tag.EVAL_BODY_INCLUDE) out = pageContext.popBody();
              }
              // A SKIP_PAGE result from the view's doEndTag is returned as true, so _jspService
              // writes nothing further.
              if (_jspx_th_ViewTag.doEndTag ()==Tag.SKIP_PAGE) {_jspx_th_ViewTag.release();
                return true;
              }
              _jspx_th_ViewTag.release();
            }
          }
      }
  return false;
  }

}
