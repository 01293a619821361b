/*
 * Renders a portlet settings page as a servlet. _jspService sets a UTF-8 HTML content type and
 * gets a page context with no session and an 8 KB auto-flushing buffer. It writes fixed
 * whitespace, runs the portlet define-objects tag, then hands off to view. The tag methods call
 * each other in the order the tags nest: view calls loadBundle and scriptCollector,
 * scriptCollector calls usmcForm, and usmcForm calls panelGrid. Each method passes its own tag as
 * the parent of the next, and a true result is returned straight up the chain, so a page skip at
 * any depth ends all output.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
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

public final class _Settings extends HttpJspBase
    implements JspClassInformation {
     
     /**
      * The array has one slot, filled by the static block. getDependants returns this same static
      * array rather than a copy, so a caller that writes into it changes it for every instance.
      */
     private static java.lang.String[]  dependantFiles = new java.lang.String[1];
     private static java.lang.String  classVersion = new String("unknown");     
     private static boolean debugClassFile = false;  

     public java.lang.String[] getDependants() {
         return dependantFiles;
     }
     public java.lang.String getVersionInformation(){
         return classVersion;
     }
     public boolean isDebugClassFile(){
         return debugClassFile;
     }

     static {
         // This is the only dependency entry and is set once at class load: the header page path
         // followed by caret-separated fields.
         dependantFiles[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
     }

     /**
      * The content arrays are fixed whitespace runs written between tag outputs. This one is a
      * single newline and is reused many times in the service and tag methods.
      */
     private final static char[] _ibm_content_string = {
/*  1 */ '\n',
     };

     private final static char[] _ibm_content_string0 = {
/*  1 */ '\n',
/*  2 */ '\n',
     };

     private final static char[] _ibm_content_string1 = {
/*  1 */ '\t',
/*  2 */ '\t',
/*  3 */ '\t',
/*  4 */ ' ',
/*  5 */ ' ',
/*  6 */ ' ',
/*  7 */ ' ',
/*  8 */ '\n',
     };

     private final static char[] _ibm_content_string2 = {
/*  1 */ '\n',
/*  2 */ ' ',
/*  3 */ ' ',
/*  4 */ ' ',
     };

     private final static char[] _ibm_content_string3 = {
/*  1 */ '\n',
/*  2 */ ' ',
/*  3 */ ' ',
/*  4 */ ' ',
/*  5 */ ' ',
/*  6 */ ' ',
/*  7 */ ' ',
     };

     private final static char[] _ibm_content_string4 = {
/*  1 */ ' ',
/*  2 */ ' ',
/*  3 */ ' ',
/*  4 */ ' ',
/*  5 */ ' ',
/*  6 */ ' ',
/*  7 */ '\n',
/*  8 */ ' ',
/*  9 */ ' ',
/* 10 */ ' ',
/* 11 */ ' ',
/* 12 */ ' ',
/* 13 */ ' ',
/* 14 */ ' ',
/* 15 */ ' ',
/* 16 */ ' ',
     };

     private final static char[] _ibm_content_string5 = {
/*  1 */ '\n',
/*  2 */ ' ',
/*  3 */ ' ',
/*  4 */ ' ',
/*  5 */ ' ',
/*  6 */ ' ',
/*  7 */ ' ',
/*  8 */ ' ',
/*  9 */ ' ',
/* 10 */ ' ',
     };

     private final static char[] _ibm_content_string6 = {
/*  1 */ ' ',
/*  2 */ ' ',
/*  3 */ ' ',
/*  4 */ ' ',
/*  5 */ ' ',
/*  6 */ ' ',
/*  7 */ '\n',
/*  8 */ ' ',
/*  9 */ ' ',
/* 10 */ ' ',
     };


   private static ProtectedFunctionMapper  functionMapper;


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, no session, an 8192-character buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, false, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      out = pageContext.getOut();
      // This keeps the page's top-level writer so the catch block clears and reports on that
      // writer.
      _jspx_out = out;


			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string1);
			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string0);
			      out.write(_ibm_content_string);
  DefineObjectsTag _jspx_th_portlet_defineObjects_0 = new DefineObjectsTag();
    _jspx_th_portlet_defineObjects_0.setPageContext(pageContext);
    _jspx_th_portlet_defineObjects_0.setParent(null);
    // The portlet define-objects tag publishes the render request, render response and portlet
    // config as page attributes, and the lookups below read them by those names.
    _jspx_th_portlet_defineObjects_0.doStartTag();
        PortletRequest renderRequest= (PortletRequest)pageContext.findAttribute("renderRequest");
        RenderResponse renderResponse= (RenderResponse)pageContext.findAttribute("renderResponse");
        PortletConfig portletConfig= (PortletConfig)pageContext.findAttribute("portletConfig");
        // On SKIP_PAGE the tag is released and the service returns, so nothing after this point is
        // written.
        if (_jspx_th_portlet_defineObjects_0.doEndTag() == Tag.SKIP_PAGE) {
            _jspx_th_portlet_defineObjects_0.release();
			return;
        }
    // The attributes are read again after the end tag, so the locals hold whatever the tag left
    // once it finished.
    renderRequest= (PortletRequest)pageContext.findAttribute("renderRequest");
    renderResponse= (RenderResponse)pageContext.findAttribute("renderResponse");
    portletConfig= (PortletConfig)pageContext.findAttribute("portletConfig");
    _jspx_th_portlet_defineObjects_0.release();

			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string0);
			      // view renders the whole f:view subtree; a true result means some nested tag
			      // asked to skip the rest of the page.
			      if (view(pageContext)) return;
			      out.write(_ibm_content_string);

    } catch (java.lang.Throwable t) {
      // SkipPageException is treated as a normal early stop, and only its WsSkipPageException form
      // gets trace output. Any other throwable clears a buffered writer, so partial output is
      // dropped, and is then passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if(t instanceof WsSkipPageException){
        WsSkipPageException wspe = (WsSkipPageException)t;
        wspe.printStackTraceIfTraceEnabled();
      }

    } finally {
      // The finally block returns the page context to the factory on every exit path once the
      // factory was obtained, including the early returns above.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      
    }
  }

 // Each tag method returns true when the rest of the page is to be skipped.
 private boolean loadBundle(JspTag _jspx_th_f_view_0, PageContext pageContext) throws Throwable {

    JspWriter out = pageContext.getOut();

    /* ----  f:loadBundle ---- */
  LoadBundleTag _jspx_th_f_loadBundle_0 = new LoadBundleTag();
    _jspx_th_f_loadBundle_0.setPageContext(pageContext);
    _jspx_th_f_loadBundle_0.setParent((Tag)_jspx_th_f_view_0);
    // This loads the message bundle named by the basename and exposes it under the variable MRI
    // for expressions elsewhere in the view.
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

 private boolean panelGrid(JspTag _jspx_th_usmc_form_0, PageContext pageContext) throws Throwable {

    JspWriter out = pageContext.getOut();

    /* ----  h:panelGrid ---- */
  PanelGridTag _jspx_th_h_panelGrid_0 = new PanelGridTag();
    _jspx_th_h_panelGrid_0.setPageContext(pageContext);
    _jspx_th_h_panelGrid_0.setParent((Tag)_jspx_th_usmc_form_0);
    _jspx_th_h_panelGrid_0.setId("settingsPanelID");
    // The binding hands the grid component to the aemSettings.settingsPanel property, so its
    // contents come from that bean; this page only puts whitespace in its body.
    _jspx_th_h_panelGrid_0.setBinding("#{aemSettings.settingsPanel}");
    int _jspx_eval_h_panelGrid_0 = _jspx_th_h_panelGrid_0.doStartTag();
        // The body is written only when doStartTag does not return SKIP_BODY; either way doEndTag
        // still runs.
        if (_jspx_eval_h_panelGrid_0 != Tag.SKIP_BODY) {
			      out.write(_ibm_content_string5);
        }
        if (_jspx_th_h_panelGrid_0.doEndTag() == Tag.SKIP_PAGE) {
            _jspx_th_h_panelGrid_0.release();
            return true;
        }
    _jspx_th_h_panelGrid_0.release();
    return false; 
    }

 private boolean usmcForm(JspTag _jspx_th_hx_scriptCollector_0, PageContext pageContext) throws Throwable {

    JspWriter out = pageContext.getOut();

    /* ----  usmc:form ---- */
  UsmcFormTag _jspx_th_usmc_form_0 = new UsmcFormTag();
    _jspx_th_usmc_form_0.setPageContext(pageContext);
    _jspx_th_usmc_form_0.setParent((Tag)_jspx_th_hx_scriptCollector_0);
    _jspx_th_usmc_form_0.setId("settingsForm");
    _jspx_th_usmc_form_0.setStyleClass("form");
    // The form's body holds the panel grid. If doStartTag returns SKIP_BODY, the grid is never
    // created and only doEndTag runs.
    int _jspx_eval_usmc_form_0 = _jspx_th_usmc_form_0.doStartTag();
        if (_jspx_eval_usmc_form_0 != Tag.SKIP_BODY) {
			      out.write(_ibm_content_string4);
			      if (panelGrid(_jspx_th_usmc_form_0, pageContext)) return true;
			      out.write(_ibm_content_string3);
        }
        if (_jspx_th_usmc_form_0.doEndTag() == Tag.SKIP_PAGE) {
            _jspx_th_usmc_form_0.release();
            return true;
        }
    _jspx_th_usmc_form_0.release();
    return false; 
    }

 private boolean scriptCollector(JspTag _jspx_th_f_view_0, PageContext pageContext) throws Throwable {

    JspWriter out = pageContext.getOut();

    /* ----  hx:scriptCollector ---- */
  ScriptCollectorTag _jspx_th_hx_scriptCollector_0 = new ScriptCollectorTag();
    _jspx_th_hx_scriptCollector_0.setPageContext(pageContext);
    _jspx_th_hx_scriptCollector_0.setParent((Tag)_jspx_th_f_view_0);
    _jspx_th_hx_scriptCollector_0.setId("scriptCollector");
    // The script collector wraps the form; its body writes whitespace around the usmcForm call.
    int _jspx_eval_hx_scriptCollector_0 = _jspx_th_hx_scriptCollector_0.doStartTag();
        if (_jspx_eval_hx_scriptCollector_0 != Tag.SKIP_BODY) {
			      out.write(_ibm_content_string3);
			      if (usmcForm(_jspx_th_hx_scriptCollector_0, pageContext)) return true;
			      out.write(_ibm_content_string6);
        }
        if (_jspx_th_hx_scriptCollector_0.doEndTag() == Tag.SKIP_PAGE) {
            _jspx_th_hx_scriptCollector_0.release();
            return true;
        }
    _jspx_th_hx_scriptCollector_0.release();
    return false; 
    }

 private boolean view(PageContext pageContext) throws Throwable {

    JspWriter out = pageContext.getOut();

    /* ----  f:view ---- */
  ViewTag _jspx_th_f_view_0 = new ViewTag();
    _jspx_th_f_view_0.setPageContext(pageContext);
    _jspx_th_f_view_0.setParent(null);
    // The view locale is given as the expression aemSettings.locale rather than a fixed value.
    _jspx_th_f_view_0.setLocale("#{aemSettings.locale}");
    int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();
        if (_jspx_eval_f_view_0 != Tag.SKIP_BODY) {
                // If doStartTag returns EVAL_BODY_INCLUDE, the body goes straight to the current
                // writer. Any other non-skip result pushes a BodyContent, gives it to the tag and
                // calls doInitBody before the first pass. Because pageContext.getOut then returns
                // the pushed body, nested tag methods write into it as well.
                if (_jspx_eval_f_view_0 != Tag.EVAL_BODY_INCLUDE) {
                        out = pageContext.pushBody();
                        _jspx_th_f_view_0.setBodyContent((BodyContent) out);
                        _jspx_th_f_view_0.doInitBody();
                }
                // The body repeats while doAfterBody returns EVAL_BODY_AGAIN. Each pass writes the
                // same whitespace and builds fresh loadBundle and scriptCollector tag instances.
                do {
			      out.write(_ibm_content_string2);
			      if (loadBundle(_jspx_th_f_view_0, pageContext)) return true;
			      out.write(_ibm_content_string2);
			      if (scriptCollector(_jspx_th_f_view_0, pageContext)) return true;
			      out.write(_ibm_content_string);
                        int evalDoAfterBody = _jspx_th_f_view_0.doAfterBody();
                        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                break;
                } while (true);
                // popBody restores the enclosing writer, but only when a body was pushed above.
                if (_jspx_eval_f_view_0 != Tag.EVAL_BODY_INCLUDE) out = pageContext.popBody();
        }
        // doEndTag runs whether or not the body was evaluated; SKIP_PAGE releases the tag and
        // reports the skip to _jspService.
        if (_jspx_th_f_view_0.doEndTag() == Tag.SKIP_PAGE) {
            _jspx_th_f_view_0.release();
            return true;
        }
    _jspx_th_f_view_0.release();
    return false; 
    }
}
